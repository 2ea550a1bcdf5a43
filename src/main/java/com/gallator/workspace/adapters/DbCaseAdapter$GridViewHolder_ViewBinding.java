/*
 * Fills the title, icon and parent fields of DbCaseAdapter.GridViewHolder with the views whose ids
 * are card_title, card_icon and parentView in a grid row, and clears them in unbind. unbind nulls
 * target first, so a second call throws IllegalStateException.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class DbCaseAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private DbCaseAdapter.GridViewHolder target;

  @UiThread
  public DbCaseAdapter$GridViewHolder_ViewBinding(DbCaseAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'cardIcon'", ImageView.class);
    // parentView is cast to ConstraintLayout here, unlike the list holder's CardView. The grid
    // row's parentView must therefore be a ConstraintLayout, or the lookup throws.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DbCaseAdapter.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardTitle = null;
    target.cardIcon = null;
    target.parentView = null;
  }
}
