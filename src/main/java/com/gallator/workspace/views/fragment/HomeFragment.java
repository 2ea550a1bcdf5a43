/*
 * Builds the home dashboard from four sections: workflow categories, record forms, reports and
 * cases. Each is a RecyclerView whose visibility, list-or-grid layout, item limit and sort order
 * come from the dashboard configuration stored in SharedPrefUtil. Loading always runs in one
 * order: getDashboardConfig fills the config fields, setUpRecyclerView shows or hides each section
 * and binds a fresh adapter to that section's field list, then getRecyclerViewData observes the
 * activity-scoped view models and refills those same lists in place before notifying the adapters.
 * reloadDashboard repeats that sequence after a swipe refresh, a tab change, or a case screen
 * returning RESULT_OK. The two tabs toggle showFavoritesOnly, which hides reports and cases and
 * narrows categories and records, while favorite checkboxes call the view model and patch the
 * in-memory rows.
 */
package com.gallator.workspace.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.DbCaseAdapter;
import com.gallator.workspace.adapters.DbRecordAdapter;
import com.gallator.workspace.adapters.DbReportsAdapter;
import com.gallator.workspace.adapters.DbWorkflowCategoryAdapter;
import com.gallator.workspace.enums.FavoriteType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AddFavorite;
import com.gallator.workspace.model.AddFavoriteResponse;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.DashboardConfigItem;
import com.gallator.workspace.model.DashboardConfiguration;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CoreImageUploadWorker;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DashboardConfigUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.GlobalReportsViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.activity.DashboardConfigurationActivity;
import com.gallator.workspace.views.activity.GlobalReportsActivity;
import com.gallator.workspace.views.activity.NotificationActivity;
import com.gallator.workspace.views.activity.RecordListActivity;
import com.gallator.workspace.views.activity.SearchScreenActivity;
import com.gallator.workspace.views.activity.ViewAllMyRequestsActivity;
import com.gallator.workspace.views.activity.ViewAllRecordsActivity;
import com.gallator.workspace.views.activity.ViewAllTasksActivity;
import com.gallator.workspace.views.activity.ViewAllTasksByWorkflowCategoryActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.activity.ViewReportActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bound views, the four section lists the adapters display, and the config values that
 * getDashboardConfig reads. All data arrives through LiveData observers tied to the view
 * lifecycle, so every list change and adapter notify happens on the main thread.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.avatar)
    CircleImageView profilePicture;
    /**
     * A swipe only restarts the reload; setUpSwipeToRefresh switches the spinner off at once
     * rather than waiting for data to arrive.
     */
    @BindView(R.id.dashboardSwipeRefresh)
    SwipeRefreshLayout dashboardSwipeRefresh;
    /**
     * Tab 0 shows favorites only and tab 1 shows everything; setUpTab selects tab 1 at start.
     */
    @BindView(R.id.dashboardTabLayout)
    TabLayout dashboardTabLayout;

    @BindView(R.id.workflowRV)
    RecyclerView workflowRV;
    @BindView(R.id.workflowSectionLabel)
    LinearLayout workflowSectionLabel;

    @BindView(R.id.recordRV)
    RecyclerView recordRV;
    @BindView(R.id.recordSectionLabel)
    LinearLayout recordSectionLabel;

    @BindView(R.id.reportsRV)
    RecyclerView reportsRV;
    @BindView(R.id.reportsSectionLabel)
    LinearLayout reportsSectionLabel;

    @BindView(R.id.casesRV)
    RecyclerView casesRV;
    @BindView(R.id.caseSectionLabel)
    LinearLayout caseSectionLabel;

    @BindView(R.id.toolbarContainer)
    LinearLayout toolbarContainer;

    /**
     * A grid placeholder is shown by setUpRecyclerView while its section list is still empty under
     * the grid format (1). The section's observer hides it as soon as any result arrives, even a
     * null one.
     */
    @BindView(R.id.workflowGridPlaceholder)
    LinearLayout workflowGridPlaceholder;
    @BindView(R.id.recordGridPlaceholder)
    LinearLayout recordGridPlaceholder;
    @BindView(R.id.reportGridPlaceholder)
    LinearLayout reportGridPlaceholder;
    @BindView(R.id.casesGridPlaceholder)
    LinearLayout casesGridPlaceholder;

    /**
     * A list placeholder plays the same loading role as the grid placeholders, but for the list
     * format (0).
     */
    @BindView(R.id.workflowListPlaceholder)
    LinearLayout workflowListPlaceholder;
    @BindView(R.id.recordListPlaceholder)
    LinearLayout recordListPlaceholder;
    @BindView(R.id.reportListPlaceholder)
    LinearLayout reportListPlaceholder;
    @BindView(R.id.casesListPlaceholder)
    LinearLayout casesListPlaceholder;

    /**
     * An empty placeholder gets the text "List is empty" when a load returns a non-null result
     * with no rows, and is hidden when rows arrive.
     */
    @BindView(R.id.workflowEmptyPlaceholder)
    TextView workflowEmptyPlaceholder;
    @BindView(R.id.recordEmptyPlaceholder)
    TextView recordEmptyPlaceholder;
    @BindView(R.id.reportEmptyPlaceholder)
    TextView reportEmptyPlaceholder;
    @BindView(R.id.casesEmptyPlaceholder)
    TextView casesEmptyPlaceholder;

    /**
     * One offline text is shared by all four sections. Any section whose result is null while
     * QRCore reports no connection shows it, and any section's non-null result hides it again.
     */
    @BindView(R.id.offlinePlaceholder)
    TextView offlinePlaceholder;


    private List<SubCategory> subCategoryList = new ArrayList<>();
    /**
     * Backing list for the workflow adapter. The adapter holds this same instance, so observers
     * clear and refill it rather than reassigning it, and positions from adapter callbacks index
     * straight into it.
     */
    private List<Category> categoryList = new ArrayList<>();

    /**
     * Backing list for the record adapter, under the same rule: refill in place and never
     * reassign, since positions from the favorite callbacks index into it.
     */
    private List<RecordManagementForm> recordManagementFormList = new ArrayList<>();

    /**
     * Backing list for the cases adapter, refilled in place by the cases observer.
     */
    private List<RequestDetail> requestDetailList = new ArrayList<>();
    /**
     * Backing list for the reports adapter, refilled in place from the pagination results.
     */
    private List<GlobalReportList> globalReportsList = new ArrayList<>();

    /**
     * All three view models come from the activity's provider in onViewCreated, so they outlive
     * this fragment's view and are shared with anything else that uses that activity's provider.
     */
    private RecordsManagementViewModel recordsManagementViewModel;
    private ApprovalViewModel approvalViewModel;
    private GlobalReportsViewModel globalReportsViewModel;

    /**
     * Request code sent with the camera and storage permission request from the avatar menu. The
     * request goes through ActivityCompat on the activity, so the answer reaches the activity's
     * permission callback.
     */
    final int REQUEST_CAMERA = 1000;
    /**
     * True on the favorites tab. It is passed to the category and record loads, hides the reports
     * and cases sections, and makes a confirmed unfavorite remove the row instead of just clearing
     * its flag.
     */
    private boolean showFavoritesOnly = false;
    private CustomMessageDialog customMessageDialog;
    /**
     * Created anew before each toast, so it refers to the most recently shown one.
     */
    private CustomToastDialog toastDialog;

    /**
     * Adapters are rebuilt on every setUpRecyclerView call. A hidden section keeps its previous
     * adapter object, or null if it was never shown, because the else branches only hide views.
     */
    private DbCaseAdapter dbCaseAdapter;
    private DbWorkflowCategoryAdapter dbWorkflowCategoryAdapter;
    private DbRecordAdapter dbRecordAdapter;
    private DbReportsAdapter dbReportAdapter;

    private SharedPrefUtil sharedPrefUtil;

    /**
     * 0 selects a vertical LinearLayoutManager and 1 a three-column GridLayoutManager. Any other
     * value makes setUpRecyclerView set no layout manager at all.
     */
    private int displayFormat = 0; // Default display format

    // Define variables to track the selected options
    private int itemsPerSection = 5; // Default items per section

    /**
     * Holds the names of sections whose config item is unselected. They are compared against the
     * DashboardConfigUtils section constants by both setUpRecyclerView and getRecyclerViewData.
     */
    private List<String> hiddenSections = new ArrayList<>(); // List to hold hidden section Names
    /**
     * Sort code from DashboardConfigUtils.getSortOption. It is passed unchanged to the category,
     * record and case loads. For reports, getSortOptionForReports translates it, so this initial
     * "5" becomes "dateModifiedDesc".
     */
    private String sortMode = "5";

    /**
     * Empty public constructor that fragment recreation needs. Inputs arrive through the arguments
     * Bundle instead.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "IS_TABLET" key yields false. The value is read here so onViewCreated can
            // hide the toolbar.
            isTablet = bundle.getBoolean("IS_TABLET", false);
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Declared below onCreateView but assigned there, before onViewCreated reads it.
     */
    private boolean isTablet = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the host activity, so the same instances and their LiveData survive this
        // fragment's view being recreated.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        recordsManagementViewModel = ViewModelProviders.of(getActivity()).get(RecordsManagementViewModel.class);
        globalReportsViewModel = ViewModelProviders.of(getActivity()).get(GlobalReportsViewModel.class);

        sharedPrefUtil = new SharedPrefUtil();

        // On tablets the toolbar container, with its avatar, search and notification buttons, is
        // hidden.
        if (isTablet) {
            toolbarContainer.setVisibility(View.GONE);
        }

        // Order matters here. setUpRecyclerView needs hiddenSections and displayFormat to be
        // filled first. getRecyclerViewData needs itemsPerSection and sortMode, and needs the
        // adapters to exist before its observers call notifyDataSetChanged.
        getDashboardConfig();
        setUpRecyclerView();
        getRecyclerViewData();

        setUpSwipeToRefresh();

        // Besides loading the avatar, this registers the upload listener that refreshes the avatar
        // whenever a new picture finishes uploading.
        provideProfilePicture();
        // Runs last. The default tab is selected before the listener is attached, so that first
        // selection does not trigger a second reload.
        setUpTab();
    }




    /**
     * One handler serves the toolbar buttons and every "view all" button, dispatched by view id.
     */
    @OnClick({R.id.dashboardConfigBtn, R.id.viewAllCasesBtn, R.id.viewAllRecordsBtn, R.id.search_button, R.id.viewAllWorkflowsBtn, R.id.viewAllReportsBtn, R.id.notif_button})
    public void OnClick(View view) {
        // A fresh toast helper is made on every click, even though none of these branches shows a
        // toast.
        toastDialog = new CustomToastDialog(activity);
        switch (view.getId()) {
            case R.id.dashboardConfigBtn:
                Intent intent = new Intent(activity, DashboardConfigurationActivity.class);
                // Started through the activity, so the result for request 5000 is delivered to the
                // activity's onActivityResult, not to the switch in this fragment.
                getActivity().startActivityForResult(intent, 5000);
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
            case R.id.notif_button:
                startActivity(new Intent(activity, NotificationActivity.class));
                break;
            case R.id.viewAllWorkflowsBtn:
                startActivity(new Intent(activity, ViewAllTasksActivity.class));
                break;
            case R.id.viewAllRecordsBtn:
                startActivity(new Intent(activity, ViewAllRecordsActivity.class));
                break;
            case R.id.viewAllCasesBtn:
                startActivity(new Intent(activity, ViewAllMyRequestsActivity.class));
                break;
            case R.id.viewAllReportsBtn:
                startActivity(new Intent(activity, GlobalReportsActivity.class));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4000 is handled here. It comes from a case opened with this fragment's own
        // startActivityForResult, and anything other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 4000:
                    setProgressDialog("Please wait...");
                    // Blocks touches on the whole window during the reload. The cases observer in
                    // getRecyclerViewData clears this flag and dismisses the dialog, on both its
                    // success and null branches.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    reloadDashboard();
                    break;
            }

        }
    }

    /**
     * Copies the stored DashboardConfiguration into displayFormat, itemsPerSection, hiddenSections
     * and sortMode. Every later step reads these fields.
     */
    private void getDashboardConfig() {
        DashboardConfiguration dashboardConfiguration = sharedPrefUtil.getDashboardConfig();
        List<DashboardConfigItem> displayList = dashboardConfiguration.getDisplayFormats();
        // When several formats are selected, the last one wins. When none is selected,
        // displayFormat keeps its previous value.
        for (DashboardConfigItem item : displayList) {
            if (item.isSelected()) displayFormat = DashboardConfigUtils.getDisplayFormat(item.getName());
        }

        // For example, 5 means at most five categories are kept after loading, and 5 is passed to
        // each section's request.
        itemsPerSection = dashboardConfiguration.getItemsPerSection();

        // Cleared first, so a section that has been turned back on does not stay hidden from the
        // previous read.
        hiddenSections.clear();
        List<DashboardConfigItem> sectionList = dashboardConfiguration.getSections();
        for (DashboardConfigItem item : sectionList) {
            if (!item.isSelected()) hiddenSections.add(item.getName());
        }

        List<DashboardConfigItem> sortOrderList = dashboardConfiguration.getSortOptions();
        // Follows the same last-selected-wins rule as the display format; with nothing selected,
        // sortMode stays as it was.
        for (DashboardConfigItem item : sortOrderList) {
            if (item.isSelected()) sortMode = DashboardConfigUtils.getSortOption(item.getName());
        }

    }

    /**
     * For each visible section, this builds a new adapter over the shared list and wires click and
     * favorite listeners. It then sets the layout manager for displayFormat and shows the loading
     * placeholder if the list is still empty. Hidden sections only get their label and
     * RecyclerView set to GONE.
     */
    private void setUpRecyclerView() {

        // Workflows and records stay visible on the favorites tab; only reports and cases also
        // depend on showFavoritesOnly.
        if (!hiddenSections.contains(DashboardConfigUtils.WORKFLOWS)) {
            workflowSectionLabel.setVisibility(View.VISIBLE);
            workflowRV.setVisibility(View.VISIBLE);

            dbWorkflowCategoryAdapter = new DbWorkflowCategoryAdapter(categoryList, activity);
            dbWorkflowCategoryAdapter.setViewType(displayFormat);
            dbWorkflowCategoryAdapter.setOnClickListener(new DbWorkflowCategoryAdapter.OnWorkflowItemClickListener() {
                @Override
                public void onItemClick(Category category) {
                    Intent intent = new Intent(activity, ViewAllTasksByWorkflowCategoryActivity.class);
                    intent.putExtra("SELECTED_WF", category);
                    // Started from the activity with request 5000, so this fragment never sees the
                    // result.
                    getActivity().startActivityForResult(intent, 5000);
                }
            });

            // The callback receives the checkbox's new state. Checking it adds a favorite of type
            // "Category" at once, while unchecking it asks for confirmation before removing.
            dbWorkflowCategoryAdapter.setOnFavoriteCheckboxListener(new DbWorkflowCategoryAdapter.OnFavoriteCheckboxChangeListener() {
                @Override
                public void onFavoriteCheckedChanged(Category category, boolean isChecked, int position) {
                    if (isChecked) {
                        addToFavorite(category.getId(), "Category", position);
                    } else {
                        removeFromFavorite(category.getFavoriteId(), position, FavoriteType.CATEGORY);
                    }
                }
            });

            switch (displayFormat) {
                case 0: // list
                    // The placeholder shows only while nothing has been loaded. On a reload with
                    // rows already in the list, those rows stay visible until the observer refills
                    // them.
                    if (categoryList.size() == 0) {
                        workflowListPlaceholder.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    workflowRV.setLayoutManager(layoutManager);
                    break;
                case 1: // grid
                    if (categoryList.size() == 0) {
                        workflowGridPlaceholder.setVisibility(View.VISIBLE);
                    }
                    // Every section uses three columns in grid mode.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                    workflowRV.setLayoutManager(gridLayoutManager);
                    break;
                default:
                    break;
            }

            workflowRV.setAdapter(dbWorkflowCategoryAdapter);
        } else {
            workflowSectionLabel.setVisibility(View.GONE);
            workflowRV.setVisibility(View.GONE);
        }

        if (!hiddenSections.contains(DashboardConfigUtils.RECORDS)) {
            recordSectionLabel.setVisibility(View.VISIBLE);
            recordRV.setVisibility(View.VISIBLE);

            dbRecordAdapter = new DbRecordAdapter(recordManagementFormList, activity);
            dbRecordAdapter.setViewType(displayFormat);
            dbRecordAdapter.setOnClickListener(new DbRecordAdapter.OnRecordItemClickListener() {
                @Override
                public void onItemClick(RecordManagementForm recordManagementForm) {
                    Intent intent = new Intent(activity, RecordListActivity.class);
                    intent.putExtra("SELECTED_FORM", recordManagementForm);
                    getActivity().startActivityForResult(intent, 5000);
                }
            });
            // Favorite handling matches the categories, using the type string "Record" and
            // FavoriteType.RECORD.
            dbRecordAdapter.setOnFavoriteCheckboxListener(new DbRecordAdapter.OnFavoriteCheckboxChangeListener() {
                @Override
                public void onFavoriteCheckedChanged(RecordManagementForm recordManagementForm, boolean isChecked, int position) {
                    if (isChecked) {
                        //adding to favorite
                        addToFavorite(recordManagementForm.getId(), "Record", position);
                    } else {
                        //removing from favorite
                        removeFromFavorite(recordManagementForm.getFavoriteId(), position, FavoriteType.RECORD);
                    }
                }
            });

            switch (displayFormat) {
                case 0: // list
                    if (recordManagementFormList.size() == 0) {
                        recordListPlaceholder.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    recordRV.setLayoutManager(layoutManager);
                    break;
                case 1: // grid
                    if (recordManagementFormList.size() == 0) {
                        recordGridPlaceholder.setVisibility(View.VISIBLE);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                    recordRV.setLayoutManager(gridLayoutManager);
                    break;
                default:
                    break;
            }

            recordRV.setAdapter(dbRecordAdapter);
        } else {
            recordSectionLabel.setVisibility(View.GONE);
            recordRV.setVisibility(View.GONE);
        }

        // Reports carry no favorite state and are hidden on the favorites tab.
        if (!hiddenSections.contains(DashboardConfigUtils.REPORTS) && !showFavoritesOnly) {
            reportsSectionLabel.setVisibility(View.VISIBLE);
            reportsRV.setVisibility(View.VISIBLE);

            dbReportAdapter = new DbReportsAdapter(globalReportsList, activity);
            dbReportAdapter.setViewType(displayFormat);
            dbReportAdapter.setOnClickListener(new DbReportsAdapter.OnReportItemClickListener() {
                @Override
                public void onItemClick(GlobalReportList globalReportList) {
                    // The loader is dismissed in the observer below, whatever the result.
                    setProgressDialog("Loading...");
                    // Fetches the report's saved filter first. A filter with an id opens the
                    // report directly, while one without an id opens GlobalReportsActivity with
                    // FILTER_SETTINGS so a filter can be set.
                    globalReportsViewModel.getReportFilter(globalReportList.getId()).observe(getViewLifecycleOwner(), new Observer<ReportsFilter>() {
                        @Override
                        public void onChanged(ReportsFilter result) {
                                dismissLoader();
                            // A null filter result is treated as a failure and only shows a
                            // warning toast.
                            if (result == null) {
                                toastDialog = new CustomToastDialog(activity);
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                            } else {
                                if (result.getId() != null) {
                                    Intent intent = new Intent(activity, ViewReportActivity.class);
                                    intent.putExtra("reportsItem", globalReportList);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, GlobalReportsActivity.class);
                                    intent.putExtra("FILTER_SETTINGS", true);
                                    intent.putExtra("REPORT_ITEM", globalReportList);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            });

            switch (displayFormat) {
                case 0: // list
                    if (globalReportsList.size() == 0) {
                        reportListPlaceholder.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    reportsRV.setLayoutManager(layoutManager);
                    break;
                case 1: // grid
                    if (globalReportsList.size() == 0) {
                        reportGridPlaceholder.setVisibility(View.VISIBLE);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                    reportsRV.setLayoutManager(gridLayoutManager);
                    break;
                default:
                    break;
            }

            reportsRV.setAdapter(dbReportAdapter);
        } else {
            reportsSectionLabel.setVisibility(View.GONE);
            reportsRV.setVisibility(View.GONE);
        }

        // Cases, like reports, are hidden on the favorites tab.
        if (!hiddenSections.contains(DashboardConfigUtils.CASES) && !showFavoritesOnly) {
            caseSectionLabel.setVisibility(View.VISIBLE);
            casesRV.setVisibility(View.VISIBLE);

            // Cases get only a click listener; there is no favorite checkbox handling for them.
            dbCaseAdapter = new DbCaseAdapter(requestDetailList, activity);
            dbCaseAdapter.setViewType(displayFormat);
            dbCaseAdapter.setOnClickListener(new DbCaseAdapter.OnCaseItemClickListener() {
                @Override
                public void onItemClick(RequestDetail requestDetail) {
                    Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
                    intent.putExtra("APPROVAL_TICKET_ID", requestDetail.getId());
                    intent.putExtra("APPROVAL_DETAILS_JSON", requestDetail);
                    intent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
                    // Every case row must carry a non-null status, since its id and name are read
                    // here.
                    intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
                    intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
                    intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
                    intent.putExtra("IS_MY_REQUEST", true);
                    // Started from this fragment with 4000, so onActivityResult here reloads the
                    // dashboard when the case screen returns RESULT_OK.
                    startActivityForResult(intent, 4000);
                }
            });

            switch (displayFormat) {
                case 0: // list
                    if (requestDetailList.size() == 0) {
                        casesListPlaceholder.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    casesRV.setLayoutManager(layoutManager);
                    break;
                case 1: // grid
                    if (requestDetailList.size() == 0) {
                        casesGridPlaceholder.setVisibility(View.VISIBLE);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
                    casesRV.setLayoutManager(gridLayoutManager);
                    break;
                default:
                    break;
            }

            casesRV.setAdapter(dbCaseAdapter);
        } else {
            caseSectionLabel.setVisibility(View.GONE);
            casesRV.setVisibility(View.GONE);

        }
    }

    /**
     * Starts one load for each visible section. Each observer first hides that section's
     * skeletons. A null result then shows a toast or the offline text, while any other result
     * refills the backing list, toggles the empty text and notifies the adapter.
     */
    private void getRecyclerViewData() {
        if (!hiddenSections.contains(DashboardConfigUtils.WORKFLOWS)) {
            // itemsPerSection, showFavoritesOnly and sortMode come from the current config and
            // tab; the other arguments are fixed.
            approvalViewModel.getCategoryList("", false, 0, itemsPerSection, showFavoritesOnly, sortMode).observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
                @Override
                public void onChanged(List<Category> categories) {
                    workflowListPlaceholder.setVisibility(View.GONE);
                    workflowGridPlaceholder.setVisibility(View.GONE);
                    if (categories == null) {
                        // A null result means the load failed. With a connection a warning toast
                        // appears; without one the shared offline text appears.
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                        } else {
                            offlinePlaceholder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        offlinePlaceholder.setVisibility(View.GONE);
                        categoryList.clear();
                        // Keeps at most itemsPerSection rows. With 8 categories and
                        // itemsPerSection 5, subList(0, 5) copies indices 0 to 4 because its end
                        // is exclusive.
                        if (categories.size() > itemsPerSection) {
                            categoryList.addAll(categories.subList(0, itemsPerSection));
                        } else {
                            categoryList.addAll(categories);
                        }
                        if (categoryList.isEmpty()) {
                            workflowEmptyPlaceholder.setText("List is empty");
                            workflowEmptyPlaceholder.setVisibility(View.VISIBLE);
                        } else workflowEmptyPlaceholder.setVisibility(View.GONE);
                        // Reached only on a non-null result, so a failed load leaves the previous
                        // rows on screen.
                        dbWorkflowCategoryAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        if (!hiddenSections.contains(DashboardConfigUtils.RECORDS)) {
            recordsManagementViewModel.getRecordFormList("", false, 0, itemsPerSection, showFavoritesOnly, sortMode).observe(getViewLifecycleOwner(), new Observer<List<RecordManagementForm>>() {
                @Override
                public void onChanged(List<RecordManagementForm> recordManagementForms) {
                    recordListPlaceholder.setVisibility(View.GONE);
                    recordGridPlaceholder.setVisibility(View.GONE);
                    if (recordManagementForms == null) {
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                        } else {
                            offlinePlaceholder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        offlinePlaceholder.setVisibility(View.GONE);
                        recordManagementFormList.clear();
                        // Records are copied whole, with no cut to itemsPerSection.
                        recordManagementFormList.addAll(recordManagementForms);
                        if (recordManagementFormList.isEmpty()) {
                            recordEmptyPlaceholder.setText("List is empty");
                            recordEmptyPlaceholder.setVisibility(View.VISIBLE);
                        } else recordEmptyPlaceholder.setVisibility(View.GONE);
                        dbRecordAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        if (!hiddenSections.contains(DashboardConfigUtils.REPORTS) && !showFavoritesOnly) {
            // Reports always request page 1 with itemsPerSection as the size. The sort code is
            // translated to the names the reports call expects.
            globalReportsViewModel.getGlobalReports("", getSortOptionForReports(sortMode), "", 1, itemsPerSection).observe(getViewLifecycleOwner(), new Observer<Pagination<GlobalReportList>>() {
                @Override
                public void onChanged(Pagination<GlobalReportList> pagination) {
                    reportListPlaceholder.setVisibility(View.GONE);
                    reportGridPlaceholder.setVisibility(View.GONE);
                    if (pagination == null) {
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                        } else {
                            offlinePlaceholder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        offlinePlaceholder.setVisibility(View.GONE);
                        globalReportsList.clear();
                        // The rows come from getResults() on the pagination object.
                        globalReportsList.addAll(pagination.getResults());
                        if (globalReportsList.isEmpty()) {
                            reportEmptyPlaceholder.setText("List is empty");
                            reportEmptyPlaceholder.setVisibility(View.VISIBLE);
                        } else reportEmptyPlaceholder.setVisibility(View.GONE);
                        dbReportAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        if (!hiddenSections.contains(DashboardConfigUtils.CASES) && !showFavoritesOnly) {
            // The cases request passes itemsPerSection as a String alongside fixed values and the
            // shared sortMode.
            approvalViewModel.getMyRequests(1, String.valueOf(itemsPerSection), "", 100, sortMode).observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
                @Override
                public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                    casesListPlaceholder.setVisibility(View.GONE);
                    casesGridPlaceholder.setVisibility(View.GONE);
                    if (requestDetailPagination == null) {
                        // Clears the touch block and loader that onActivityResult set. This
                        // happens on the null branch as well, so a failed reload does not leave
                        // the window untouchable.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        dismissLoader();
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                        } else {
                            offlinePlaceholder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        offlinePlaceholder.setVisibility(View.GONE);
                        requestDetailList.clear();
                        // Case pages expose their rows through getResult(), unlike getResults() on
                        // the reports page.
                        requestDetailList.addAll(requestDetailPagination.getResult());
                        if (requestDetailList.isEmpty()) {
                            casesEmptyPlaceholder.setText("List is empty");
                            casesEmptyPlaceholder.setVisibility(View.VISIBLE);
                        } else casesEmptyPlaceholder.setVisibility(View.GONE);
                        // Lifted only after the list is filled and the empty state is set, and
                        // just before the adapter is notified.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            dismissLoader();
                        dbCaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Pull-to-refresh hides the empty texts for cases, workflows and records, stops the spinner at
     * once and reloads. The observers show an empty text again if a list is still empty.
     */
    private void setUpSwipeToRefresh() {
        dashboardSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only these three empty texts are checked and hidden; the reports empty text is
                // left as it was.
                if (casesEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                        workflowEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                        recordEmptyPlaceholder.getVisibility() == View.VISIBLE) {
                    casesEmptyPlaceholder.setVisibility(View.GONE);
                    workflowEmptyPlaceholder.setVisibility(View.GONE);
                    recordEmptyPlaceholder.setVisibility(View.GONE);
                }
                dashboardSwipeRefresh.setRefreshing(false);
                reloadDashboard();
            }
        });
    }

    /**
     * Public so the host can trigger a refresh. It reruns the three setup steps in the same order
     * as onViewCreated, so the current stored config is read and the adapters are rebuilt.
     */
    public void reloadDashboard() {
        getDashboardConfig();
        setUpRecyclerView();
        getRecyclerViewData();
    }

    /**
     * Shows the stored picture when its URI is non-empty, wires the avatar's action menu, and
     * registers for upload completion.
     */
    private void provideProfilePicture() {
        // A local instance that shadows the field of the same name.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        UserDetail userDetail = sharedPrefUtil.getUserDetails();

        // A null or empty URI leaves the avatar's default image in place.
        if (sharedPrefUtil.getUserDetails().getPictureUri() != null &&
                !sharedPrefUtil.getUserDetails().getPictureUri().isEmpty()) {
            setUpProfilePicture(sharedPrefUtil.getUserDetails().getPictureUri());
        }

        profilePicture.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The item index drives the switch below: 0 views the picture, 1 adds or changes it.
            CharSequence[] items = new CharSequence[]{"View Image", "Add/Change Image"};
            builder.setTitle("Select action");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 1:
                            //CHECK PERMISSIONS
                            String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Only asks for the permissions. Whatever happens after the user
                            // answers is handled by the activity's permission callback for
                            // REQUEST_CAMERA.
                            ActivityCompat.requestPermissions(activity, permissionsRequired, REQUEST_CAMERA);
                            break;
                        case 0: {
                            // Only null is checked here, whereas the startup check also skips an
                            // empty URI.
                            if (sharedPrefUtil.getUserDetails().getPictureUri() != null) {
                                Intent intent = new Intent(activity, ViewImageActivity.class);
                                intent.putExtra("IMAGE_URL", sharedPrefUtil.getUserDetails().getPictureUri());
                                startActivity(intent);
                            } else {
                                toastDialog = new CustomToastDialog(activity);
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "No Profile Picture", "", Modules.WORKFLOW);
                            }
                        }
                        break;
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });

        // On Profile Picture Uploaded Listener
        CoreImageUploadWorker.setOnProfilePictureUploadedListener(new CoreImageUploadWorker.OnProfilePictureUploadedListener() {
            @Override
            public void onProfilePictureUploaded(String imageURL) {
                // Called when CoreImageUploadWorker reports a finished upload; reloads the avatar
                // from the returned URL.
                setUpProfilePicture(imageURL);
            }
        });
    }

    private void setUpProfilePicture(String imageURL) {
        // Removes any padding so the loaded image fills the circle.
        profilePicture.setPadding(0, 0, 0, 0);
        // Memory and disk caching are off, and a signature built from the current time makes every
        // call a new cache key, so the image is fetched again even when the URL is unchanged.
        Glide.with(activity).load(imageURL).placeholder(R.drawable.ic_placeholder_profile_pic).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).signature(new ObjectKey(System.currentTimeMillis())).into(profilePicture);
    }

    /**
     * Public overload for callers that already hold a decoded bitmap; it sets the image directly
     * without Glide.
     */
    public void setUpProfilePicture(Bitmap bm) {
        profilePicture.setImageBitmap(bm);
    }

    //add to favorite
    private void addToFavorite(String id, String type, int position) {
        // Sends an add-favorite request. type is "Category" or "Record", and position is the
        // adapter row captured at the moment of the click.
        approvalViewModel.addToFavorite(new AddFavorite(id, type)).observe(getViewLifecycleOwner(), new Observer<AddFavoriteResponse>() {
            @Override
            public void onChanged(AddFavoriteResponse addFavoriteResponse) {
                // A null response means the request failed.
                if (addFavoriteResponse == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                    if (type.equals("Category")) {
                        // Redraws the row from its model, whose favorite flag was never set, so
                        // the checkbox goes back to unchecked.
                        dbWorkflowCategoryAdapter.notifyItemChanged(position);
                    } else {
                        dbRecordAdapter.notifyItemChanged(position);
                    }
                } else {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Added to Favorites", "", Modules.WORKFLOW);
                    // The list to update is chosen by the response's type, mapped by ordinal into
                    // FavoriteType, not by the type string sent. The stored favorite id is what
                    // removeFromFavorite sends later.
                    switch (FavoriteType.values()[addFavoriteResponse.getType()]) {
                        case RECORD:
                            recordManagementFormList.get(position).setFavoriteId(addFavoriteResponse.getId());
                            recordManagementFormList.get(position).setFavorite(true);
                            break;
                        case CATEGORY:
                            categoryList.get(position).setFavoriteId(addFavoriteResponse.getId());
                            categoryList.get(position).setFavorite(true);
                            break;
                    }
                }
            }
        });
    }

    //remove from favorite
    private void removeFromFavorite(String favoriteId, int position, FavoriteType favoriteType) {
        /**
         * @favoriteId id of the item to remove from favorite
         * */

        Modules module = Modules.WORKFLOW;
        // Picks the module passed to the confirmation dialog: RECORD for records, WORKFLOW for
        // categories.
        switch (favoriteType) {
            case RECORD:
                module = Modules.RECORD;
                break;
            case CATEGORY:
                module = Modules.WORKFLOW;
                break;
        }
        customMessageDialog = new CustomMessageDialog(activity);
        // Only shows the question. Nothing reaches the server until the positive callback below
        // runs.
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to remove from Favorites?", module, "Cancel", "Yes");
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // Removal runs only after the user confirms; the row is updated on success,
                // otherwise a toast is shown and the row is redrawn as still a favorite.
                approvalViewModel.removeFromFavorite(favoriteId).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        // The observer expects a non-null Boolean, since it is unboxed directly.
                        if (isSuccess) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Removed from Favorites", "", Modules.WORKFLOW);

                            switch (favoriteType) {
                                case RECORD:
                                    // On the favorites tab the row is removed from the list and
                                    // the adapter is refreshed. Otherwise only its favorite flag
                                    // is cleared and no notify is sent.
                                    if (showFavoritesOnly) {
                                        recordManagementFormList.remove(position);
                                        dbRecordAdapter.notifyDataSetChanged();
                                    } else recordManagementFormList.get(position).setFavorite(false);
                                    break;
                                case CATEGORY:
                                    if (showFavoritesOnly) {
                                        categoryList.remove(position);
                                        dbWorkflowCategoryAdapter.notifyDataSetChanged();
                                    } else categoryList.get(position).setFavorite(false);
                                    break;
                            }
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Something went wrong", "", Modules.WORKFLOW);
                            // Redraws the row from its model, which is still marked as a favorite,
                            // so the checkbox shows checked again.
                            if (favoriteType == FavoriteType.CATEGORY) {
                                dbWorkflowCategoryAdapter.notifyItemChanged(position);
                            } else {
                                dbRecordAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });

            }

            @Override
            public void onNegativeButtonClick() {
                // On cancel, the favorite flag is reset and the row redrawn, so the checkbox
                // unchecked by the user shows checked again.
                if (favoriteType == FavoriteType.CATEGORY) {
                    categoryList.get(position).setFavorite(true);
                    dbWorkflowCategoryAdapter.notifyItemChanged(position);
                } else {
                    recordManagementFormList.get(position).setFavorite(true);
                    dbRecordAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Switches between the favorites tab (0) and the all-items tab (1), reloading the dashboard
     * for each.
     */
    private void setUpTab() {
        // The layout must contain at least two tabs. Tab 1 is selected before the listener is
        // attached, so this start-up selection triggers no reload.
        dashboardTabLayout.getTabAt(1).select();
        dashboardTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Stale empty texts are hidden before the reload; the observers set them
                        // again from the new results.
                        if (casesEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                                workflowEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                                recordEmptyPlaceholder.getVisibility() == View.VISIBLE) {
                            casesEmptyPlaceholder.setVisibility(View.GONE);
                            workflowEmptyPlaceholder.setVisibility(View.GONE);
                            recordEmptyPlaceholder.setVisibility(View.GONE);
                        }
                        // Set before reloadDashboard so setUpRecyclerView and getRecyclerViewData
                        // read the new value.
                        showFavoritesOnly = true;
                        reloadDashboard();
                        // Runs after the reload has been requested; the cases and reports sections
                        // are not loaded on the favorites tab.
                        casesEmptyPlaceholder.setVisibility(View.GONE);
                        reportEmptyPlaceholder.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (casesEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                                workflowEmptyPlaceholder.getVisibility() == View.VISIBLE ||
                                recordEmptyPlaceholder.getVisibility() == View.VISIBLE) {
                            casesEmptyPlaceholder.setVisibility(View.GONE);
                            workflowEmptyPlaceholder.setVisibility(View.GONE);
                            recordEmptyPlaceholder.setVisibility(View.GONE);
                        }
                        // Returns to all items; reports and cases become visible again on the
                        // reload.
                        showFavoritesOnly = false;
                        reloadDashboard();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps the shared sort code to the reports call's sort names. Any code other than "0", "2" or
     * "5" falls back to "dateCreatedAsc"; for example, "1" gives "dateCreatedAsc".
     */
    private String getSortOptionForReports(String sortOption) {
        switch (sortOption) {
            case "0": //alphabetical (A-Z)
                return "alphabeticalAsc";
            case "2": //date created (oldest to latest)
                return "dateCreatedAsc";
            case "5": //date modified (latest to oldest)
                return "dateModifiedDesc";
            default:
                return "dateCreatedAsc";
        }
    }
}
