/*
 * Connects ReportsFilterBottomSheetDialog's fields to the views of an inflated layout and routes
 * their clicks to the dialog. The three section toggles, the save button and the add-filter view
 * all call target.onClick, while the seven date-range views call target.onDateFilterChange with
 * the clicked view cast to RadioButton. Each clickable view is also kept in a private field so
 * that unbind can detach its listener, after nulling the target's fields. Every listener is a
 * ButterKnife DebouncingOnClickListener, which drops a tap that arrives while an earlier one is
 * still being handled.
 */
package com.gallator.workspace.utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class ReportsFilterBottomSheetDialog_ViewBinding implements Unbinder {
  private ReportsFilterBottomSheetDialog target;

  /**
   * These fields hold the views that received click listeners; unbind uses them to remove those
   * listeners.
   */
  private View displayColumnToggleView;

  private View dateCreatedToggleView;

  private View filterToggleView;

  private View saveAndViewView;

  private View addFilterView;

  private View todayView;

  private View yesterdayView;

  private View thisMonthView;

  private View pastMonthView;

  private View past3MonthsView;

  private View customView;

  private View allTimeView;

  public ReportsFilterBottomSheetDialog_ViewBinding(final ReportsFilterBottomSheetDialog target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or a listener alone.
    View view;
    target.sectionDisplayColumnContent = Utils.findRequiredViewAsType(source, R.id.sectionDisplayColumnContent, "field 'sectionDisplayColumnContent'", FrameLayout.class);
    target.sectionDateCreatedContent = Utils.findRequiredViewAsType(source, R.id.sectionDateCreatedContent, "field 'sectionDateCreatedContent'", FrameLayout.class);
    target.sectionFilterContent = Utils.findRequiredViewAsType(source, R.id.sectionFilterContent, "field 'sectionFilterContent'", FrameLayout.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_settings, "field 'closeBtn'", TextView.class);
    // Found as a plain View first, so the same object can be cast into the field and also given
    // the listener; the description string names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.display_column_toggle, "field 'displayColumnToggle' and method 'onClick'");
    target.displayColumnToggle = Utils.castView(view, R.id.display_column_toggle, "field 'displayColumnToggle'", TextView.class);
    displayColumnToggleView = view;
    // All five views bound to onClick share this one method, which receives the clicked view as
    // p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_created_toggle, "field 'date_createdToggle' and method 'onClick'");
    target.date_createdToggle = Utils.castView(view, R.id.date_created_toggle, "field 'date_createdToggle'", TextView.class);
    dateCreatedToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_toggle, "field 'filterToggle' and method 'onClick'");
    target.filterToggle = Utils.castView(view, R.id.filter_toggle, "field 'filterToggle'", TextView.class);
    filterToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.display_column_selected = Utils.findRequiredViewAsType(source, R.id.display_column_selected, "field 'display_column_selected'", TextView.class);
    target.dateCreatedStartDate = Utils.findRequiredViewAsType(source, R.id.dateCreatedStartDate, "field 'dateCreatedStartDate'", EditText.class);
    target.dateCreatedEndDate = Utils.findRequiredViewAsType(source, R.id.dateCreatedEndDate, "field 'dateCreatedEndDate'", EditText.class);
    target.date_created_selected = Utils.findRequiredViewAsType(source, R.id.date_created_selected, "field 'date_created_selected'", TextView.class);
    target.rvFilterListExpression = Utils.findRequiredViewAsType(source, R.id.filterListExpression, "field 'rvFilterListExpression'", RecyclerView.class);
    target.filterContainerScrollView = Utils.findRequiredViewAsType(source, R.id.filterContainerScrollView, "field 'filterContainerScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.saveAndView, "field 'saveAndView' and method 'onClick'");
    target.saveAndView = Utils.castView(view, R.id.saveAndView, "field 'saveAndView'", Button.class);
    saveAndViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.filter_selected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filter_selected'", TextView.class);
    // addFilter gets a listener only; the dialog has no field for this view.
    view = Utils.findRequiredView(source, R.id.addFilter, "method 'onClick'");
    addFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each date-range option calls onDateFilterChange; castParam casts the clicked view to
    // RadioButton and throws if it is some other type.
    view = Utils.findRequiredView(source, R.id.today, "method 'onDateFilterChange'");
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.yesterday, "method 'onDateFilterChange'");
    yesterdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.thisMonth, "method 'onDateFilterChange'");
    thisMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pastMonth, "method 'onDateFilterChange'");
    pastMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.past3Months, "method 'onDateFilterChange'");
    past3MonthsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.custom, "method 'onDateFilterChange'");
    customView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.allTime, "method 'onDateFilterChange'");
    allTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFilterChange(Utils.castParam(p0, "doClick", 0, "onDateFilterChange", 0, RadioButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    ReportsFilterBottomSheetDialog target = this.target;
    // Fails on a second call, since target is cleared here before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's references to the bound views.
    target.sectionDisplayColumnContent = null;
    target.sectionDateCreatedContent = null;
    target.sectionFilterContent = null;
    target.closeBtn = null;
    target.displayColumnToggle = null;
    target.date_createdToggle = null;
    target.filterToggle = null;
    target.display_column_selected = null;
    target.dateCreatedStartDate = null;
    target.dateCreatedEndDate = null;
    target.date_created_selected = null;
    target.rvFilterListExpression = null;
    target.filterContainerScrollView = null;
    target.saveAndView = null;
    target.filter_selected = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the dialog.
    displayColumnToggleView.setOnClickListener(null);
    displayColumnToggleView = null;
    dateCreatedToggleView.setOnClickListener(null);
    dateCreatedToggleView = null;
    filterToggleView.setOnClickListener(null);
    filterToggleView = null;
    saveAndViewView.setOnClickListener(null);
    saveAndViewView = null;
    addFilterView.setOnClickListener(null);
    addFilterView = null;
    todayView.setOnClickListener(null);
    todayView = null;
    yesterdayView.setOnClickListener(null);
    yesterdayView = null;
    thisMonthView.setOnClickListener(null);
    thisMonthView = null;
    pastMonthView.setOnClickListener(null);
    pastMonthView = null;
    past3MonthsView.setOnClickListener(null);
    past3MonthsView = null;
    customView.setOnClickListener(null);
    customView = null;
    allTimeView.setOnClickListener(null);
    allTimeView = null;
  }
}
