/*
 * Connects ProcessGridActivity's view fields and its two click handlers to views found in a source
 * view, and undoes that in unbind.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ProcessGridActivity_ViewBinding implements Unbinder {
  private ProcessGridActivity target;

  private View searchBtnView;

  private View backButtonFormView;

  /**
   * Searches the whole window through its decor view; every id must be present there, because the
   * findRequired lookups fail when a view is missing.
   */
  public ProcessGridActivity_ViewBinding(ProcessGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProcessGridActivity_ViewBinding(final ProcessGridActivity target, View source) {
    this.target = target;

    View view;
    target.processGridRV = Utils.findRequiredViewAsType(source, R.id.processGridRV, "field 'processGridRV'", RecyclerView.class);
    target.doneButtonPG = Utils.findRequiredViewAsType(source, R.id.doneButtonPG, "field 'doneButtonPG'", Button.class);
    target.filterSwitch = Utils.findRequiredViewAsType(source, R.id.filterSwitch, "field 'filterSwitch'", ToggleButton.class);
    target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabel, "field 'emptyLabel'", TextView.class);
    target.processGridLabel = Utils.findRequiredViewAsType(source, R.id.processGridLabel, "field 'processGridLabel'", TextView.class);
    // Both click targets are kept in fields so unbind can detach their listeners;
    // DebouncingOnClickListener passes each click on to the activity's onClick.
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'onClick'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button_form, "method 'onClick'");
    backButtonFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the target first so a second call throws IllegalStateException, then nulls every bound
   * field and removes both click listeners.
   */
  @Override
  public void unbind() {
    ProcessGridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.processGridRV = null;
    target.doneButtonPG = null;
    target.filterSwitch = null;
    target.emptyLabel = null;
    target.processGridLabel = null;

    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    backButtonFormView.setOnClickListener(null);
    backButtonFormView = null;
  }
}
