/*
 * Finds the access row's user-name text and its create, edit and delete checkboxes by ID, and
 * stores them in the view holder. unbind nulls all four fields and can run only once.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Fills the access setting row's fields by view ID. A missing ID or a wrong view class throws at
 * construction.
 */
public class RecordAccessSettingAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecordAccessSettingAdapter.MyViewHolder target;

  public RecordAccessSettingAdapter$MyViewHolder_ViewBinding(
      RecordAccessSettingAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup checks both presence and class. For example, if the view with canEditCheckbox's
    // ID is not a CheckBox, it throws, and the fields bound before it stay set.
    target.accessUserName = Utils.findRequiredViewAsType(source, R.id.accessUserName, "field 'accessUserName'", TextView.class);
    target.canCreateCheckbox = Utils.findRequiredViewAsType(source, R.id.canCreateCheckbox, "field 'canCreateCheckbox'", CheckBox.class);
    target.canEditCheckbox = Utils.findRequiredViewAsType(source, R.id.canEditCheckbox, "field 'canEditCheckbox'", CheckBox.class);
    target.canDeleteCheckbox = Utils.findRequiredViewAsType(source, R.id.canDeleteCheckbox, "field 'canDeleteCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RecordAccessSettingAdapter.MyViewHolder target = this.target;
    // target is nulled before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accessUserName = null;
    target.canCreateCheckbox = null;
    target.canEditCheckbox = null;
    target.canDeleteCheckbox = null;
  }
}
