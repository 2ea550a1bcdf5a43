/*
 * Connects the views of the account profile layout to AccountProfileFragment. The constructor
 * finds each required view by id, stores it in the fragment's fields, and routes clicks on the six
 * action views to the fragment's OnClick method. It also keeps its own references to those
 * clickable views, so unbind can remove their listeners and drop every reference, after which the
 * fragment's view fields are null.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountProfileFragment_ViewBinding implements Unbinder {
  private AccountProfileFragment target;

  /**
   * These view references are held only so that unbind can remove the click listeners set in the
   * constructor.
   */
  private View accountLogout;

  private View card1NotifSect;

  private View card2NotifSect;

  private View card1OutboxSect;

  private View searchBtn;

  private View card2AppSect;

  @UiThread
  public AccountProfileFragment_ViewBinding(final AccountProfileFragment target, View source) {
    this.target = target;

    View view;
    target.versionNameTextview = Utils.findRequiredViewAsType(source, R.id.versionNameTextview, "field 'versionNameTextview'", TextView.class);
    target.accountProfilePic = Utils.findRequiredViewAsType(source, R.id.accountProfilePic, "field 'accountProfilePic'", CircleImageView.class);
    target.accountFullName = Utils.findRequiredViewAsType(source, R.id.accountFullName, "field 'accountFullName'", TextView.class);
    target.accountEmail = Utils.findRequiredViewAsType(source, R.id.accountEmail, "field 'accountEmail'", TextView.class);
    target.profileHeader = Utils.findRequiredViewAsType(source, R.id.profileHeader, "field 'profileHeader'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.accountLogout, "field 'accountLogout' and method 'OnClick'");
    target.accountLogout = Utils.castView(view, R.id.accountLogout, "field 'accountLogout'", Button.class);
    accountLogout = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a quick double tap does not open two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // This view and the ones after it only carry click handlers; no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.card1NotifSect, "method 'OnClick'");
    card1NotifSect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card2NotifSect, "method 'OnClick'");
    card2NotifSect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card1OutboxSect, "method 'OnClick'");
    card1OutboxSect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'OnClick'");
    searchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card2AppSect, "method 'OnClick'");
    card2AppSect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Can run only once: a second call throws because target has already been cleared. The
   * fragment's fields are nulled first, then each listener is removed and its local reference
   * dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    AccountProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionNameTextview = null;
    target.accountProfilePic = null;
    target.accountFullName = null;
    target.accountEmail = null;
    target.profileHeader = null;
    target.accountLogout = null;

    accountLogout.setOnClickListener(null);
    accountLogout = null;
    card1NotifSect.setOnClickListener(null);
    card1NotifSect = null;
    card2NotifSect.setOnClickListener(null);
    card2NotifSect = null;
    card1OutboxSect.setOnClickListener(null);
    card1OutboxSect = null;
    searchBtn.setOnClickListener(null);
    searchBtn = null;
    card2AppSect.setOnClickListener(null);
    card2AppSect = null;
  }
}
