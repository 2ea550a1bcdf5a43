/*
 * Assigns a category-row holder's four view fields from views found by id, and nulls them on
 * unbind, which may run only once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * The holder stays referenced here until unbind releases it.
 */
public class CategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.MyViewHolder target;

  @UiThread
  public CategoryAdapter$MyViewHolder_ViewBinding(CategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.subCategoryParent = Utils.findRequiredViewAsType(source, R.id.subCategoryParent, "field 'subCategoryParent'", LinearLayout.class);
    target.categoryParent = Utils.findRequiredViewAsType(source, R.id.categoryParent, "field 'categoryParent'", LinearLayout.class);
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryTitle'", TextView.class);
    // Looked up as a plain View with no type cast, matching the field's View type.
    target.lineBottom = Utils.findRequiredView(source, R.id.lineBottom, "field 'lineBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.MyViewHolder target = this.target;
    // Throws on a second unbind because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subCategoryParent = null;
    target.categoryParent = null;
    target.categoryTitle = null;
    target.lineBottom = null;
  }
}
