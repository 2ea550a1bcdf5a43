/*
 * Binds DataTableViewActivity's table body, title text and header layout by id, and sends
 * debounced back-button clicks to the activity's OnClick. unbind clears those three fields and the
 * listener, and throws if it is called twice.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DataTableViewActivity_ViewBinding implements Unbinder {
  private DataTableViewActivity target;

  private View backButtonFormView;

  @UiThread
  public DataTableViewActivity_ViewBinding(DataTableViewActivity target) {
    // Looks up from the decor view, so the ids must exist in the activity's layout; headerView and
    // dataTableTitleTV must be bound before onCreate sets the title and restyles the header.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataTableViewActivity_ViewBinding(final DataTableViewActivity target, View source) {
    this.target = target;

    View view;
    target.bodyDataTableView = Utils.findRequiredViewAsType(source, R.id.bodyDataTableView, "field 'bodyDataTableView'", LinearLayout.class);
    target.dataTableTitleTV = Utils.findRequiredViewAsType(source, R.id.dataTableTitle, "field 'dataTableTitleTV'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerDataTableView, "field 'headerView'", LinearLayout.class);
    // Only the listener needs the back button, so its view is kept here solely for unbind.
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
    DataTableViewActivity target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyDataTableView = null;
    target.dataTableTitleTV = null;
    target.headerView = null;

    backButtonFormView.setOnClickListener(null);
    backButtonFormView = null;
  }
}
