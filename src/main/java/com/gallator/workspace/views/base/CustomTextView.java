package com.gallator.workspace.views.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's text font, poppins_regular.ttf from the assets.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor has no assets, so the font is loaded only at run time. A bold or
        // italic textStyle from the layout is kept.
        if (!isInEditMode()) {
            int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
            setTypeface(Typeface.createFromAsset(context.getAssets(), "poppins_regular.ttf"), style);
        }
    }
}
