/*
 * Finds the four required views of the all-requests layout by id and stores them in
 * AllRequestsFragment's fields, throwing if any view is missing or has another type. No click
 * handlers are set here.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class AllRequestsFragment_ViewBinding implements Unbinder {
  private AllRequestsFragment target;

  @UiThread
  public AllRequestsFragment_ViewBinding(AllRequestsFragment target, View source) {
    this.target = target;

    target.pullToRefreshAllRequests = Utils.findRequiredViewAsType(source, R.id.pullToRefreshAllRequests, "field 'pullToRefreshAllRequests'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.allRequestsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.requestPlaceholder, "field 'placeholder'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
  }

  /**
   * Can run only once: a second call throws because target is already cleared. After it runs, the
   * fragment's view fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AllRequestsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshAllRequests = null;
    target.recyclerView = null;
    target.placeholder = null;
    target.emptyStatePlaceHolder = null;
  }
}
