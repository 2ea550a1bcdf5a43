/*
 * Looks up the six views of a grid record card and assigns them to
 * RecordtemAdapter.GridViewHolder. These are the icon, title, subtitle, last-update label, the
 * clickable card and its foreground. unbind sets each field back to null, so the holder stops
 * holding the card's views.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordtemAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private RecordtemAdapter.GridViewHolder target;

  public RecordtemAdapter$GridViewHolder_ViewBinding(RecordtemAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    target.featuredImage = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'featuredImage'", ImageView.class);
    target.subcategoryTitle = Utils.findRequiredViewAsType(source, R.id.subcategoryTitle, "field 'subcategoryTitle'", TextView.class);
    // The view with R.id.subCategoryParent must be a CardView, and R.id.viewForeground must be a
    // ConstraintLayout. A row layout using other types for these ids fails here when the holder is
    // created.
    target.parent = Utils.findRequiredViewAsType(source, R.id.subCategoryParent, "field 'parent'", CardView.class);
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.viewForeground, "field 'viewForeground'", ConstraintLayout.class);
    target.subcategorySubTitle = Utils.findRequiredViewAsType(source, R.id.subcategorySubTitle, "field 'subcategorySubTitle'", TextView.class);
    target.lastUpdateLabel = Utils.findRequiredViewAsType(source, R.id.lastUpdateLabel, "field 'lastUpdateLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordtemAdapter.GridViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featuredImage = null;
    target.subcategoryTitle = null;
    target.parent = null;
    target.viewForeground = null;
    target.subcategorySubTitle = null;
    target.lastUpdateLabel = null;
  }
}
