/*
 * Connects LateMyRequestsFragment's @BindView fields to the views of an inflated layout and later
 * releases them. The constructor looks up each ID under the given root view and assigns the view
 * to the matching field. unbind() sets every one of those fields back to null, and it can run only
 * once per binding.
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

public class LateMyRequestsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null value afterwards marks the binding as cleared.
   */
  private LateMyRequestsFragment target;

  public LateMyRequestsFragment_ViewBinding(LateMyRequestsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the ID is missing under source or the view
    // found is not of the given class.
    target.lateMyRequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.lateMyRequestsRecyclerView, "field 'lateMyRequestsRecyclerView'", RecyclerView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lateMyRequestsSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.placeHolderMyRequests = Utils.findRequiredViewAsType(source, R.id.placeHolderMyRequests, "field 'placeHolderMyRequests'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
    target.laneLabel = Utils.findRequiredViewAsType(source, R.id.laneLabel, "field 'laneLabel'", TextView.class);
    target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabel, "field 'emptyLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared, so its view fields can still
    // be nulled after this.target is set to null.
    LateMyRequestsFragment target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lateMyRequestsRecyclerView = null;
    target.loadMoreProgressBar = null;
    target.swipeRefreshLayout = null;
    target.placeHolderMyRequests = null;
    target.emptyStatePlaceHolder = null;
    target.laneLabel = null;
    target.emptyLabel = null;
  }
}
