/*
 * Shows the user's completed requests in a paged, pull-to-refresh list, and opens a request's
 * details when a row is tapped. onViewCreated gets the activity-scoped ApprovalViewModel, builds
 * the adapter over completeRequestsList and loads page 1. The adapter's bottom-reached callback
 * loads later pages, and a pull to refresh clears the list and starts again from page 1. Every
 * load goes through provideRecyclerViewData, whose observer appends the results and switches
 * between the loading placeholder, the list and the empty state. The search text and sort option
 * given to a constructor are kept across recreation through the saved state.
 */
package com.gallator.workspace.views.fragment.sorted_requests;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.gallator.workspace.utils.StringUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.base.BaseFragment;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so row taps arrive at onItemClick.
 */
public class CompleteMyRequestsFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    @BindView(R.id.completeMyRequestsRecyclerView) RecyclerView completeMyRequestsRecyclerView;
    @BindView(R.id.emptyStatePlaceHolder) ConstraintLayout emptyStatePlaceHolder;
    @BindView(R.id.emptyLabel) TextView emptyLabel;
    @BindView(R.id.loadMoreProgressBar) ProgressBar loadMoreProgressBar;
    @BindView(R.id.completeMyRequestsSwipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.placeHolderMyRequests) ScrollView placeHolderMyRequests;
    @BindView(R.id.laneLabel) TextView laneLabel;

    /**
     * The adapter renders this same list. Pages are appended to it and the adapter is told through
     * notifyDataSetChanged, so a restart must clear the list, not replace it.
     */
    private List<RequestDetail> completeRequestsList = new ArrayList<>();

    private ApprovalAdapter approvalAdapter;

    private ApprovalViewModel approvalViewModel;

    private static final String FILTER_CATEGORY = "Category";
    private static final String FILTER_PRIORITY = "Priority";
    private static final String FILTER_DEFAULT  = "Default";

    private String selectedFilter = FILTER_DEFAULT;

    private String searchStringFinal = "";
    /**
     * Passed unchanged as the sort argument of every request. The no-argument and one-argument
     * constructors leave it at "2".
     */
    private String selectedSortOption = "2";
    /**
     * The last page requested, starting at 1. It is raised before a load and lowered again if that
     * load fails.
     */
    private int currentPage = 1;

    /**
     * Total pages reported by the last successful reply. It stays 0 until then, so the
     * bottom-reached callback asks for no further page before the first result arrives.
     */
    private int pageCount = 0;

    public CompleteMyRequestsFragment() {
    }

    /**
     * Sets only the search text; the sort option keeps its default.
     */
    public CompleteMyRequestsFragment(String searchStringFinal) {
        this.searchStringFinal = searchStringFinal;
    }

    public CompleteMyRequestsFragment(String searchStringFinal,String selectedSortOption) {
        this.searchStringFinal = searchStringFinal;
        this.selectedSortOption = selectedSortOption;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system makes the fragment again through its no-argument constructor (a turn of the
        // screen), so what another constructor was given comes back from the saved state.
        if (savedInstanceState != null) {
            searchStringFinal = savedInstanceState.getString("SEARCH_STRING");
            selectedSortOption = savedInstanceState.getString("SORT_OPTION");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("SORT_OPTION", selectedSortOption);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_complete_my_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the view model is shared with the activity's other fragments
        // and outlives this fragment's view.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        setUpRecyclerView();

        // The list field outlives the view, so it is emptied and the page reset here. Otherwise,
        // returning to this fragment would append page 1 after rows it already holds.
        completeRequestsList.clear();
        currentPage = 1;
        provideRecyclerViewData(currentPage);
        setUpPullToRefresh();
    }

    private void setUpRecyclerView() {
        LinearLayoutManager requestManager
                = new LinearLayoutManager(activity);
        completeMyRequestsRecyclerView.setLayoutManager(requestManager);

        approvalAdapter = new ApprovalAdapter(activity, completeRequestsList);
        approvalAdapter.setOnClickListener(this);
        approvalAdapter.setDoneLane(true);
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Example: with pageCount 3, reaching the bottom on page 1 asks for page 2, then
                // page 3. At page 3 nothing more is requested.
                if (currentPage < pageCount) {
                    currentPage++;

                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage);
                }
            }
        });
        completeMyRequestsRecyclerView.setAdapter(approvalAdapter);
    }

    /**
     * Requests one page with the current search text and sort option, and handles the reply in an
     * observer bound to the view lifecycle, so it stops once the view is destroyed. The parameter
     * shadows the field, so the observer changes the field only through
     * CompleteMyRequestsFragment.this.
     */
    private void provideRecyclerViewData(int currentPage) {
        //  "10" for page item count
        approvalViewModel.getMyRequests(currentPage,
                "10",
                searchStringFinal,
                99,
                selectedSortOption).observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                // A null page is treated as a failed fetch. When online, only a toast is shown;
                // when offline, the placeholder label is set and the lane label hidden. When no
                // rows are shown, both cases replace the shimmer with the empty state.
                if (requestDetailPagination == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        emptyLabel.setText(StringUtils.getTicketsPlaceholderLabel());
                        laneLabel.setVisibility(View.GONE);
                    }
                    if (completeRequestsList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyRequests.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // Undoes the increment made in onBottomReached, so the next bottom-reached
                    // event asks for the same page again. For example, a failed page 3 sets
                    // currentPage back to 2.
                    if (currentPage > 1) {
                        CompleteMyRequestsFragment.this.currentPage = currentPage - 1;
                    }
                    return;
                }
                // Refreshed on each successful reply, so the paging limit follows the latest
                // count.
                pageCount = Integer.valueOf(requestDetailPagination.getPageCount());
                // Appended, not replaced. A first load or a refresh clears the list beforehand, so
                // each later page adds to the rows already shown.
                completeRequestsList.addAll(requestDetailPagination.getResults());
                approvalAdapter.notifyDataSetChanged();


                swipeRefreshLayout.setRefreshing(false);
                // Hides the loading placeholder that a refresh shows, and makes the list visible
                // again.
                placeHolderMyRequests.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                loadMoreProgressBar.setVisibility(View.GONE);

                // An empty reply shows the empty state, with the lane label made visible and its
                // text set here.
                if (requestDetailPagination.getResult().size() == 0) {
                    emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    laneLabel.setVisibility(View.VISIBLE);
                    laneLabel.setText("You don’t have any completed request.");
                } else {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A pull hides the list and any empty state, shows the loading placeholder and reloads from
     * page 1. The observer hides the placeholder again once the reply arrives, whether it succeeds
     * or fails, because the list is empty at that point.
     */
    private void setUpPullToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (emptyStatePlaceHolder.getVisibility() == View.VISIBLE) {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }
                placeHolderMyRequests.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);


                // Emptied before the fetch because the observer appends to the list.
                completeRequestsList.clear();

                //  Start from first page
                currentPage = 1;

                //  Fetch the ticket data
                provideRecyclerViewData(currentPage);
            }
        });
    }

    @Override
    public void onItemClick(RequestDetail approvalSelected) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        intent.putExtra("APPROVAL_TICKET_ID", approvalSelected.getId());
        intent.putExtra("APPROVAL_DETAILS_JSON", approvalSelected);
        intent.putExtra("APPROVAL_TICKET_SOURCE_ID", approvalSelected.getSourceId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", approvalSelected.getStatus().getId());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", approvalSelected.getStatus().getName());
        intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", approvalSelected.getSchemaValues());
        intent.putExtra("IS_MY_REQUEST", true);
        startActivity(intent);
    }
}
