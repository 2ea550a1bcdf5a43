/*
 * The constructor fills the activity's toolbar, list and search view fields from views found by
 * id; unbind sets them back to null and may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Binds the option list's toolbar, list and search view. There are no click listeners to detach.
 */
public class ListActivity_ViewBinding implements Unbinder {
  private ListActivity target;

  public ListActivity_ViewBinding(ListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListActivity_ViewBinding(ListActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.optionListSearchView = Utils.findRequiredViewAsType(source, R.id.optionListSearchView, "field 'optionListSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the target already cleared, a second unbind throws.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.optionListSearchView = null;
  }
}
