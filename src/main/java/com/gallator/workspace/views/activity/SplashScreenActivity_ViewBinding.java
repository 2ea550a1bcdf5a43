/*
 * Binds the splash screen's layout views into the activity's fields and sets them back to null on
 * unbind; the one-argument constructor looks the views up from the window's decor view.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    // The lookups search the decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guidelineForLogo, "field 'guideline'", Guideline.class);
    target.guidelineCenter = Utils.findRequiredViewAsType(source, R.id.guidelineCenter, "field 'guidelineCenter'", Guideline.class);
    // The dummy view is bound as a plain View, with no type check.
    target.view = Utils.findRequiredView(source, R.id.dummy, "field 'view'");
    target.logoContainer = Utils.findRequiredViewAsType(source, R.id.logoContainer, "field 'logoContainer'", ConstraintLayout.class);
    target.versionNameTextview = Utils.findRequiredViewAsType(source, R.id.versionNameTextview, "field 'versionNameTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.guideline = null;
    target.guidelineCenter = null;
    target.view = null;
    target.logoContainer = null;
    target.versionNameTextview = null;
  }
}
