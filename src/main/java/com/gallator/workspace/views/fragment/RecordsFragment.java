/*
 * Shows the record tables from RecordsManagementViewModel and lets the user open one, mark it as a
 * favorite, re-sort the list or refresh it. provideRecyclerViewContent is the single load path.
 * The first setup, pull-to-refresh, a saved sort option and a successful return from the record
 * list each show the loading placeholder, hide the list and reload; the observer then swaps them
 * back. Rows live in recordManagementFormList, which the adapter shares, so every result is copied
 * into that same list before the adapter is notified. Favorite toggles go through
 * ApprovalViewModel, and on failure or cancel the row is redrawn to undo the user's change.
 */
package com.gallator.workspace.views.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.DbRecordAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.utils.CustomBottomSheetDialog;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.activity.RecordListActivity;
import com.gallator.workspace.views.activity.SearchScreenActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class RecordsFragment extends BaseFragment implements DbRecordAdapter.OnRecordItemClickListener, DbRecordAdapter.OnFavoriteCheckboxChangeListener {

    /**
     * Request code for the record-list screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private static final int VIEW_LIST = 1000;

    @BindView(R.id.recordsPullToRefresh)
    SwipeRefreshLayout recordsPullToRefresh;
    @BindView(R.id.recordsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.placeHolderRecordsForm)
    ScrollView placeHolderRecordsForm;
    @BindView(R.id.emptyStatePlaceHolder)
    LinearLayout emptyStatePlaceHolder;
    @BindView(R.id.emptyLabelRecords)
    TextView emptyLabelRecords;
    @BindView(R.id.emptySublabelRecords)
    TextView emptySublabelRecords;
    @BindView(R.id.customSearchView)
    SearchView searchView;
    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * The adapter reads this list directly, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<RecordManagementForm> recordManagementFormList = new ArrayList<>();
    private DbRecordAdapter adapter;
    private RecordsManagementViewModel recordsManagementViewModel;
    private ApprovalViewModel approvalViewModel;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    /**
     * Sort option passed as the last argument of every load and preselected when the options sheet
     * reopens; it starts as "0".
     */
    private String selectedSortOption = "0";
    /**
     * Set only by the one-argument constructor; when true, onViewCreated shows the back button.
     */
    private boolean isBackBtnShown = false;

    public RecordsFragment() {

    }

    public RecordsFragment(boolean isBackBtnShown) {
        this.isBackBtnShown = isBackBtnShown;
    }

    @OnClick({R.id.search_button, R.id.recordsConfigBtn, R.id.back_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Finishes the whole host activity rather than popping a fragment.
                getActivity().finish();
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
            case R.id.recordsConfigBtn:
                // The chosen option is read back only in saveConfiguration, so closing the sheet
                // without saving keeps the previous sort.
                CustomBottomSheetDialog settings = new CustomBottomSheetDialog(getActivity(), activity);
                settings.showBottomSheetSettings(Modules.RECORD);
                settings.setOptionSelected(selectedSortOption);
                settings.setListener(new CustomBottomSheetDialog.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        selectedSortOption = settings.getOptionSelected();
                        // Same placeholder-then-reload steps as pull-to-refresh, so the new order
                        // shows once the observer receives rows.
                        placeHolderRecordsForm.setVisibility(View.VISIBLE);
                        recordsPullToRefresh.setVisibility(View.GONE);
                        provideRecyclerViewContent();
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Display options is updated!", "", Modules.RECORD);
                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_records, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both view models are scoped to the activity, so other screens in it share them. They are
        // fetched first because provideRecyclerView starts a load at once.
        recordsManagementViewModel = ViewModelProviders.of(getActivity()).get(RecordsManagementViewModel.class);
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        if(isBackBtnShown) backButton.setVisibility(View.VISIBLE);

        provideRecyclerView();
        providePulltoRefresh();
        provideSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps the current rows without reloading.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VIEW_LIST) {
                placeHolderRecordsForm.setVisibility(View.VISIBLE);
                recordsPullToRefresh.setVisibility(View.GONE);
                provideRecyclerView();
            }
        }
    }

    /**
     * Registers this fragment as both the row-click and favorite-checkbox listener, then starts a
     * load; rows appear once the observer fills the shared list.
     */
    private void provideRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        adapter = new DbRecordAdapter(recordManagementFormList, activity);
        adapter.setOnClickListener(this);
        adapter.setOnFavoriteCheckboxListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);

        provideRecyclerViewContent();
    }

    private void provideSearch() {
        // Both callbacks only return false, so typing here does not filter this list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void provideRecyclerViewContent() {
        // Each call adds a new observer to the LiveData that getRecordFormList returns, tied to
        // the view lifecycle so it is dropped when the view is destroyed.
        recordsManagementViewModel.getRecordFormList("", false, 0, 999, false, selectedSortOption).observe(getViewLifecycleOwner(), new Observer<List<RecordManagementForm>>() {
            @Override
            public void onChanged(List<RecordManagementForm> recordManagementForms) {
                // null means the load failed. Online, show an error toast and the "no tables"
                // text; offline, show only the offline label. The empty state shows when no rows
                // are loaded, the loading placeholder goes, and the pull-to-refresh list shows
                // again with its spinner stopped so the user can retry.
                if (recordManagementForms == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                        emptyLabelRecords.setText(getString(R.string.no_tables_available));
                        emptySublabelRecords.setText(getString(R.string.no_records_available_at_the_moment_open_steer_web_platform_to_add_record_table));
                        emptySublabelRecords.setVisibility(View.VISIBLE);
                    } else {
                        emptyLabelRecords.setText("You are using offline mode");
                        emptySublabelRecords.setVisibility(View.GONE);
                    }
                    // A failure keeps rows from an earlier load: with 5 rows already shown, the
                    // empty state stays hidden and those 5 stay visible.
                    if (recordManagementFormList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    }
                    placeHolderRecordsForm.setVisibility(View.GONE);
                    recordsPullToRefresh.setVisibility(View.VISIBLE);
                    recordsPullToRefresh.setRefreshing(false);
                } else {
                    placeHolderRecordsForm.setVisibility(View.GONE);
                    recordsPullToRefresh.setVisibility(View.VISIBLE);
                    recordsPullToRefresh.setRefreshing(false);

                    // An empty success shows the same "no tables" texts as an online failure, and
                    // the list is also cleared below.
                    if (recordManagementForms.size() == 0) {
                        emptyLabelRecords.setText(getString(R.string.no_tables_available));
                        emptySublabelRecords.setText(getString(R.string.no_records_available_at_the_moment_open_steer_web_platform_to_add_record_table));
                        emptySublabelRecords.setVisibility(View.VISIBLE);
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                    }

                    // clear and addAll keep the adapter's list instance; assigning a new list
                    // would leave the adapter showing the old rows.
                    recordManagementFormList.clear();
                    recordManagementFormList.addAll(recordManagementForms);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void providePulltoRefresh() {
        // A swipe hides the list and its spinner, shows the placeholder and reloads; the observer
        // later shows the list again and stops refreshing.
        recordsPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                placeHolderRecordsForm.setVisibility(View.VISIBLE);
                recordsPullToRefresh.setVisibility(View.GONE);
                provideRecyclerViewContent();
            }
        });
    }

    /**
     * On success, the row model gets the returned favorite id, which removeFromFavorite needs
     * later, and is marked favorite with no adapter call because the checkbox is already checked.
     * On a null response, only the row at index is redrawn, so its checkbox returns to the
     * unchanged model. index must still point at the same form when the response arrives.
     */
    private void addToFavorite(String id, String formType, int index) {
        approvalViewModel.addToFavorite(new AddFavorite(id, formType)).observe(getViewLifecycleOwner(), new Observer<AddFavoriteResponse>() {
            @Override
            public void onChanged(AddFavoriteResponse addFavoriteResponse) {
                if (addFavoriteResponse == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                    adapter.notifyItemChanged(index);
                } else {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Added to Favorites", "", Modules.WORKFLOW);

                    recordManagementFormList.get(index).setFavoriteId(addFavoriteResponse.getId());
                    recordManagementFormList.get(index).setFavorite(true);
                }
            }
        });
    }

    /**
     * Asks for confirmation first; nothing is sent until the positive button is tapped.
     */
    private void removeFromFavorite(String favoriteId, int index) {
        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to remove from Favorites?", Modules.RECORD, "Cancel", "Yes");
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                approvalViewModel.removeFromFavorite(favoriteId).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        // On success the whole list is redrawn; on failure only the row at index
                        // is redrawn, so its checkbox returns to the still-favorite model.
                        if (isSuccess) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Removed from Favorites", "", Modules.WORKFLOW);
                            recordManagementFormList.get(index).setFavorite(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                            adapter.notifyItemChanged(index);
                        }
                    }
                });

            }

            @Override
            public void onNegativeButtonClick() {
                // Cancel marks the model as favorite again and redraws the row, which re-checks
                // the box the user cleared.
                recordManagementFormList.get(index).setFavorite(true);
                adapter.notifyItemChanged(index);
            }
        });
    }

    @Override
    public void onItemClick(RecordManagementForm recordManagementForm) {
        // The chosen form goes in the "SELECTED_FORM" extra, and the result returns to
        // onActivityResult under VIEW_LIST.
        Intent intent = new Intent(activity, RecordListActivity.class);
        intent.putExtra("SELECTED_FORM", recordManagementForm);
        startActivityForResult(intent, VIEW_LIST);
    }

    @Override
    public void onFavoriteCheckedChanged(RecordManagementForm recordManagementForm, boolean isFavorite, int index) {
        if (isFavorite) {
            addToFavorite(recordManagementForm.getId(), "Record", index);
        } else {
            removeFromFavorite(recordManagementForm.getFavoriteId(), index);
        }
    }
}
