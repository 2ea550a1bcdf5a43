/*
 * Connects RecordSettingsActivity to its layout: each bound field is assigned the view found by id
 * in the source view, and five container views forward their clicks to the activity's OnClick.
 * unbind undoes this by nulling the fields and detaching the listeners, and may run only once. The
 * single-argument constructor searches the window's decor view, so it must run after the activity
 * has set its content view.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;

public class RecordSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RecordSettingsActivity target;

  /**
   * The click views are kept so unbind can remove their listeners; the activity itself has no
   * fields for them.
   */
  private View descriptionContainerView;

  private View ownerContainerView;

  private View accessDetailsContainerView;

  private View logsContainerView;

  private View backBtnView;

  public RecordSettingsActivity_ViewBinding(RecordSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordSettingsActivity_ViewBinding(final RecordSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given type,
    // naming the field in the message.
    target.descriptionContent = Utils.findRequiredViewAsType(source, R.id.descriptionContent, "field 'descriptionContent'", TextView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.ownerName, "field 'ownerName'", TextView.class);
    target.logsLabel = Utils.findRequiredViewAsType(source, R.id.logsLabel, "field 'logsLabel'", TextView.class);
    target.accessSetting = Utils.findRequiredViewAsType(source, R.id.accessSetting, "field 'accessSetting'", TextView.class);
    target.shimmerDescription = Utils.findRequiredViewAsType(source, R.id.shimmerDescription, "field 'shimmerDescription'", ShimmerFrameLayout.class);
    target.shimmerOwnerName = Utils.findRequiredViewAsType(source, R.id.shimmerOwnerName, "field 'shimmerOwnerName'", ShimmerFrameLayout.class);
    target.shimmerAccessSetting = Utils.findRequiredViewAsType(source, R.id.shimmerAccessSetting, "field 'shimmerAccessSetting'", ShimmerFrameLayout.class);
    target.shimmerLogs = Utils.findRequiredViewAsType(source, R.id.shimmerLogs, "field 'shimmerLogs'", ShimmerFrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.descriptionContainer, "method 'OnClick'");
    descriptionContainerView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ownerContainer, "method 'OnClick'");
    ownerContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accessDetailsContainer, "method 'OnClick'");
    accessDetailsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logsContainer, "method 'OnClick'");
    logsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'OnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordSettingsActivity target = this.target;
    // A second unbind throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released even if the activity object lives
    // on.
    target.descriptionContent = null;
    target.ownerName = null;
    target.logsLabel = null;
    target.accessSetting = null;
    target.shimmerDescription = null;
    target.shimmerOwnerName = null;
    target.shimmerAccessSetting = null;
    target.shimmerLogs = null;

    // Removing listeners breaks the path from each view back to the target through the anonymous
    // listener.
    descriptionContainerView.setOnClickListener(null);
    descriptionContainerView = null;
    ownerContainerView.setOnClickListener(null);
    ownerContainerView = null;
    accessDetailsContainerView.setOnClickListener(null);
    accessDetailsContainerView = null;
    logsContainerView.setOnClickListener(null);
    logsContainerView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
