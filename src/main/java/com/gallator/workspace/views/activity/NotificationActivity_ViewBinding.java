/*
 * Looks up NotificationActivity's six layout fields and routes clicks on the close button to its
 * OnClick method, and unbind undoes both. The one-argument constructor searches under the window's
 * decor view. Each findRequired call fails when its id is missing or, for typed lookups, when the
 * view has another type.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View closeNotificationButtonView;

  public NotificationActivity_ViewBinding(NotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notif_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.pullToRefreshNotificationList = Utils.findRequiredViewAsType(source, R.id.pullToRefreshNotificationList, "field 'pullToRefreshNotificationList'", SwipeRefreshLayout.class);
    target.emptyStateNotification = Utils.findRequiredViewAsType(source, R.id.emptyStateNotification, "field 'emptyStateNotification'", LinearLayout.class);
    target.shimmerNotifList = Utils.findRequiredViewAsType(source, R.id.shimmerNotifList, "field 'shimmerNotifList'", ShimmerFrameLayout.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.placeholderNotifNoInternet = Utils.findRequiredViewAsType(source, R.id.placeholderNotifNoInternet, "field 'placeholderNotifNoInternet'", ConstraintLayout.class);
    // The description text names the bound method and is used only in the error raised if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.close_notification_button, "method 'OnClick'");
    closeNotificationButtonView = view;
    // DebouncingOnClickListener passes on one click and ignores further clicks that arrive before
    // it re-enables, so a quick double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // Because target is nulled on the first unbind, a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pullToRefreshNotificationList = null;
    target.emptyStateNotification = null;
    target.shimmerNotifList = null;
    target.loadMoreProgressBar = null;
    target.placeholderNotifNoInternet = null;

    // Removing the listener drops the button's reference to the activity through the anonymous
    // listener.
    closeNotificationButtonView.setOnClickListener(null);
    closeNotificationButtonView = null;
  }
}
