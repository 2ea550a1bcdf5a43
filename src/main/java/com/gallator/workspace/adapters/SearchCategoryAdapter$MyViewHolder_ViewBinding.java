/*
 * Attaches a SearchCategoryAdapter.MyViewHolder to its row views. The constructor looks up the
 * label and the card by id and throws, quoting the field, if either is missing or has the wrong
 * type. unbind nulls target first, so a second call throws, then clears both fields.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class SearchCategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SearchCategoryAdapter.MyViewHolder target;

  public SearchCategoryAdapter$MyViewHolder_ViewBinding(SearchCategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.category_label, "field 'categoryLabel'", TextView.class);
    target.category_card_parent = Utils.findRequiredViewAsType(source, R.id.category_card_parent, "field 'category_card_parent'", CardView.class);
  }

  @Override
  public void unbind() {
    SearchCategoryAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryLabel = null;
    target.category_card_parent = null;
  }
}
