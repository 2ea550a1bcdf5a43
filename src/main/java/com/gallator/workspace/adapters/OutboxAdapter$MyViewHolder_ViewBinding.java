/*
 * Binds the six view fields of an outbox row holder to the views of the inflated row_outbox
 * layout, and clears them on unbind. Each field is found by id and cast to its declared type when
 * the holder is built. unbind clears the target reference before the fields, so a second call
 * throws instead of clearing twice.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class OutboxAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private OutboxAdapter.MyViewHolder target;

  public OutboxAdapter$MyViewHolder_ViewBinding(OutboxAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field if this id is missing from the row or the
    // view has another type.
    target.ticket_subject = Utils.findRequiredViewAsType(source, R.id.ticket_subject, "field 'ticket_subject'", TextView.class);
    target.ticket_category = Utils.findRequiredViewAsType(source, R.id.ticket_category, "field 'ticket_category'", TextView.class);
    target.ticket_subcategory = Utils.findRequiredViewAsType(source, R.id.ticket_subcategory, "field 'ticket_subcategory'", TextView.class);
    target.date_time = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'date_time'", TextView.class);
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.viewForeground, "field 'viewForeground'", LinearLayout.class);
    // The card is the view that receives row taps in the adapter.
    target.reqItemParent = Utils.findRequiredViewAsType(source, R.id.reqItemParent, "field 'reqItemParent'", CardView.class);
  }

  @Override
  public void unbind() {
    OutboxAdapter.MyViewHolder target = this.target;
    // Only one unbind per binding is allowed; the target is gone after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticket_subject = null;
    target.ticket_category = null;
    target.ticket_subcategory = null;
    target.date_time = null;
    target.viewForeground = null;
    target.reqItemParent = null;
  }
}
