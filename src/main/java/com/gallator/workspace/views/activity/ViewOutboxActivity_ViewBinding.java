/*
 * Connects ViewOutboxActivity's annotated view fields to views found by id under a root view, and
 * routes clicks on its four buttons to its OnClick method. The constructor looks up each required
 * view, casts it to the field's type and, for the buttons, sets a DebouncingOnClickListener that
 * forwards to the activity. The button views are kept in fields so that unbind can clear every
 * field in the activity and detach the listeners. unbind can run only once per instance; a second
 * call throws.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ViewOutboxActivity_ViewBinding implements Unbinder {
  private ViewOutboxActivity target;

  /**
   * Keeps the back button view so unbind can detach its click listener; the three fields below do
   * the same for the send-all, settings and scan buttons.
   */
  private View view7f0a0086;

  private View view7f0a0444;

  private View view7f0a0357;

  private View view7f0a040d;

  @UiThread
  public ViewOutboxActivity_ViewBinding(ViewOutboxActivity target) {
    // Uses the window's decor view as the root, so every id lookup searches the activity's whole
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewOutboxActivity_ViewBinding(final ViewOutboxActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    target.outboxItemRecyclerView = Utils.findRequiredViewAsType(source, R.id.outboxItemRecyclerView, "field 'outboxItemRecyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.customSearchView, "field 'searchView'", SearchView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", ConstraintLayout.class);
    target.outboxEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.outboxEmptyPlaceholder, "field 'outboxEmptyPlaceholder'", ConstraintLayout.class);
    // The same view is both stored in backBtn and given the click listener; the description string
    // is used in the error message if the id is not found.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backBtn' and method 'OnClick'");
    target.backBtn = Utils.castView(view, R.id.back_button, "field 'backBtn'", ImageView.class);
    view7f0a0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_all_button, "field 'sendAllBtn' and method 'OnClick'");
    target.sendAllBtn = Utils.castView(view, R.id.send_all_button, "field 'sendAllBtn'", ImageView.class);
    view7f0a0444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outbox_settings_button, "field 'outboxSettingsBtn' and method 'OnClick'");
    target.outboxSettingsBtn = Utils.castView(view, R.id.outbox_settings_button, "field 'outboxSettingsBtn'", ImageView.class);
    view7f0a0357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.offlineModeLabel = Utils.findRequiredViewAsType(source, R.id.offlineModeLabel, "field 'offlineModeLabel'", LinearLayout.class);
    target.outboxStatus = Utils.findRequiredViewAsType(source, R.id.outboxStatus, "field 'outboxStatus'", TextView.class);
    // The scan button has no field in the activity, only a click binding, so it is kept here just
    // so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.scanBtn, "method 'OnClick'");
    view7f0a040d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewOutboxActivity target = this.target;
    // The target is set to null below, so a second unbind is caught here and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLabel = null;
    target.outboxItemRecyclerView = null;
    target.searchView = null;
    target.toolbarContainer = null;
    target.outboxEmptyPlaceholder = null;
    target.backBtn = null;
    target.sendAllBtn = null;
    target.outboxSettingsBtn = null;
    target.offlineModeLabel = null;
    target.outboxStatus = null;

    // Detaching the listeners stops the buttons from calling into the unbound activity; the stored
    // views are then released.
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
    view7f0a0444.setOnClickListener(null);
    view7f0a0444 = null;
    view7f0a0357.setOnClickListener(null);
    view7f0a0357 = null;
    view7f0a040d.setOnClickListener(null);
    view7f0a040d = null;
  }
}
