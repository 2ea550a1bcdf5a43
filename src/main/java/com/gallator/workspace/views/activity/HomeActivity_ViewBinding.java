/*
 * Butter Knife binding for HomeActivity. The constructor fills ten fields from views found by id
 * and gives two views debouncing click listeners. Both listeners call the same OnClick with the
 * clicked view. unbind nulls the fields, detaches both listeners and drops the stored views, and
 * may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.gallator.workspace.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the home screen's toolbar, drawer, bottom bar and fragment container, and routes the
 * create button and the dashboard settings button to OnClick.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Holds the add button's view so unbind can remove its click listener.
   */
  private View view7f0e017d;

  /**
   * Holds the dashboard settings button, which has no field on the activity, so its listener can
   * be removed later.
   */
  private View view7f0e017a;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.subtitleLabel = Utils.findRequiredViewAsType(source, R.id.subtitleLabel, "field 'subtitleLabel'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'profilePicture'", CircleImageView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", LinearLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'drawerLayout'", DrawerLayout.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.mainFragment = Utils.findRequiredViewAsType(source, R.id.mainFragment, "field 'mainFragment'", FrameLayout.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settingsContainer, "field 'settingsContainer'", ConstraintLayout.class);
    target.filter_button = Utils.findRequiredViewAsType(source, R.id.filter_button, "field 'filter_button'", ImageView.class);
    // findRequiredView comes first because this view both fills a field and gets a listener;
    // castView then checks that it is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.addFAB, "field 'addFab' and method 'OnClick'");
    target.addFab = Utils.castView(view, R.id.addFAB, "field 'addFab'", FloatingActionButton.class);
    view7f0e017d = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved on, so a
    // quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Looked up only to route its clicks; a missing R.id.dashboardConfigBtn still fails the bind.
    view = Utils.findRequiredView(source, R.id.dashboardConfigBtn, "method 'OnClick'");
    view7f0e017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing this.target first makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleLabel = null;
    target.profilePicture = null;
    target.toolbarContainer = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.bottomNavigationView = null;
    target.mainFragment = null;
    target.settingsContainer = null;
    target.filter_button = null;
    target.addFab = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    view7f0e017d.setOnClickListener(null);
    view7f0e017d = null;
    view7f0e017a.setOnClickListener(null);
    view7f0e017a = null;
  }
}
