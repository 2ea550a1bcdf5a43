/*
 * Connects RecordDetailsActivity's view fields and its OnClick handler to the views of a layout,
 * then undoes both in unbind. The constructor looks up each required view by id under source,
 * casts it to the field's type and stores it on the target. Three clickable views also get a
 * listener that forwards to target.OnClick, and they are kept in private fields so unbind can
 * detach those listeners later. A binding can be unbound only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding was already
   * released.
   */
  private RecordDetailsActivity target;

  /**
   * Holds the deleteRecordDetails view only so unbind can remove the listener set on it.
   */
  private View view7f0a0178;

  private View view7f0a01b2;

  private View view7f0a008c;

  /**
   * Binds against the window's decor view, so the activity's content must already be set, or the
   * required lookups below fail.
   */
  public RecordDetailsActivity_ViewBinding(RecordDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordDetailsActivity_ViewBinding(final RecordDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent or the view has another class, so a layout mismatch fails here instead of showing up
    // later as a null field.
    target.placeholderDetails = Utils.findRequiredViewAsType(source, R.id.placeholderDetails, "field 'placeholderDetails'", LinearLayout.class);
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.detailsContainer, "field 'detailsContainer'", FrameLayout.class);
    target.approvalDetailsContainer = Utils.findRequiredViewAsType(source, R.id.approvalDetailsContainer, "field 'approvalDetailsContainer'", LinearLayout.class);
    // These two lookups skip the type check, so any View subclass is accepted; note the field
    // catalogImage is bound to the id catalogImageBg.
    target.catalogImage = Utils.findRequiredView(source, R.id.catalogImageBg, "field 'catalogImage'");
    target.catalogImage_blur = Utils.findRequiredView(source, R.id.toolbar_blur_effect, "field 'catalogImage_blur'");
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbarSubtitle, "field 'toolbarSubtitle'", TextView.class);
    target.recordsNameTV = Utils.findRequiredViewAsType(source, R.id.recordsNameTV, "field 'recordsNameTV'", TextView.class);
    // One lookup serves both the field and the click listener, and the message names both uses for
    // the error.
    view = Utils.findRequiredView(source, R.id.deleteRecordDetails, "field 'deleteRecordDetails' and method 'OnClick'");
    target.deleteRecordDetails = Utils.castView(view, R.id.deleteRecordDetails, "field 'deleteRecordDetails'", ImageView.class);
    view7f0a0178 = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // dispatched, so a quick double tap reaches OnClick once; all three views share that one
    // handler, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editRecordDetails, "field 'editRecordDetails' and method 'OnClick'");
    target.editRecordDetails = Utils.castView(view, R.id.editRecordDetails, "field 'editRecordDetails'", ImageView.class);
    view7f0a01b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The back button has no field on the activity and is reachable only through view7f0a008c.
    view = Utils.findRequiredView(source, R.id.back_button_record_details, "method 'OnClick'");
    view7f0a008c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordDetailsActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeholderDetails = null;
    target.detailsContainer = null;
    target.approvalDetailsContainer = null;
    target.catalogImage = null;
    target.catalogImage_blur = null;
    target.toolbarLabel = null;
    target.toolbarSubtitle = null;
    target.recordsNameTV = null;
    target.deleteRecordDetails = null;
    target.editRecordDetails = null;

    // Each anonymous listener holds target, so detaching them stops the views from keeping the
    // activity reachable.
    view7f0a0178.setOnClickListener(null);
    view7f0a0178 = null;
    view7f0a01b2.setOnClickListener(null);
    view7f0a01b2 = null;
    view7f0a008c.setOnClickListener(null);
    view7f0a008c = null;
  }
}
