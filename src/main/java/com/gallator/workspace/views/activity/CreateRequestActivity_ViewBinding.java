/*
 * Binds the create-request screen's views by id to CreateRequestActivity fields and sends clicks
 * on the clear-search and close controls to CreateRequestActivity.OnClick. The constructor
 * performs every lookup up front and throws if any required view is missing or of another class.
 * unbind() reverses this by nulling the same fields and detaching both listeners, and may run only
 * once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class CreateRequestActivity_ViewBinding implements Unbinder {
  public CreateRequestActivity_ViewBinding(CreateRequestActivity target) {
    // The window's decor view is the search root, so the ids may sit anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public CreateRequestActivity_ViewBinding(final CreateRequestActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the exception thrown when the id is missing or the
    // view's class differs.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.category_with_subcategory_rv, "field 'recyclerView'", RecyclerView.class);
    target.categoryChipRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_chip_recycler_view, "field 'categoryChipRecyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.createRequestSearchView, "field 'searchView'", SearchView.class);
    target.emptyCategoryText = Utils.findRequiredViewAsType(source, R.id.category_empty_text, "field 'emptyCategoryText'", TextView.class);
    target.emptySubcategoryText = Utils.findRequiredViewAsType(source, R.id.subcategory_empty_text, "field 'emptySubcategoryText'", TextView.class);
    target.chooseCategoryLabel = Utils.findRequiredViewAsType(source, R.id.chooseCategoryLabel, "field 'chooseCategoryLabel'", TextView.class);
    target.shimmerSubCategoryPlaceholder = Utils.findRequiredViewAsType(source, R.id.shimmer_subcategory_placeholder, "field 'shimmerSubCategoryPlaceholder'", ScrollView.class);
    target.shimmerCategoryPlaceholder = Utils.findRequiredViewAsType(source, R.id.shimmer_category_placeholder, "field 'shimmerCategoryPlaceholder'", LinearLayout.class);
    target.blurredView = Utils.findRequiredViewAsType(source, R.id.transparent_layout, "field 'blurredView'", LinearLayout.class);
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbarLabel, "field 'toolbarLabel'", TextView.class);
    // clearSearchBtn is both a field and a click target, so the view is found once, cast into the
    // field, and also kept for unbind().
    view = Utils.findRequiredView(source, R.id.clearSearchBtn, "field 'clearSearchBtn' and method 'OnClick'");
    target.clearSearchBtn = Utils.castView(view, R.id.clearSearchBtn, "field 'clearSearchBtn'", TextView.class);
    clearSearchBtnView = view;
    // Debouncing ignores a tap that comes before the previous tap's re-enable post has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    // The close control has no activity field; it is only wired to OnClick, which receives the
    // tapped view.
    view = Utils.findRequiredView(source, R.id.close_create_request, "method 'OnClick'");
    closeCreateRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateRequestActivity target = this.target;
    // Throws on a second call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.categoryChipRecyclerView = null;
    target.searchView = null;
    target.emptyCategoryText = null;
    target.emptySubcategoryText = null;
    target.chooseCategoryLabel = null;
    target.shimmerSubCategoryPlaceholder = null;
    target.shimmerCategoryPlaceholder = null;
    target.blurredView = null;
    target.toolbarLabel = null;
    target.clearSearchBtn = null;
    target.loadMoreProgressBar = null;

    // Detaching the listeners stops these views from holding the anonymous listeners, which
    // capture the activity.
    clearSearchBtnView.setOnClickListener(null);
    clearSearchBtnView = null;
    closeCreateRequestView.setOnClickListener(null);
    closeCreateRequestView = null;
  }

  private CreateRequestActivity target;

  /**
   * Views kept only so unbind() can remove their click listeners.
   */
  private View clearSearchBtnView;

  private View closeCreateRequestView;
}
