/*
 * Connects the unselected category chip's button and parent layout to fields of
 * CategoryChipAdapter.UnselectedChipViewHolder, then releases them. The views are looked up in the
 * constructor. A later unbind nulls the holder's fields exactly once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class CategoryChipAdapter$UnselectedChipViewHolder_ViewBinding implements Unbinder {
  private CategoryChipAdapter.UnselectedChipViewHolder target;

  @UiThread
  public CategoryChipAdapter$UnselectedChipViewHolder_ViewBinding(
      CategoryChipAdapter.UnselectedChipViewHolder target, View source) {
    this.target = target;

    // The lookup fails with an exception when the id is absent from the unselected chip row or
    // names a view that is not of the requested type.
    target.categoryChipUnselectedParent = Utils.findRequiredViewAsType(source, R.id.category_chip_parent_unselected, "field 'categoryChipUnselectedParent'", LinearLayout.class);
    target.categoryChipUnselectedButton = Utils.findRequiredViewAsType(source, R.id.category_chip_button_unselected, "field 'categoryChipUnselectedButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryChipAdapter.UnselectedChipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeated unbind hit the check above and throw.
    this.target = null;

    target.categoryChipUnselectedParent = null;
    target.categoryChipUnselectedButton = null;
  }
}
