/*
 * ButterKnife binder for HomeFragment: the constructor looks up the section lists, section labels,
 * list, grid and empty placeholders, the avatar, the tab layout, the toolbar container and the
 * offline placeholder, and stores each on the fragment. It also attaches a debounced click
 * listener to seven buttons that are not stored on the fragment, all forwarding to the fragment's
 * single OnClick, which must branch on the view id. The binder keeps its own reference to each
 * clicked button so that unbind can detach the listeners after nulling the fragment's fields.
 * Every lookup is required, so the layout must contain all of these ids with matching view types.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These seven references exist only so unbind can remove the listeners; the fragment has no
   * field for these buttons.
   */
  private View viewAllWorkflowsView;

  private View viewAllRecordsView;

  private View viewAllCasesView;

  private View notifButtonView;

  private View searchButtonView;

  private View dashboardConfigView;

  private View viewAllReportsView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is absent or the view is of another class, and
    // the quoted text names the field in that error.
    target.workflowRV = Utils.findRequiredViewAsType(source, R.id.workflowRV, "field 'workflowRV'", RecyclerView.class);
    target.recordRV = Utils.findRequiredViewAsType(source, R.id.recordRV, "field 'recordRV'", RecyclerView.class);
    target.reportsRV = Utils.findRequiredViewAsType(source, R.id.reportsRV, "field 'reportsRV'", RecyclerView.class);
    target.casesRV = Utils.findRequiredViewAsType(source, R.id.casesRV, "field 'casesRV'", RecyclerView.class);
    // The section labels and placeholders are LinearLayouts except the empty placeholders, which
    // are TextViews, so the layout types must match these classes exactly.
    target.workflowSectionLabel = Utils.findRequiredViewAsType(source, R.id.workflowSectionLabel, "field 'workflowSectionLabel'", LinearLayout.class);
    target.recordSectionLabel = Utils.findRequiredViewAsType(source, R.id.recordSectionLabel, "field 'recordSectionLabel'", LinearLayout.class);
    target.reportsSectionLabel = Utils.findRequiredViewAsType(source, R.id.reportsSectionLabel, "field 'reportsSectionLabel'", LinearLayout.class);
    target.caseSectionLabel = Utils.findRequiredViewAsType(source, R.id.caseSectionLabel, "field 'caseSectionLabel'", LinearLayout.class);
    target.dashboardSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.dashboardSwipeRefresh, "field 'dashboardSwipeRefresh'", SwipeRefreshLayout.class);
    target.workflowListPlaceholder = Utils.findRequiredViewAsType(source, R.id.workflowListPlaceholder, "field 'workflowListPlaceholder'", LinearLayout.class);
    target.recordListPlaceholder = Utils.findRequiredViewAsType(source, R.id.recordListPlaceholder, "field 'recordListPlaceholder'", LinearLayout.class);
    target.reportListPlaceholder = Utils.findRequiredViewAsType(source, R.id.reportListPlaceholder, "field 'reportListPlaceholder'", LinearLayout.class);
    target.casesListPlaceholder = Utils.findRequiredViewAsType(source, R.id.casesListPlaceholder, "field 'casesListPlaceholder'", LinearLayout.class);
    target.workflowGridPlaceholder = Utils.findRequiredViewAsType(source, R.id.workflowGridPlaceholder, "field 'workflowGridPlaceholder'", LinearLayout.class);
    target.recordGridPlaceholder = Utils.findRequiredViewAsType(source, R.id.recordGridPlaceholder, "field 'recordGridPlaceholder'", LinearLayout.class);
    target.reportGridPlaceholder = Utils.findRequiredViewAsType(source, R.id.reportGridPlaceholder, "field 'reportGridPlaceholder'", LinearLayout.class);
    target.casesGridPlaceholder = Utils.findRequiredViewAsType(source, R.id.casesGridPlaceholder, "field 'casesGridPlaceholder'", LinearLayout.class);
    target.workflowEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.workflowEmptyPlaceholder, "field 'workflowEmptyPlaceholder'", TextView.class);
    target.recordEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.recordEmptyPlaceholder, "field 'recordEmptyPlaceholder'", TextView.class);
    target.reportEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.reportEmptyPlaceholder, "field 'reportEmptyPlaceholder'", TextView.class);
    target.casesEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.casesEmptyPlaceholder, "field 'casesEmptyPlaceholder'", TextView.class);
    // The field profilePicture is bound to the view with id avatar, so the field and the id have
    // different names.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'profilePicture'", CircleImageView.class);
    // TabLayout comes from the Material Components library and CircleImageView from its own
    // library, so both must be on the classpath for this binder to load.
    target.dashboardTabLayout = Utils.findRequiredViewAsType(source, R.id.dashboardTabLayout, "field 'dashboardTabLayout'", TabLayout.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", LinearLayout.class);
    target.offlinePlaceholder = Utils.findRequiredViewAsType(source, R.id.offlinePlaceholder, "field 'offlinePlaceholder'", TextView.class);
    // One local variable is reused for each button in turn; the per-button fields keep each view
    // past this constructor.
    View view;
    // The description mentions only the method, because this button has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.viewAllWorkflowsBtn, "method 'OnClick'");
    viewAllWorkflowsView = view;
    // Each listener forwards the clicked view, so OnClick tells the buttons apart by id; the
    // debouncing drops a repeat tap while the first is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewAllRecordsBtn, "method 'OnClick'");
    viewAllRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewAllCasesBtn, "method 'OnClick'");
    viewAllCasesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The notification and search buttons go through the same OnClick as the view-all buttons, so
    // adding a button means adding both a binding here and a case there.
    view = Utils.findRequiredView(source, R.id.notif_button, "method 'OnClick'");
    notifButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'OnClick'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The dashboard config button is bound like the others; its handling lives only in the
    // fragment's OnClick.
    view = Utils.findRequiredView(source, R.id.dashboardConfigBtn, "method 'OnClick'");
    dashboardConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewAllReportsBtn, "method 'OnClick'");
    viewAllReportsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the fields can be cleared after this.target is
    // nulled.
    HomeFragment target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the old view tree be collected while the fragment instance
    // lives on, for example on the back stack.
    target.workflowRV = null;
    target.recordRV = null;
    target.reportsRV = null;
    target.casesRV = null;
    target.workflowSectionLabel = null;
    target.recordSectionLabel = null;
    target.reportsSectionLabel = null;
    target.caseSectionLabel = null;
    target.dashboardSwipeRefresh = null;
    target.workflowListPlaceholder = null;
    target.recordListPlaceholder = null;
    target.reportListPlaceholder = null;
    target.casesListPlaceholder = null;
    target.workflowGridPlaceholder = null;
    target.recordGridPlaceholder = null;
    target.reportGridPlaceholder = null;
    target.casesGridPlaceholder = null;
    target.workflowEmptyPlaceholder = null;
    target.recordEmptyPlaceholder = null;
    target.reportEmptyPlaceholder = null;
    target.casesEmptyPlaceholder = null;
    target.profilePicture = null;
    target.dashboardTabLayout = null;
    target.toolbarContainer = null;
    target.offlinePlaceholder = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // anonymous listeners that point back to the fragment.
    viewAllWorkflowsView.setOnClickListener(null);
    viewAllWorkflowsView = null;
    viewAllRecordsView.setOnClickListener(null);
    viewAllRecordsView = null;
    viewAllCasesView.setOnClickListener(null);
    viewAllCasesView = null;
    notifButtonView.setOnClickListener(null);
    notifButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    dashboardConfigView.setOnClickListener(null);
    dashboardConfigView = null;
    viewAllReportsView.setOnClickListener(null);
    // After this the binder holds no views and no target, and the fragment has to be bound again
    // to get new views.
    viewAllReportsView = null;
  }
}
