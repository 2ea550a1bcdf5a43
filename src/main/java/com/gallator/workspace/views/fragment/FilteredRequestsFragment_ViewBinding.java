/*
 * ButterKnife binder for FilteredRequestsFragment: it stores the host FrameLayout and the two tab
 * TextViews on the fragment and routes clicks on both tabs to the fragment's OnClick. It keeps its
 * own references to the clicked views so unbind can detach their listeners and then clear the
 * fragment's fields.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class FilteredRequestsFragment_ViewBinding implements Unbinder {
  private FilteredRequestsFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still remove the listener after the
   * fragment's references are nulled.
   */
  private View inProgressTabView;

  private View doneTabView;

  @UiThread
  public FilteredRequestsFragment_ViewBinding(final FilteredRequestsFragment target, View source) {
    this.target = target;

    target.fragment_host_filtered_request = Utils.findRequiredViewAsType(source, R.id.fragment_host_filtered_request, "field 'fragment_host_filtered_request'", FrameLayout.class);
    View view;
    // The description names both the field and the click method, so a missing view reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.inProgressTab, "field 'inProgressTab' and method 'OnClick'");
    target.inProgressTab = Utils.castView(view, R.id.inProgressTab, "field 'inProgressTab'", TextView.class);
    inProgressTabView = view;
    // DebouncingOnClickListener ignores a second click that arrives while the first one is still
    // being handled, so a double tap does not replace the child fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneTab, "field 'doneTab' and method 'OnClick'");
    target.doneTab = Utils.castView(view, R.id.doneTab, "field 'doneTab'", TextView.class);
    doneTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FilteredRequestsFragment target = this.target;
    // Calling unbind twice throws instead of clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_host_filtered_request = null;
    target.inProgressTab = null;
    target.doneTab = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment, which could
    // otherwise be kept alive by the views.
    inProgressTabView.setOnClickListener(null);
    inProgressTabView = null;
    doneTabView.setOnClickListener(null);
    doneTabView = null;
  }
}
