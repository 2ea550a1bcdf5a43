/*
 * Shows a vertical list of categories loaded through ApprovalViewModel. onCreate builds the
 * RecyclerView and adapter first, then observes getCategories, whose results are added to
 * categoryList before the adapter is told the data changed.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.SearchCategoryAdapter;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchCategoryAdapter.OnClickListener {

    @BindView(R.id.categories_recyclerview)
    RecyclerView categoriesRecyclerView;

    /**
     * The list given to the adapter, filled later by the categories observer.
     */
    private List<Category> categoryList = new ArrayList<>();
    private SearchCategoryAdapter searchCategoryAdapter;
    private ApprovalViewModel approvalViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        // Must precede the observer: onChanged calls notifyDataSetChanged, which needs the adapter
        // to exist.
        setUpRecyclerView();
        approvalViewModel.getCategories().observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                // Each emission is added after the items already present rather than replacing
                // them.
                categoryList.addAll(categories);
                searchCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setUpRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        categoriesRecyclerView.setLayoutManager(linearLayoutManager);
        searchCategoryAdapter = new SearchCategoryAdapter(activity, categoryList);
        // This activity receives the adapter's item clicks through onItemClick.
        searchCategoryAdapter.setOnClickListener(this);
        categoriesRecyclerView.setAdapter(searchCategoryAdapter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_catergories;
    }

    @Override
    public void onItemClick(Category categorySelected) {

    }

}
