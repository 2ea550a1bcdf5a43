/*
 * Attaches the three views of a multiselect row to its holder: the root layout, the title text and
 * the checkbox. It detaches them again on unbind. Lookups are by id against the inflated row and
 * check the widget type, and a second unbind throws.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.CustomTextView;

public class MultiselectListAdapter$MyViewholder_ViewBinding implements Unbinder {
  private MultiselectListAdapter.MyViewholder target;

  public MultiselectListAdapter$MyViewholder_ViewBinding(MultiselectListAdapter.MyViewholder target,
      View source) {
    this.target = target;

    // The row root is looked up by the id qwe, which must exist in the row layout as a
    // LinearLayout.
    target.parent = Utils.findRequiredViewAsType(source, R.id.qwe, "field 'parent'", LinearLayout.class)    ;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.itemTitle, "field 'itemTitle'", CustomTextView.class)    ;
    target.itemCheckbox = Utils.findRequiredViewAsType(source, R.id.itemCheckbox, "field 'itemCheckbox'", CheckBox.class)    ;
  }

  @Override
  public void unbind() {
    MultiselectListAdapter.MyViewholder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
    }
    target.parent = null;
    target.itemTitle = null;
    target.itemCheckbox = null;

  }
}
