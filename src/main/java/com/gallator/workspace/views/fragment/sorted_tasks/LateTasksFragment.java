/*
 * Shows a paged, pull-to-refresh list of late approval requests and opens the details screen for a
 * tapped row. onViewCreated sets up the RecyclerView and adapter over lateTaskList, fetches page 1
 * and wires pull-to-refresh. When the adapter reports its bottom, the next page is fetched while
 * currentPage is below pageCount. All fetches share provideRecyclerViewData, whose observer
 * appends filtered rows, records the page count and chooses which of the placeholder, list and
 * empty state is visible. The search string and workflow id given to a constructor survive
 * recreation through the saved state.
 */
package com.gallator.workspace.views.fragment.sorted_tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ApprovalAdapter;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class LateTasksFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    private static final String FILTER_DEFAULT = "Default";
    private static final String FILTER_PRIORITY = "Priority";
    private static final String FILTER_CATEGORY = "Category";

    @BindView(R.id.lateTasksRecyclerView)
    RecyclerView lateTasksRecyclerView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.lateTasksSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyTasks)
    ScrollView placeHolderMyTasks;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;

    /**
     * Backing list the adapter was built over; it is cleared and appended to, never swapped for a
     * new list.
     */
    private List<RequestDetail> lateTaskList = new ArrayList<>();
    private ApprovalAdapter approvalAdapter;

    /**
     * Used as the filter on every request; this class never moves it off the default.
     */
    private String selectedFilter = FILTER_DEFAULT;//FILTER_DEFAULT OR FILTER_PRIORITY OR FILTER_CATEGORY
    private String searchStringFinal = "";
    private String workflowId = "";
    /**
     * 1-based page last requested. pageCount is the total page count from the latest successful
     * response; it is 0 until one arrives, which keeps the bottom callback from paging early.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    private ApprovalViewModel approvalViewModel;

    public LateTasksFragment() {
    }

    /**
     * Arguments are stored in fields only; onSaveInstanceState carries them into the restored
     * instance.
     */
    public LateTasksFragment(String searchStringFinal) {
        this.searchStringFinal = searchStringFinal;
    }

    public LateTasksFragment(String searchStringFinal, String workflowId) {
        this.searchStringFinal = searchStringFinal;
        this.workflowId = workflowId;
    }

    /*======================STAGE 1 :Start with onCreate==============================*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system makes the fragment again through its no-argument constructor (a turn of the
        // screen), so what another constructor was given comes back from the saved state.
        if (savedInstanceState != null) {
            searchStringFinal = savedInstanceState.getString("SEARCH_STRING");
            workflowId = savedInstanceState.getString("WORKFLOW_ID");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those that onCreate reads.
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("WORKFLOW_ID", workflowId);
    }

    /*======================STAGE 2 :onCreateView==============================*/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_late_tasks, container, false);
    }

    /*======================STAGE 3 :onViewCreated==============================*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the host activity's scope, so fragments in that activity share one
        // ApprovalViewModel.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        setUpRecyclerView();

        // The fragment and its list may outlive the view, and responses are appended, so both are
        // reset here to keep rows from repeating when the view is rebuilt.
        lateTaskList.clear();
        currentPage = 1;
        provideRecyclerViewData(1, selectedFilter, searchStringFinal);

        setUpPullToRefresh();
    }

    private void setUpRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        lateTasksRecyclerView.setLayoutManager(layoutManager);

        approvalAdapter = new ApprovalAdapter(activity, lateTaskList);
        approvalAdapter.setOnClickListener(this);
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {

            @Override
            public void onBottomReached(int position) {

                // Fetches only while pages remain: with pageCount 2, the bottom of page 1 requests
                // page 2, and the bottom of page 2 does nothing.
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                }
            }
        });

        lateTasksRecyclerView.setAdapter(approvalAdapter);

    }

    private void provideRecyclerViewData(int currentPage, String filter, String searchValue) {

        // Requests 10 rows for the page. The fifth argument, 3, is the only value that differs
        // from the in-progress list's request. A fresh observer bound to the view lifecycle is
        // attached on each call.
        approvalViewModel.getMyApprovals(currentPage, "10", filter, searchValue, 3, workflowId, "").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> approvalPagination) {

                // A null response shows a toast chosen by connectivity and, when no rows are
                // shown, swaps the loading placeholder for the empty state. List and pageCount
                // stay as they were.
                if (approvalPagination == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }

                    if (lateTaskList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyTasks.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // The parameter hides the field, so the field becomes one less than the failed
                    // page and the next bottom reach retries it. For example, a failed page 2 sets
                    // the field to 1, and the next load asks for page 2 again.
                    if (currentPage > 1) {
                        LateTasksFragment.this.currentPage = currentPage - 1;
                    }
                    dismissLoader();

                    return;
                }
                // Recorded on each success, so a refresh can widen or narrow the paging limit.
                pageCount = Integer.valueOf(approvalPagination.getPageCount());

                // Adds to the existing rows; paths that restart at page 1 empty the list
                // beforehand.
                lateTaskList.addAll(filterRequests(approvalPagination.getResults()));
                approvalAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                placeHolderMyTasks.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadMoreProgressBar.setVisibility(View.GONE);

                // Visibility of the empty state depends only on this response's result count.
                if(approvalPagination.getResult().size() == 0) {
                    emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                } else {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }

                dismissLoader();
            }
        });
    }

    /**
     * Copies rows in order, skipping any whose monitored state is 4 and whose approval status is
     * "2" in any case; the status is read only when the state is 4. Example: rows 4/"2", 1/"1" and
     * 4/"3" keep the second and third.
     */
    private List<RequestDetail> filterRequests(List<RequestDetail> requestDetails){
        List<RequestDetail> filteredList = new ArrayList<>();

        for(int i=0;i<requestDetails.size();i++){

            if (requestDetails.get(i).getMonitoredState() == 4){
                if (requestDetails.get(i).getTicketApprovalStatus().equalsIgnoreCase("2")){
                    continue;
                }
            }

            filteredList.add(requestDetails.get(i));
        }

        return filteredList;
    }

    private void setUpPullToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The placeholder covers the list until the observer reverses this on either
                // outcome. On failure the emptied list makes the observer hide the placeholder as
                // well.
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);

                // Emptied before refetching because the observer appends.
                lateTaskList.clear();

                currentPage = 1;
                provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
            }
        });
    }

    @Override
    public void onItemClick(RequestDetail approvalSelected) {

        Intent i = new Intent(getActivity(), ApprovalDetailsActivity.class);
        i.putExtra("APPROVAL_TICKET_ID", approvalSelected.getId());
        i.putExtra("APPROVAL_DETAILS_JSON", approvalSelected);
        i.putExtra("APPROVAL_TICKET_SOURCE_ID", approvalSelected.getSourceId());
        i.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", approvalSelected.getStatus().getId());
        i.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", approvalSelected.getStatus().getName());
        i.putExtra("APPROVAL_TICKET_CURRENT_STATUS", approvalSelected.getSchemaValues());
        i.putExtra("APPROVAL_TICKET_CODE", approvalSelected.getTicketCode());
        i.putExtra("IS_MY_REQUEST", false);

        // Launched through the host activity, so the result for request code 3000 goes to the
        // activity's onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(i, 3000);
    }

}
