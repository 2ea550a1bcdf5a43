/*
 * Fills the five view fields of DashboardMyRequestAdapter.ViewHolder with views looked up by id
 * inside one row view, and clears them again. The constructor does the lookups and casts each view
 * to the field's type. unbind releases the holder so that the row's views are no longer held
 * through these fields.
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

public class DashboardMyRequestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DashboardMyRequestAdapter.ViewHolder target;

  @UiThread
  public DashboardMyRequestAdapter$ViewHolder_ViewBinding(DashboardMyRequestAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted field name appears in that error, so the row layout must contain all five ids
    // with matching view types.
    target.myRequestTicketSubjectTV = Utils.findRequiredViewAsType(source, R.id.myRequestTicketSubjectTV, "field 'myRequestTicketSubjectTV'", TextView.class);
    target.myTicketsItemParent = Utils.findRequiredViewAsType(source, R.id.myTicketsItemParent, "field 'myTicketsItemParent'", CardView.class);
    target.date_time_icon = Utils.findRequiredViewAsType(source, R.id.date_time_icon, "field 'date_time_icon'", ImageView.class);
    target.date_time_request = Utils.findRequiredViewAsType(source, R.id.date_time_request, "field 'date_time_request'", TextView.class);
    target.ticketLaneStatus = Utils.findRequiredViewAsType(source, R.id.ticketLaneStatus, "field 'ticketLaneStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardMyRequestAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call sees null and throws
    // IllegalStateException, so each binding can be released only once.
    this.target = null;

    target.myRequestTicketSubjectTV = null;
    target.myTicketsItemParent = null;
    target.date_time_icon = null;
    target.date_time_request = null;
    target.ticketLaneStatus = null;
  }
}
