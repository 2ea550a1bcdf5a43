/*
 * Shows a paged, pull-to-refresh list of approval requests and opens a details screen when a row
 * is tapped. onViewCreated builds the RecyclerView and adapter over inProgressTaskList, loads page
 * 1 and then wires pull-to-refresh. The adapter's bottom-reached callback asks for the next page
 * while currentPage is below pageCount. Every load goes through provideRecyclerViewData, whose
 * observer appends filtered rows, updates pageCount and switches between the loading placeholder,
 * the list and the empty state. The search string and workflow id come from a constructor and are
 * kept across recreation through the saved state.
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

public class InProgressTasksFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    private static final String FILTER_DEFAULT = "Default";
    private static final String FILTER_PRIORITY = "Priority";
    private static final String FILTER_CATEGORY = "Category";

    @BindView(R.id.inProgressTasksRecyclerView)
    RecyclerView inProgressTasksRecyclerView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.inProgressTasksSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyTasks)
    ScrollView placeHolderMyTasks;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;


    /**
     * Rows the adapter draws, in arrival order; the adapter is built over this same list, so it is
     * only cleared and appended to, never replaced.
     */
    private List<RequestDetail> inProgressTaskList = new ArrayList<>();
    private ApprovalAdapter approvalAdapter;

    /**
     * Sent as the filter on every request; nothing in this class changes it from the default.
     */
    private String selectedFilter = FILTER_DEFAULT;//FILTER_DEFAULT OR FILTER_PRIORITY OR FILTER_CATEGORY
    private String searchStringFinal = "";
    private String workflowId = "";
    /**
     * 1-based number of the page most recently requested. pageCount is the total page count from
     * the last successful response; it stays 0 until one arrives, so no paging happens before the
     * first success.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    private ApprovalViewModel approvalViewModel;

    public InProgressTasksFragment() {
    }

    /**
     * Constructor arguments only land in fields; onSaveInstanceState writes them out so onCreate
     * can restore them.
     */
    public InProgressTasksFragment(String searchStringFinal) {
        this.searchStringFinal = searchStringFinal;
    }
    public InProgressTasksFragment(String searchStringFinal, String workflowId) {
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
        // These keys must match the ones read back in onCreate.
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("WORKFLOW_ID", workflowId);
    }

    /*======================STAGE 2 :onCreateView==============================*/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_progress_tasks, container, false);
    }

    /*======================STAGE 3 :onViewCreated==============================*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so every fragment of that activity that asks gets the same
        // ApprovalViewModel instance.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        setUpRecyclerView();

        // The fragment object and its list can outlive its view, for example on the back stack.
        // Responses are appended, so the list and page are reset before the first load to avoid
        // duplicate rows.
        inProgressTaskList.clear();
        currentPage = 1;
        provideRecyclerViewData(1, selectedFilter, searchStringFinal);

        setUpPullToRefresh();
    }

    private void setUpRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        inProgressTasksRecyclerView.setLayoutManager(layoutManager);

        approvalAdapter = new ApprovalAdapter(activity, inProgressTaskList);
        approvalAdapter.setOnClickListener(this);
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {

            @Override
            public void onBottomReached(int position) {

                // Loads the next page only while pages remain: with pageCount 3, reaching the
                // bottom on page 2 requests page 3, and on page 3 nothing happens.
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                }
            }
        });

        inProgressTasksRecyclerView.setAdapter(approvalAdapter);

    }

    private void provideRecyclerViewData(int currentPage, String filter, String searchValue) {

        // Requests 10 rows of the given page. The fifth argument, 1, is the only value that
        // differs from the late-task list's request. Each call attaches a new observer tied to the
        // view's lifecycle.
        approvalViewModel.getMyApprovals(currentPage, "10", filter, searchValue, 1, workflowId, "").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> approvalPagination) {

                // On a null response the toast text depends on connectivity. When no rows are
                // shown, the empty state replaces the loading placeholder; the list and pageCount
                // are left unchanged.
                if (approvalPagination == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }

                    if (inProgressTaskList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyTasks.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // The parameter shadows the field, so this sets the field to one below the
                    // page that failed, and the next bottom reach asks for that page again. For
                    // example, if page 4 fails, the field becomes 3 and the next load requests
                    // page 4.
                    if (currentPage > 1) {
                        InProgressTasksFragment.this.currentPage = currentPage - 1;
                    }
                    dismissLoader();

                    return;
                }
                // Refreshed on every success, so a pull-to-refresh can change how far paging may
                // go.
                pageCount = Integer.valueOf(approvalPagination.getPageCount());

                // Appends rather than replaces; each path that starts again at page 1 clears the
                // list first.
                inProgressTaskList.addAll(filterRequests(approvalPagination.getResults()));
                approvalAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                placeHolderMyTasks.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadMoreProgressBar.setVisibility(View.GONE);

                // The empty state follows the result count of this one response.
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
     * Keeps input order and drops each row whose monitored state is 4 and whose approval status
     * equals "2", ignoring case; the status is read only for state-4 rows. Example: rows with
     * state and status 4/"2", 4/"1" and 1/"2" leave the last two.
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
                // The list is hidden behind the loading placeholder until the observer in
                // provideRecyclerViewData shows it again. It does so on success and on failure
                // alike, and the cleared list lets the failure branch hide the placeholder too.
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);

                // Cleared before fetching because results are appended, not replaced.
                inProgressTaskList.clear();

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

        // Started from the host activity, so the result for request code 3000 arrives in the
        // activity's onActivityResult, not in this fragment.
        getActivity().startActivityForResult(i, 3000);
    }
}
