/*
 * Connects NfcReaderActivity's two layout fields to their views and clears them again on unbind.
 * The one-argument constructor searches under the window's decor view. findRequiredViewAsType
 * fails if an id is missing or the view has another type.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class NfcReaderActivity_ViewBinding implements Unbinder {
  private NfcReaderActivity target;

  public NfcReaderActivity_ViewBinding(NfcReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NfcReaderActivity_ViewBinding(NfcReaderActivity target, View source) {
    this.target = target;

    target.notCompatibleView = Utils.findRequiredViewAsType(source, R.id.notCompatible, "field 'notCompatibleView'", LinearLayout.class);
    target.compatibleView = Utils.findRequiredViewAsType(source, R.id.compatible, "field 'compatibleView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NfcReaderActivity target = this.target;
    // Because target is nulled on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notCompatibleView = null;
    target.compatibleView = null;
  }
}
