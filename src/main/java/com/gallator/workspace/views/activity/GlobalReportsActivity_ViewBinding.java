/*
 * Connects GlobalReportsActivity to its layout: it finds the six views behind the activity's bound
 * fields and attaches click handlers to the back, config and search buttons. Each click is routed
 * through a DebouncingOnClickListener to the activity's OnClick, which chooses what to do by view
 * id. The clicked views are kept in fields so that unbind can remove their listeners and clear the
 * references.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class GlobalReportsActivity_ViewBinding implements Unbinder {
  private GlobalReportsActivity target;

  private View view7f0a0083;

  private View view7f0a03cb;

  private View view7f0a0420;

  public GlobalReportsActivity_ViewBinding(GlobalReportsActivity target) {
    // Uses the window's decor view as the root that all views are looked up under.
    this(target, target.getWindow().getDecorView());
  }

  public GlobalReportsActivity_ViewBinding(final GlobalReportsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception that names the field if the view is missing or has
    // another type.
    target.reportsPullToRefresh = Utils.findRequiredViewAsType(source, R.id.globalReportsPullToRefresh, "field 'reportsPullToRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.globalReportsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.placeHolderGlobalReports = Utils.findRequiredViewAsType(source, R.id.placeHolderGlobalReports, "field 'placeHolderGlobalReports'", ScrollView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
    target.noConnectionPlaceHolder = Utils.findRequiredViewAsType(source, R.id.noConnectionPlaceHolder, "field 'noConnectionPlaceHolder'", ConstraintLayout.class);
    // The description string names the target method, for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'OnClick'");
    view7f0a0083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordsConfigBtn, "method 'OnClick'");
    view7f0a03cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'OnClick'");
    view7f0a0420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GlobalReportsActivity target = this.target;
    // A second call to unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportsPullToRefresh = null;
    target.recyclerView = null;
    target.placeHolderGlobalReports = null;
    target.loadMoreProgressBar = null;
    target.emptyStatePlaceHolder = null;
    target.noConnectionPlaceHolder = null;

    // Removing the listeners drops their reference to the activity, so the views no longer keep it
    // reachable.
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
    view7f0a03cb.setOnClickListener(null);
    view7f0a03cb = null;
    view7f0a0420.setOnClickListener(null);
    view7f0a0420 = null;
  }
}
