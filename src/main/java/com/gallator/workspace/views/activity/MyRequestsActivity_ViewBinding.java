/*
 * Connects MyRequestsActivity to its layout: it finds the frame and both text views in a source
 * view, stores them in the activity's fields, and routes clicks on the back and sort views to
 * OnClick. unbind undoes all of this and may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class MyRequestsActivity_ViewBinding implements Unbinder {
  private MyRequestsActivity target;

  private View viewBackButtonMR;

  private View viewSortViewAll;

  public MyRequestsActivity_ViewBinding(MyRequestsActivity target) {
    // Uses the window's decor view as the source, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyRequestsActivity_ViewBinding(final MyRequestsActivity target, View source) {
    this.target = target;

    target.myRequestsParentFragment = Utils.findRequiredViewAsType(source, R.id.myRequestsParentFragment, "field 'myRequestsParentFragment'", FrameLayout.class);
    View view;
    // A required lookup fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.backButtonMR, "field 'backButtonMR' and method 'OnClick'");
    target.backButtonMR = Utils.castView(view, R.id.backButtonMR, "field 'backButtonMR'", TextView.class);
    viewBackButtonMR = view;
    // The debouncing listener drops a click that arrives right after another handled click, so a
    // double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_view_all, "field 'upperRightText' and method 'OnClick'");
    target.upperRightText = Utils.castView(view, R.id.sort_view_all, "field 'upperRightText'", TextView.class);
    viewSortViewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyRequestsActivity target = this.target;
    // A second call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRequestsParentFragment = null;
    target.backButtonMR = null;
    target.upperRightText = null;

    viewBackButtonMR.setOnClickListener(null);
    viewBackButtonMR = null;
    viewSortViewAll.setOnClickListener(null);
    viewSortViewAll = null;
  }
}
