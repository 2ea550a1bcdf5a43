/*
 * Wires RecordListActivity's fields and its single OnClick handler to views found under a root
 * view, and releases them again in unbind. The constructor interleaves plain field lookups with
 * six clickable views, each given a debouncing listener that forwards to target.OnClick and stored
 * in a private field. unbind clears every field on the target, then detaches and drops those six
 * listeners. Each lookup is required, so the layout must contain every listed id with a matching
 * class.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as its "already released" marker.
   */
  private RecordListActivity target;

  /**
   * Holds the addRecordBtn view so its listener can be removed in unbind.
   */
  private View view7f0a005e;

  private View view7f0a03c5;

  private View view7f0a0083;

  /**
   * Holds the gotoSettingsBtn view only for unbind; that view has no field on the activity.
   */
  private View view7f0a021f;

  private View view7f0a0139;

  private View view7f0a0129;

  /**
   * Uses the decor view of the activity's window, so the activity's content view must be set
   * before this runs.
   */
  public RecordListActivity_ViewBinding(RecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordListActivity_ViewBinding(final RecordListActivity target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws IllegalStateException with the quoted field name when the id is
    // missing or the view has another class. A throw partway through leaves the fields and
    // listeners set earlier in place, and no binding object comes back to unbind them.
    target.recordListPullToRefresh = Utils.findRequiredViewAsType(source, R.id.recordListPullToRefresh, "field 'recordListPullToRefresh'", SwipeRefreshLayout.class);
    // The field name and the id differ here (recyclerView ← recordsItemRecyclerView), as they do
    // for featuredImageHeader ← toolbar and sortCheckbox ← record_item_sort_icon.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recordsItemRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recordTitle = Utils.findRequiredViewAsType(source, R.id.recordTitle, "field 'recordTitle'", TextView.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.placeholderRecordList = Utils.findRequiredViewAsType(source, R.id.placeholderRecordList, "field 'placeholderRecordList'", ScrollView.class);
    target.emptyStateRecords = Utils.findRequiredViewAsType(source, R.id.emptyStateRecords, "field 'emptyStateRecords'", LinearLayout.class);
    target.countRecords = Utils.findRequiredViewAsType(source, R.id.countRecords, "field 'countRecords'", TextView.class);
    // This single lookup feeds both the addRecordBtn field and its click listener.
    view = Utils.findRequiredView(source, R.id.addRecordBtn, "field 'addRecordBtn' and method 'OnClick'");
    target.addRecordBtn = Utils.castView(view, R.id.addRecordBtn, "field 'addRecordBtn'", Button.class);
    view7f0a005e = view;
    // The debouncing listener ignores a click that lands while another click is still being
    // dispatched, so a double tap produces one OnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.favoriteCheckbox = Utils.findRequiredViewAsType(source, R.id.favoriteCheckbox, "field 'favoriteCheckbox'", CheckBox.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.recordSortOrder = Utils.findRequiredViewAsType(source, R.id.record_sort_order, "field 'recordSortOrder'", TextView.class);
    target.featuredImageHeader = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'featuredImageHeader'", LinearLayout.class);
    // This lookup has no type check, so any View subclass in the layout is accepted for
    // featuredImageHeader_blur.
    target.featuredImageHeader_blur = Utils.findRequiredView(source, R.id.toolbar_blur_effect, "field 'featuredImageHeader_blur'");
    target.featuredImageHeader_placeholder = Utils.findRequiredViewAsType(source, R.id.toolbar_placeholder, "field 'featuredImageHeader_placeholder'", LinearLayout.class);
    target.placeholderRecordListView = Utils.findRequiredViewAsType(source, R.id.placeholderRecordListView, "field 'placeholderRecordListView'", ScrollView.class);
    target.placeholderRecordGridView = Utils.findRequiredViewAsType(source, R.id.placeholderRecordGridView, "field 'placeholderRecordGridView'", ScrollView.class);
    target.sortCheckbox = Utils.findRequiredViewAsType(source, R.id.record_item_sort_icon, "field 'sortCheckbox'", CheckBox.class);
    // itemSortBtn must be a CardView in the layout, or castView throws.
    view = Utils.findRequiredView(source, R.id.record_item_sort_btn, "field 'itemSortBtn' and method 'OnClick'");
    target.itemSortBtn = Utils.castView(view, R.id.record_item_sort_btn, "field 'itemSortBtn'", CardView.class);
    view7f0a03c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.ic_sort = Utils.findRequiredViewAsType(source, R.id.ic_sort, "field 'ic_sort'", ImageView.class);
    // The remaining four clickable views (back, settings, config, column search) have no activity
    // fields. All six listeners call the same OnClick, so the activity must branch on the view's
    // id.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'OnClick'");
    view7f0a0083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gotoSettingsBtn, "method 'OnClick'");
    view7f0a021f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.configBtn, "method 'OnClick'");
    view7f0a0139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.columnSearch, "method 'OnClick'");
    view7f0a0129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordListActivity target = this.target;
    // A second unbind throws rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field keeps the activity from holding views after release.
    target.recordListPullToRefresh = null;
    target.recyclerView = null;
    target.recordTitle = null;
    target.loadMoreProgressBar = null;
    target.placeholderRecordList = null;
    target.emptyStateRecords = null;
    target.countRecords = null;
    target.addRecordBtn = null;
    target.favoriteCheckbox = null;
    target.searchView = null;
    target.recordSortOrder = null;
    target.featuredImageHeader = null;
    target.featuredImageHeader_blur = null;
    target.featuredImageHeader_placeholder = null;
    target.placeholderRecordListView = null;
    target.placeholderRecordGridView = null;
    target.sortCheckbox = null;
    target.itemSortBtn = null;
    target.ic_sort = null;

    // Listeners are removed because each one captures target; leaving them attached would keep the
    // activity reachable from the views.
    view7f0a005e.setOnClickListener(null);
    view7f0a005e = null;
    view7f0a03c5.setOnClickListener(null);
    view7f0a03c5 = null;
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
    view7f0a021f.setOnClickListener(null);
    view7f0a021f = null;
    view7f0a0139.setOnClickListener(null);
    view7f0a0139 = null;
    view7f0a0129.setOnClickListener(null);
    view7f0a0129 = null;
  }
}
