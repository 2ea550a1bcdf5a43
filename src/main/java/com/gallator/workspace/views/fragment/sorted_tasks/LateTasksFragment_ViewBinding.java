/*
 * Butter Knife binding for LateTasksFragment: the constructor finds each annotated view by id and
 * assigns it to the fragment, and unbind sets those fields back to null.
 */
package com.gallator.workspace.views.fragment.sorted_tasks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class LateTasksFragment_ViewBinding implements Unbinder {
  private LateTasksFragment target;

  @UiThread
  public LateTasksFragment_ViewBinding(LateTasksFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or its view is of another type, so the
    // layout must contain all five views.
    target.lateTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.lateTasksRecyclerView, "field 'lateTasksRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lateTasksSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyTasks = Utils.findRequiredViewAsType(source, R.id.placeHolderMyTasks, "field 'placeHolderMyTasks'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LateTasksFragment target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lateTasksRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyTasks = null;
    target.emptyStatePlaceHolder = null;
  }
}
