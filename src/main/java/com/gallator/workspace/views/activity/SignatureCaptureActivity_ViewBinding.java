/*
 * Binds SignatureCaptureActivity's canvas container and its clear and done buttons, and routes
 * clicks on clear, done and back to the activity's OnClick through ButterKnife debouncing
 * listeners. The clickable views are remembered so unbind can remove the listeners, and unbind
 * throws if called a second time.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class SignatureCaptureActivity_ViewBinding implements Unbinder {
  private SignatureCaptureActivity target;

  private View clearBtnView;

  private View doneBtnView;

  private View backButtonView;

  public SignatureCaptureActivity_ViewBinding(SignatureCaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignatureCaptureActivity_ViewBinding(final SignatureCaptureActivity target, View source) {
    this.target = target;

    View view;
    target.signatureCanvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'signatureCanvas'", LinearLayout.class);
    // clearBtn needs both a typed field and a listener, so the view is fetched once and castView
    // checks that it is a Button, throwing with the quoted description if not.
    view = Utils.findRequiredView(source, R.id.clearBtn, "field 'clearBtn' and method 'OnClick'");
    target.clearBtn = Utils.castView(view, R.id.clearBtn, "field 'clearBtn'", Button.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'OnClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", Button.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The back button gets a listener only; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.back_button_sig_cap, "method 'OnClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignatureCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw at the check above.
    this.target = null;

    target.signatureCanvas = null;
    target.clearBtn = null;
    target.doneBtn = null;

    // setOnClickListener(null) clears whatever listener is attached at that moment, including one
    // the activity set itself, and drops the listeners' references to the activity.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
