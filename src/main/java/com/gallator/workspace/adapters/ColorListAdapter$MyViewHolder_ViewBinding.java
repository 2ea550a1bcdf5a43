/*
 * Finds the colour row's three views in the inflated row and stores them in the view holder's
 * fields. unbind clears those fields again and can run only once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Fills the colour row's fields by view ID. A missing ID or a wrong view class throws at
 * construction.
 */
public class ColorListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ColorListAdapter.MyViewHolder target;

  public ColorListAdapter$MyViewHolder_ViewBinding(ColorListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.colorItemParent = Utils.findRequiredViewAsType(source, R.id.colorItemParent, "field 'colorItemParent'", LinearLayout.class);
    // colorSwatch is declared as a plain View, so only its presence is checked, not its class.
    target.colorSwatch = Utils.findRequiredView(source, R.id.colorSwatch, "field 'colorSwatch'");
    target.colorLabel = Utils.findRequiredViewAsType(source, R.id.colorLabel, "field 'colorLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ColorListAdapter.MyViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorItemParent = null;
    target.colorSwatch = null;
    target.colorLabel = null;
  }
}
