/*
 * Assigns ApprovalsFragment's bound view fields from views found by id in a source view, and
 * clears them again on unbind. Each lookup throws if its id is missing or the view has another
 * type.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.CustomScrollview;
import com.gallator.workspace.views.base.CustomTextView;

public class ApprovalsFragment_ViewBinding implements Unbinder {
  private ApprovalsFragment target;

  @UiThread
  public ApprovalsFragment_ViewBinding(ApprovalsFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when this view is missing or of the wrong
    // class.
    target.recyclerSwipeView = Utils.findRequiredViewAsType(source, R.id.swipeView, "field 'recyclerSwipeView'", RecyclerView.class);
    target.rvApplications = Utils.findRequiredViewAsType(source, R.id.rv_applications, "field 'rvApplications'", RecyclerView.class);
    target.rv_user_applications = Utils.findRequiredViewAsType(source, R.id.rv_user_applications, "field 'rv_user_applications'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollview.class);
    target.swipePlaceHolder = Utils.findRequiredViewAsType(source, R.id.swipe_placeholder, "field 'swipePlaceHolder'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalsFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the old view tree; fragment code that reads
    // them afterwards gets null.
    target.recyclerSwipeView = null;
    target.rvApplications = null;
    target.rv_user_applications = null;
    target.scrollView = null;
    target.swipePlaceHolder = null;
  }
}
