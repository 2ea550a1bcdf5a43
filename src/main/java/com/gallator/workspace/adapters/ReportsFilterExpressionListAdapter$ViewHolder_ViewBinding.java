/*
 * Connects the view fields of a filter-expression row holder to views found in its inflated
 * layout, and releases them again. The constructor looks up each of the nine ids under the source
 * view and checks it against the field's type. unbind drops the holder reference before it nulls
 * the fields, so a second call throws instead of running twice.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ReportsFilterExpressionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It becomes null once unbind has run, and that null is how a
   * repeated unbind is detected.
   */
  private ReportsFilterExpressionListAdapter.ViewHolder target;

  @UiThread
  public ReportsFilterExpressionListAdapter$ViewHolder_ViewBinding(
      ReportsFilterExpressionListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. An id that is absent from the row layout, or a view of another
    // class, fails here with the quoted field name in the message rather than later at first use.
    target.displayRadioGroup = Utils.findRequiredViewAsType(source, R.id.displayRadioGroup, "field 'displayRadioGroup'", RadioGroup.class);
    target.filterField = Utils.findRequiredViewAsType(source, R.id.filterField, "field 'filterField'", TextView.class);
    target.filterOperator = Utils.findRequiredViewAsType(source, R.id.filterOperator, "field 'filterOperator'", LinearLayout.class);
    target.filterValue = Utils.findRequiredViewAsType(source, R.id.filterValue, "field 'filterValue'", EditText.class);
    target.or = Utils.findRequiredViewAsType(source, R.id.or, "field 'or'", RadioButton.class);
    target.and = Utils.findRequiredViewAsType(source, R.id.and, "field 'and'", RadioButton.class);
    target.filterRemove = Utils.findRequiredViewAsType(source, R.id.filterRemove, "field 'filterRemove'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", FrameLayout.class);
    target.filterOperatorImg = Utils.findRequiredViewAsType(source, R.id.filterOperatorImg, "field 'filterOperatorImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsFilterExpressionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later unbind call reaches the throw
    // above.
    this.target = null;

    target.displayRadioGroup = null;
    target.filterField = null;
    target.filterOperator = null;
    target.filterValue = null;
    target.or = null;
    target.and = null;
    target.filterRemove = null;
    target.parent = null;
    target.filterOperatorImg = null;
  }
}
