/*
 * ButterKnife binder for DoneRequestsFragment: the constructor finds each required view in the
 * inflated layout by id, casts it to the field's type and stores it on the fragment, and unbind
 * nulls those fields again. The ViewBinding class calls the constructor only after the view
 * exists, and it calls unbind once, when the view is torn down.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DoneRequestsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between bind and unbind; set to null on unbind to mark that the bindings are
   * cleared.
   */
  private DoneRequestsFragment target;

  @UiThread
  public DoneRequestsFragment_ViewBinding(DoneRequestsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted string names the field in that error.
    target.emptyStatePlaceholder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceholder'", ConstraintLayout.class);
    target.done_requestPlaceholder = Utils.findRequiredViewAsType(source, R.id.done_requestPlaceholder, "field 'done_requestPlaceholder'", ScrollView.class);
    target.done_RequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.done_RequestsRecyclerView, "field 'done_RequestsRecyclerView'", RecyclerView.class);
    target.pullToRefreshDoneRequests = Utils.findRequiredViewAsType(source, R.id.pullToRefreshDoneRequests, "field 'pullToRefreshDoneRequests'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DoneRequestsFragment target = this.target;
    // A second unbind throws instead of silently clearing a fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be collected while the fragment object lives on.
    target.emptyStatePlaceholder = null;
    target.done_requestPlaceholder = null;
    target.done_RequestsRecyclerView = null;
    target.pullToRefreshDoneRequests = null;
  }
}
