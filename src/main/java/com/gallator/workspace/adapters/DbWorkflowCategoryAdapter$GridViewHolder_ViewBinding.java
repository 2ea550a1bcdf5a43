/*
 * Connects each field of a grid card holder to its view inside the inflated card, and clears those
 * fields again later. The constructor looks up six views by id in the given root. Each lookup
 * checks that the view is present and of the expected widget type, and fails with an exception
 * naming the field otherwise. unbind drops the holder reference before nulling the fields, so that
 * reference is the only sign that bindings still exist.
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

public class DbWorkflowCategoryAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private DbWorkflowCategoryAdapter.GridViewHolder target;

  public DbWorkflowCategoryAdapter$GridViewHolder_ViewBinding(
      DbWorkflowCategoryAdapter.GridViewHolder target, View source) {
    this.target = target;

    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class)    ;
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'cardIcon'", ImageView.class)    ;
    // The card root is typed as a ConstraintLayout, so the grid row layout's parentView must be
    // one.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", ConstraintLayout.class)    ;
    target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class)    ;
    target.cardSubtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'cardSubtitle'", TextView.class)    ;
    target.cardSubHolder = Utils.findRequiredViewAsType(source, R.id.card_subtitle_holder, "field 'cardSubHolder'", LinearLayout.class)    ;
  }

  @Override
  public void unbind() {
    DbWorkflowCategoryAdapter.GridViewHolder target = this.target;
    // A second unbind call throws here because the first call already nulled the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
    }
    // Nulling each field lets the holder outlive its views without keeping them reachable.
    target.cardTitle = null;
    target.cardIcon = null;
    target.parentView = null;
    target.favoriteCheckbox = null;
    target.cardSubtitle = null;
    target.cardSubHolder = null;

  }
}
