/*
 * Finds the subcategory row's parent layout, title and offline label by ID, and stores them in the
 * view holder. unbind nulls them and can run only once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Fills the subcategory row's fields by view ID. A missing ID or a wrong view class throws at
 * construction.
 */
public class SubcategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SubcategoryAdapter.MyViewHolder target;

  public SubcategoryAdapter$MyViewHolder_ViewBinding(SubcategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.subCategoryParent = Utils.findRequiredViewAsType(source, R.id.subCategoryParent, "field 'subCategoryParent'", LinearLayout.class);
    target.subcategoryTitle = Utils.findRequiredViewAsType(source, R.id.subcategoryTitle, "field 'subcategoryTitle'", TextView.class);
    // Must be a TextView. The adapter only toggles its visibility.
    target.availableOfflineLabel = Utils.findRequiredViewAsType(source, R.id.availableOfflineLabel, "field 'availableOfflineLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    SubcategoryAdapter.MyViewHolder target = this.target;
    // Nulling target first makes a second unbind throw rather than clear again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subCategoryParent = null;
    target.subcategoryTitle = null;
    target.availableOfflineLabel = null;
  }
}
