/*
 * The constructor fills the activity's message and proceed fields from views found by id, and
 * unbind empties them again; each binding lives from one bind to a single unbind.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Binds the notice's message and its continue button. There are no click listeners to detach.
 */
public class DeploymentNoticeActivity_ViewBinding implements Unbinder {
  private DeploymentNoticeActivity target;

  public DeploymentNoticeActivity_ViewBinding(DeploymentNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeploymentNoticeActivity_ViewBinding(DeploymentNoticeActivity target, View source) {
    this.target = target;

    // Binding fails right away, not on first use, if R.id.message or R.id.continueBtn is missing
    // or has another type.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.proceed = Utils.findRequiredViewAsType(source, R.id.continueBtn, "field 'proceed'", Button.class);
  }

  @Override
  public void unbind() {
    DeploymentNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.proceed = null;
  }
}
