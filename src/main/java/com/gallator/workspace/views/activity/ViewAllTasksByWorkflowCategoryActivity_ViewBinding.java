/*
 * Connects ViewAllTasksByWorkflowCategoryActivity's annotated fields and its click handler to the
 * views in its layout. The constructor looks up four views by id and stores them in the activity's
 * fields. It also gives the back, sort and search buttons debouncing click listeners that all
 * forward to target.OnClick. The button views are kept so that unbind can detach their listeners,
 * after which the binding cannot be used again.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;

public class ViewAllTasksByWorkflowCategoryActivity_ViewBinding implements Unbinder {
  private ViewAllTasksByWorkflowCategoryActivity target;

  private View view7f0a0086;

  private View view7f0a0467;

  private View view7f0a0420;

  /**
   * Uses the window's decor view as the root, so every bound id must be in the activity's content.
   */
  public ViewAllTasksByWorkflowCategoryActivity_ViewBinding(ViewAllTasksByWorkflowCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewAllTasksByWorkflowCategoryActivity_ViewBinding(
      final ViewAllTasksByWorkflowCategoryActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method in its message, when the id is
    // missing or the view is not the expected type.
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryName'", TextView.class);
    target.myTasksTabLayout = Utils.findRequiredViewAsType(source, R.id.myTasksTabLayout, "field 'myTasksTabLayout'", TabLayout.class);
    target.myTasksViewPager = Utils.findRequiredViewAsType(source, R.id.myTasksViewPager, "field 'myTasksViewPager'", ViewPager.class);
    target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'OnClick'");
    view7f0a0086 = view;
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
    ViewAllTasksByWorkflowCategoryActivity target = this.target;
    // A second call to unbind throws instead of quietly doing nothing, because target is cleared
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryName = null;
    target.myTasksTabLayout = null;
    target.myTasksViewPager = null;
    target.favoriteCheckbox = null;

    // Detaching the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
    view7f0a0467.setOnClickListener(null);
    view7f0a0467 = null;
    view7f0a0420.setOnClickListener(null);
    view7f0a0420 = null;
  }
}
