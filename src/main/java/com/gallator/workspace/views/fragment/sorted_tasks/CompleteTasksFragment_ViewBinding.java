/*
 * Connects CompleteTasksFragment to its layout. The constructor looks up five views in the
 * inflated root by id and stores them in the fragment's fields, and unbind clears those fields
 * again. The two must be used in that order, and unbind may run only once.
 */
package com.gallator.workspace.views.fragment.sorted_tasks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class CompleteTasksFragment_ViewBinding implements Unbinder {
  private CompleteTasksFragment target;

  public CompleteTasksFragment_ViewBinding(CompleteTasksFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in that error message.
    target.completeTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.completeTasksRecyclerView, "field 'completeTasksRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.completeTasksSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyTasks = Utils.findRequiredViewAsType(source, R.id.placeHolderMyTasks, "field 'placeHolderMyTasks'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CompleteTasksFragment target = this.target;
    // target is set to null just below, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completeTasksRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyTasks = null;
    target.emptyStatePlaceHolder = null;
  }
}
