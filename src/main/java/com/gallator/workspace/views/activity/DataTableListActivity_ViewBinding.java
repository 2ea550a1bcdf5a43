/*
 * Binds DataTableListActivity's body layout and floating action button by id, and routes clicks on
 * the back button to the activity's OnClick through a debounced listener. unbind nulls both
 * fields, detaches the listener and clears the target, and calling it a second time throws.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gallator.workspace.R;

public class DataTableListActivity_ViewBinding implements Unbinder {
  private DataTableListActivity target;

  private View backButtonFormView;

  @UiThread
  public DataTableListActivity_ViewBinding(DataTableListActivity target) {
    // Searches from the decor view, so all three ids must be present in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataTableListActivity_ViewBinding(final DataTableListActivity target, View source) {
    this.target = target;

    View view;
    target.bodyDataTableList = Utils.findRequiredViewAsType(source, R.id.bodyDataTableList, "field 'bodyDataTableList'", LinearLayout.class);
    target.dataTableListFAB = Utils.findRequiredViewAsType(source, R.id.dataTableListFAB, "field 'dataTableListFAB'", FloatingActionButton.class);
    // The back button has no field on the activity; its view is kept here only so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.back_button_form, "method 'OnClick'");
    backButtonFormView = view;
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
    DataTableListActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyDataTableList = null;
    target.dataTableListFAB = null;

    backButtonFormView.setOnClickListener(null);
    backButtonFormView = null;
  }
}
