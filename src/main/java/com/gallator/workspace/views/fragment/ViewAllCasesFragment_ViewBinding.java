/*
 * Connects ViewAllCasesFragment to its inflated layout. The constructor finds the tab layout,
 * pager and back button, stores them in the fragment's fields, and routes clicks on the back, sort
 * and search buttons to the fragment's OnClick. It keeps its own references to the three clickable
 * views, so unbind can detach their listeners and clear both the fragment's view fields and its
 * own.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;

public class ViewAllCasesFragment_ViewBinding implements Unbinder {
  private ViewAllCasesFragment target;

  private View view7f0a0086;

  private View view7f0a0467;

  private View view7f0a0420;

  public ViewAllCasesFragment_ViewBinding(final ViewAllCasesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type. The quoted text names the field in that error.
    target.myRequestsTabLayout = Utils.findRequiredViewAsType(source, R.id.myRequestsTabLayout, "field 'myRequestsTabLayout'", TabLayout.class);
    target.myRequestsViewPager = Utils.findRequiredViewAsType(source, R.id.myRequestsViewPager, "field 'myRequestsViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'back_button' and method 'OnClick'");
    target.back_button = Utils.castView(view, R.id.back_button, "field 'back_button'", ImageView.class);
    view7f0a0086 = view;
    // A DebouncingOnClickListener drops repeat clicks until it is re-enabled on the main thread,
    // so a rapid double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_button, "method 'OnClick'");
    view7f0a0467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'OnClick'");
    view7f0a0420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewAllCasesFragment target = this.target;
    // The first call nulls target, so a second call to unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRequestsTabLayout = null;
    target.myRequestsViewPager = null;
    target.back_button = null;

    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
    view7f0a0467.setOnClickListener(null);
    view7f0a0467 = null;
    view7f0a0420.setOnClickListener(null);
    view7f0a0420 = null;
  }
}
