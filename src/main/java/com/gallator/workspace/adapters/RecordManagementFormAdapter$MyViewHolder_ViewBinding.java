/*
 * Finds a form row's subcategory title and its clickable parent layout and assigns them to
 * RecordManagementFormAdapter.MyViewHolder. unbind sets both fields back to null, so the holder
 * drops the row's views.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordManagementFormAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecordManagementFormAdapter.MyViewHolder target;

  public RecordManagementFormAdapter$MyViewHolder_ViewBinding(
      RecordManagementFormAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the row layout or has another view type, and the
    // quoted field name appears in that error.
    target.subcategoryParent = Utils.findRequiredViewAsType(source, R.id.subCategoryParent, "field 'subcategoryParent'", LinearLayout.class);
    target.subcategoryTitle = Utils.findRequiredViewAsType(source, R.id.subcategoryTitle, "field 'subcategoryTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordManagementFormAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subcategoryParent = null;
    target.subcategoryTitle = null;
  }
}
