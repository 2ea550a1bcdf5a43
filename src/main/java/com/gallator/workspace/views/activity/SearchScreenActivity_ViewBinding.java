/*
 * Wires the search screen's views and button clicks to a SearchScreenActivity through
 * ButterKnife's Unbinder contract. The constructor looks up each required view in the source
 * hierarchy by resource id and stores it in the activity's fields. It also attaches debouncing
 * listeners to the toolbar, scan and delete-all buttons, which all forward to the activity's
 * single OnClick method. Those three clickable views are kept here so unbind can detach their
 * listeners later. Calls must go construct, then unbind at most once: unbind clears every field it
 * set and throws if run again.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class SearchScreenActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SearchScreenActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity gets no field for this button, only
   * its clicks routed to OnClick.
   */
  private View toolbarBtnView;

  private View searchScanBtnView;

  private View deleteAllBtnView;

  /**
   * Binds against the window's decor view, so the whole window hierarchy is searched; the
   * activity's content view must already be set for the lookups below to succeed.
   */
  public SearchScreenActivity_ViewBinding(SearchScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchScreenActivity_ViewBinding(final SearchScreenActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws an IllegalStateException naming the quoted field if
    // the id is absent from source or the view is not of the given class, so a layout missing any
    // of these ids fails at bind time rather than with a later null.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.workflowSearchRV = Utils.findRequiredViewAsType(source, R.id.workflowSearchRV, "field 'workflowSearchRV'", RecyclerView.class);
    target.recordSearchRV = Utils.findRequiredViewAsType(source, R.id.recordSearchRV, "field 'recordSearchRV'", RecyclerView.class);
    target.reportsSearchRV = Utils.findRequiredViewAsType(source, R.id.reportsSearchRV, "field 'reportsSearchRV'", RecyclerView.class);
    target.myCasesSearchRV = Utils.findRequiredViewAsType(source, R.id.myCasesSearchRV, "field 'myCasesSearchRV'", RecyclerView.class);
    target.myTasksSearchRV = Utils.findRequiredViewAsType(source, R.id.myTasksSearchRV, "field 'myTasksSearchRV'", RecyclerView.class);
    target.emptyWorkflowResult = Utils.findRequiredViewAsType(source, R.id.emptyWorkflowResult, "field 'emptyWorkflowResult'", TextView.class);
    target.emptyRecordResult = Utils.findRequiredViewAsType(source, R.id.emptyRecordResult, "field 'emptyRecordResult'", TextView.class);
    target.emptyReportsResult = Utils.findRequiredViewAsType(source, R.id.emptyReportsResult, "field 'emptyReportsResult'", TextView.class);
    target.emptyCasesResult = Utils.findRequiredViewAsType(source, R.id.emptyCasesResult, "field 'emptyCasesResult'", TextView.class);
    target.emptyTasksResult = Utils.findRequiredViewAsType(source, R.id.emptyTasksResult, "field 'emptyTasksResult'", TextView.class);
    target.searchResultParentView = Utils.findRequiredViewAsType(source, R.id.searchResultParentView, "field 'searchResultParentView'", NestedScrollView.class);
    target.workFlowSearchLoadingPlaceholder = Utils.findRequiredViewAsType(source, R.id.workFlowSearchLoadingPlaceholder, "field 'workFlowSearchLoadingPlaceholder'", LinearLayout.class);
    target.recordSearchLoadingPlaceholder = Utils.findRequiredViewAsType(source, R.id.recordSearchLoadingPlaceholder, "field 'recordSearchLoadingPlaceholder'", LinearLayout.class);
    target.reportsSearchLoadingPlaceholder = Utils.findRequiredViewAsType(source, R.id.reportsSearchLoadingPlaceholder, "field 'reportsSearchLoadingPlaceholder'", LinearLayout.class);
    target.casesSearchLoadingPlaceholder = Utils.findRequiredViewAsType(source, R.id.casesSearchLoadingPlaceholder, "field 'casesSearchLoadingPlaceholder'", LinearLayout.class);
    target.tasksSearchLoadingPlaceholder = Utils.findRequiredViewAsType(source, R.id.tasksSearchLoadingPlaceholder, "field 'tasksSearchLoadingPlaceholder'", LinearLayout.class);
    target.loadMoreWorkFlowsBtn = Utils.findRequiredViewAsType(source, R.id.loadMoreWorkFlowsBtn, "field 'loadMoreWorkFlowsBtn'", TextView.class);
    target.loadMoreRecordsBtn = Utils.findRequiredViewAsType(source, R.id.loadMoreRecordsBtn, "field 'loadMoreRecordsBtn'", TextView.class);
    target.loadMoreReportsBtn = Utils.findRequiredViewAsType(source, R.id.loadMoreReportsBtn, "field 'loadMoreReportsBtn'", TextView.class);
    target.loadMoreCasesBtn = Utils.findRequiredViewAsType(source, R.id.loadMoreCasesBtn, "field 'loadMoreCasesBtn'", TextView.class);
    target.loadMoreTasksBtn = Utils.findRequiredViewAsType(source, R.id.loadMoreTasksBtn, "field 'loadMoreTasksBtn'", TextView.class);
    target.searchHistoryRV = Utils.findRequiredViewAsType(source, R.id.searchHistoryRV, "field 'searchHistoryRV'", RecyclerView.class);
    target.historyListLabelContainer = Utils.findRequiredViewAsType(source, R.id.historyListLabelContainer, "field 'historyListLabelContainer'", LinearLayout.class);
    // Buttons bound only to the method are fetched untyped; the quoted description appears in the
    // error if the id is missing.
    view = Utils.findRequiredView(source, R.id.toolbarBtn, "method 'OnClick'");
    toolbarBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // debounced, so a quick double tap reaches OnClick once; the activity must tell the three
    // buttons apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchScanBtn, "method 'OnClick'");
    searchScanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAllBtn, "method 'OnClick'");
    deleteAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field before clearing makes a second unbind call
    // hit the null check and throw.
    SearchScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds these views, and any of its code that touches these
    // fields will see null.
    target.toolbarTitle = null;
    target.searchView = null;
    target.workflowSearchRV = null;
    target.recordSearchRV = null;
    target.reportsSearchRV = null;
    target.myCasesSearchRV = null;
    target.myTasksSearchRV = null;
    target.emptyWorkflowResult = null;
    target.emptyRecordResult = null;
    target.emptyReportsResult = null;
    target.emptyCasesResult = null;
    target.emptyTasksResult = null;
    target.searchResultParentView = null;
    target.workFlowSearchLoadingPlaceholder = null;
    target.recordSearchLoadingPlaceholder = null;
    target.reportsSearchLoadingPlaceholder = null;
    target.casesSearchLoadingPlaceholder = null;
    target.tasksSearchLoadingPlaceholder = null;
    target.loadMoreWorkFlowsBtn = null;
    target.loadMoreRecordsBtn = null;
    target.loadMoreReportsBtn = null;
    target.loadMoreCasesBtn = null;
    target.loadMoreTasksBtn = null;
    target.searchHistoryRV = null;
    target.historyListLabelContainer = null;

    // Each anonymous listener holds a reference to the activity, so removing them releases it as
    // well as the views.
    toolbarBtnView.setOnClickListener(null);
    toolbarBtnView = null;
    searchScanBtnView.setOnClickListener(null);
    searchScanBtnView = null;
    deleteAllBtnView.setOnClickListener(null);
    deleteAllBtnView = null;
  }
}
