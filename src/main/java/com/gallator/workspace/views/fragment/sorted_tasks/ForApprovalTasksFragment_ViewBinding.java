/*
 * Connects ForApprovalTasksFragment to its layout. The constructor finds five views in the
 * inflated root by id and stores them in the fragment's fields, and unbind sets those fields back
 * to null. Binding must come first, and unbind may run only once.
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

public class ForApprovalTasksFragment_ViewBinding implements Unbinder {
  private ForApprovalTasksFragment target;

  public ForApprovalTasksFragment_ViewBinding(ForApprovalTasksFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is of another type; the quoted text
    // names the field in the error message.
    target.forApprovalTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.forApprovalTasksRecyclerView, "field 'forApprovalTasksRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.forApprovalTasksSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyTasks = Utils.findRequiredViewAsType(source, R.id.placeHolderMyTasks, "field 'placeHolderMyTasks'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ForApprovalTasksFragment target = this.target;
    // target is cleared just below, so a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forApprovalTasksRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyTasks = null;
    target.emptyStatePlaceHolder = null;
  }
}
