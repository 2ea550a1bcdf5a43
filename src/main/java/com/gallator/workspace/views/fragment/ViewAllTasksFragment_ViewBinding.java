/*
 * Connects the views of a ViewAllTasksFragment layout to the fragment's fields, and sends taps on
 * the back, sort and search buttons to the fragment's single OnClick method. The constructor looks
 * up each view in the given source view and stores it in the target's fields. It keeps the three
 * clickable views in fields of its own. unbind later nulls the target's fields and detaches those
 * three listeners. The constructor needs an inflated layout that holds every id, and unbind may
 * run only once after it, since a second call throws.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;

public class ViewAllTasksFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private ViewAllTasksFragment target;

    /**
     * Kept only so that unbind can remove the click listener it set on that view. The sort and
     * search buttons have no field on the fragment, so these references are the only handle on
     * them here.
     */
    private View view7f0a0086;
    private View view7f0a0467;
    private View view7f0a0420;

    public ViewAllTasksFragment_ViewBinding(final ViewAllTasksFragment target, View source) {
        this.target = target;

        View view;
        target.myTasksTabLayout = Utils.findRequiredViewAsType(source, R.id.myTasksTabLayout, "field 'myTasksTabLayout'", TabLayout.class);
        target.myTasksViewPager = Utils.findRequiredViewAsType(source, R.id.myTasksViewPager, "field 'myTasksViewPager'", ViewPager.class);
        target.workflowRecyclerView = Utils.findRequiredViewAsType(source, R.id.workflow_recycler_view, "field 'workflowRecyclerView'", RecyclerView.class);
        target.taskFilterRadioGroup = Utils.findRequiredViewAsType(source, R.id.task_filter_radio_group, "field 'taskFilterRadioGroup'", RadioGroup.class);
        target.radioByTasks = Utils.findRequiredViewAsType(source, R.id.radioByTasks, "field 'radioByTasks'", RadioButton.class);
        target.radioByWorkflow = Utils.findRequiredViewAsType(source, R.id.radioByWorkflow, "field 'radioByWorkflow'", RadioButton.class);
        target.workflowListPlaceholder = Utils.findRequiredViewAsType(source, R.id.workflowListPlaceholder, "field 'workflowListPlaceholder'", LinearLayout.class);
        // The back button is both a field and a click source, so it is found once as a plain View,
        // cast to ImageView for the field, and kept for the listener. A missing id or a wrong type
        // throws with the quoted description.
        view = Utils.findRequiredView(source, R.id.back_button, "field 'back_button' and method 'OnClick'");
        target.back_button = Utils.castView(view, R.id.back_button, "field 'back_button'", ImageView.class);
        view7f0a0086 = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, so a quick double tap calls OnClick once. The fragment tells the three buttons
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.categoriesSwipeToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.categoriesSwipeToRefreshLayout, "field 'categoriesSwipeToRefreshLayout'", SwipeRefreshLayout.class);
        target.offlinePlaceholder = Utils.findRequiredViewAsType(source, R.id.offlinePlaceholder, "field 'offlinePlaceholder'", TextView.class);
        // The sort button is looked up only to attach the listener; the fragment has no field for
        // it.
        view = Utils.findRequiredView(source, R.id.sort_button, "method 'OnClick'");
        view7f0a0467 = view;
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
        ViewAllTasksFragment target = this.target;
        // Guards against a second unbind, which would otherwise work on a target that has already
        // been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that the check above fails on any later call.
        this.target = null;

        target.myTasksTabLayout = null;
        target.myTasksViewPager = null;
        target.workflowRecyclerView = null;
        target.taskFilterRadioGroup = null;
        target.radioByTasks = null;
        target.radioByWorkflow = null;
        target.workflowListPlaceholder = null;
        target.back_button = null;
        target.categoriesSwipeToRefreshLayout = null;
        target.offlinePlaceholder = null;

        // Each anonymous listener captures the fragment, so it is removed from its view before the
        // reference is dropped. Left in place, a view that is still held elsewhere would keep the
        // fragment reachable.
        view7f0a0086.setOnClickListener(null);
        view7f0a0086 = null;
        view7f0a0467.setOnClickListener(null);
        view7f0a0467 = null;
        view7f0a0420.setOnClickListener(null);
        view7f0a0420 = null;
    }
}
