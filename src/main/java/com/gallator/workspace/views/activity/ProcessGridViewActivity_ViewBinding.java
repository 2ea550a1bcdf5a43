/*
 * Binds ProcessGridViewActivity's annotated view fields and its back-button click, and undoes both
 * on unbind. The one-argument constructor binds against the activity's window decor view. The
 * two-argument constructor looks up each id in source and fails if a required view is missing,
 * then routes clicks on back_button_form to target.OnClick. unbind clears the fields and the
 * listener and may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ProcessGridViewActivity_ViewBinding implements Unbinder {
  private ProcessGridViewActivity target;

  /**
   * Keeps the back button view so that unbind can detach its click listener.
   */
  private View view7f0a0089;

  public ProcessGridViewActivity_ViewBinding(ProcessGridViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProcessGridViewActivity_ViewBinding(final ProcessGridViewActivity target, View source) {
    this.target = target;

    View view;
    target.processGridViewRV = Utils.findRequiredViewAsType(source, R.id.processGridViewRV, "field 'processGridViewRV'", RecyclerView.class);
    target.processGridViewContainer = Utils.findRequiredViewAsType(source, R.id.processGridViewContainer, "field 'processGridViewContainer'", LinearLayout.class);
    target.placeholderDetails = Utils.findRequiredViewAsType(source, R.id.placeholderDetails, "field 'placeholderDetails'", LinearLayout.class);
    target.processGridLabel = Utils.findRequiredViewAsType(source, R.id.processGridLabel, "field 'processGridLabel'", TextView.class);
    target.emptyListLabel = Utils.findRequiredViewAsType(source, R.id.emptyListLabel, "field 'emptyListLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button_form, "method 'OnClick'");
    view7f0a0089 = view;
    // DebouncingOnClickListener drops repeated taps that come in quick succession, so one burst of
    // taps calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProcessGridViewActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.processGridViewRV = null;
    target.processGridViewContainer = null;
    target.placeholderDetails = null;
    target.processGridLabel = null;
    target.emptyListLabel = null;

    view7f0a0089.setOnClickListener(null);
    view7f0a0089 = null;
  }
}
