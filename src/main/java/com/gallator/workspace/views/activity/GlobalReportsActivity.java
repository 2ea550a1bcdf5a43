/*
 * Shows a list of global reports, loaded ten at a time through GlobalReportsViewModel using the
 * current search string and sort key. The adapter shares globalReportsList with the activity, and
 * each page the view model returns is appended to it. Reaching the bottom asks for the next page
 * while pageIndex is below the page count from the last response. Pull-to-refresh and a new sort
 * choice both reset to page 1, empty the list and reload. Tapping a report fetches its filter
 * first: a filter without an id opens the filter bottom sheet, and any other filter opens
 * ViewReportActivity directly.
 */
package com.gallator.workspace.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.GlobalReportsAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.utils.CustomBottomSheetDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.utils.ReportsFilterBottomSheetDialog;
import com.gallator.workspace.viewmodel.GlobalReportsViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class GlobalReportsActivity extends BaseActivity {

    @BindView(R.id.globalReportsPullToRefresh)
    SwipeRefreshLayout reportsPullToRefresh;
    @BindView(R.id.globalReportsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.placeHolderGlobalReports)
    ScrollView placeHolderGlobalReports;
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;
    @BindView(R.id.noConnectionPlaceHolder)
    ConstraintLayout noConnectionPlaceHolder;

    /**
     * Holds the same object as the inherited activity field, because onCreate assigns it from
     * there; it is passed as the context to the filter bottom sheets.
     */
    private Context context;
    private GlobalReportsAdapter adapter;
    /**
     * The adapter holds this same list object, so adding to it or clearing it followed by
     * notifyDataSetChanged is how the visible rows change.
     */
    private List<GlobalReportList> globalReportsList = new ArrayList<>();
    private ReportsFilterBottomSheetDialog reportsFilterSettings;
    private GlobalReportList globalReports;
    private GlobalReportsViewModel globalReportsViewModel;

    /**
     * The sort key sent to the view model, kept paired with sortOption: "2" with dateCreatedAsc,
     * "0" with alphabeticalAsc and "5" with dateModifiedDesc.
     */
    private String selectedSortOption = "dateCreatedAsc";
    /**
     * The option code shown as preselected in the sort dialog; saveConfiguration updates it
     * together with selectedSortOption.
     */
    private String sortOption = "2";
    /**
     * The 1-based number of the last page requested; resetGlobalReportsRecyclerView sets it back
     * to 1.
     */
    private int pageIndex = 1;
    /**
     * The page count from the latest response. It is 0 until the first page arrives, so a
     * bottom-reached event before then requests nothing.
     */
    private int count = 0;
    private CustomToastDialog toastDialog;

    /**
     * Set from the FILTER_SETTINGS extra; showSettings() opens the filter sheet only when this is
     * true and REPORT_ITEM was supplied.
     */
    private boolean showSettings;
    /**
     * Passed as the search term on every page request.
     */
    private String searchString;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_global_reports;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.report_color));

        // isTablet is inherited from BaseActivity.
        isTablet = DeviceInfo.isTablet(this);
        context = activity;
        // Both extras are read here, before showSettings() runs at the end of onCreate.
        showSettings = getIntent().getBooleanExtra("FILTER_SETTINGS", false);
        globalReports = getIntent().getParcelableExtra("REPORT_ITEM");

        // The view model must exist before provideRecyclerView, because that call already requests
        // page 1.
        globalReportsViewModel = ViewModelProviders.of(this).get(GlobalReportsViewModel.class);
        provideRecyclerView();
        providePullToRefresh();
        showSettings();
    }

    @OnClick({R.id.backBtn, R.id.recordsConfigBtn, R.id.search_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.recordsConfigBtn:
                // A new dialog is built on every click and preselects the current sortOption, so
                // the last saved choice is shown.
                CustomBottomSheetDialog settings = new CustomBottomSheetDialog(this, activity);
                settings.showBottomSheetSettings(Modules.REPORT);
                settings.setOptionSelected(sortOption);
                settings.setListener(new CustomBottomSheetDialog.onClickListener() {
                    @Override
                    public void saveConfiguration() {
                        // Maps the dialog's option code to the API sort key
                        switch (settings.getOptionSelected()) {
                            case "0":
                                selectedSortOption = "alphabeticalAsc";
                                sortOption = "0";
                                break;
                            case "5":
                                selectedSortOption = "dateModifiedDesc";
                                sortOption = "5";
                                break;
                            // Any other code, including "2", falls back to the date-created
                            // ascending sort.
                            default:
                                selectedSortOption = "dateCreatedAsc";
                                sortOption = "2";
                                break;
                        }
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Display options is updated!", "", Modules.REPORT);
                        // Reloads from page 1 so the list is rebuilt in the new order rather than
                        // appended to.
                        resetGlobalReportsRecyclerView();
                    }
                });
                break;
            case R.id.search_button:
                startActivity(new Intent(activity, SearchScreenActivity.class));
                break;
        }
    }

    private void provideRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        adapter = new GlobalReportsAdapter(activity, globalReportsList, false);

        adapter.setOnBottomReachedListener(new GlobalReportsAdapter.OnRequestBottomReachedListener() {
            @Override
            public void onRequestBottomReached(int position) {
                // With count 3, the first bottom event requests page 2 and the next requests page
                // 3; once pageIndex equals 3 the events stop requesting.
                if (pageIndex < count) {
                    pageIndex += 1;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewContent(pageIndex);
                }
            }
        });

        adapter.setOnClickListener(new GlobalReportsAdapter.OnGlobalReportsItemClickListener() {
            @Override
            public void onGlobalReportsItemClick(GlobalReportList globalReportList) {
                setProgressDialog("Loading...");
                // The activity is the lifecycle owner, so the observer stops when the activity is
                // destroyed; every tap calls getReportFilter again and registers a new observer.
                globalReportsViewModel.getReportFilter(globalReportList.getId()).observe((BaseActivity) activity, new Observer<ReportsFilter>() {
                    @Override
                    public void onChanged(ReportsFilter result) {
                        dismissLoader();
                        // A null result is the failure case: the loader is already dismissed and a
                        // warning toast is shown.
                        if (result == null) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                        } else {
                            // With no id on the filter, the report opens only after the sheet
                            // returns a non-null filter, and this activity then finishes.
                            if (result.getId() == null) {
                                reportsFilterSettings = new ReportsFilterBottomSheetDialog(context, activity, globalReportsViewModel, globalReportList);
                                reportsFilterSettings.showReportsBottomSheetSettings(false);
                                reportsFilterSettings.setClickListener(new ReportsFilterBottomSheetDialog.onClickListener() {
                                    @Override
                                    public void onClickListener(ReportsFilter reportsFilter) {
                                        if (reportsFilter == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                                        } else {
                                            Intent intent = new Intent(activity, ViewReportActivity.class);
                                            intent.putExtra("reportsItem", globalReportList);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                // When the filter already has an id, the report opens straight
                                // away and this activity stays on the back stack.
                                Intent intent = new Intent(activity, ViewReportActivity.class);
                                intent.putExtra("reportsItem", globalReportList);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        });

        // The adapter and layout manager are attached before the first page is requested, so the
        // first result has a list to appear in.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        provideRecyclerViewContent(pageIndex);
    }

    private void provideRecyclerViewContent(int pageIndex) {
        // The arguments are the search term, the sort key, an empty string, the page number and a
        // page size of 10.
        globalReportsViewModel.getGlobalReports(searchString, selectedSortOption, "", pageIndex, 10).observe(this, new Observer<Pagination<GlobalReportList>>() {
            @Override
            public void onChanged(Pagination<GlobalReportList> globalReportResponsePagination) {
                if (globalReportResponsePagination == null) {
                    // When there is no response, connectivity decides which placeholder shows: the
                    // empty state with an error toast when online, the no-connection view when
                    // offline.
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                        noConnectionPlaceHolder.setVisibility(View.GONE);
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                        noConnectionPlaceHolder.setVisibility(View.VISIBLE);
                    }
                    // Hides the list and the loading placeholder, stops the refresh spinner and
                    // lifts the layout suppression set by resetGlobalReportsRecyclerView.
                    recyclerView.setVisibility(View.GONE);
                    placeHolderGlobalReports.setVisibility(View.GONE);
                    reportsPullToRefresh.setVisibility(View.VISIBLE);
                    reportsPullToRefresh.setRefreshing(false);
                    recyclerView.suppressLayout(false);
                } else {
                    // The page count arrives as a string and is parsed here; the bottom-reached
                    // listener compares pageIndex against it.
                    count = Integer.parseInt(globalReportResponsePagination.getPageCount());

                    // A page count of 0 shows the empty state, but the results are still appended
                    // and the list is still shown.
                    if (count == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                    }

                    // Pages are added to the end, so after pages 1 and 2 the list holds 20 rows;
                    // only a reset empties it.
                    globalReportsList.addAll(globalReportResponsePagination.getResults());
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    reportsPullToRefresh.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    noConnectionPlaceHolder.setVisibility(View.GONE);
                    placeHolderGlobalReports.setVisibility(View.GONE);

                    reportsPullToRefresh.setRefreshing(false);
                    recyclerView.suppressLayout(false);
                }
            }
        });
    }

    /**
     * Required override with no behavior.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Runs once from onCreate after the first page request, opening the filter sheet for the
     * report passed in REPORT_ITEM.
     */
    private void showSettings() {
        if (showSettings && globalReports != null) {
            reportsFilterSettings = new ReportsFilterBottomSheetDialog(context, activity, globalReportsViewModel, globalReports);
            reportsFilterSettings.showReportsBottomSheetSettings(false);
            reportsFilterSettings.setClickListener(new ReportsFilterBottomSheetDialog.onClickListener() {
                @Override
                public void onClickListener(ReportsFilter reportsFilter) {
                    if (reportsFilter == null) {
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                    } else {
                        Intent intent = new Intent(activity, ViewReportActivity.class);
                        intent.putExtra("reportsItem", globalReports);
                        startActivity(intent);
                        // Finishing means leaving the report does not return to this list.
                        finish();
                    }
                }
            });
        }
    }

    private void providePullToRefresh(){
        // A swipe runs the same reset as saving a new sort option.
        reportsPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetGlobalReportsRecyclerView();
            }
        });
    }

    private void resetGlobalReportsRecyclerView() {
        // The loading placeholder replaces the list only when online; offline, the current views
        // stay until the page observer shows the no-connection view.
        if (QRCore.isIsConnectionAvailable()) {
            placeHolderGlobalReports.setVisibility(View.VISIBLE);
            reportsPullToRefresh.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
            noConnectionPlaceHolder.setVisibility(View.GONE);
        }

        // Stops the RecyclerView from laying out while the list is emptied and refilled. The
        // page observer lifts this.
        recyclerView.suppressLayout(true);

        // The page is set back to 1 and the list emptied before the request, so the response
        // replaces the old rows instead of adding to them.
        pageIndex = 1;
        globalReportsList.clear();
        provideRecyclerViewContent(pageIndex);
    }
}
