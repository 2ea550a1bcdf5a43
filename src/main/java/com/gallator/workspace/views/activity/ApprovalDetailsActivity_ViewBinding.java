/*
 * Connects ApprovalDetailsActivity's view fields and its click handler to the inflated layout, and
 * later severs those links. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the activity. Eight clickable views get a debouncing listener that
 * forwards to the activity's single OnClick method, and those eight views are also kept here.
 * unbind may run only once: it nulls the activity's fields and removes the listeners, and a second
 * call throws. Both the constructor and unbind are marked @UiThread, so they are meant to run on
 * the main thread.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ApprovalDetailsActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity whose fields are written. It is held only until unbind runs.
     */
    private ApprovalDetailsActivity target;

    private View submitDraftButtonView;

    private View updateDraftButtonView;

    private View approveButtonView;

    private View rejectButtonView;

    private View rejectReviewButtonView;

    private View backButtonView;

    private View editButtonView;

    private View messageButtonView;

    @UiThread
    public ApprovalDetailsActivity_ViewBinding(ApprovalDetailsActivity target) {
        // With no source view given, lookups run against the activity window's decor view. The
        // views are found only if the layout has been set by then; otherwise the first required
        // lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id. It need not be the decor view, so the same binding
     * works on any inflated hierarchy that contains these ids.
     */
    @UiThread
    public ApprovalDetailsActivity_ViewBinding(final ApprovalDetailsActivity target, View source) {
        this.target = target;

        // view is reused for each clickable control: it is looked up once, cast into the activity
        // field, saved for unbind and given a listener.
        View view;
        // findRequiredViewAsType throws an exception carrying the quoted description if the id is
        // absent from source or the view is not of the given class.
        target.approvalDetailsContainer = Utils.findRequiredViewAsType(source, R.id.approvalDetailsContainer, "field 'approvalDetailsContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submit_draft_button, "field 'submitDraftButton' and method 'OnClick'");
        target.submitDraftButton = Utils.castView(view, R.id.submit_draft_button, "field 'submitDraftButton'", Button.class);
        submitDraftButtonView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still being handled, so a rapid double tap does not run OnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every click route ends in the same OnClick. That method receives the tapped view
                // and must tell the buttons apart itself, by the view's id.
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_draft_button, "field 'updateDraftButton' and method 'OnClick'");
        target.updateDraftButton = Utils.castView(view, R.id.update_draft_button, "field 'updateDraftButton'", Button.class);
        updateDraftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.approve_button, "field 'approveButton' and method 'OnClick'");
        target.approveButton = Utils.castView(view, R.id.approve_button, "field 'approveButton'", Button.class);
        approveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reject_button, "field 'rejectButton' and method 'OnClick'");
        // The reject button is cast to ImageView, not Button. The layout element behind
        // reject_button must be an ImageView or a subclass of it, or castView throws.
        target.rejectButton = Utils.castView(view, R.id.reject_button, "field 'rejectButton'", ImageView.class);
        rejectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reject_review_button, "field 'rejectReviewButton' and method 'OnClick'");
        target.rejectReviewButton = Utils.castView(view, R.id.reject_review_button, "field 'rejectReviewButton'", ImageView.class);
        rejectReviewButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.shimmerViewTicketName = Utils.findRequiredViewAsType(source, R.id.shimmerViewTicketName, "field 'shimmerViewTicketName'", ShimmerFrameLayout.class);
        // Placeholders are bound as plain View with no cast, so any widget type works for these
        // ids.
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
        // This binds to R.id.ticketCode although the field is named ticketCodeLabel. In the same
        // way, draftBtnHolder uses draftsBtnHolder and editBtn uses edit_button.
        target.ticketCodeLabel = Utils.findRequiredViewAsType(source, R.id.ticketCode, "field 'ticketCodeLabel'", TextView.class);
        target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
        target.placeholderDetails = Utils.findRequiredViewAsType(source, R.id.placeholderDetails, "field 'placeholderDetails'", LinearLayout.class);
        target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.detailsContainer, "field 'detailsContainer'", FrameLayout.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
        target.draftBtnHolder = Utils.findRequiredViewAsType(source, R.id.draftsBtnHolder, "field 'draftBtnHolder'", LinearLayout.class);
        target.buttonsHolder = Utils.findRequiredViewAsType(source, R.id.buttonsHolder, "field 'buttonsHolder'", RelativeLayout.class);
        target.approved_placeholder = Utils.findRequiredViewAsType(source, R.id.approved_placeholder, "field 'approved_placeholder'", RelativeLayout.class);
        target.headerBg = Utils.findRequiredViewAsType(source, R.id.headerBg, "field 'headerBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.edit_button, "field 'editBtn' and method 'OnClick'");
        target.editBtn = Utils.castView(view, R.id.edit_button, "field 'editBtn'", ImageView.class);
        editButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The back and message buttons are looked up only to attach their click listener. The
        // activity has no field for them, so the references kept in this binding are the only
        // ones.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'OnClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.message_button, "method 'OnClick'");
        messageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApprovalDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later call hit the guard above, even if a step further
        // down throws.
        this.target = null;

        // Nulling each field means the activity no longer holds references to its views. Code in
        // the activity that runs after unbind sees null in these fields.
        target.approvalDetailsContainer = null;
        target.submitDraftButton = null;
        target.updateDraftButton = null;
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
        target.ticketCodeLabel = null;
        target.toolbarLabel = null;
        target.placeholderDetails = null;
        target.detailsContainer = null;
        target.profileImage = null;
        target.draftBtnHolder = null;
        target.buttonsHolder = null;
        target.approved_placeholder = null;
        target.headerBg = null;
        target.editBtn = null;

        // Each listener's anonymous class captures the activity, so removing it stops the view
        // from keeping the activity reachable, and the saved view reference is then dropped. These
        // fields are non-null here because the constructor either sets all of them or throws.
        submitDraftButtonView.setOnClickListener(null);
        submitDraftButtonView = null;
        updateDraftButtonView.setOnClickListener(null);
        updateDraftButtonView = null;
        approveButtonView.setOnClickListener(null);
        approveButtonView = null;
        rejectButtonView.setOnClickListener(null);
        rejectButtonView = null;
        rejectReviewButtonView.setOnClickListener(null);
        rejectReviewButtonView = null;
        editButtonView.setOnClickListener(null);
        editButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        messageButtonView.setOnClickListener(null);
        messageButtonView = null;
    }
}
