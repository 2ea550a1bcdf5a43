/*
 * Binds the name label and the card of a record row holder by id, and nulls them on unbind. A
 * second unbind throws because the binding clears its target first.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecordListAdapter.MyViewHolder target;

  public RecordListAdapter$MyViewHolder_ViewBinding(RecordListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field if the row lacks this id or has a view of
    // another type.
    target.nameRecord = Utils.findRequiredViewAsType(source, R.id.nameRecord, "field 'nameRecord'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.recordParent, "field 'parent'", CardView.class);
  }

  @Override
  public void unbind() {
    RecordListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above.
    this.target = null;

    target.nameRecord = null;
    target.parent = null;
  }
}
