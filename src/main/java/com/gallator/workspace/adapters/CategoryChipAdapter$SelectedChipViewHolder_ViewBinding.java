/*
 * Attaches the selected category chip's button and parent layout to fields of
 * CategoryChipAdapter.SelectedChipViewHolder, and detaches them later. The constructor does the
 * binding from the row's root view. After that, unbind clears both fields and can succeed only
 * once.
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

public class CategoryChipAdapter$SelectedChipViewHolder_ViewBinding implements Unbinder {
  private CategoryChipAdapter.SelectedChipViewHolder target;

  @UiThread
  public CategoryChipAdapter$SelectedChipViewHolder_ViewBinding(
      CategoryChipAdapter.SelectedChipViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another widget type, so the
    // selected chip layout must declare both ids.
    target.categoryChipSelectedParent = Utils.findRequiredViewAsType(source, R.id.category_chip_parent_selected, "field 'categoryChipSelectedParent'", LinearLayout.class);
    target.categoryChipSelectedButton = Utils.findRequiredViewAsType(source, R.id.category_chip_button_selected, "field 'categoryChipSelectedButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryChipAdapter.SelectedChipViewHolder target = this.target;
    // The first unbind leaves target null, so a second call throws instead of clearing the holder
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryChipSelectedParent = null;
    target.categoryChipSelectedButton = null;
  }
}
