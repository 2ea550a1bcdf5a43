/*
 * Attaches the five views of a list row holder to that holder's fields, and detaches them again on
 * unbind. Each lookup fails at once if the id is missing from the row layout or names a view of
 * another type. A layout change therefore surfaces when the holder is created, not when a row is
 * bound.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DbWorkflowCategoryAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private DbWorkflowCategoryAdapter.ListViewHolder target;

  public DbWorkflowCategoryAdapter$ListViewHolder_ViewBinding(
      DbWorkflowCategoryAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class)    ;
    target.cardSubtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'cardSubtitle'", TextView.class)    ;
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'cardIcon'", ImageView.class)    ;
    // Typed as CardView, so the list row layout's parentView must be a CardView, while the grid
    // card uses a ConstraintLayout.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", CardView.class)    ;
    target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class)    ;
  }

  @Override
  public void unbind() {
    DbWorkflowCategoryAdapter.ListViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so calling unbind twice throws rather
    // than passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
    }
    target.cardTitle = null;
    target.cardSubtitle = null;
    target.cardIcon = null;
    target.parentView = null;
    target.favoriteCheckbox = null;

  }
}
