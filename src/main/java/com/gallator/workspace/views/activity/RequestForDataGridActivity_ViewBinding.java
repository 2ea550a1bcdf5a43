/*
 * Assigns RequestForDataGridActivity's fields from the layout by id; the back button is the only
 * view wired to the activity's onClick. unbind nulls the fields, removes that listener and refuses
 * to run twice.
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

public class RequestForDataGridActivity_ViewBinding implements Unbinder {
  private RequestForDataGridActivity target;

  private View backButtonView;

  /**
   * Uses the decor view, so the activity's content view must already be set.
   */
  public RequestForDataGridActivity_ViewBinding(RequestForDataGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RequestForDataGridActivity_ViewBinding(final RequestForDataGridActivity target,
      View source) {
    this.target = target;

    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitBtn'", Button.class);
    target.requestFor = Utils.findRequiredViewAsType(source, R.id.requestFor, "field 'requestFor'", TextView.class);
    target.back_button_form = Utils.findRequiredViewAsType(source, R.id.back_button_form, "field 'back_button_form'", TextView.class);
    target.ticketSubject = Utils.findRequiredViewAsType(source, R.id.ticketSubject, "field 'ticketSubject'", CompoundEditText.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ViewGroup.class);
    // draft_button is bound as an ImageView field but, unlike the back button, gets no click
    // listener here.
    target.draftButton = Utils.findRequiredViewAsType(source, R.id.draft_button, "field 'draftButton'", ImageView.class);
    target.selectedTemplateLabel = Utils.findRequiredViewAsType(source, R.id.selectedTemplateLabel, "field 'selectedTemplateLabel'", TextView.class);
    View view;
    // Kept only in backButtonView so unbind can detach its listener.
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
    RequestForDataGridActivity target = this.target;
    // After the first unbind target is null, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBtn = null;
    target.requestFor = null;
    target.back_button_form = null;
    target.ticketSubject = null;
    target.parent = null;
    target.draftButton = null;
    target.selectedTemplateLabel = null;

    // Detaching the listener stops the view from holding the activity through the anonymous class.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
