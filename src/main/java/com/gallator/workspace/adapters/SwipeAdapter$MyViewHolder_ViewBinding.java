package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Fills swipeCardTitle from the card view. findRequiredViewAsType throws if the card has no
 * swipeCardTitle or it is not a TextView.
 */
public class SwipeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SwipeAdapter.MyViewHolder target;

  public SwipeAdapter$MyViewHolder_ViewBinding(SwipeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.swipeCardTitle = Utils.findRequiredViewAsType(source, R.id.swipeCardTitle, "field 'swipeCardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SwipeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeCardTitle = null;
  }
}
