/*
 * Binds the view fields of an approval-row holder to views looked up by id, and clears them again
 * on unbind. The constructor must run before the holder's fields are read, and unbind may run only
 * once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ApprovalAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ApprovalAdapter.MyViewHolder target;

  @UiThread
  public ApprovalAdapter$MyViewHolder_ViewBinding(ApprovalAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view is not of the given
    // type. The quoted text names the field in that error.
    target.name_requester = Utils.findRequiredViewAsType(source, R.id.requester_name, "field 'name_requester'", TextView.class);
    target.date_time = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'date_time'", TextView.class);
    target.approvalItemParent = Utils.findRequiredViewAsType(source, R.id.approvalItemParent, "field 'approvalItemParent'", CardView.class);
    target.ticketSubject = Utils.findRequiredViewAsType(source, R.id.ticket_subject, "field 'ticketSubject'", TextView.class);
    target.ticketCode = Utils.findRequiredViewAsType(source, R.id.ticketId, "field 'ticketCode'", TextView.class);
    target.ticketCategory = Utils.findRequiredViewAsType(source, R.id.ticket_category, "field 'ticketCategory'", TextView.class);
    target.ticketSubCategory = Utils.findRequiredViewAsType(source, R.id.ticket_subcategory, "field 'ticketSubCategory'", TextView.class);
    target.dueDateLabel = Utils.findRequiredViewAsType(source, R.id.dueDateLabel, "field 'dueDateLabel'", TextView.class);
    target.sla_icon = Utils.findRequiredViewAsType(source, R.id.sla_icon, "field 'sla_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalAdapter.MyViewHolder target = this.target;
    // A second unbind throws here, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the check above.
    this.target = null;

    target.name_requester = null;
    target.date_time = null;
    target.approvalItemParent = null;
    target.ticketSubject = null;
    target.ticketCode = null;
    target.ticketCategory = null;
    target.ticketSubCategory = null;
    target.dueDateLabel = null;
    target.sla_icon = null;
  }
}
