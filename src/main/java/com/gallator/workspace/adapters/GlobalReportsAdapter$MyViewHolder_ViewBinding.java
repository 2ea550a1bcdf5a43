/*
 * Binds the four views of a global report row to its holder's fields and releases them on unbind.
 * Each view is fetched by id from the row's root and checked against the expected widget type. If
 * the layout lacks a view, the lookup fails with an exception naming the field.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class GlobalReportsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GlobalReportsAdapter.MyViewHolder target;

  public GlobalReportsAdapter$MyViewHolder_ViewBinding(GlobalReportsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.nameReports = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'nameReports'", TextView.class)    ;
    target.subTitleReports = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'subTitleReports'", TextView.class)    ;
    target.parent = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parent'", CardView.class)    ;
    target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class)    ;
  }

  @Override
  public void unbind() {
    GlobalReportsAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first call nulls the holder reference before clearing
    // the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
    }
    target.nameReports = null;
    target.subTitleReports = null;
    target.parent = null;
    target.favoriteCheckbox = null;

  }
}
