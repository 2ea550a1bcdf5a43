/*
 * Shows a paged list of approval requests that can be pulled to refresh, fetched through the
 * activity-scoped ApprovalViewModel with the fixed value 99, the search text and a workflow id.
 * onViewCreated sets up the adapter, clears the list and asks for page 1. The adapter's
 * bottom-reached callback asks for the next page while currentPage is below pageCount, and
 * pull-to-refresh clears the list and starts again at page 1. Each reply is filtered and appended,
 * and it decides which of the list, loading placeholder, empty state and load-more spinner are
 * visible. Tapping a row opens ApprovalDetailsActivity.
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

public class CompleteTasksFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    /**
     * This field and the next four are filled by CompleteTasksFragment_ViewBinding from these view
     * ids and set back to null by its unbind, so they are only usable between the two calls.
     */
    @BindView(R.id.completeTasksRecyclerView)
    RecyclerView completeTasksRecyclerView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    @BindView(R.id.completeTasksSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyTasks)
    ScrollView placeHolderMyTasks;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;

    private ApprovalAdapter approvalAdapter;

    private ApprovalViewModel approvalViewModel;

    /**
     * Holds every item kept from the pages fetched since the last reset. The same list object is
     * handed to the adapter, and it is cleared before each fresh page-1 load so that pages are not
     * appended twice.
     */
    private List<RequestDetail> completeTaskList = new ArrayList<>();

    private String selectedFilter = FILTER_DEFAULT;
    private static final String FILTER_DEFAULT = "Default";
    private static final String FILTER_CATEGORY = "Category";
    private static final String FILTER_PRIORITY = "Priority";
    /**
     * Both stay empty strings when the no-argument constructor is used and there is no saved
     * state; workflowId is sent with every fetch.
     */
    private String searchStringFinal = "";
    private String workflowId= "";

    /**
     * These are the last page asked for, counting from 1, and the page count from the latest
     * reply. pageCount starts at 0, so the bottom-reached test 1 < 0 fails and no further page is
     * requested until a reply has arrived.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    public CompleteTasksFragment() {
    }

    public CompleteTasksFragment(String string) {
        searchStringFinal = string;
    }

    public CompleteTasksFragment(String string,String workflowId) {
        searchStringFinal = string;
        this.workflowId=workflowId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system makes the fragment again through its no-argument constructor (a turn of the
        // screen), so what another constructor was given comes back from the saved state.
        if (savedInstanceState != null) {
            searchStringFinal = savedInstanceState.getString("SEARCH_STRING");
            workflowId = savedInstanceState.getString("WORKFLOW_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("WORKFLOW_ID", workflowId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_tasks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is scoped to the host activity, so fragments in the same activity get the
        // same ApprovalViewModel instance.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        setUpRecyclerView();
        // The fragment object and its list outlive a destroyed view, so without this a re-created
        // view would append page 1 onto the old rows.
        completeTaskList.clear();
        currentPage = 1;
        provideRecyclerViewData(1, selectedFilter, searchStringFinal);
        setUpPullToRefresh();

    }

    private void setUpRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        completeTasksRecyclerView.setLayoutManager(linearLayoutManager);
        approvalAdapter = new ApprovalAdapter(activity, completeTaskList);
        approvalAdapter.setOnClickListener(this);
        // Example: with pageCount 3, reaching the bottom moves currentPage from 1 to 2 and then
        // from 2 to 3. At 3 the test fails and nothing more is fetched. The spinner shown here is
        // hidden again by the reply handler.
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
                }
            }
        });
        completeTasksRecyclerView.setAdapter(approvalAdapter);
    }

    /**
     * The currentPage parameter shadows the field and is only the page requested; this method does
     * not write the field when it asks. The observer is bound to the view lifecycle, so it stops
     * receiving once the view is destroyed.
     */
    private void provideRecyclerViewData(int currentPage, String sortOrder, String searchParam) {
        approvalViewModel.getMyApprovals(
                currentPage, "10",
                sortOrder, searchParam,
                99, workflowId,"").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> approvalPagination) {
                // A null reply counts as a failed load; the toast text depends on whether QRCore
                // reports a connection.
                if (approvalPagination == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                    // The empty state replaces the placeholder only when nothing is listed yet; a
                    // failed load-more leaves the existing rows on screen.
                    if (completeTaskList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyTasks.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // This undoes the increment made by the bottom-reached callback, so the same
                    // page is asked for again next time. Example: the field is 2, the bottom is
                    // reached and it becomes 3, the fetch fails, and it is set back to 2.
                    if (currentPage > 1) {
                        CompleteTasksFragment.this.currentPage = currentPage - 1;
                    }
                    dismissLoader();

                } else {
                    pageCount = Integer.valueOf(approvalPagination.getPageCount());
                    completeTaskList.addAll(filterRequests(approvalPagination.getResults()));
                    approvalAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    placeHolderMyTasks.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);

                    // This is decided by the size of getResult() on this reply, not by how many
                    // items the filter kept.
                    if (approvalPagination.getResult().size() == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                    }

                    dismissLoader();
                }
            }
        });
    }

    /**
     * Keeps every item except those with monitored state 4 and approval status "2" (case ignored),
     * and returns them in a new list. Example: state 4 with "2" is dropped, state 4 with "1" is
     * kept, and state 3 is kept without its approval status ever being read.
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
                // The placeholder stands in for the list until the page-1 reply hides it again.
                placeHolderMyTasks.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                completeTaskList.clear();
                currentPage = 1;
                provideRecyclerViewData(currentPage, selectedFilter, searchStringFinal);
            }
        });
    }

    /**
     * Passes the whole RequestDetail as an extra, along with its id, source id, status id and
     * name, schema values and ticket code. The activity is started through the host activity, so
     * the result for request code 3000 goes to that activity's onActivityResult and not to this
     * fragment.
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
        getActivity().startActivityForResult(intent, 3000);
    }
}
