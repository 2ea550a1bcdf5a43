/*
 * Shows a paged list of requests that can be pulled to refresh, fetched through the
 * activity-scoped ApprovalViewModel with status 2 (or 100 when isDefault is set), the search text,
 * sort option, workflow id and category id. onViewCreated sets up the adapter and asks for page 1.
 * Reaching the bottom asks for the next page while currentPage is below pageCount.
 * Pull-to-refresh, or an OK result from the details screen, clears the list and reloads from page
 * 1. Each reply is filtered and appended; when a non-empty page has all its items filtered out,
 * the next page is requested at once.
 */
package com.gallator.workspace.views.fragment.sorted_tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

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

public class ForApprovalTasksFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    /**
     * This field and the next four are filled by ForApprovalTasksFragment_ViewBinding and set back
     * to null by its unbind, so they are valid only between the two calls.
     */
    @BindView(R.id.forApprovalTasksRecyclerView)
    RecyclerView forApprovalTasksRecyclerView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    @BindView(R.id.forApprovalTasksSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyTasks)
    ScrollView placeHolderMyTasks;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;

    private ApprovalAdapter approvalAdapter;

    private ApprovalViewModel approvalViewModel;

    /**
     * Holds the items kept from every page fetched since the last reset; the same list object is
     * handed to the adapter.
     */
    private List<RequestDetail> forApprovalTaskList = new ArrayList<>();

    /**
     * These are the defaults whenever a constructor leaves a field unset: sort option "2", empty
     * search, workflow and category ids, and isDefault false.
     */
    private String selectedSortOption = "2";
    private String searchStringFinal = "";
    private String workflowId="";
    private String categoryId="";
    private boolean isDefault = false;

    /**
     * These are the last page requested, counting from 1, and the page count of the latest reply.
     * With pageCount 0 before any reply, the load-more test 1 < 0 fails.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    public ForApprovalTasksFragment() {
    }

    public ForApprovalTasksFragment(String string) {
        searchStringFinal = string;
    }

    public ForApprovalTasksFragment(String string, String workflowId) {
        searchStringFinal = string;
        this.workflowId=workflowId;
    }

    /**
     * This constructor leaves workflowId empty; the last constructor below also leaves categoryId
     * empty.
     */
    public ForApprovalTasksFragment(String string, String categoryId, boolean isDefault, String sortOption){
        this.searchStringFinal = string;
        this.categoryId = categoryId;
        this.isDefault = isDefault;
        this.selectedSortOption = sortOption;
    }


    public ForApprovalTasksFragment(String string, boolean isDefault, String sortOption){
        this.searchStringFinal = string;
        this.isDefault = isDefault;
        this.selectedSortOption = sortOption;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system makes the fragment again through its no-argument constructor (a turn of the
        // screen), so what another constructor was given comes back from the saved state.
        if (savedInstanceState != null) {
            searchStringFinal = savedInstanceState.getString("SEARCH_STRING");
            workflowId = savedInstanceState.getString("WORKFLOW_ID");
            categoryId = savedInstanceState.getString("CATEGORY_ID");
            isDefault = savedInstanceState.getBoolean("IS_DEFAULT");
            selectedSortOption = savedInstanceState.getString("SORT_OPTION");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("WORKFLOW_ID", workflowId);
        outState.putString("CATEGORY_ID", categoryId);
        outState.putBoolean("IS_DEFAULT", isDefault);
        outState.putString("SORT_OPTION", selectedSortOption);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_for_approval_tasks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        setUpRecyclerView();
        forApprovalTaskList.clear();
        // Clearing first matters because the fragment and its list can outlive a destroyed view,
        // and page 1 would otherwise be appended to the old rows. The page field itself is set
        // inside provideRecyclerViewData.
        provideRecyclerViewData(1, selectedSortOption, searchStringFinal);
        setUpPullToRefresh();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the request code used by onItemClick. Only an OK result reloads, and it resets
        // the screen and the list exactly as pull-to-refresh does.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            placeHolderMyTasks.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
            forApprovalTaskList.clear();
            currentPage = 1;
            provideRecyclerViewData(currentPage, selectedSortOption, searchStringFinal);
        }

    }

    private void setUpRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        forApprovalTasksRecyclerView.setLayoutManager(linearLayoutManager);
        approvalAdapter = new ApprovalAdapter(activity, forApprovalTaskList);
        approvalAdapter.setOnClickListener(this);
        // Example: with pageCount 3, the field goes from 1 to 2 to 3 over two bottom hits and then
        // stops. The spinner shown here is hidden by the reply handler.
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage, selectedSortOption, searchStringFinal);
                }
            }
        });
        forApprovalTasksRecyclerView.setAdapter(approvalAdapter);
    }

    private void provideRecyclerViewData(int currentPage, String sortOrder, String searchParam) {
        // Records the page actually requested, including a page asked for after an all-filtered
        // page, so load-more and the rollback on failure both start from it.
        this.currentPage = currentPage;
        int status = 2;
        if(isDefault){
            status = 100;
        }
        // categoryId and workflowId are sent on every request, as empty strings unless a
        // constructor or the saved state set them.
        approvalViewModel.getMyApprovals(
                currentPage, "10",
                sortOrder, searchParam,
                status, workflowId, categoryId).observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> approvalPagination) {
                // A null reply is treated as a failed load. The toast depends on QRCore's
                // connection check, and the empty state replaces the placeholder only when nothing
                // is listed yet.
                if (approvalPagination == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                    if (forApprovalTaskList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyTasks.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // The field equals the requested page here because it was set at the top of
                    // the method, so this steps it back by one. Example: a load-more for page 3
                    // fails, the field returns to 2, and the next bottom hit asks for page 3
                    // again.
                    if (currentPage > 1) {
                        ForApprovalTasksFragment.this.currentPage = currentPage - 1;
                    }
                    dismissLoader();

                } else {
                    pageCount = Integer.valueOf(approvalPagination.getPageCount());
                    // Decided by the size of getResult() on this reply, before any filtering.
                    if (approvalPagination.getResult().size() == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);

                        // When a page has items but the filter drops all of them, the next page is
                        // asked for at once. Example: page 1 holds ten items, all in state 4 with
                        // status "2"; the field becomes 2 and page 2 is fetched, and its reply
                        // runs this same handler.
                        if (filterRequests(approvalPagination.getResults()).size() != 0) {
                            forApprovalTaskList.addAll(filterRequests(approvalPagination.getResults()));
                        } else {
                            // Every item on this page was filtered out, so fetch the next page
                            ForApprovalTasksFragment.this.currentPage += 1;
                            provideRecyclerViewData(ForApprovalTasksFragment.this.currentPage, sortOrder, searchParam);
                        }
                    }
                    // These lines run for both outcomes, so this reply settles the list, the
                    // refresh indicator and the spinners even while a chained fetch is still
                    // pending.
                    approvalAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    placeHolderMyTasks.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);

                    dismissLoader();
                }
            }
        });
    }

    /**
     * Keeps all items except those in monitored state 4 whose approval status is "2" (case
     * ignored); the status is read only for items in state 4. Returns a new list and leaves
     * results unchanged.
     */
    private List<RequestDetail> filterRequests(List<RequestDetail> results) {
        List<RequestDetail> requestDetails = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            if ((results.get(i).getMonitoredState() != 4) || !(results.get(i).getTicketApprovalStatus().equalsIgnoreCase("2"))) {
                requestDetails.add(results.get(i));
            }
        }
        return requestDetails;
    }

    private void setUpPullToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The placeholder stands in for the list until the page-1 reply hides it.
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                forApprovalTaskList.clear();
                currentPage = 1;
                provideRecyclerViewData(currentPage, selectedSortOption, searchStringFinal);
            }
        });
    }

    /**
     * Sends the full RequestDetail with its id, source id, status id and name, schema values and
     * ticket code. The activity is started from the fragment itself, so the result with code 3000
     * comes back to onActivityResult above.
     */
    @Override
    public void onItemClick(RequestDetail approvalSelected) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        intent.putExtra("APPROVAL_TICKET_ID", approvalSelected.getId());
        intent.putExtra("APPROVAL_DETAILS_JSON", approvalSelected);
        intent.putExtra("APPROVAL_TICKET_SOURCE_ID", approvalSelected.getSourceId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", approvalSelected.getStatus().getId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", approvalSelected.getStatus().getName());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", approvalSelected.getSchemaValues());
        intent.putExtra("APPROVAL_TICKET_CODE", approvalSelected.getTicketCode());
        intent.putExtra("IS_MY_REQUEST", false);
        startActivityForResult(intent, 3000);
    }
}
