package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Fills itemText from the row view. findRequiredViewAsType throws if the row has no itemText or
 * it is not a TextView.
 */
public class OnTheFlyAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private OnTheFlyAdapter.MyViewHolder target;

  public OnTheFlyAdapter$MyViewHolder_ViewBinding(OnTheFlyAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
  }

  @Override
  public void unbind() {
    OnTheFlyAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
  }
}
