/*
 * Butter Knife binding for ColorPickerListActivity: the constructor finds three views by id and
 * stores them in the activity's fields, and unbind sets those fields back to null. The layout must
 * be set before binding, and unbind may run only once.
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
 * Binds the colour list, its search view and the toolbar. There are no click listeners to detach.
 */
public class ColorPickerListActivity_ViewBinding implements Unbinder {
  private ColorPickerListActivity target;

  /**
   * Searches from the window's decor view, so every view in the activity's content is reachable.
   */
  public ColorPickerListActivity_ViewBinding(ColorPickerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ColorPickerListActivity_ViewBinding(ColorPickerListActivity target, View source) {
    this.target = target;

    target.colorListSearchView = Utils.findRequiredViewAsType(source, R.id.colorListSearchView, "field 'colorListSearchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_colorList, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ColorPickerListActivity target = this.target;
    // this.target is cleared first, so a second unbind throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorListSearchView = null;
    target.recyclerView = null;
    target.toolbar = null;
  }
}
