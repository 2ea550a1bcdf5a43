/*
 * Ties each view field of a seen-notification row holder to its view in the inflated row, and
 * later clears those fields. The constructor looks every view up by id in the source view and
 * casts it to the field's type. unbind drops the binding's own link to the holder first and then
 * nulls each field, so it can run only once per binding.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class NotificationAdapter$SeenViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.SeenViewHolder target;

  public NotificationAdapter$SeenViewHolder_ViewBinding(NotificationAdapter.SeenViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is absent from the
    // row or the view has another type, so a layout mismatch fails when the holder is built.
    target.date = Utils.findRequiredViewAsType(source, R.id.notif_date, "field 'date'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.notif_message, "field 'message'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.notif_subject, "field 'subject'", TextView.class);
    target.formName = Utils.findRequiredViewAsType(source, R.id.notif_form, "field 'formName'", TextView.class);
    target.notificationTitleDateContainer = Utils.findRequiredViewAsType(source, R.id.notification_titleDateContainer, "field 'notificationTitleDateContainer'", ConstraintLayout.class);
    target.notificationTitleDate = Utils.findRequiredViewAsType(source, R.id.notification_titleDate, "field 'notificationTitleDate'", TextView.class);
    target.notificationBody = Utils.findRequiredViewAsType(source, R.id.notificationBody, "field 'notificationBody'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.SeenViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer refers to the holder.
    this.target = null;

    target.date = null;
    target.avatar = null;
    target.message = null;
    target.subject = null;
    target.formName = null;
    target.notificationTitleDateContainer = null;
    target.notificationTitleDate = null;
    target.notificationBody = null;
  }
}
