/*
 * Connects MyRequestsFragment to its inflated layout. The constructor stores the frame and the
 * sort label in the fragment's fields and sends clicks on the sort label and the back button to
 * the fragment's OnClick. unbind undoes all of this and may run only once.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class MyRequestsFragment_ViewBinding implements Unbinder {
  private MyRequestsFragment target;

  private View sortViewClickable;

  private View backButtonMyRequestClickable;

  /**
   * Each required lookup throws if its id is missing or the view has the wrong type, so the layout
   * must contain all three ids.
   */
  public MyRequestsFragment_ViewBinding(final MyRequestsFragment target, View source) {
    this.target = target;

    target.myRequestsParentFragment = Utils.findRequiredViewAsType(source, R.id.myrequest_parent_fragment, "field 'myRequestsParentFragment'", FrameLayout.class);
    View view;
    // One view is both the upperRightText field and a click target, so it is looked up once and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.sort_view, "field 'upperRightText' and method 'OnClick'");
    target.upperRightText = Utils.castView(view, R.id.sort_view, "field 'upperRightText'", TextView.class);
    sortViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button_myrequest, "method 'OnClick'");
    backButtonMyRequestClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyRequestsFragment target = this.target;
    // A second call fails here because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRequestsParentFragment = null;
    target.upperRightText = null;

    sortViewClickable.setOnClickListener(null);
    sortViewClickable = null;
    backButtonMyRequestClickable.setOnClickListener(null);
    backButtonMyRequestClickable = null;
  }
}
