/*
 * Assigns the six views of a list-style record row to RecordtemAdapter.ListViewHolder: icon,
 * title, subtitle, last-update label, clickable CardView and foreground. It nulls them all on
 * unbind. It matches the grid binding field for field, except that the foreground is looked up as
 * a LinearLayout.
 */
package com.gallator.workspace.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordtemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RecordtemAdapter.ListViewHolder target;

  public RecordtemAdapter$ListViewHolder_ViewBinding(RecordtemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.featuredImage = Utils.findRequiredViewAsType(source, R.id.card_icon, "field 'featuredImage'", ImageView.class);
    target.subcategoryTitle = Utils.findRequiredViewAsType(source, R.id.subcategoryTitle, "field 'subcategoryTitle'", TextView.class);
    target.subcategorySubTitle = Utils.findRequiredViewAsType(source, R.id.subcategorySubTitle, "field 'subcategorySubTitle'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.subCategoryParent, "field 'parent'", CardView.class);
    // The row layout must declare viewForeground as a LinearLayout or a subclass, or holder
    // creation fails here.
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.viewForeground, "field 'viewForeground'", LinearLayout.class);
    target.lastUpdateLabel = Utils.findRequiredViewAsType(source, R.id.lastUpdateLabel, "field 'lastUpdateLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordtemAdapter.ListViewHolder target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featuredImage = null;
    target.subcategoryTitle = null;
    target.subcategorySubTitle = null;
    target.parent = null;
    target.viewForeground = null;
    target.lastUpdateLabel = null;
  }
}
