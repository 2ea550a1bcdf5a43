/*
 * Connects the six views of a grid row to the fields of DbReportsAdapter.GridViewHolder and clears
 * them again on unbind. The constructor runs when the holder binds itself to its inflated row. It
 * looks up each view by id and assigns it straight into the holder's package-private field. The
 * stored target lets unbind null those fields later, and only once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DbReportsAdapter$GridViewHolder_ViewBinding implements Unbinder {
    private DbReportsAdapter.GridViewHolder target;

    public DbReportsAdapter$GridViewHolder_ViewBinding(DbReportsAdapter.GridViewHolder target, View source) {
        this.target = target;

        // Throws if the row lacks this id or the view found is not of the requested class; the
        // quoted string names the field in that error.
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        target.cardIcon = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'cardIcon'", ImageView.class);
        target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", ConstraintLayout.class);
        target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class);
        target.cardSubtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'cardSubtitle'", TextView.class);
        target.cardSubHolder = Utils.findRequiredViewAsType(source, R.id.card_subtitle_holder, "field 'cardSubHolder'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DbReportsAdapter.GridViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a repeated unbind hit the guard above and throw.
        this.target = null;

        target.cardTitle = null;
        target.cardIcon = null;
        target.parentView = null;
        target.favoriteCheckbox = null;
        target.cardSubtitle = null;
        target.cardSubHolder = null;
    }
}
