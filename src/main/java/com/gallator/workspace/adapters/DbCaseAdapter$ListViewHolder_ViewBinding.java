/*
 * Fills the title, icon and parent fields of DbCaseAdapter.ListViewHolder with the views whose ids
 * are card_title, card_icon and parentView in a list row, and clears them in unbind. Nulling
 * target first means a second unbind throws IllegalStateException.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DbCaseAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private DbCaseAdapter.ListViewHolder target;

  @UiThread
  public DbCaseAdapter$ListViewHolder_ViewBinding(DbCaseAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'cardIcon'", ImageView.class);
    // In the list row, parentView must be a CardView. The grid binding casts the same id to
    // ConstraintLayout, so the two layouts differ in this view's type.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DbCaseAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardTitle = null;
    target.cardIcon = null;
    target.parentView = null;
  }
}
