/*
 * Connects the camera SurfaceView and the scan-indicator layout of a QrCodeScannerActivity to its
 * fields, and clears them again on unbind.
 */
package com.gallator.workspace.views.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class QrCodeScannerActivity_ViewBinding implements Unbinder {
  private QrCodeScannerActivity target;

  public QrCodeScannerActivity_ViewBinding(QrCodeScannerActivity target) {
    // The one-argument form searches the activity's whole window decor view, so both ids must be
    // present in the content it shows.
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeScannerActivity_ViewBinding(QrCodeScannerActivity target, View source) {
    this.target = target;

    target.surfaceViewInside = Utils.findRequiredViewAsType(source, R.id.camera_inside, "field 'surfaceViewInside'", SurfaceView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.scan_indicator, "field 'indicator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QrCodeScannerActivity target = this.target;
    // unbind may run only once per binding; a second call throws because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceViewInside = null;
    target.indicator = null;
  }
}
