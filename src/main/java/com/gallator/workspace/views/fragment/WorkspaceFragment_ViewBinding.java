/*
 * Connects the views of a WorkspaceFragment layout to the fragment's fields: the approvals and
 * requests lists, their empty-state and loading views, the search view, the tab layout and the
 * collapsible container. Taps on the two view-all buttons and the scan button go to the fragment's
 * single OnClick method. The constructor fills the target's fields from the source view and keeps
 * the three clickable views in fields of its own. unbind nulls each field it filled and removes
 * those three listeners. Construction needs an inflated layout that holds every id, and unbind
 * works only once.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chuross.library.ExpandableLayout;
import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;

public class WorkspaceFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind copies it into a local before clearing it,
     * so the fields can still be nulled on the released fragment.
     */
    private WorkspaceFragment target;

    /**
     * These hold the view-all tasks, view-all requests and scan views, only so that unbind can
     * detach their click listeners.
     */
    private View view7f0a0539;
    private View view7f0a0536;
    private View view7f0a040d;

    public WorkspaceFragment_ViewBinding(final WorkspaceFragment target, View source) {
        this.target = target;

        View view;
        // The field name and the layout id differ here, so the description names the field. That
        // text appears in the exception thrown if the id is absent or the view is not a
        // SwipeRefreshLayout.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshMyApprovals, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.myApprovalsRecyclerView = Utils.findRequiredViewAsType(source, R.id.myApprovalsRecyclerView, "field 'myApprovalsRecyclerView'", RecyclerView.class);
        target.myRequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.myRequestsRecyclerView, "field 'myRequestsRecyclerView'", RecyclerView.class);
        target.shimmerPlaceholder = Utils.findRequiredViewAsType(source, R.id.shimmerPlaceholder, "field 'shimmerPlaceholder'", ScrollView.class);
        target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
        // emptyLabel is bound to the emptyLabelTasks id, not to an id with the same name.
        target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabelTasks, "field 'emptyLabel'", TextView.class);
        target.emptySublabel = Utils.findRequiredViewAsType(source, R.id.emptySublabel, "field 'emptySublabel'", TextView.class);
        target.emptyLabelRequests = Utils.findRequiredViewAsType(source, R.id.emptyLabelRequests, "field 'emptyLabelRequests'", TextView.class);
        target.emptySublabelRequests = Utils.findRequiredViewAsType(source, R.id.emptySublabelRequests, "field 'emptySublabelRequests'", TextView.class);
        target.emptyStatePlaceHolderForMyRequests = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolderForMyRequests, "field 'emptyStatePlaceHolderForMyRequests'", ConstraintLayout.class);
        target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
        target.loadMoreProgressBarMyReq = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBarMyReq, "field 'loadMoreProgressBarMyReq'", ProgressBar.class);
        target.customSearchView = Utils.findRequiredViewAsType(source, R.id.customSearchView, "field 'customSearchView'", SearchView.class);
        // viewAllTasksBtn is needed both as a field and as a click source. It is found once as a
        // View, then cast to TextView for the field, and that same View object gets the listener.
        view = Utils.findRequiredView(source, R.id.viewAllTasksBtn, "field 'viewAllTasksBtn' and method 'OnClick'");
        target.viewAllTasksBtn = Utils.castView(view, R.id.viewAllTasksBtn, "field 'viewAllTasksBtn'", TextView.class);
        view7f0a0539 = view;
        // Each listener forwards the tapped view to the fragment's one OnClick method, which must
        // tell the three buttons apart by that view. The debouncing base ignores a second tap that
        // arrives before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Same pattern as the view-all tasks button: one lookup serves both the TextView field and
        // the listener.
        view = Utils.findRequiredView(source, R.id.viewAllMyRequestBtn, "field 'viewAllMyRequestBtn' and method 'OnClick'");
        target.viewAllMyRequestBtn = Utils.castView(view, R.id.viewAllMyRequestBtn, "field 'viewAllMyRequestBtn'", TextView.class);
        view7f0a0536 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // expandMyRequestBtn is bound only as a field. No click listener is set on it here, so any
        // tap handling for it lies with the fragment.
        target.expandMyRequestBtn = Utils.findRequiredViewAsType(source, R.id.expandMyRequestBtn, "field 'expandMyRequestBtn'", TextView.class);
        target.myTaskContainer = Utils.findRequiredViewAsType(source, R.id.myTaskContainer, "field 'myTaskContainer'", LinearLayout.class);
        target.myRequestContainer = Utils.findRequiredViewAsType(source, R.id.myRequestContainer, "field 'myRequestContainer'", LinearLayout.class);
        target.collapsibleListContainer = Utils.findRequiredViewAsType(source, R.id.collapsibleListContainer, "field 'collapsibleListContainer'", ExpandableLayout.class);
        target.placeHolderMyRequest = Utils.findRequiredViewAsType(source, R.id.placeHolderMyRequest, "field 'placeHolderMyRequest'", LinearLayout.class);
        target.placeHolderMyTasks = Utils.findRequiredViewAsType(source, R.id.placeHolderMyTasks, "field 'placeHolderMyTasks'", LinearLayout.class);
        target.myTasksTabLayout = Utils.findRequiredViewAsType(source, R.id.myTasksTabLayout, "field 'myTasksTabLayout'", TabLayout.class);
        // The scan button has no field on the fragment and is held only through view7f0a040d, so
        // that its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.scanBtn, "method 'OnClick'");
        view7f0a040d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkspaceFragment target = this.target;
        // A second unbind throws rather than doing nothing quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.myApprovalsRecyclerView = null;
        target.myRequestsRecyclerView = null;
        target.shimmerPlaceholder = null;
        target.emptyStatePlaceHolder = null;
        target.emptyLabel = null;
        target.emptySublabel = null;
        target.emptyLabelRequests = null;
        target.emptySublabelRequests = null;
        target.emptyStatePlaceHolderForMyRequests = null;
        target.loadMoreProgressBar = null;
        target.loadMoreProgressBarMyReq = null;
        target.customSearchView = null;
        target.viewAllTasksBtn = null;
        target.viewAllMyRequestBtn = null;
        target.expandMyRequestBtn = null;
        target.myTaskContainer = null;
        target.myRequestContainer = null;
        target.collapsibleListContainer = null;
        target.placeHolderMyRequest = null;
        target.placeHolderMyTasks = null;
        target.myTasksTabLayout = null;

        // The listeners capture the fragment, so they are removed from their views before the
        // references are dropped.
        view7f0a0539.setOnClickListener(null);
        view7f0a0539 = null;
        view7f0a0536.setOnClickListener(null);
        view7f0a0536 = null;
        view7f0a040d.setOnClickListener(null);
        view7f0a040d = null;
    }
}
