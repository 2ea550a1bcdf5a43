/*
 * Runs one query against four remote sources (records, reports, cases and tasks) and shows each in
 * its own list, with a loading placeholder, an empty-result label and a load-more button.
 * Submitting a query clears the lists, resets their page counters to 1 and starts the four
 * fetches; each fetch observes ViewModel LiveData and, when an answer arrives, fills its list and
 * sets its label and button. Tapping a result saves a SearchHistoryEntity for the signed-in user
 * and opens a detail screen. Clearing the query brings back the history list, whose entries
 * refetch their item by id before opening it. A camera scan feeds the scanned text into the search
 * view as a submitted query.
 */
package com.gallator.workspace.views.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.DbCaseAdapter;
import com.gallator.workspace.adapters.DbRecordAdapter;
import com.gallator.workspace.adapters.DbReportsAdapter;
import com.gallator.workspace.adapters.DbWorkflowCategoryAdapter;
import com.gallator.workspace.adapters.SearchHistoryAdapter;
import com.gallator.workspace.database.entity.SearchHistoryEntity;
import com.gallator.workspace.enums.DataType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.StringUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.GlobalReportsViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.viewmodel.SearchHistoryViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity for the layout id from getLayoutResourceId, the activity field, and the
 * setProgressDialog and dismissLoader pair that brackets each history lookup and report-filter
 * fetch.
 */
public class SearchScreenActivity extends BaseActivity {
    /**
     * Its submit listener is the single entry point for searching. Scan results and returns from
     * the detail screen reuse it through setQuery with submit set to true.
     */
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.workflowSearchRV)
    RecyclerView workflowSearchRV;
    @BindView(R.id.recordSearchRV)
    RecyclerView recordSearchRV;
    @BindView(R.id.reportsSearchRV)
    RecyclerView reportsSearchRV;
    @BindView(R.id.myCasesSearchRV)
    RecyclerView myCasesSearchRV;
    @BindView(R.id.myTasksSearchRV)
    RecyclerView myTasksSearchRV;
    @BindView(R.id.searchHistoryRV)
    RecyclerView searchHistoryRV;
    /**
     * Holds all result sections. It is toggled against searchHistoryRV so that either results or
     * history is visible, never both at once.
     */
    @BindView(R.id.searchResultParentView)
    NestedScrollView searchResultParentView;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.loadMoreWorkFlowsBtn)
    TextView loadMoreWorkFlowsBtn;
    @BindView(R.id.loadMoreRecordsBtn)
    TextView loadMoreRecordsBtn;
    @BindView(R.id.loadMoreReportsBtn)
    TextView loadMoreReportsBtn;
    @BindView(R.id.loadMoreCasesBtn)
    TextView loadMoreCasesBtn;
    @BindView(R.id.loadMoreTasksBtn)
    TextView loadMoreTasksBtn;
    @BindView(R.id.historyListLabelContainer)
    LinearLayout historyListLabelContainer;
    /**
     * The loading placeholders are made visible on submit. Each one is hidden by the first
     * emission of its fetch, whether that emission is null or not.
     */
    @BindView(R.id.casesSearchLoadingPlaceholder)
    LinearLayout casesSearchLoadingPlaceholder;
    @BindView(R.id.recordSearchLoadingPlaceholder)
    LinearLayout recordSearchLoadingPlaceholder;
    @BindView(R.id.reportsSearchLoadingPlaceholder)
    LinearLayout reportsSearchLoadingPlaceholder;
    @BindView(R.id.tasksSearchLoadingPlaceholder)
    LinearLayout tasksSearchLoadingPlaceholder;
    @BindView(R.id.workFlowSearchLoadingPlaceholder)
    LinearLayout workFlowSearchLoadingPlaceholder;
    /**
     * Each empty label shows one of two texts: "No result found" for an empty page, or the
     * StringUtils placeholder label when the response is null.
     */
    @BindView(R.id.emptyWorkflowResult)
    TextView emptyWorkflowResult;
    @BindView(R.id.emptyRecordResult)
    TextView emptyRecordResult;
    @BindView(R.id.emptyReportsResult)
    TextView emptyReportsResult;
    @BindView(R.id.emptyCasesResult)
    TextView emptyCasesResult;
    @BindView(R.id.emptyTasksResult)
    TextView emptyTasksResult;
    private DbWorkflowCategoryAdapter dbWorkflowCategoryAdapter;
    private DbRecordAdapter dbRecordAdapter;
    private DbReportsAdapter dbReportAdapter;
    private DbCaseAdapter dbCaseAdapter;
    /**
     * A second DbCaseAdapter, built with an extra true flag, serves the task list. It shares the
     * case click-listener type, so only the DataType and the isCase flag in its listener tell
     * tasks apart from cases.
     */
    private DbCaseAdapter dbTaskAdapter;
    private List<SubCategory> subCategoryList = new ArrayList<>();
    private List<SubCategory> subCategoryListAll = new ArrayList<>();
    /**
     * These lists are the ones handed to the adapters. Fetch callbacks mutate them and then call
     * notifyDataSetChanged on the matching adapter.
     */
    private List<RecordManagementForm> recordManagementFormList = new ArrayList<>();
    private List<RequestDetail> casesList = new ArrayList<>();
    private List<RequestDetail> tasksList = new ArrayList<>();
    private List<GlobalReportList> globalReportLists = new ArrayList<>();
    /**
     * Filled only by the history LiveData observer in getSearchHistory, and trimmed by the
     * single-delete and delete-all dialogs.
     */
    private List<SearchHistoryEntity> searchHistoryEntityList = new ArrayList<>();
    private SharedPrefUtil sharedPrefUtil;
    private int workFlowsCurrentPage = 1;
    /**
     * The record, case, task and report counters are 1-based. onQueryTextSubmit sets them back to
     * 1, and each load-more button increments its own counter before refetching with it.
     */
    private int recordsCurrentPage = 1;
    private int casesCurrentPage = 1;
    private int tasksCurrentPage = 1;
    private int reportsCurrentPage = 1;
    private int currentPos = 10;
    /**
     * Holds the last submitted query or the last scanned text. The load-more buttons pass it, not
     * the live text box, so later pages always belong to the query that produced page 1.
     */
    private String searchString = "";
    /**
     * Used only as the request code for the runtime permission request. The scanner activity
     * itself is started and matched with the literal 888.
     */
    private final int REQUEST_CAMERA_QR = 8000;
    private ApprovalViewModel approvalViewModel;
    private RecordsManagementViewModel recordsManagementViewModel;
    private SearchHistoryViewModel searchHistoryViewModel;
    private GlobalReportsViewModel globalReportsViewModel;
    private SearchHistoryAdapter searchHistoryAdapter;
    public CustomToastDialog toastDialog;
    /**
     * Request code for the ticket detail screen. A RESULT_OK return resubmits the current query.
     */
    private final int REQUEST_CODE_SEARCH = 1002;

    @OnClick({R.id.toolbarBtn, R.id.searchScanBtn, R.id.deleteAllBtn})
    public void OnClick(View v) {
        // Handles the back toolbar button, the scan button and the delete-all-history button,
        // which are bound together through ButterKnife's @OnClick.
        switch (v.getId()) {
            case R.id.toolbarBtn:
                finish();
                break;
            case R.id.searchScanBtn:
                // Asks for camera and storage permissions. The scan-type dialog opens from
                // onRequestPermissionsResult, not here, so nothing is scanned until the user
                // answers.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_QR);
                break;
            case R.id.deleteAllBtn:
                deleteAllUserSearchHistories();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        // All four ViewModels are scoped to this activity, and the fetch methods below observe
        // LiveData returned from them.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        searchHistoryViewModel = ViewModelProviders.of(this).get(SearchHistoryViewModel.class);
        globalReportsViewModel = ViewModelProviders.of(this).get(GlobalReportsViewModel.class);
        sharedPrefUtil = new SharedPrefUtil();
        // Order matters. The adapters must exist before any search or history callback can call
        // notifyDataSetChanged. getSearchHistory comes last because its observer uses
        // searchHistoryAdapter, which setUpSearchHistoryRecyclerView creates.
        setUpToolbar();
        setUpSearchResultRecyclerView();
        setUpPagination();
        setUpSearchView();
        setUpSearchHistoryRecyclerView();
        getSearchHistory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. That is CAMERA, because it is first in the
        // request array, so the storage results do not affect whether the scan dialog opens. An
        // empty array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_CAMERA_QR) {
                    dismissLoader();
                    provideSearchUsingScan();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 888 is the scanner request code used in provideSearchUsingScan. The scanned text
                // is stored as searchString, and setQuery with submit set to true calls
                // onQueryTextSubmit, so all four searches run for it.
                case 888:
                    dismissLoader();
                    String scannedQRResult = data.getStringExtra("QR_DATA");
                    searchString = scannedQRResult;
                    searchView.setQuery(scannedQRResult, true);
                    break;
                case REQUEST_CODE_SEARCH:
                    // Coming back from ApprovalDetailsActivity with RESULT_OK resubmits whatever
                    // text is in the box. This clears every list and refetches all four from page
                    // 1.
                    searchView.setQuery(searchView.getQuery(), true);
                    break;
            }

        }
        // A cancelled scan only removes the loader. The previous query and results stay as they
        // were.
        if(resultCode == Activity.RESULT_CANCELED && requestCode == 888) {
            dismissLoader();
        }
    }

    private void setUpToolbar() {
        toolbarTitle.setText("Search");
    }

    private void setUpSearchResultRecyclerView() {
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        dbRecordAdapter = new DbRecordAdapter(recordManagementFormList, activity, false);
        dbRecordAdapter.setOnClickListener(new DbRecordAdapter.OnRecordItemClickListener() {
            @Override
            public void onItemClick(RecordManagementForm recordManagementForm) {
                // A history entry stores the item id, the DataType ordinal, a display title, the
                // current user's identity id and the record's favorite id. The ordinal is mapped
                // back with DataType.values() on history click, so reordering the enum constants
                // would send existing entries to the wrong screen.
                SearchHistoryEntity
                        searchHistoryEntity = new SearchHistoryEntity(recordManagementForm.getId(),
                        DataType.RECORD.ordinal(), recordManagementForm.getName(), sharedPrefUtil.getUserDetails().getIdentityId(), recordManagementForm.getFavoriteId());
                // History is saved before navigating, so it is recorded even if the next screen
                // fails.
                searchHistoryViewModel.saveSearchHistory(searchHistoryEntity);
                gotoRecordListActivity(recordManagementForm);
            }
        });
        recordSearchRV.setLayoutManager(linearLayoutManager);
        recordSearchRV.setAdapter(dbRecordAdapter);

        LinearLayoutManager reportsLayoutManager = new LinearLayoutManager(activity);
        dbReportAdapter = new DbReportsAdapter(globalReportLists, activity);
        dbReportAdapter.setOnClickListener(new DbReportsAdapter.OnReportItemClickListener() {
            @Override
            public void onItemClick(GlobalReportList globalReportList) {
                // Reports store an empty string in the last slot, which records fill with their
                // favorite id.
                SearchHistoryEntity
                        searchHistoryEntity = new SearchHistoryEntity(globalReportList.getId(),
                        DataType.REPORT.ordinal(), globalReportList.getName(), sharedPrefUtil.getUserDetails().getIdentityId(), "");
                searchHistoryViewModel.saveSearchHistory(searchHistoryEntity);
                gotoReportsListActivity(globalReportList);
            }
        });
        reportsSearchRV.setLayoutManager(reportsLayoutManager);
        reportsSearchRV.setAdapter(dbReportAdapter);

        LinearLayoutManager casesLayoutManager = new LinearLayoutManager(activity);
        dbCaseAdapter = new DbCaseAdapter(casesList, activity);
        dbCaseAdapter.setOnClickListener(new DbCaseAdapter.OnCaseItemClickListener() {
            @Override
            public void onItemClick(RequestDetail requestDetail) {
                // Cases use the ticket subject as the history title. The true flag sent to
                // gotoTicketDetailsActivity becomes IS_MY_REQUEST.
                SearchHistoryEntity
                        searchHistoryEntity = new SearchHistoryEntity(requestDetail.getId(),
                        DataType.CASE.ordinal(), requestDetail.getTicketSubject(), sharedPrefUtil.getUserDetails().getIdentityId(), "");
                searchHistoryViewModel.saveSearchHistory(searchHistoryEntity);
                gotoTicketDetailsActivity(requestDetail, true);
            }
        });
        myCasesSearchRV.setLayoutManager(casesLayoutManager);
        myCasesSearchRV.setAdapter(dbCaseAdapter);

        LinearLayoutManager taskLayoutManager = new LinearLayoutManager(activity);
        dbTaskAdapter = new DbCaseAdapter(tasksList, activity, true);
        dbTaskAdapter.setOnClickListener(new DbCaseAdapter.OnCaseItemClickListener() {
            @Override
            public void onItemClick(RequestDetail requestDetail) {
                // Tasks are stored under DataType.TASK and opened with isCase set to false. This
                // is the only difference from the case listener above.
                SearchHistoryEntity
                        searchHistoryEntity = new SearchHistoryEntity(requestDetail.getId(),
                        DataType.TASK.ordinal(), requestDetail.getTicketSubject(), sharedPrefUtil.getUserDetails().getIdentityId(), "");
                searchHistoryViewModel.saveSearchHistory(searchHistoryEntity);
                gotoTicketDetailsActivity(requestDetail, false);
            }
        });
        myTasksSearchRV.setLayoutManager(taskLayoutManager);
        myTasksSearchRV.setAdapter(dbTaskAdapter);
    }

    private void gotoRecordListActivity(RecordManagementForm recordManagementForm) {
        Intent intent = new Intent(activity, RecordListActivity.class);
        intent.putExtra("SELECTED_FORM", recordManagementForm);
        startActivity(intent);
    }

    private void gotoReportsListActivity(GlobalReportList globalReportList) {
        // The loader stays up until the report-filter LiveData emits. The observer dismisses it on
        // every emission, including a null one.
        setProgressDialog("Loading...");
        globalReportsViewModel.getReportFilter(globalReportList.getId()).observe((BaseActivity) activity, new Observer<ReportsFilter>() {
            @Override
            public void onChanged(ReportsFilter result) {
                dismissLoader();
                // A null filter response ends in a warning toast, and no screen is opened.
                if(result == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                }else {
                    // The report's destination depends only on whether the fetched filter has a
                    // non-null id. With an id, ViewReportActivity opens with the report. Without
                    // one, GlobalReportsActivity opens with FILTER_SETTINGS set to true and the
                    // report as REPORT_ITEM.
                    if(result.getId() != null) {
                        Intent intent = new Intent(activity, ViewReportActivity.class);
                        intent.putExtra("reportsItem", globalReportList);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, GlobalReportsActivity.class);
                        intent.putExtra("FILTER_SETTINGS", true);
                        intent.putExtra("REPORT_ITEM", globalReportList);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shared by the result lists and by history lookups. It reads getStatus() twice, so the
     * RequestDetail must carry a status. It is started for result with REQUEST_CODE_SEARCH so that
     * a RESULT_OK return refreshes the search.
     */
    private void gotoTicketDetailsActivity(RequestDetail requestDetail, boolean isCase) {
        Intent intent = new Intent(activity, ApprovalDetailsActivity.class);
        intent.putExtra("APPROVAL_TICKET_ID", requestDetail.getId());
        intent.putExtra("APPROVAL_DETAILS_JSON", requestDetail);
        intent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
        intent.putExtra("APPROVAL_TICKET_CODE", requestDetail.getTicketCode());
        intent.putExtra("IS_MY_REQUEST", isCase);
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    private void setUpSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // All lists are emptied before fetching, so rows from the previous query cannot
                // mix with the new ones. The adapters are not notified here; each fetch callback
                // notifies its adapter after adding rows.
                subCategoryList.clear();
                recordManagementFormList.clear();
                casesList.clear();
                tasksList.clear();
                globalReportLists.clear();
                // Drops focus from the search field once the query is sent.
                searchView.clearFocus();
                // a new search starts again from the first page
                recordsCurrentPage = 1;
                reportsCurrentPage = 1;
                casesCurrentPage = 1;
                tasksCurrentPage = 1;
                // Stored for the load-more buttons, which refetch later pages of this same query.
                searchString = query;
                getRecords(query);
                getReports(query);
                getCases(query);
                getTasks(query);
                // Switches from history to results. The placeholders are shown and the lists
                // hidden until each fetch's callback reveals either its list or its empty label.
                searchResultParentView.setVisibility(View.VISIBLE);
                searchHistoryRV.setVisibility(View.GONE);
                recordSearchLoadingPlaceholder.setVisibility(View.VISIBLE);
                casesSearchLoadingPlaceholder.setVisibility(View.VISIBLE);
                tasksSearchLoadingPlaceholder.setVisibility(View.VISIBLE);
                reportsSearchLoadingPlaceholder.setVisibility(View.VISIBLE);
                recordSearchRV.setVisibility(View.GONE);
                myCasesSearchRV.setVisibility(View.GONE);
                myTasksSearchRV.setVisibility(View.GONE);
                reportsSearchRV.setVisibility(View.GONE);
                historyListLabelContainer.setVisibility(View.GONE);
                // Returning false leaves SearchView to perform its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box reacts. Typing text triggers no search; only submit does.
                if (newText.isEmpty()) {
                    subCategoryList.clear();
                    recordManagementFormList.clear();
                    casesList.clear();
                    tasksList.clear();
                    globalReportLists.clear();
                    searchResultParentView.setVisibility(View.GONE);
                    searchHistoryRV.setVisibility(View.VISIBLE);
                    // Requests a fresh history list. It arrives through the
                    // searchHistoryListMutableLiveData observer registered in getSearchHistory,
                    // which also sets the label again.
                    searchHistoryViewModel.getUserSearchHistory(sharedPrefUtil.getUserDetails().getIdentityId());
                    // Uses the history already held so the label appears at once. The observer
                    // corrects it when the new list arrives.
                    if (!searchHistoryEntityList.isEmpty()) {
                        historyListLabelContainer.setVisibility(View.VISIBLE);
                    }

                }
                return false;
            }
        });
    }

    private void setUpPagination() {
        loadMoreWorkFlowsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workFlowsCurrentPage++;
                subCategoryList.addAll(subCategoryListAll.subList(currentPos + 1, currentPos + 10));
                dbWorkflowCategoryAdapter.notifyDataSetChanged();
            }
        });

        loadMoreRecordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is incremented before the fetch because getRecords reads
                // recordsCurrentPage from the field. For example, with 25 matches, page 1 holds 10
                // rows and the button shows; page 2 makes 20 rows and the button stays; page 3
                // makes 25 rows and the button hides.
                recordsCurrentPage++;
                getRecords(searchString);
            }
        });

        loadMoreReportsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments the report page before getReports reads it. The new page is appended
                // to the rows already shown.
                reportsCurrentPage++;
                getReports(searchString);
            }
        });

        loadMoreCasesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves cases to the next page. Because the counter is now above 1, getCases
                // appends the rows instead of clearing first.
                casesCurrentPage++;
                getCases(searchString);
            }
        });

        loadMoreTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves tasks to the next page, appended in the same way as cases.
                tasksCurrentPage++;
                getTasks(searchString);
            }
        });
    }

    private void getWorkFlows(String searchString) {
        approvalViewModel.getAllSubCategories(searchString, workFlowsCurrentPage, false).observe(this, new Observer<Pagination<SubCategory>>() {
            @Override
            public void onChanged(Pagination<SubCategory> subCategoryPagination) {
                if (subCategoryPagination != null) {
                    workFlowSearchLoadingPlaceholder.setVisibility(View.GONE);
                    if (subCategoryPagination.getResult().isEmpty()) {
                        emptyWorkflowResult.setVisibility(View.VISIBLE);
                        workflowSearchRV.setVisibility(View.GONE);
                    } else {
                        if (subCategoryPagination.getResult().size() >= 10) {
                            subCategoryListAll.addAll(subCategoryPagination.getResult());
                            subCategoryList.addAll(subCategoryPagination.getResult().subList(0, 10));
                        } else {
                            subCategoryList.addAll(subCategoryPagination.getResult());
                        }

                        dbWorkflowCategoryAdapter.notifyDataSetChanged();
                        emptyWorkflowResult.setVisibility(View.GONE);
                        workflowSearchRV.setVisibility(View.VISIBLE);
                    }

                    if (Integer.parseInt(subCategoryPagination.getItemCount()) > subCategoryList.size()) {
                        loadMoreWorkFlowsBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreWorkFlowsBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Page size is 10. The first page replaces the list and later pages are appended. A null response
     * shows the placeholder label instead of "No result found".
     */
    private void getRecords(String searchString) {
        // Asks for 10 rows of page recordsCurrentPage that match searchString. The last argument
        // is empty here; getRecordManagementForm passes a form id in that slot instead.
        recordsManagementViewModel.searchRecordManagementForm("", false, recordsCurrentPage, 10, searchString, "").observe(this, new Observer<Pagination<RecordManagementForm>>() {
            @Override
            public void onChanged(Pagination<RecordManagementForm> recordManagementFormPagination) {
                // The placeholder is hidden on any emission, so a null response still shows a
                // final state: the placeholder label instead of the list.
                recordSearchLoadingPlaceholder.setVisibility(View.GONE);
                if (recordManagementFormPagination == null) {
                    emptyRecordResult.setText(StringUtils.getSearchScreenPlaceholderLabel());
                    emptyRecordResult.setVisibility(View.VISIBLE);
                    recordSearchRV.setVisibility(View.GONE);
                } else {
                    if (recordsCurrentPage == 1) {
                        recordManagementFormList.clear();
                    }
                    recordManagementFormList.addAll(recordManagementFormPagination.getData());
                    dbRecordAdapter.notifyDataSetChanged();
                    if (recordManagementFormList.isEmpty()) {
                        emptyRecordResult.setText("No result found");
                        emptyRecordResult.setVisibility(View.VISIBLE);
                        recordSearchRV.setVisibility(View.GONE);
                    } else {
                        emptyRecordResult.setVisibility(View.GONE);
                        recordSearchRV.setVisibility(View.VISIBLE);
                    }
                    // The load-more button follows the server's total count against the rows held.
                    // Count 12 with 10 rows shows the button; count 10 with 10 rows hides it.
                    if (recordManagementFormPagination.getCount() > recordManagementFormList.size()) {
                        loadMoreRecordsBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreRecordsBtn.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * As for records, cases and tasks, report pages are appended to globalReportLists.
     */
    private void getReports(String searchString) {
        // Asks for 10 reports of page reportsCurrentPage that match the query. The two empty
        // strings are passed unchanged to the ViewModel.
        globalReportsViewModel.getGlobalReports(searchString, "", "", reportsCurrentPage, 10).observe(this, new Observer<Pagination<GlobalReportList>>() {
            @Override
            public void onChanged(Pagination<GlobalReportList> globalReportListPagination) {
                reportsSearchLoadingPlaceholder.setVisibility(View.GONE);
                if (globalReportListPagination == null) {
                    emptyReportsResult.setText(StringUtils.getSearchScreenPlaceholderLabel());
                    emptyReportsResult.setVisibility(View.VISIBLE);
                    reportsSearchRV.setVisibility(View.GONE);
                } else {
                    // No page-1 clear happens here. A fresh search starts from an empty list only
                    // because onQueryTextSubmit clears globalReportLists first.
                    globalReportLists.addAll(globalReportListPagination.getResults());
                    dbReportAdapter.notifyDataSetChanged();
                    if (globalReportLists.isEmpty()) {
                        emptyReportsResult.setText("No result found");
                        emptyReportsResult.setVisibility(View.VISIBLE);
                        reportsSearchRV.setVisibility(View.GONE);
                    } else {
                        emptyReportsResult.setVisibility(View.GONE);
                        reportsSearchRV.setVisibility(View.VISIBLE);
                    }
                    // Unlike records, load-more follows the page count, which arrives as a string
                    // and goes through Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException. With pageCount "3", page 2 shows the button and page
                    // 3 hides it.
                    if(Integer.parseInt(globalReportListPagination.getPageCount()) > reportsCurrentPage) {
                        loadMoreReportsBtn.setVisibility(View.VISIBLE);
                    }else {
                        loadMoreReportsBtn.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * The page size is passed as the string "10". The first page replaces casesList and later
     * pages are appended.
     */
    private void getCases(String searchString) {
        // Fetches page casesCurrentPage of the user's own requests that match the query. The other
        // arguments are passed to the ViewModel exactly as they stand.
        approvalViewModel.getMyRequests(casesCurrentPage, "10", searchString, 100, "2").observe(this, new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                casesSearchLoadingPlaceholder.setVisibility(View.GONE);
                if (requestDetailPagination == null) {
                    emptyCasesResult.setText(StringUtils.getSearchScreenPlaceholderLabel());
                    emptyCasesResult.setVisibility(View.VISIBLE);
                    myCasesSearchRV.setVisibility(View.GONE);
                } else {
                    if (casesCurrentPage == 1) {
                        casesList.clear();
                    }
                    casesList.addAll(requestDetailPagination.getResult());
                    dbCaseAdapter.notifyDataSetChanged();
                    if (casesList.isEmpty()) {
                        emptyCasesResult.setText("No result found");
                        emptyCasesResult.setVisibility(View.VISIBLE);
                        myCasesSearchRV.setVisibility(View.GONE);
                    } else {
                        emptyCasesResult.setVisibility(View.GONE);
                        myCasesSearchRV.setVisibility(View.VISIBLE);
                    }

                    // With pageCount "1", the first page already hides the button. Only a larger
                    // count keeps load-more available.
                    if (Integer.parseInt(requestDetailPagination.getPageCount()) > casesCurrentPage) {
                        loadMoreCasesBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreCasesBtn.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * The first page replaces tasksList and later pages are appended. Load more follows the page
     * count, as for cases.
     */
    private void getTasks(String searchString) {
        // Fetches page tasksCurrentPage of the user's approvals that match the query, with
        // "Default" and the other constant arguments passed unchanged.
        approvalViewModel.getMyApprovals(tasksCurrentPage, "10", "Default", searchString, 100, "", "").observe(this, new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                tasksSearchLoadingPlaceholder.setVisibility(View.GONE);
                if (requestDetailPagination == null) {
                    emptyTasksResult.setText(StringUtils.getSearchScreenPlaceholderLabel());
                    emptyTasksResult.setVisibility(View.VISIBLE);
                    myTasksSearchRV.setVisibility(View.GONE);
                } else {
                    if (tasksCurrentPage == 1) {
                        tasksList.clear();
                    }
                    tasksList.addAll(requestDetailPagination.getResult());
                    dbTaskAdapter.notifyDataSetChanged();
                    if (tasksList.isEmpty()) {
                        emptyTasksResult.setText("No result found");
                        emptyTasksResult.setVisibility(View.VISIBLE);
                        myTasksSearchRV.setVisibility(View.GONE);
                    } else {
                        emptyTasksResult.setVisibility(View.GONE);
                        myTasksSearchRV.setVisibility(View.VISIBLE);}
                    // Same page-count test as cases. A parse failure on pageCount throws, as it
                    // does there.
                    if (Integer.parseInt(requestDetailPagination.getPageCount()) > tasksCurrentPage) {
                        loadMoreTasksBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreTasksBtn.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void provideSearchUsingScan() {
        // Dialog item index 0 selects QR and index 1 selects Barcode. Both start
        // QrCodeScannerActivity with request code 888, and onActivityResult handles both results
        // identically, differing only in the SCANNER_TYPE extra.
        CharSequence[] values = {"QR", "Barcode"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select one")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                Intent qrCodeScanner = new Intent(activity, QrCodeScannerActivity.class);
                                qrCodeScanner.putExtra("SCANNER_TYPE", "QR");
                                startActivityForResult(qrCodeScanner, 888);
                                break;
                            case 1:
                                Intent barCodeScanner = new Intent(activity, QrCodeScannerActivity.class);
                                barCodeScanner.putExtra("SCANNER_TYPE", "BARCODE");
                                startActivityForResult(barCodeScanner, 888);
                                break;
                        }
                    }
                })
                .create().show();
    }

    private void setUpSearchHistoryRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // The adapter gets searchHistoryEntityList, which the history observer refills in place.
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryEntityList);
        searchHistoryAdapter.setOnDeleteButtonClickListener(new SearchHistoryAdapter.OnDeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClicked(SearchHistoryEntity searchHistoryEntity) {
                deleteSingleSearchHistory(searchHistoryEntity);
            }
        });
        searchHistoryAdapter.setOnSearchHistoryItemClickListener(new SearchHistoryAdapter.OnSearchHistoryItemClickListener() {
            @Override
            public void onItemClicked(SearchHistoryEntity searchHistoryEntity) {
                // The stored ordinal is turned back into a DataType. An ordinal outside the enum's
                // range throws ArrayIndexOutOfBoundsException.
                switch (DataType.values()[searchHistoryEntity.dataType]) {
                    case WORKFLOW:
                        Toast.makeText(activity, "Not yet implemented", Toast.LENGTH_SHORT).show();
                        break;
                    case RECORD:
                        // History holds only an id and a title, so the full record is refetched.
                        // The loader shown next is dismissed by the fetch's observer.
                        getRecordManagementForm(searchHistoryEntity.getId());
                        setProgressDialog("Please wait...");
                        break;
                    case REPORT:
                        // Reports go through gotoReportsListActivity, which shows its own loader
                        // and fetches the report filter by id.
                        getGlobalReports(searchHistoryEntity.getId(), searchHistoryEntity.getTitle());
                        setProgressDialog("Please wait...");
                        break;
                    case CASE:
                        // Cases and tasks refetch the full ticket by id and then open the same
                        // detail screen as a result tap, with isCase set accordingly.
                        getRequestDetail(searchHistoryEntity.getId(), true);
                        setProgressDialog("Please wait...");
                        break;
                    case TASK:
                        getRequestDetail(searchHistoryEntity.getId(), false);
                        setProgressDialog("Please wait...");
                        break;
                }
            }
        });
        searchHistoryRV.setLayoutManager(linearLayoutManager);
        searchHistoryRV.setAdapter(searchHistoryAdapter);
    }

    /**
     * Registers the one long-lived observer on the history LiveData. Every later
     * getUserSearchHistory call, here and when the query is cleared, delivers its list through
     * this observer, which replaces the local list's contents and sets the label from it.
     */
    private void getSearchHistory() {
        searchHistoryViewModel.searchHistoryListMutableLiveData.observe(this, new Observer<List<SearchHistoryEntity>>() {
            @Override
            public void onChanged(List<SearchHistoryEntity> searchHistoryEntities) {
                searchHistoryEntityList.clear();
                searchHistoryEntityList.addAll(searchHistoryEntities);
                searchHistoryAdapter.notifyDataSetChanged();
                if (searchHistoryEntityList.isEmpty()) {
                    historyListLabelContainer.setVisibility(View.GONE);
                } else {
                    historyListLabelContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        searchHistoryViewModel.getUserSearchHistory(sharedPrefUtil.getUserDetails().getIdentityId());
    }

    /**
     * Asks for confirmation first. On Yes, it deletes by entity id through the ViewModel and
     * removes the same object from the local list so the row disappears without waiting for a
     * reload.
     */
    private void deleteSingleSearchHistory(SearchHistoryEntity searchHistoryEntity) {
        new AlertDialog.Builder(activity)
                .setTitle("Confirmation")
                .setMessage("Are you sure you to delete this history?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchHistoryViewModel.deleteSearchHistoryById(searchHistoryEntity.id);
                        searchHistoryEntityList.remove(searchHistoryEntity);
                        searchHistoryAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    private void deleteAllUserSearchHistories() {
        // The user id is read once before the dialog and captured by the Yes listener.
        String userId = sharedPrefUtil.getUserDetails().getIdentityId();
        new AlertDialog.Builder(activity)
                .setTitle("Confirmation")
                .setMessage("Are you sure you to delete all histories?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes every history entry for this user through the ViewModel. The
                        // local list is cleared and the label hidden at once, so the screen does
                        // not wait for a reload.
                        searchHistoryViewModel.deleteAllUserSearchHistories(userId);
                        searchHistoryEntityList.clear();
                        searchHistoryAdapter.notifyDataSetChanged();
                        historyListLabelContainer.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    private void getWorkFlow(String workFlowId) {
        approvalViewModel.getTicketSourceDetail(workFlowId).observe(this, new Observer<SubCategory>() {
            @Override
            public void onChanged(SubCategory subCategory) {
                dismissLoader();
            }
        });
    }

    /**
     * On a null ticket, it shows a generic error if QRCore reports a connection, and the
     * no-internet message otherwise. Any other result opens the detail screen.
     */
    private void getRequestDetail(String requestId, boolean isCase) {
        approvalViewModel.getTicketDetails(requestId).observe(this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {
                dismissLoader();
                if (requestDetail == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                } else {
                    gotoTicketDetailsActivity(requestDetail, isCase);
                }
            }
        });
    }

    private void getRecordManagementForm(String recordFormId) {
        // Looks a record form up by id. It uses an empty search text, page 1 and size 10, and
        // passes the id in the last argument.
        recordsManagementViewModel.searchRecordManagementForm("", false, 1, 10, "", recordFormId).observe(this, new Observer<Pagination<RecordManagementForm>>() {
            @Override
            public void onChanged(Pagination<RecordManagementForm> recordManagementFormPagination) {
                dismissLoader();
                // Null and empty responses are treated the same, with a warning that depends on
                // connectivity. Otherwise only the first returned form is opened.
                if (recordManagementFormPagination == null || recordManagementFormPagination.getData().isEmpty()) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                } else {
                    gotoRecordListActivity(recordManagementFormPagination.getData().get(0));
                }
            }
        });
    }

    private void getGlobalReports(String reportId, String reportTitle) {
        // Builds a minimal report object holding just the history entry's id and title.
        // gotoReportsListActivity needs only the id to fetch the filter, and it passes this object
        // on to the next screen.
        GlobalReportList globalReportList = new GlobalReportList();
        globalReportList.setId(reportId);
        globalReportList.setName(reportTitle);
        gotoReportsListActivity(globalReportList);
    }
}
