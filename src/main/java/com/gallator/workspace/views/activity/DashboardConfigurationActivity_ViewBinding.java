/*
 * Wires the dashboard configuration screen's views into DashboardConfigurationActivity and later
 * clears them. The constructor looks up each view by id under the source view and assigns ten
 * fields on the activity. It also attaches debounced click listeners to the minus, plus, save and
 * close buttons, and each of them forwards to the activity's OnClick. Those four clicked views are
 * kept in private fields so that unbind can detach their listeners. unbind may run only once after
 * construction.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DashboardConfigurationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private DashboardConfigurationActivity target;

  private View minusBtnView;

  private View plusBtnView;

  private View saveConfigBtnView;

  private View closeConfigBtnView;

  @UiThread
  public DashboardConfigurationActivity_ViewBinding(DashboardConfigurationActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardConfigurationActivity_ViewBinding(final DashboardConfigurationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string only names the member in that error message.
    target.dashboardConfigParent = Utils.findRequiredViewAsType(source, R.id.dashboardConfigParent, "field 'dashboardConfigParent'", ConstraintLayout.class);
    target.listRadioBtn = Utils.findRequiredViewAsType(source, R.id.listRadioBtn, "field 'listRadioBtn'", RadioButton.class);
    target.gridRadioBtn = Utils.findRequiredViewAsType(source, R.id.gridRadioBtn, "field 'gridRadioBtn'", RadioButton.class);
    target.itemsPerSectionEditText = Utils.findRequiredViewAsType(source, R.id.itemsPerSectionEditText, "field 'itemsPerSectionEditText'", EditText.class);
    // The minus button is both a field and a click target, so it is found once as a plain View,
    // then cast for the field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.minusBtn, "field 'minusBtn' and method 'OnClick'");
    target.minusBtn = Utils.castView(view, R.id.minusBtn, "field 'minusBtn'", ImageButton.class);
    minusBtnView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled, so rapid taps reach OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plusBtn, "field 'plusBtn' and method 'OnClick'");
    target.plusBtn = Utils.castView(view, R.id.plusBtn, "field 'plusBtn'", ImageButton.class);
    plusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.workflowsSwitch = Utils.findRequiredViewAsType(source, R.id.workflowsSwitch, "field 'workflowsSwitch'", SwitchCompat.class);
    target.recordsSwitch = Utils.findRequiredViewAsType(source, R.id.recordsSwitch, "field 'recordsSwitch'", SwitchCompat.class);
    target.reportsSwitch = Utils.findRequiredViewAsType(source, R.id.reportsSwitch, "field 'reportsSwitch'", SwitchCompat.class);
    target.casesSwitch = Utils.findRequiredViewAsType(source, R.id.casesSwitch, "field 'casesSwitch'", SwitchCompat.class);
    // Save and close have no field on the activity; only this local reference is kept, so unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.saveConfigBtn, "method 'OnClick'");
    saveConfigBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeConfigBtn, "method 'OnClick'");
    closeConfigBtnView = view;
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
    DashboardConfigurationActivity target = this.target;
    // Guards against a double unbind; the target field is the only state that marks whether
    // bindings are live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout even if the activity
    // instance lives on.
    target.dashboardConfigParent = null;
    target.listRadioBtn = null;
    target.gridRadioBtn = null;
    target.itemsPerSectionEditText = null;
    target.minusBtn = null;
    target.plusBtn = null;
    target.workflowsSwitch = null;
    target.recordsSwitch = null;
    target.reportsSwitch = null;
    target.casesSwitch = null;

    // Each anonymous listener holds the activity through the captured target, so detaching it
    // breaks that reference.
    minusBtnView.setOnClickListener(null);
    minusBtnView = null;
    plusBtnView.setOnClickListener(null);
    plusBtnView = null;
    saveConfigBtnView.setOnClickListener(null);
    saveConfigBtnView = null;
    closeConfigBtnView.setOnClickListener(null);
    closeConfigBtnView = null;
  }
}
