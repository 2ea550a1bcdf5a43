/*
 * Connects the seven view fields of ForApprovalMyRequestsFragment to views found by id in an
 * inflated layout, and clears them again. The constructor looks up every view in source at once.
 * unbind may run only once; after it, all seven fields of the fragment are null.
 */
package com.gallator.workspace.views.fragment.sorted_requests;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ForApprovalMyRequestsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, so that a second unbind can be detected.
   */
  private ForApprovalMyRequestsFragment target;

  public ForApprovalMyRequestsFragment_ViewBinding(ForApprovalMyRequestsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id, or if the view is of another type.
    // The quoted string names the field in that message.
    target.forApprovalMyRequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.forApprovalMyRequestsRecyclerView, "field 'forApprovalMyRequestsRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.forApprovalMyRequestsSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyRequests = Utils.findRequiredViewAsType(source, R.id.placeHolderMyRequests, "field 'placeHolderMyRequests'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
    target.laneLabel = Utils.findRequiredViewAsType(source, R.id.laneLabel, "field 'laneLabel'", TextView.class);
    target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabel, "field 'emptyLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ForApprovalMyRequestsFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's hold on the destroyed views. Any use of these
    // fields after this point meets null.
    target.forApprovalMyRequestsRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyRequests = null;
    target.emptyStatePlaceHolder = null;
    target.laneLabel = null;
    target.emptyLabel = null;
  }
}
