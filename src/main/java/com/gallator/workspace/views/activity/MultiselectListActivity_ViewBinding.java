/*
 * The constructor fills four of the activity's fields from views found by id: the list, the search
 * view, the toolbar and the done button. unbind sets them back to null and may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Binds the multiselect list, its search view, toolbar and done button. There are no click
 * listeners to detach.
 */
public class MultiselectListActivity_ViewBinding implements Unbinder {
  private MultiselectListActivity target;

  public MultiselectListActivity_ViewBinding(MultiselectListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MultiselectListActivity_ViewBinding(MultiselectListActivity target, View source) {
    // Every lookup is required, so a layout missing R.id.done_buton or any other id fails here
    // rather than later.
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list_multiselect, "field 'recyclerView'", RecyclerView.class);
    target.optionListSearchView = Utils.findRequiredViewAsType(source, R.id.optionListSearchView, "field 'optionListSearchView'", SearchView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_buton, "field 'doneButton'", Button.class);
  }

  @Override
  public void unbind() {
    MultiselectListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes any repeated unbind throw.
    this.target = null;

    target.recyclerView = null;
    target.optionListSearchView = null;
    target.toolbar = null;
    target.doneButton = null;
  }
}
