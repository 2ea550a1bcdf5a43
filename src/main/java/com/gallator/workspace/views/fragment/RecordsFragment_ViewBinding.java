/*
 * Connects RecordsFragment to its inflated layout. The constructor copies eight views into the
 * fragment's fields and sends clicks on the back, settings and search buttons to the fragment's
 * OnClick. unbind clears those fields and the three click listeners, and may run only once.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordsFragment_ViewBinding implements Unbinder {
  private RecordsFragment target;

  /**
   * Click targets are kept only so unbind can remove their listeners; the settings and search
   * buttons have no field in the fragment.
   */
  private View backButtonClickable;

  private View recordsConfigBtnClickable;

  private View searchButtonClickable;

  /**
   * Every lookup is required: a missing id, or a view of the wrong class, throws with the field or
   * method named in the message, so the bound layout must hold all ten ids.
   */
  public RecordsFragment_ViewBinding(final RecordsFragment target, View source) {
    this.target = target;

    target.recordsPullToRefresh = Utils.findRequiredViewAsType(source, R.id.recordsPullToRefresh, "field 'recordsPullToRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recordsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.placeHolderRecordsForm = Utils.findRequiredViewAsType(source, R.id.placeHolderRecordsForm, "field 'placeHolderRecordsForm'", ScrollView.class);
    target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", LinearLayout.class);
    target.emptyLabelRecords = Utils.findRequiredViewAsType(source, R.id.emptyLabelRecords, "field 'emptyLabelRecords'", TextView.class);
    target.emptySublabelRecords = Utils.findRequiredViewAsType(source, R.id.emptySublabelRecords, "field 'emptySublabelRecords'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.customSearchView, "field 'searchView'", SearchView.class);
    View view;
    // The back button is both a field and a click target, so one lookup feeds the cast, the stored
    // click view and the listener.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'OnClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backButtonClickable = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap opens only one sheet or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordsConfigBtn, "method 'OnClick'");
    recordsConfigBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'OnClick'");
    searchButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordsFragment target = this.target;
    // A second call fails here because target is set to null right after the first check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordsPullToRefresh = null;
    target.recyclerView = null;
    target.placeHolderRecordsForm = null;
    target.emptyStatePlaceHolder = null;
    target.emptyLabelRecords = null;
    target.emptySublabelRecords = null;
    target.searchView = null;
    target.backButton = null;

    // Listeners are removed from the kept views so they no longer reach the fragment after
    // unbinding.
    backButtonClickable.setOnClickListener(null);
    backButtonClickable = null;
    recordsConfigBtnClickable.setOnClickListener(null);
    recordsConfigBtnClickable = null;
    searchButtonClickable.setOnClickListener(null);
    searchButtonClickable = null;
  }
}
