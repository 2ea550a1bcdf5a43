/*
 * Wires the title text view of a log row into a RecordLogsAdapter.MyViewHolder when the holder is
 * built. It clears that reference again on unbind, so the holder no longer points at the row view.
 */
package com.gallator.workspace.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.CustomTextView;

public class RecordLogsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecordLogsAdapter.MyViewHolder target;

  public RecordLogsAdapter$MyViewHolder_ViewBinding(RecordLogsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.itemTitle, "field 'itemTitle'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    RecordLogsAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
  }
}
