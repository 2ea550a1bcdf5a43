/*
 * Shows the user's tasks in two modes chosen by a radio group. The first is a pager with a single
 * "For Approval" tab fragment. The second is a swipe-to-refresh list of workflow categories loaded
 * through ApprovalViewModel. onViewCreated obtains the activity-scoped view model first, then
 * builds the pager, the category list adapter, the radio listener and the refresh listener. The
 * category adapter must exist before the radio setup, because checking a radio can start a fetch
 * whose result notifies that adapter. Favorite checkboxes on the category rows call the view model
 * to add or remove a favorite, and a failure restores the row's checkbox.
 */
package com.gallator.workspace.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.gallator.workspace.views.activity.SearchScreenActivity;
import com.gallator.workspace.views.activity.ViewAllTasksByWorkflowCategoryActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;
import com.gallator.workspace.views.fragment.sorted_tasks.ForApprovalTasksFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewAllTasksFragment extends BaseFragment {
    @BindView(R.id.workflow_recycler_view)
    RecyclerView workflowRecyclerView;
    @BindView(R.id.myTasksTabLayout)
    TabLayout myTasksTabLayout;
    @BindView(R.id.myTasksViewPager)
    ViewPager myTasksViewPager;
    @BindView(R.id.back_button)
    ImageView back_button;
    @BindView(R.id.radioByTasks)
    RadioButton radioByTasks;
    @BindView(R.id.radioByWorkflow)
    RadioButton radioByWorkflow;
    @BindView(R.id.categoriesSwipeToRefreshLayout)
    SwipeRefreshLayout categoriesSwipeToRefreshLayout;
    @BindView(R.id.workflowListPlaceholder)
    LinearLayout workflowListPlaceholder;
    @BindView(R.id.task_filter_radio_group)
    RadioGroup taskFilterRadioGroup;
    @BindView(R.id.offlinePlaceholder)
    TextView offlinePlaceholder;

    private TabAdapter adapter;
    private String searchString = "";
    private String selectedSortOption = "2";
    private boolean isNeedRefresh = false;
    /**
     * Set by the two-argument constructor. setUpTaskRadio reads it to decide which radio to check,
     * and so which mode appears first.
     */
    private boolean isShowCategoryFirst = false;
    private boolean isBackBtnShown = false;
    private List<SubCategory> subCategoryList = new ArrayList<>();
    /**
     * This same list instance is handed to DbWorkflowCategoryAdapter. Fetch results are therefore
     * copied into it with clear and addAll; reassigning the field would leave the adapter showing
     * the old list.
     */
    private List<Category> categoryList = new ArrayList<>();
    private DbWorkflowCategoryAdapter dbWorkflowCategoryAdapter;
    private CustomMessageDialog customMessageDialog;
    /**
     * Assigned in onViewCreated from the activity scope, so it is shared with other fragments that
     * ask the same activity for it. Every fetch and favorite call depends on it being set first.
     */
    private ApprovalViewModel approvalViewModel;
    private CustomToastDialog toastDialog;

    private final int REQUEST_CAMERA_QR = 8000;

    public ViewAllTasksFragment() {

    }

    public ViewAllTasksFragment(boolean isShowCategoryFirst, boolean isBackBtnShown) {
        this.isShowCategoryFirst = isShowCategoryFirst;
        this.isBackBtnShown = isBackBtnShown;
    }

    @OnClick({R.id.sort_button, R.id.back_button, R.id.search_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.sort_button:
                CustomBottomSheetDialog settings = new CustomBottomSheetDialog(getActivity(), activity);
                settings.showBottomSheetSettings(Modules.TASK);
                settings.setOptionSelected(selectedSortOption);
                settings.setListener(new CustomBottomSheetDialog.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        selectedSortOption = settings.getOptionSelected();
                        // Clearing first replaces the single For Approval tab instead of adding a
                        // second one.
                        adapter.clearFragments();
                        setFragments(searchString, selectedSortOption);
                        adapter.notifyDataSetChanged();   //tell adapter there's changes
                        // The category fetch reads selectedSortOption, so it has to run after the
                        // assignment above to pick up the new choice.
                        getWorkflowCategoryRecyclerViewData();
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Display options is updated!", "", Modules.TASK);
                    }
                });
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_all_tasks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity rather than this fragment, so the instance outlives this
        // fragment's view.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        if (isBackBtnShown)
            back_button.setVisibility(View.VISIBLE);
        else
            back_button.setVisibility(View.GONE);


        // The offline notice reflects connectivity only when the view is created; nothing in this
        // class changes it afterwards.
        if (QRCore.isIsConnectionAvailable())
            offlinePlaceholder.setVisibility(View.GONE);
        else
            offlinePlaceholder.setVisibility(View.VISIBLE);

        setUpAdapter();
        setUpWorkflowRecyclerView();
        setUpTaskRadio();
        setUpSwipeToRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // SETTING UP ADAPTERS
    private void setUpAdapter() {
        adapter = new TabAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The first tab is built with an empty search and sort option "2", which is also the
        // starting value of selectedSortOption.
        setFragments("", "2");
        myTasksViewPager.setAdapter(adapter);
        myTasksTabLayout.setupWithViewPager(myTasksViewPager);
    }

    /**
     * Appends the single For Approval tab. Callers that rebuild the tab clear the adapter first.
     */
    private void setFragments(String string, String sortOption) {
        adapter.addFragment(new ForApprovalTasksFragment(string, true, sortOption), "For Approval");
    }

    private void setUpTaskRadio() {

        taskFilterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Task mode shows the pager and hides both the category list and its loading
                // placeholder.
                switch (checkedId) {
                    case R.id.radioByTasks:
                        myTasksViewPager.setVisibility(View.VISIBLE);
                        categoriesSwipeToRefreshLayout.setVisibility(View.GONE);
                        workflowListPlaceholder.setVisibility(View.GONE);
                        break;
                    case R.id.radioByWorkflow:
                        myTasksViewPager.setVisibility(View.GONE);
                        // On the first switch to workflow mode with nothing loaded, the
                        // placeholder is shown and a fetch starts. If categories are already
                        // loaded, the list is shown without fetching again.
                        if (categoryList.isEmpty()) {
                            categoriesSwipeToRefreshLayout.setVisibility(View.GONE);
                            workflowListPlaceholder.setVisibility(View.VISIBLE);

                            getWorkflowCategoryRecyclerViewData();
                        } else {
                            categoriesSwipeToRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is registered before a radio is checked, so checking one here runs the
        // matching branch above and sets the starting visibility of both modes.
        if (isShowCategoryFirst)
            radioByWorkflow.setChecked(true);
        else
            radioByTasks.setChecked(true);
    }

    private void setUpWorkflowRecyclerView() {
        // The adapter holds a reference to categoryList itself, which is why later fetches refill
        // that list in place.
        dbWorkflowCategoryAdapter = new DbWorkflowCategoryAdapter(categoryList, activity, true);
        dbWorkflowCategoryAdapter.setOnClickListener(new DbWorkflowCategoryAdapter.OnWorkflowItemClickListener() {
            @Override
            public void onItemClick(Category category) {
                Intent intent = new Intent(activity, ViewAllTasksByWorkflowCategoryActivity.class);
                // The whole Category goes into the intent as an extra, so putExtra can accept it
                // only if Category is Serializable or Parcelable.
                intent.putExtra("SELECTED_WF", category);
                startActivity(intent);
            }
        });

        dbWorkflowCategoryAdapter.setOnFavoriteCheckboxListener(new DbWorkflowCategoryAdapter.OnFavoriteCheckboxChangeListener() {
            @Override
            public void onFavoriteCheckedChanged(Category category, boolean isChecked, int position) {
                // Checking a favorite adds it immediately, while unchecking first asks for
                // confirmation. In both cases the checkbox already shows the new state.
                if (isChecked) {
                    addToFavorite(category.getId(),
                            "Category",
                            position);
                } else {
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to remove from Favorites?", Modules.TASK, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            removeFromFavorite(category.getFavoriteId(), position);
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            // On Cancel the checkbox is already unchecked on screen. Restoring the
                            // model's flag and redrawing the row puts the checkmark back.
                            categoryList.get(position).setFavorite(true);
                            dbWorkflowCategoryAdapter.notifyItemChanged(position);
                        }
                    });
                }

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        workflowRecyclerView.setLayoutManager(layoutManager);
        workflowRecyclerView.setAdapter(dbWorkflowCategoryAdapter);
    }

    private void getWorkflowCategoryRecyclerViewData() {
        // Sends the current sort option with fixed paging values. The observer is tied to the
        // view's lifecycle, so it stops receiving once the view is destroyed.
        approvalViewModel.getCategoryList("", false, 0, 99,
                false, selectedSortOption)
                .observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
                    @Override
                    public void onChanged(List<Category> categoryList) {
                        // The placeholder and the refresh spinner are cleared on every delivery,
                        // including a null one, so a failed load does not leave the loading state
                        // on screen.
                        workflowListPlaceholder.setVisibility(View.GONE);
                        categoriesSwipeToRefreshLayout.setRefreshing(false);
                        if (categoryList != null) {
                            // The list is revealed only if the user is still in workflow mode. In
                            // task mode the data still loads and is copied into the list, ready
                            // for a later switch.
                            if (radioByWorkflow.isChecked()) {
                                categoriesSwipeToRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            // The callback parameter shadows the field, so the field is reached
                            // through ViewAllTasksFragment.this.
                            ViewAllTasksFragment.this.categoryList.clear();
                            ViewAllTasksFragment.this.categoryList.addAll(categoryList);
                            dbWorkflowCategoryAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    private void setUpSwipeToRefresh() {
        categoriesSwipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh hides the list behind the placeholder until onChanged above
                // hides the placeholder again.
                categoriesSwipeToRefreshLayout.setVisibility(View.GONE);
                workflowListPlaceholder.setVisibility(View.VISIBLE);
                getWorkflowCategoryRecyclerViewData();

            }
        });
    }

    /**
     * position is captured when the checkbox changes and is used to index categoryList when the
     * result arrives.
     */
    private void addToFavorite(String id, String type, int position) {
        approvalViewModel.addToFavorite(new AddFavorite(id, type))
                .observe(getViewLifecycleOwner(), new Observer<AddFavoriteResponse>() {
                    @Override
                    public void onChanged(AddFavoriteResponse addFavoriteResponse) {
                        // A null response is treated as failure, and the row is redrawn unchecked.
                        if (addFavoriteResponse == null) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                            categoryList.get(position).setFavorite(false);
                            dbWorkflowCategoryAdapter.notifyItemChanged(position);
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Added to Favorites", "", Modules.WORKFLOW);
                            // The stored favorite id is what a later uncheck reads through
                            // getFavoriteId and passes to removeFromFavorite.
                            categoryList.get(position).setFavoriteId(addFavoriteResponse.getId());
                        }
                    }
                });
    }

    /**
     * favoriteId comes from the category's getFavoriteId, which addToFavorite sets after a
     * successful add.
     */
    private void removeFromFavorite(String favoriteId, int position) {
        approvalViewModel.removeFromFavorite(favoriteId)
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // true means removed; false is reported as an error and the row is
                        // redrawn checked.
                        if (aBoolean) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Removed from Favorites", "", Modules.WORKFLOW);
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                            categoryList.get(position).setFavorite(true);
                            dbWorkflowCategoryAdapter.notifyItemChanged(position);
                        }
                    }
                });
    }

}
