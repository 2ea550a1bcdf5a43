/*
 * Assigns RequestActivity's view fields from the layout by id and routes clicks on the download
 * and back buttons to the activity's onClick. The download button is both a field and a click
 * source: it is found once, cast to ImageView for the field, and kept for listener removal. unbind
 * nulls every field and detaches both listeners, and throws if called twice.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.CompoundEditText;

public class RequestActivity_ViewBinding implements Unbinder {
  private RequestActivity target;

  private View downloadBtnView;

  private View backButtonView;

  /**
   * Searches the window's decor view, so the content view must already be set.
   */
  public RequestActivity_ViewBinding(RequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RequestActivity_ViewBinding(final RequestActivity target, View source) {
    this.target = target;

    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitBtn'", Button.class);
    target.saveAsDraftBtn = Utils.findRequiredViewAsType(source, R.id.draft_button, "field 'saveAsDraftBtn'", ImageView.class);
    target.requestFor = Utils.findRequiredViewAsType(source, R.id.requestFor, "field 'requestFor'", TextView.class);
    target.back_button_form = Utils.findRequiredViewAsType(source, R.id.back_button_form, "field 'back_button_form'", TextView.class);
    target.ticketSubject = Utils.findRequiredViewAsType(source, R.id.ticketSubject, "field 'ticketSubject'", CompoundEditText.class);
    target.specialAssignment = Utils.findRequiredViewAsType(source, R.id.onTheFly, "field 'specialAssignment'", CompoundEditText.class);
    // parent and nestedScrollView are bound only as ViewGroup, so the activity sees them through
    // that type.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ViewGroup.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", ViewGroup.class);
    View view;
    // Found untyped first so the same view can both become the downloadBtn field and receive the
    // click listener.
    view = Utils.findRequiredView(source, R.id.downloadBtn, "field 'downloadBtn' and method 'onClick'");
    // castView fails if the view with this id is not an ImageView.
    target.downloadBtn = Utils.castView(view, R.id.downloadBtn, "field 'downloadBtn'", ImageView.class);
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    // The back button has a listener but no field, so it is reachable only through backButtonView.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RequestActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBtn = null;
    target.saveAsDraftBtn = null;
    target.requestFor = null;
    target.back_button_form = null;
    target.ticketSubject = null;
    target.specialAssignment = null;
    target.parent = null;
    target.nestedScrollView = null;
    target.downloadBtn = null;
    target.toolbarLabel = null;

    // Both click views lose their listeners so they no longer point back to the activity.
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
