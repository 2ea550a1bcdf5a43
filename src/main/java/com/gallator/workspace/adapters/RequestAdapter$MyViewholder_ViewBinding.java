/*
 * Connects a RequestAdapter.MyViewholder to the views of one inflated row and later lets go of
 * them. The constructor looks up nine views by id inside source and writes each into the matching
 * holder field, and unbind nulls those same fields. The holder fields must keep these names and
 * types, and the row layout must contain every id listed.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RequestAdapter$MyViewholder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private RequestAdapter.MyViewholder target;

  public RequestAdapter$MyViewholder_ViewBinding(RequestAdapter.MyViewholder target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the string argument if the id is missing from source
    // or the view has another type, so a layout lacking any of these ids cannot be bound.
    target.statusMr = Utils.findRequiredViewAsType(source, R.id.status_mr, "field 'statusMr'", TextView.class);
    target.requestCode = Utils.findRequiredViewAsType(source, R.id.request_code, "field 'requestCode'", TextView.class);
    target.requestDateTime = Utils.findRequiredViewAsType(source, R.id.request_date_time, "field 'requestDateTime'", TextView.class);
    target.requestCategory = Utils.findRequiredViewAsType(source, R.id.request_category, "field 'requestCategory'", TextView.class);
    target.requestSubject = Utils.findRequiredViewAsType(source, R.id.request_subject, "field 'requestSubject'", TextView.class);
    target.requestSubategory = Utils.findRequiredViewAsType(source, R.id.request_subcategory, "field 'requestSubategory'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.right_arrow_icon, "field 'icon'", TextView.class);
    target.sla_icon = Utils.findRequiredViewAsType(source, R.id.sla_icon, "field 'sla_icon'", ImageView.class);
    target.requestItemParent = Utils.findRequiredViewAsType(source, R.id.requestItemParent, "field 'requestItemParent'", CardView.class);
  }

  @Override
  public void unbind() {
    RequestAdapter.MyViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.statusMr = null;
    target.requestCode = null;
    target.requestDateTime = null;
    target.requestCategory = null;
    target.requestSubject = null;
    target.requestSubategory = null;
    target.icon = null;
    target.sla_icon = null;
    target.requestItemParent = null;
  }
}
