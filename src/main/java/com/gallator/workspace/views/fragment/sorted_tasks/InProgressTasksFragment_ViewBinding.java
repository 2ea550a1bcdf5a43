/*
 * Butter Knife binding for InProgressTasksFragment: the constructor looks up each annotated view
 * in the inflated layout and stores it in the fragment's field, and unbind clears them again.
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

public class InProgressTasksFragment_ViewBinding implements Unbinder {
  private InProgressTasksFragment target;

  @UiThread
  public InProgressTasksFragment_ViewBinding(InProgressTasksFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must hold all five views.
    target.inProgressTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.inProgressTasksRecyclerView, "field 'inProgressTasksRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.inProgressTasksSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyTasks = Utils.findRequiredViewAsType(source, R.id.placeHolderMyTasks, "field 'placeHolderMyTasks'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InProgressTasksFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inProgressTasksRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyTasks = null;
    target.emptyStatePlaceHolder = null;
  }
}
