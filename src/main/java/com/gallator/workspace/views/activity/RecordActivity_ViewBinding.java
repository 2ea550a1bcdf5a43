/*
 * Binds the title, toolbar label and submit button of RecordActivity to its fields and sends
 * clicks on the back button to its OnClick method; unbind clears the fields and the listener.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View view7f0a0089;

  public RecordActivity_ViewBinding(RecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.recordTitle = Utils.findRequiredViewAsType(source, R.id.recordTitle, "field 'recordTitle'", TextView.class);
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    // submitBtn is bound only as a field here; no click listener is attached to it by this
    // binding.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.back_button_form, "method 'OnClick'");
    view7f0a0089 = view;
    // The debounced listener passes on the clicked view, so OnClick can tell by its id which view
    // fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordTitle = null;
    target.toolbarLabel = null;
    target.submitBtn = null;

    view7f0a0089.setOnClickListener(null);
    view7f0a0089 = null;
  }
}
