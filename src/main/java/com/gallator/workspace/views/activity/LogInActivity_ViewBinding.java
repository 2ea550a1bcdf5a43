/*
 * Butter Knife binding for LogInActivity. The constructor fills six fields from views found by id,
 * and gives the submit button and the forgot-password view debouncing click listeners. Both
 * listeners lead to the same onClick. unbind nulls the fields, removes both listeners and drops
 * the stored views.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallator.workspace.R;

/**
 * Binds the log-in form's fields and routes the submit and forgot-password clicks to onClick.
 */
public class LogInActivity_ViewBinding implements Unbinder {
  private LogInActivity target;

  private View view7f0e018a;

  private View view7f0e018b;

  public LogInActivity_ViewBinding(LogInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.checkboxRememberMe = Utils.findRequiredViewAsType(source, R.id.checkboxRememberMe, "field 'checkboxRememberMe'", CheckBox.class);
    // The submit button both fills logIn and gets a listener, so it is found once and then cast to
    // Button, which fails if the layout gives another type.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'logIn' and method 'onClick'");
    target.logIn = Utils.castView(view, R.id.btn_submit, "field 'logIn'", Button.class);
    view7f0e018a = view;
    // Debouncing keeps a double tap on submit from calling onClick twice in a row; onClick gets
    // the clicked view and can tell the two sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.passwordTextInputLayout, "field 'passwordTextInputLayout'", TextInputLayout.class);
    // The forgot-password view is bound only for its click and gets no field.
    view = Utils.findRequiredView(source, R.id.forgot_password_clickable, "method 'onClick'");
    view7f0e018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LogInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.checkboxRememberMe = null;
    target.logIn = null;
    target.emailTextInputLayout = null;
    target.passwordTextInputLayout = null;

    // Both stored views must still be set here; removing their listeners lets go of the activity
    // they refer to.
    view7f0e018a.setOnClickListener(null);
    view7f0e018a = null;
    view7f0e018b.setOnClickListener(null);
    view7f0e018b = null;
  }
}
