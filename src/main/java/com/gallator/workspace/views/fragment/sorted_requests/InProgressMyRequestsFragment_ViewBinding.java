/*
 * Connects the seven view fields of InProgressMyRequestsFragment to views looked up by id in
 * source, and sets them to null again in unbind. The list is found under requestsRecyclerView and
 * the swipe layout under swipeRefreshLayout, which are not the ids the for-approval binding uses.
 * unbind can run only once.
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

public class InProgressMyRequestsFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, so a repeated unbind can be told apart from the first.
   */
  private InProgressMyRequestsFragment target;

  public InProgressMyRequestsFragment_ViewBinding(InProgressMyRequestsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if no view with that id exists in source or the view has another type;
    // the quoted text names the field in the error.
    target.requestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.requestsRecyclerView, "field 'requestsRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyRequests = Utils.findRequiredViewAsType(source, R.id.placeHolderMyRequests, "field 'placeHolderMyRequests'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
    target.laneLabel = Utils.findRequiredViewAsType(source, R.id.laneLabel, "field 'laneLabel'", TextView.class);
    target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabel, "field 'emptyLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    InProgressMyRequestsFragment target = this.target;
    // A repeated call fails here rather than passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment no longer holds the destroyed views, and any later use of these
    // fields meets null.
    target.requestsRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyRequests = null;
    target.emptyStatePlaceHolder = null;
    target.laneLabel = null;
    target.emptyLabel = null;
  }
}
