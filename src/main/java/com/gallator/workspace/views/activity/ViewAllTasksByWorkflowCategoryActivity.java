/*
 * Shows the approval tasks of one workflow category, taken from the launching intent, in a single
 * tab, and lets the user favorite or unfavorite that category. onCreate reads the category first,
 * then builds the tab adapter with one ForApprovalTasksFragment, then wires the favorite checkbox.
 * Saving a sort choice throws away that fragment and builds a new one with the chosen option.
 * Favorite changes go through ApprovalViewModel LiveData, and a failure resets the checkbox from
 * the category's stored state. isNeedRefresh remembers that a favorite call came back, so that
 * going back returns RESULT_OK instead of RESULT_CANCELED.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.DbWorkflowCategoryAdapter;
import com.gallator.workspace.adapters.TabAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.utils.CustomBottomSheetDialog;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.fragment.sorted_tasks.ForApprovalTasksFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewAllTasksByWorkflowCategoryActivity extends BaseActivity {
    @BindView(R.id.myTasksTabLayout)
    TabLayout myTasksTabLayout;
    @BindView(R.id.myTasksViewPager)
    ViewPager myTasksViewPager;
    @BindView(R.id.categoryName)
    TextView categoryName;
    @BindView(R.id.favoriteCheckbox)
    CheckBox favoriteCheckbox;

    private TabAdapter adapter;
    /**
     * Passed to the rebuilt fragment after a sort change; nothing in this class sets it to
     * anything but empty.
     */
    private String searchString = "";
    /**
     * Given to the sort sheet as its preselected option and to every new fragment; it starts at
     * "2" until the user saves another choice.
     */
    private String selectedSortOption = "2";
    /**
     * Stays empty when the intent carries no category, and is copied into each fragment when that
     * fragment is built.
     */
    private String categoryId = "";
    private Category category;
    private final int REQUEST_CAMERA_QR =8000;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    private ApprovalViewModel approvalViewModel;
    private DbWorkflowCategoryAdapter dbWorkflowCategoryAdapter;
    /**
     * Set after a successful add or after any remove callback, whatever its result; onBackPressed
     * reads it to pick the result code.
     */
    private boolean isNeedRefresh =false;
    private List<SubCategory> subCategoryList =new ArrayList<>();



    /**
     * Back, search and sort buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.back_button, R.id.search_button, R.id.sort_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
            case R.id.sort_button:
                CustomBottomSheetDialog settings = new CustomBottomSheetDialog(this, activity);
                settings.showBottomSheetSettings(Modules.TASK);
                settings.setOptionSelected(selectedSortOption);
                settings.setListener(new CustomBottomSheetDialog.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        // Clearing the old fragment before adding the new one keeps the adapter at
                        // exactly one page; notifyDataSetChanged makes the pager pick up the
                        // replacement.
                        selectedSortOption = settings.getOptionSelected();
                        adapter.clearFragments();
                        setFragments(searchString);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_all_tasks_by_workflow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
        // The order matters: setUpIntentHandler fills category and categoryId before the fragment
        // is built and before setUpFavoriteCheckbox calls category.isFavorite(), so the intent
        // must carry a SELECTED_WF category.
        approvalViewModel= ViewModelProviders.of(this).get(ApprovalViewModel.class);
        setUpIntentHandler();
        setUpAdapter();
        setUpFavoriteCheckbox();
    }


    @Override
    public void onBackPressed() {
        // The intent is empty, so the caller learns only from the result code whether favorites
        // changed.
        Intent backIntent = new Intent();
        if(isNeedRefresh){
            setResult(Activity.RESULT_OK, backIntent);
        }else {
            setResult(Activity.RESULT_CANCELED, backIntent);
        }
        finish();
    }

    private void setUpIntentHandler(){
        category = getIntent().getParcelableExtra("SELECTED_WF");
        if (category!=null) {
            categoryName.setText(category.getName());
            categoryId = category.getId();
        }
    }

    private void setUpAdapter(){
        adapter = new TabAdapter(getSupportFragmentManager(), 1);
        // The fragment is added before setAdapter, so the pager has its page as soon as it is
        // attached.
        setFragments("");
        myTasksViewPager.setAdapter(adapter);
        myTasksTabLayout.setupWithViewPager(myTasksViewPager);
    }

    private void setFragments(String searchString){
        ForApprovalTasksFragment forApprovalTasksFragment = new ForApprovalTasksFragment(searchString,categoryId,true,selectedSortOption);
        adapter.addFragment(forApprovalTasksFragment,"For Approval");
    }

    private void setUpFavoriteCheckbox(){
        // The listener is removed before setChecked so that restoring the stored state does not
        // fire an add or a remove; this lets the failure paths and the Cancel button call this
        // method again safely.
        favoriteCheckbox.setOnCheckedChangeListener(null);
        favoriteCheckbox.setChecked(category.isFavorite());
        favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    addToFavorite(category.getId());
                }else {
                    // Unchecking only asks for confirmation, and the checkbox stays unchecked
                    // until the user answers or the remove fails.
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),"Confirmation", "Are you sure you want to remove from Favorites?", Modules.TASK, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            removeFromFavorite(category.getFavoriteId());
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            // Restore the checkbox to the category's current favorite state
                            setUpFavoriteCheckbox();
                        }
                    });
                }

            }
        });
    }

    /**
     * A null response counts as failure: a toast is shown and the checkbox is put back to
     * unchecked, because category.isFavorite() is still false.
     */
    private void addToFavorite(String categoryId) {
        approvalViewModel.addToFavorite(new AddFavorite(categoryId, "Category")).observe(this, new Observer<AddFavoriteResponse>() {
            @Override
            public void onChanged(AddFavoriteResponse addFavoriteResponse) {
                if (addFavoriteResponse == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                    setUpFavoriteCheckbox();
                } else {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Added to Favorites", "", Modules.WORKFLOW);
                    // The returned id is kept so that a later removeFromFavorite can pass
                    // category.getFavoriteId().
                    category.setFavoriteId(addFavoriteResponse.getId());
                    category.setFavorite(true);
                    isNeedRefresh =true;
                }
            }
        });

    }

    /**
     * On false, category.isFavorite() is still true, so setUpFavoriteCheckbox ticks the box again.
     */
    private void removeFromFavorite(String favoriteId) {
        approvalViewModel.removeFromFavorite(favoriteId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Removed from Favorites", "", Modules.WORKFLOW);
                    category.setFavorite(false);
                } else {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                    setUpFavoriteCheckbox();
                }
                isNeedRefresh=true;
            }
        });
    }

}
