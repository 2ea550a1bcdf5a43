package com.gallator.workspace.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The approvals screen's scroll view; it scrolls as a plain ScrollView does.
 */
public class CustomScrollview extends ScrollView {

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
