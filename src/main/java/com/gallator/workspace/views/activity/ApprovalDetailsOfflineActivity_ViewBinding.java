/*
 * Connects the activity's layout views to the activity's fields and wires three buttons to its
 * OnClick method, then undoes all of it in unbind. The constructor looks up each id under one root
 * view. A lookup through Utils.findRequiredView or findRequiredViewAsType throws if the id is
 * absent or the view has the wrong type, so the layout must contain every id listed here. The
 * views that get listeners are also kept in this object so unbind can detach them. A binding is
 * single-use: construct it once, unbind it once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ApprovalDetailsOfflineActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the activity's fields; it is set to null by unbind, which is how a
   * second unbind is detected.
   */
  private ApprovalDetailsOfflineActivity target;

  /**
   * Approve button view, kept only so unbind can remove its click listener.
   */
  private View view7f0a0078;

  /**
   * Edit button view, kept for the same listener removal in unbind.
   */
  private View view7f0a01b4;

  /**
   * Back button view; it has no field on the activity, so this reference is the only handle unbind
   * has on its listener.
   */
  private View view7f0a0086;

  public ApprovalDetailsOfflineActivity_ViewBinding(ApprovalDetailsOfflineActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set
    // when this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ApprovalDetailsOfflineActivity_ViewBinding(final ApprovalDetailsOfflineActivity target,
      View source) {
    this.target = target;

    View view;
    target.approvalDetailsContainer = Utils.findRequiredViewAsType(source, R.id.approvalDetailsContainer, "field 'approvalDetailsContainer'", LinearLayout.class);
    // One lookup serves both the field and the listener, so the view is fetched untyped and cast
    // separately; the description text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.approve_button, "field 'approveButton' and method 'OnClick'");
    target.approveButton = Utils.castView(view, R.id.approve_button, "field 'approveButton'", Button.class);
    view7f0a0078 = view;
    // The debouncing listener suppresses rapid repeat clicks, and all three listeners forward to
    // the same target.OnClick, which must tell the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rejectButton = Utils.findRequiredViewAsType(source, R.id.reject_button, "field 'rejectButton'", ImageView.class);
    target.rejectReviewButton = Utils.findRequiredViewAsType(source, R.id.reject_review_button, "field 'rejectReviewButton'", ImageView.class);
    target.shimmerViewTicketName = Utils.findRequiredViewAsType(source, R.id.shimmerViewTicketName, "field 'shimmerViewTicketName'", ShimmerFrameLayout.class);
    // An untyped lookup: the field receives a plain View with no cast check.
    target.ticketNamePlaceholder = Utils.findRequiredView(source, R.id.ticketNamePlaceholder, "field 'ticketNamePlaceholder'");
    target.shimmerViewUsername = Utils.findRequiredViewAsType(source, R.id.shimmerViewUsername, "field 'shimmerViewUsername'", ShimmerFrameLayout.class);
    target.userNamePlaceholder = Utils.findRequiredView(source, R.id.userNamePlaceholder, "field 'userNamePlaceholder'");
    target.ticketSubjectPlaceholder = Utils.findRequiredView(source, R.id.ticketSubjectPlaceholder, "field 'ticketSubjectPlaceholder'");
    target.datePlaceholder = Utils.findRequiredView(source, R.id.datePlaceholder, "field 'datePlaceholder'");
    target.shimmerViewUserImage = Utils.findRequiredViewAsType(source, R.id.shimmerViewUserImage, "field 'shimmerViewUserImage'", ShimmerFrameLayout.class);
    target.ticketName = Utils.findRequiredViewAsType(source, R.id.ticketName, "field 'ticketName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.ticketDate = Utils.findRequiredViewAsType(source, R.id.ticketDate, "field 'ticketDate'", TextView.class);
    target.ticketSubject = Utils.findRequiredViewAsType(source, R.id.ticketSubject, "field 'ticketSubject'", TextView.class);
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    target.placeholderDetails = Utils.findRequiredViewAsType(source, R.id.placeholderDetails, "field 'placeholderDetails'", LinearLayout.class);
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.detailsContainer, "field 'detailsContainer'", FrameLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.draftBtnHolder = Utils.findRequiredViewAsType(source, R.id.draftsBtnHolder, "field 'draftBtnHolder'", LinearLayout.class);
    target.buttonsHolder = Utils.findRequiredViewAsType(source, R.id.buttonsHolder, "field 'buttonsHolder'", RelativeLayout.class);
    target.approved_placeholder = Utils.findRequiredViewAsType(source, R.id.approved_placeholder, "field 'approved_placeholder'", RelativeLayout.class);
    target.editTicketDetails = Utils.findRequiredViewAsType(source, R.id.editTicketDetails, "field 'editTicketDetails'", TextView.class);
    target.message_button_approval_details = Utils.findRequiredView(source, R.id.message_button, "field 'message_button_approval_details'");
    target.headerBg = Utils.findRequiredViewAsType(source, R.id.headerBg, "field 'headerBg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'editBtn' and method 'OnClick'");
    target.editBtn = Utils.castView(view, R.id.edit_button, "field 'editBtn'", ImageView.class);
    view7f0a01b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The back button is bound for its click only, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'OnClick'");
    view7f0a0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ApprovalDetailsOfflineActivity target = this.target;
    // Makes unbind single-use; a second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.approvalDetailsContainer = null;
    target.approveButton = null;
    target.rejectButton = null;
    target.rejectReviewButton = null;
    target.shimmerViewTicketName = null;
    target.ticketNamePlaceholder = null;
    target.shimmerViewUsername = null;
    target.userNamePlaceholder = null;
    target.ticketSubjectPlaceholder = null;
    target.datePlaceholder = null;
    target.shimmerViewUserImage = null;
    target.ticketName = null;
    target.userName = null;
    target.ticketDate = null;
    target.ticketSubject = null;
    target.toolbarLabel = null;
    target.placeholderDetails = null;
    target.detailsContainer = null;
    target.profileImage = null;
    target.draftBtnHolder = null;
    target.buttonsHolder = null;
    target.approved_placeholder = null;
    target.editTicketDetails = null;
    target.message_button_approval_details = null;
    target.headerBg = null;
    target.editBtn = null;

    // Each anonymous listener holds the final target, so clearing the listeners stops these views
    // from keeping the activity reachable after unbind.
    view7f0a0078.setOnClickListener(null);
    view7f0a0078 = null;
    view7f0a01b4.setOnClickListener(null);
    view7f0a01b4 = null;
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
  }
}
