/*
 * Builds a dashboard screen with two server-paged lists: the user's tasks, shown vertically and
 * split into lane tabs, and the user's own requests, shown in a horizontal strip above them. Each
 * list has its own backing list, page counter and page count. The loaders fetch ten rows per page
 * through ApprovalViewModel, append them to the backing list and refresh the adapter, while the
 * adapters' end callbacks ask for the next page until the server's page count is reached. Changing
 * the lane tab, sort filter or search text, pulling to refresh, or coming back with RESULT_OK from
 * a detail screen clears the affected list and reloads it from page 1. A scan button asks for
 * camera and storage permissions, lets the user pick QR or barcode, and puts the scanned text into
 * the search view, which reloads both lists with it.
 */
package com.gallator.workspace.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chuross.library.ExpandableLayout;
import com.google.android.material.tabs.TabLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ApprovalAdapter;
import com.gallator.workspace.adapters.DashboardMyRequestAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.RequestDetailSearch;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DeviceInfo;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.LoginViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.activity.NotificationActivity;
import com.gallator.workspace.views.activity.QrCodeScannerActivity;
import com.gallator.workspace.views.activity.ViewAllMyRequestsActivity;
import com.gallator.workspace.views.activity.ViewAllTasksActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Task-row taps arrive through ApprovalAdapter.OnClickListener. My-request taps go through a
 * separate listener that setUpRecyclerView attaches to DashboardMyRequestAdapter.
 */
public class WorkspaceFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {


    /**
     * Intent extra keys for the details screen. Both item-click handlers fill them from the tapped
     * RequestDetail, and IS_MY_REQUEST tells the two kinds of tap apart.
     */
    public static final String APPROVAL_TICKET_ID = "APPROVAL_TICKET_ID";
    public static final String APPROVAL_DETAILS_JSON = "APPROVAL_DETAILS_JSON";
    public static final String APPROVAL_TICKET_CODE = "APPROVAL_TICKET_CODE";
    public static final String APPROVAL_TICKET_SOURCE_ID = "APPROVAL_TICKET_SOURCE_ID";
    public static final String APPROVAL_TICKET_CURRENT_STATUS_ID = "APPROVAL_TICKET_CURRENT_STATUS_ID";
    public static final String APPROVAL_TICKET_CURRENT_STATUS_NAME = "APPROVAL_TICKET_CURRENT_STATUS_NAME";
    public static final String APPROVAL_TICKET_SCHEMA_VALUES = "APPROVAL_TICKET_CURRENT_STATUS";
    /**
     * Request codes for screens whose RESULT_OK return reloads a list: TICKET_DETAILS_REQUEST_CODE
     * reloads only the task list, and MYREQ_TICKET_DETAILS_REQUEST_CODE reloads only the
     * my-request list.
     */
    public static final int TICKET_DETAILS_REQUEST_CODE = 3000;
    public static final int MYREQ_TICKET_DETAILS_REQUEST_CODE = 4000;
    public static final String IS_MY_REQUEST = "IS_MY_REQUEST";

    /**
     * Holds the my-request strip. It collapses when the task list scrolls down and expands again
     * from expandMyRequestBtn.
     */
    @BindView(R.id.collapsibleListContainer)
    ExpandableLayout collapsibleListContainer;
    @BindView(R.id.viewAllTasksBtn)
    TextView viewAllTasksBtn;
    @BindView(R.id.expandMyRequestBtn)
    TextView expandMyRequestBtn;
    /**
     * Empty-state panel for the task list. provideRecyclerViewData sets its labels according to
     * whether the load succeeded, failed while online, or failed offline.
     */
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;

    /**
     * Loading placeholder for the task list. It is shown while a fresh first page loads and hidden
     * as soon as any response, good or failed, arrives.
     */
    @BindView(R.id.placeHolderMyTasks)
    LinearLayout placeHolderMyTasks;
    @BindView(R.id.emptyLabelTasks)
    TextView emptyLabel;
    @BindView(R.id.emptySublabel)
    TextView emptySublabel;

    /**
     * Footer spinners, one per list, shown only while a further page is loading.
     */
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.loadMoreProgressBarMyReq)
    ProgressBar loadMoreProgressBarMyReq;

    @BindView(R.id.myRequestContainer)
    LinearLayout myRequestContainer;

    @BindView(R.id.myTaskContainer)
    LinearLayout myTaskContainer;

    @BindView(R.id.myApprovalsRecyclerView)
    RecyclerView myApprovalsRecyclerView;

    @BindView(R.id.myRequestsRecyclerView)
    RecyclerView myRequestsRecyclerView;

    /**
     * The my-request strip's loading placeholder and empty-state views, managed by
     * getMyRequestList in the same way as the task views.
     */
    @BindView(R.id.placeHolderMyRequest)
    LinearLayout placeHolderMyRequest;
    @BindView(R.id.emptySublabelRequests)
    TextView emptySublabelRequests;
    @BindView(R.id.emptyLabelRequests)
    TextView emptyLabelRequests;
    @BindView(R.id.emptyStatePlaceHolderForMyRequests)
    ConstraintLayout emptyStatePlaceHolderForMyRequests;

    @BindView(R.id.shimmerPlaceholder)
    ScrollView shimmerPlaceholder;



    private ApprovalViewModel approvalViewModel;
    private LoginViewModel loginViewModel;
    private ApprovalAdapter approvalAdapter;
    private DashboardMyRequestAdapter dashboardMyRequestAdapter;
    /**
     * Backing list of the task adapter. Rows from every loaded page are appended here, and resets
     * clear it in place, so the adapter keeps working on the same list object.
     */
    private List<RequestDetail> requestDetail = new ArrayList<>();
    /**
     * Backing list of the horizontal my-request adapter, appended and cleared the same way.
     */
    private List<RequestDetail> myRequestList = new ArrayList<>();


    @BindView(R.id.myTasksTabLayout)
    TabLayout myTasksTabLayout;

    /**
     * One pull-to-refresh reloads both lists. It is disabled after a downward scroll of the task
     * list and enabled again when the my-request strip is expanded.
     */
    @BindView(R.id.pullToRefreshMyApprovals)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Assigned again each time the filter dialog opens, and points at that dialog's radio group.
     */
    RadioGroup radioGroup;
    @BindView(R.id.customSearchView)
    SearchView customSearchView;

    private CustomToastDialog toastDialog;

    /**
     * Static, so every instance of this fragment shares one preference helper.
     */
    private static SharedPrefUtil preferences = new SharedPrefUtil();
    private UserDetail userDetail;


    /**
     * Boxed and unset until onViewCreated, so setDeviceLayout must not run before then or unboxing
     * the null value throws.
     */
    private Boolean isTablet;
    final int REQUEST_CAMERA = 1000;
    final int GALLERY_REQUEST_CODE = 2000;

    @BindView(R.id.viewAllMyRequestBtn)
    TextView viewAllMyRequestBtn;

    /**
     * One click handler covers three buttons. Only the tasks screen is opened for a result, so
     * only a return from it can reload a list.
     */
    @OnClick({R.id.scanBtn, R.id.viewAllMyRequestBtn, R.id.viewAllTasksBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.scanBtn:
                // The grant result is handled in onRequestPermissionsResult, which opens the scan
                // chooser when the camera is allowed.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_QR);
                break;

            case R.id.viewAllMyRequestBtn:
                // Opened without a request code, so nothing here reloads when the user comes back
                // from the full my-request list.
                Intent myReqIntent = new Intent(activity, ViewAllMyRequestsActivity.class);
                startActivity(myReqIntent);
                break;

            case R.id.viewAllTasksBtn:
                Intent approvalIntent = new Intent(activity, ViewAllTasksActivity.class);
                // A RESULT_OK return arrives under TICKET_DETAILS_REQUEST_CODE and reloads the
                // task list from page 1.
                startActivityForResult(approvalIntent, TICKET_DETAILS_REQUEST_CODE);
        }

    }


    /**
     * Request code of the scanner permission prompt. onRequestPermissionsResult acts only on this
     * code.
     */
    private final int REQUEST_CAMERA_QR = 8000;

    /**
     * Sort choices passed as the orderBy argument of the task query. They also decide which radio
     * button the filter dialog checks when it opens, and the default holds until the user picks
     * another.
     */
    private static final String FILTER_DEFAULT = "Default";
    private static final String FILTER_PRIORITY = "Priority";
    private static final String FILTER_CATEGORY = "Category";
    private String selectedFilter = FILTER_DEFAULT;
    /**
     * Current search text, shared by both lists, so paging and every reload keep the same query
     * until it is cleared or replaced.
     */
    private String searchStringFinal = "";
    /**
     * Lane status sent with every task query. The start value 1 matches tab 0, which is selected
     * when the screen opens.
     */
    private int laneStatusSelected = 1;

    /**
     * Task paging state. currentPage is the last page requested and pageCount is the total from
     * the latest response. pageCount stays 0 until a response arrives, so no further page is asked
     * for before then.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    /**
     * Paging state of the my-request strip, kept apart from task paging so each list pages on its
     * own.
     */
    private int currentPageMyReq = 1;
    private int pageCountMyReq = 0;

    /**
     * Toggles the my-request strip. A visible expand button means the strip is open, so the button
     * is hidden and the strip collapses; otherwise the strip expands.
     */
    private void animateChanges() {
        if (expandMyRequestBtn.getVisibility() == View.VISIBLE) {
            expandMyRequestBtn.setVisibility(View.GONE);
            collapsibleListContainer.collapse();
        } else {
            collapsibleListContainer.expand();
        }
    }


    public WorkspaceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_workspace, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTablet = DeviceInfo.isTablet(getContext());
        // Both view models are scoped to the host activity, so they outlive this fragment's view
        // and are shared with anything else that asks the same activity for them.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
        // The adapters must exist before the first loads, because the load observers call
        // notifyDataSetChanged on them.
        setUpRecyclerView();
        // Reads the stored user details into userDetail.
        provideLabels();
        providePullToRefresh();
        // The lists are fields and outlive the view, so when the view is created again the old
        // rows are cleared and paging restarts before page 1 loads.
        requestDetail.clear();
        currentPage = 1;
        myRequestList.clear();
        currentPageMyReq = 1;
        // The first loads use the current filter and search text. Those are fields, so a
        // re-created view keeps the choices made before it.
        provideRecyclerViewData(1, selectedFilter, searchStringFinal);
        getMyRequestList(1, searchStringFinal);

        // The filter button is found in the activity's layout, not in this fragment's, so the host
        // screen must contain it.
        ImageView fab = getActivity().findViewById(R.id.filter_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();


            }
        });
        provideSearchTicket();

        myTasksTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the rows and paging, hides the list and shows the loading placeholder, so
                // the newly chosen lane starts empty instead of showing the previous lane's rows.
                requestDetail.clear();
                currentPage = 1;
                myApprovalsRecyclerView.setVisibility(View.GONE);
                emptyStatePlaceHolder.setVisibility(View.GONE);
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                // each tab maps to a lane status sent to the server
                switch (tab.getPosition()) {
                    case 0:
                        laneStatusSelected = 1;
                        break;
                    case 1:
                        laneStatusSelected = 2;
                        break;
                    case 2:
                        laneStatusSelected = 99;
                        break;
                    case 3:
                        laneStatusSelected = 3;
                        break;
                }
                // The new lane loads with the filter and search text already in effect.
                provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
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
     * Picks the tablet or phone layout path from isTablet, which onViewCreated sets.
     */
    private void setDeviceLayout() {

        if (isTablet) {
            provideTabletView();
        } else {
            provideMobileView();
        }
    }

    private void provideMobileView() {
    }

    private void provideTabletView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. That is the camera permission, since it comes first in
        // the requested array, so the storage grants do not decide whether the scanner opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA_QR:
                    // Dismisses any progress dialog before the QR/barcode chooser appears.
                    dismissLoader();
                    provideSearchUsingScan();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // 888 is the code both scanner launches use. Calling setQuery with submit set to
                // true fires onQueryTextSubmit, so the scanned text becomes the search and both
                // lists reload with it.
                case 888:
                    dismissLoader();
                    searchStringFinal = data.getStringExtra("QR_DATA");
                    customSearchView.setQuery(searchStringFinal, true);
                    break;
                // Shows a progress dialog, clears the task rows and reloads page 1. The load
                // observer dismisses the dialog when the page or a failure arrives.
                case TICKET_DETAILS_REQUEST_CODE:
                    setProgressDialog("Refreshing list...");
                    requestDetail.clear();
                    currentPage = 1;
                    provideRecyclerViewData(1, selectedFilter, searchStringFinal);
                    break;
                // Same reload as above, done only for the my-request strip.
                case MYREQ_TICKET_DETAILS_REQUEST_CODE:
                    setProgressDialog("Refreshing list...");
                    myRequestList.clear();
                    currentPageMyReq = 1;
                    getMyRequestList(1, searchStringFinal);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED &&
                requestCode == 888) {
            // A cancelled scan leaves the "Please wait..." loader from provideSearchUsingScan on
            // screen, so it is dismissed here.
            dismissLoader();
        }
    }

    private void provideLabels() {
        // Loads the stored user details into the field when the view is created.
        userDetail = preferences.getUserDetails();
    }

    private void providePullToRefresh() {
        // Hides both lists and shows both loading placeholders, then reloads each list from page
        // 1. The task observer stops the refresh spinner when its response arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myRequestsRecyclerView.setVisibility(View.GONE);
                myApprovalsRecyclerView.setVisibility(View.GONE);
                emptyStatePlaceHolder.setVisibility(View.GONE);
                emptyStatePlaceHolderForMyRequests.setVisibility(View.GONE);
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                placeHolderMyRequest.setVisibility(View.VISIBLE);

                requestDetail.clear();
                currentPage = 1;
                provideRecyclerViewData(1, selectedFilter, searchStringFinal);

                currentPageMyReq = 1;
                myRequestList.clear();
                getMyRequestList(currentPageMyReq, searchStringFinal);
            }
        });
    }

    /**
     * Loads one page of tasks and merges it into requestDetail. The observer is tied to the view's
     * lifecycle, so it stops delivering once the view is destroyed.
     */
    private void provideRecyclerViewData(final int page, final String orderBy, final String searchString) {
        // Asks for ten rows of the given page in the selected lane. The two empty strings are
        // passed through unchanged.
        approvalViewModel.getMyApprovals(page, "10", orderBy, searchString, laneStatusSelected, "", "").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> approvalPagination) {
                // A null pagination means the request failed.
                if (approvalPagination != null) {


                    // The page count arrives as a string and bounds onBottomReached. With a count
                    // of 3, for example, scrolling loads pages 2 and 3 and then asks for no more.
                    pageCount = Integer.valueOf(approvalPagination.getPageCount());

                    // Filtered rows are appended, so page 2 lands after page 1. A page of 10 that
                    // has 2 excluded rows adds 8.
                    requestDetail.addAll(filterRequests(approvalPagination.getResults()));
                    approvalAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    placeHolderMyTasks.setVisibility(View.GONE);
                    loadMoreProgressBar.setVisibility(View.GONE);

                    // The accumulated list is checked, so a later page that filters down to
                    // nothing keeps the earlier rows shown.
                    if (requestDetail.size() == 0) {
                        emptyLabel.setText(getString(R.string.your_tasks_list));
                        emptySublabel.setText(getString(R.string.empty_task_subtitle));
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        myApprovalsRecyclerView.setVisibility(View.GONE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                        myApprovalsRecyclerView.setVisibility(View.VISIBLE);
                    }
                    dismissLoader();
                } else {
                    // On failure, the empty-state text tells an offline user to go online. When
                    // online, a toast shows the generic error and the labels go back to the normal
                    // empty-list text.
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                        emptyLabel.setText(getString(R.string.your_tasks_list));
                        emptySublabel.setText(getString(R.string.empty_task_subtitle));
                    } else {

                        emptyLabel.setText(getString(R.string.no_internet_connection));
                        emptySublabel.setText(getString(R.string.go_online_and_try_again));
                    }
                    // If a later page fails, the rows already loaded stay visible. The empty state
                    // appears only when nothing has loaded.
                    if (requestDetail.size() == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        myApprovalsRecyclerView.setVisibility(View.GONE);
                    }
                    placeHolderMyTasks.setVisibility(View.GONE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // Undoes the page step made by onBottomReached, so the next bottom reach asks
                    // for the failed page again. If page 3 fails, currentPage goes back to 2 and
                    // the retry requests 3.
                    if (page > 1) {
                        currentPage = page - 1;
                    }
                    dismissLoader();
                }
            }
        });
    }

    /**
     * Returns a new list that leaves out rows whose monitored state is 4 and whose approval status
     * equals "2", ignoring case. Order is kept, and the input list is not changed.
     */
    private List<RequestDetail> filterRequests(List<RequestDetail> requestDetail) {
        List<RequestDetail> filteredList = new ArrayList<>();
        for (int i = 0; i < requestDetail.size(); i++) {
            if (requestDetail.get(i).getMonitoredState() == 4 && requestDetail.get(i).getTicketApprovalStatus().equalsIgnoreCase("2")) {
                // left out of the list
            } else {
                filteredList.add(requestDetail.get(i));
            }
        }
        return filteredList;
    }


    /**
     * The same flow as provideRecyclerViewData, but for the my-request strip and with no row
     * filtering. The parameter named currentPage hides the task field of that name, so this method
     * reads and writes only my-request paging.
     */
    private void getMyRequestList(final int currentPage, final String searchString) {
        approvalViewModel.getMyRequests(currentPage, "10", searchString, 100, "2").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                if (requestDetailPagination != null) {
                    // The page count is parsed from a string and limits onEndReached for the
                    // strip.
                    pageCountMyReq = Integer.parseInt(requestDetailPagination.getPageCount());
                    placeHolderMyRequest.setVisibility(View.GONE);
                    loadMoreProgressBarMyReq.setVisibility(View.GONE);
                    myRequestsRecyclerView.setVisibility(View.VISIBLE);
                    // The empty state is decided before this page is added. It shows only when
                    // nothing was collected earlier and this page is empty as well.
                    if (myRequestList.isEmpty() && requestDetailPagination.getResult().size() == 0) {
                        emptyLabelRequests.setText(getString(R.string.no_request_yet));
                        emptySublabelRequests.setText(getString(R.string.tap_submit_request_to_submit_your_first_request));
                        emptyStatePlaceHolderForMyRequests.setVisibility(View.VISIBLE);
                        myRequestsRecyclerView.setVisibility(View.GONE);
                    } else {
                        myRequestsRecyclerView.setVisibility(View.VISIBLE);
                        emptyStatePlaceHolderForMyRequests.setVisibility(View.GONE);
                    }
                    // Appends the page, so earlier pages stay in front in the horizontal strip.
                    myRequestList.addAll(requestDetailPagination.getResults());
                    dashboardMyRequestAdapter.notifyDataSetChanged();
                    dismissLoader();
                } else {
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                        emptyLabelRequests.setText(getString(R.string.no_request_yet));
                        emptySublabelRequests.setText(getString(R.string.tap_submit_request_to_submit_your_first_request));
                    } else {

                        emptyLabelRequests.setText(getString(R.string.no_internet_connection));
                        emptySublabelRequests.setText(getString(R.string.go_online_and_try_again));
                    }
                    // After a failure the empty state shows only if no earlier page loaded.
                    // Otherwise the rows already loaded remain.
                    if (myRequestList.isEmpty()) {
                        emptyStatePlaceHolderForMyRequests.setVisibility(View.VISIBLE);
                        myRequestsRecyclerView.setVisibility(View.GONE);
                    }
                    placeHolderMyRequest.setVisibility(View.GONE);
                    loadMoreProgressBarMyReq.setVisibility(View.GONE);
                    // Steps currentPageMyReq back one so the next end reach retries the failed
                    // page, the same way the task list does.
                    if (currentPage > 1) {
                        currentPageMyReq = currentPage - 1;
                    }
                    dismissLoader();
                }
            }
        });
    }

    /**
     * Wires both lists: the task list vertically with bottom-reached paging, and the my-request
     * strip horizontally with end-reached paging. It also links task-list scrolling to collapsing
     * the strip.
     */
    private void setUpRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        myApprovalsRecyclerView.setLayoutManager(linearLayoutManager);
        approvalAdapter = new ApprovalAdapter(activity, requestDetail);
        approvalAdapter.setOnClickListener(this);
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Asks for the next page only while pages remain. Since pageCount is 0 before the
                // first response, nothing is requested early.
                if (currentPage < pageCount) {
                    currentPage = currentPage + 1;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                }
            }
        });
        myApprovalsRecyclerView.setAdapter(approvalAdapter);

        myApprovalsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy is a downward scroll. It collapses the my-request strip, swaps its
                // "view all" button for the expand button, and turns off pull-to-refresh.
                if (dy > 0) {
                    swipeRefreshLayout.setEnabled(false);
                    collapsibleListContainer.collapse();
                    viewAllMyRequestBtn.setVisibility(View.GONE);
                    expandMyRequestBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        expandMyRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the collapse: pull-to-refresh works again and the "view all" button comes
                // back in place of the expand button.
                swipeRefreshLayout.setEnabled(true);
                collapsibleListContainer.expand();
                viewAllMyRequestBtn.setVisibility(View.VISIBLE);
                expandMyRequestBtn.setVisibility(View.GONE);
            }
        });

        // The my-request strip scrolls horizontally and in normal order, so appended pages land on
        // the right.
        LinearLayoutManager myRequestsLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        myRequestsRecyclerView.setLayoutManager(myRequestsLayoutManager);
        dashboardMyRequestAdapter = new DashboardMyRequestAdapter(activity, myRequestList);
        myRequestsRecyclerView.setAdapter(dashboardMyRequestAdapter);

        dashboardMyRequestAdapter.setOnEndReachedListener(new DashboardMyRequestAdapter.OnEndReachedListener() {
            @Override
            public void onEndReached(int currentPosition) {
                // Same guard as the task list, using the strip's own page counters.
                if (currentPageMyReq < pageCountMyReq) {
                    currentPageMyReq = currentPageMyReq + 1;
                    loadMoreProgressBarMyReq.setVisibility(View.VISIBLE);
                    getMyRequestList(currentPageMyReq, searchStringFinal);
                }
            }
        });

        // Opens the details screen flagged as the user's own request. Unlike a task tap it sends
        // no ticket code. The status is read from each tapped row, so every row needs a non-null
        // status.
        dashboardMyRequestAdapter.setOnClickListener(new DashboardMyRequestAdapter.OnReqClickListener() {
            @Override
            public void onItemClick(RequestDetail approvalSelected) {
                Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
                intent.putExtra(APPROVAL_TICKET_ID, approvalSelected.getId());
                intent.putExtra(APPROVAL_DETAILS_JSON, approvalSelected);
                intent.putExtra(APPROVAL_TICKET_SOURCE_ID, approvalSelected.getSourceId());
                intent.putExtra(APPROVAL_TICKET_CURRENT_STATUS_ID, approvalSelected.getStatus().getId());
                intent.putExtra(APPROVAL_TICKET_CURRENT_STATUS_NAME, approvalSelected.getStatus().getName());
                intent.putExtra(APPROVAL_TICKET_SCHEMA_VALUES, approvalSelected.getSchemaValues());
                intent.putExtra(IS_MY_REQUEST, true);
                // A RESULT_OK return reloads only the my-request strip, under
                // MYREQ_TICKET_DETAILS_REQUEST_CODE.
                startActivityForResult(intent, MYREQ_TICKET_DETAILS_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onItemClick(final RequestDetail approvalSelected) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        intent.putExtra(APPROVAL_TICKET_ID, approvalSelected.getId());
        intent.putExtra(APPROVAL_DETAILS_JSON, approvalSelected);
        intent.putExtra(APPROVAL_TICKET_SOURCE_ID, approvalSelected.getSourceId());
        intent.putExtra(APPROVAL_TICKET_CURRENT_STATUS_ID, approvalSelected.getStatus().getId());
        intent.putExtra(APPROVAL_TICKET_CURRENT_STATUS_NAME, approvalSelected.getStatus().getName());
        intent.putExtra(APPROVAL_TICKET_SCHEMA_VALUES, approvalSelected.getSchemaValues());
        intent.putExtra(APPROVAL_TICKET_CODE, approvalSelected.getTicketCode());
        intent.putExtra(IS_MY_REQUEST, false);
        startActivityForResult(intent, TICKET_DETAILS_REQUEST_CODE);

    }

    public static void test() {

    }


    /**
     * Shows the sort dialog. Choosing a different option resets task paging, clears the rows,
     * shows the refresh spinner, reloads page 1 with the new order, and closes the dialog.
     */
    private void showFilterDialog() {
        View filterView = LayoutInflater.from(activity).inflate(R.layout.dialog_filter, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(filterView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle("Filter");
        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();
        // findViewById runs after show(), once the dialog's content view is in place.
        radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        // The current filter is checked before the listener is attached, so pre-selecting it does
        // not start a reload.
        switch (selectedFilter) {
            case FILTER_DEFAULT:
                radioGroup.check(R.id.by_default);
                break;
            case FILTER_PRIORITY:
                radioGroup.check(R.id.by_priority);
                break;
            case FILTER_CATEGORY:
                radioGroup.check(R.id.by_category);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option does the same reset-and-reload, differing only in the filter name
                // stored and sent as orderBy.
                switch (checkedId) {
                    case R.id.by_default:
                        currentPage = 1;
                        selectedFilter = FILTER_DEFAULT;
                        requestDetail.clear();
                        swipeRefreshLayout.setRefreshing(true);
                        provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                        break;
                    case R.id.by_priority:
                        currentPage = 1;
                        selectedFilter = FILTER_PRIORITY;
                        requestDetail.clear();
                        swipeRefreshLayout.setRefreshing(true);
                        provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                        break;

                    case R.id.by_category:
                        currentPage = 1;
                        selectedFilter = FILTER_CATEGORY;
                        requestDetail.clear();
                        swipeRefreshLayout.setRefreshing(true);
                        provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                        break;
                }
                // Closes the dialog after any change of selection.
                dialog.dismiss();
            }
        });
    }

    /**
     * Makes the activity's notification button open NotificationActivity. The button must exist in
     * the host activity's layout.
     */
    private void provideNotification() {
        ImageView fab = activity.findViewById(R.id.notif_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NotificationActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }


    /**
     * Lets the user choose between QR and barcode. Both start the scanner under request code 888
     * and differ only in the SCANNER_TYPE extra.
     */
    private void provideSearchUsingScan() {
        CharSequence[] items = new CharSequence[]{"QR", "Barcode"};
        androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle("Select one")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loader is shown before the scanner starts. onActivityResult
                        // dismisses it on both an OK and a cancelled return for code 888.
                        setProgressDialog("Please wait...");
                        Intent intent;
                        switch (which) {
                            case 0:
                                intent = new Intent(activity, QrCodeScannerActivity.class);
                                intent.putExtra("SCANNER_TYPE", "QR");
                                startActivityForResult(intent, 888);
                                break;
                            case 1:
                                intent = new Intent(activity, QrCodeScannerActivity.class);
                                intent.putExtra("SCANNER_TYPE", "BARCODE");
                                startActivityForResult(intent, 888);
                                break;
                        }
                    }
                })
                .create();
        builder.show();
    }

    private void provideSearchTicket() {
        // Search works only on submit or when the query is cleared. Typing by itself does not
        // query the server.
        customSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query becomes the shared search text, and both lists reload from
                // page 1 with it.
                searchStringFinal = query;
                currentPage = 1;
                requestDetail.clear();
                swipeRefreshLayout.setRefreshing(true);
                provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                currentPageMyReq = 1;
                myRequestList.clear();
                getMyRequestList(currentPageMyReq, searchStringFinal);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text drops the search and reloads both lists unfiltered from page
                // 1, with a progress dialog that the task observer dismisses.
                if (newText.equals("")) {
                    currentPage = 1;
                    setProgressDialog("Please wait...");
                    requestDetail.clear();
                    searchStringFinal = "";
                    provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                    myApprovalsRecyclerView.setVisibility(View.VISIBLE);

                    currentPageMyReq = 1;
                    myRequestList.clear();
                    getMyRequestList(currentPageMyReq, searchStringFinal);
                }
                return false;
            }
        });
    }


    /**
     * Looks up tickets matching the search view's text, sorted "Oldest". When there is a match,
     * only the first one is fetched in full and shown through getTicketDetails.
     */
    private void searchTicket() {
        // Like the list loaders, this observes the view's lifecycle. Only page 1 with 10 matches
        // is requested.
        approvalViewModel.searchTicketForApproval(customSearchView.getQuery().toString(),
                "Oldest", 1, 10).observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetailSearch>>() {
            @Override
            public void onChanged(Pagination<RequestDetailSearch> requestDetailSearchPagination) {
                if (requestDetailSearchPagination != null) {
                    // No match shows the empty state with a "No result/s found" label in place of
                    // the list.
                    if (requestDetailSearchPagination.getResult().size() == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        myApprovalsRecyclerView.setVisibility(View.GONE);
                        emptyLabel.setText("No result/s found");
                        dismissLoader();
                    } else {
                        myApprovalsRecyclerView.setVisibility(View.VISIBLE);
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                        getTicketDetails(requestDetailSearchPagination.getResult().get(0).getId());
                    }

                } else {
                    // Failures are shown through CustomToastDialog rather than a plain toast, with
                    // the wording chosen by whether a connection is available.
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                }
            }
        });
    }

    /**
     * Replaces the entire task list with the single fetched ticket. The paging fields stay as they
     * were.
     */
    private void getTicketDetails(String id) {
        approvalViewModel.getTicketDetails(id).observe(getViewLifecycleOwner(), new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail ticketDetail) {
                if (ticketDetail != null) {
                    requestDetail.clear();
                    requestDetail.add(ticketDetail);
                    approvalAdapter.notifyDataSetChanged();
                    dismissLoader();
                } else {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    dismissLoader();
                }
            }
        });
    }
}
