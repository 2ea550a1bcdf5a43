/*
 * Connects the four view fields of a fields-or-operators row holder to the matching views in its
 * layout, and releases them. The constructor resolves each id under the source view with a type
 * check. unbind nulls the holder reference before the fields, so a second call throws.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ReportsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportsListAdapter.ViewHolder target;

  @UiThread
  public ReportsListAdapter$ViewHolder_ViewBinding(ReportsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class fails here, and the quoted field name appears in the
    // exception message.
    target.listItem = Utils.findRequiredViewAsType(source, R.id.listItem, "field 'listItem'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", FrameLayout.class);
    target.filterOperator = Utils.findRequiredViewAsType(source, R.id.filterOperator, "field 'filterOperator'", LinearLayout.class);
    target.filterOperatorImg = Utils.findRequiredViewAsType(source, R.id.filterOperatorImg, "field 'filterOperatorImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the reference gone, any later unbind call hits the throw above.
    this.target = null;

    target.listItem = null;
    target.parent = null;
    target.filterOperator = null;
    target.filterOperatorImg = null;
  }
}
