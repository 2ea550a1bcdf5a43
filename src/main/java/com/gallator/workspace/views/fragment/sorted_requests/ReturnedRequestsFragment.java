/*
 * Shows a paged, pull-to-refresh list of the user's requests, fetched through
 * ApprovalViewModel.getMyRequests with 0 as the fourth argument and the fragment's search string
 * and sort option. onViewCreated builds the adapter, loads page 1 and wires pull-to-refresh, and
 * the adapter's bottom-reached callback loads the later pages. Every page that arrives is appended
 * to returnedRequestsList, the list given to the adapter. currentPage and pageCount are shared
 * across these paths. Tapping a row opens ApprovalDetailsActivity for a result, and a RESULT_OK
 * answer reloads the list from page 1.
 */
package com.gallator.workspace.views.fragment.sorted_requests;

import android.app.Activity;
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
 * Implements the adapter's OnClickListener so that taps on rows reach onItemClick. The
 * constructors only seed the search string and the sort option.
 */
public class ReturnedRequestsFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {


    @BindView(R.id.returnedRequestsRecyclerView)
    RecyclerView returnedRequestsRecyclerView;
    private ApprovalAdapter approvalAdapter;
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    private ApprovalViewModel approvalViewModel;
    /**
     * Holds the rows of every page loaded since the last reset. It is cleared before each reload
     * from page 1: on view creation, pull-to-refresh and an OK result from the details screen.
     */
    private List<RequestDetail> returnedRequestsList = new ArrayList<>();
    @BindView(R.id.returnedRequestsSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.placeHolderMyRequests)
    ScrollView placeHolderMyRequests;
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;
    @BindView(R.id.laneLabel)
    TextView laneLabel;
    @BindView(R.id.emptyLabel)
    TextView emptyLabel;

    private static final String FILTER_DEFAULT = "Default";

    private static final String FILTER_PRIORITY = "Priority";
    private static final String FILTER_CATEGORY = "Category";
    private String selectedFilter = FILTER_DEFAULT;
    /**
     * Search text passed to every getMyRequests call, set by a constructor or restored in
     * onCreate.
     */
    private String searchStringFinal = "";
    /**
     * Sort option passed to every getMyRequests call, left at "2" unless a constructor sets it.
     */
    private String selectedSortOption = "2";

    public ReturnedRequestsFragment() {
    }

    /**
     * Non-default constructors keep their arguments only in fields, which onSaveInstanceState
     * carries across re-creation.
     */
    public ReturnedRequestsFragment(String searchString) {
        this.searchStringFinal = searchString;
    }

    public ReturnedRequestsFragment(String searchString, String selectedSort) {
        this.searchStringFinal = searchString;
        this.selectedSortOption = selectedSort;
    }


    /**
     * The page last requested, starting at 1. pageCount stays 0 until a first page arrives, so
     * reaching the bottom earlier loads nothing.
     */
    private int currentPage = 1;
    private int pageCount = 0;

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

        return inflater.inflate(R.layout.fragment_returned_requests, container, false);
    }


    /**
     * A reload needs both RESULT_OK and request code 4000, the code onItemClick starts the details
     * screen with. Any other result leaves the rows and the page counter unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload from the first page when the details screen reports a change
        if (resultCode == Activity.RESULT_OK && requestCode == 4000) {

            // The same reset as pull-to-refresh, except that the empty-state view keeps its
            // visibility until the response arrives.
            placeHolderMyRequests.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
            currentPage = 1;
            returnedRequestsList.clear();
            provideRecyclerViewData(currentPage);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so each fragment of that activity that asks for
        // ApprovalViewModel gets the same instance.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);

        // Must run before the first load, because the load's observer calls notifyDataSetChanged
        // on approvalAdapter.
        setUpRecyclerView();

        // The fragment object can outlive its view and keeps these fields. Resetting them keeps
        // page 1 from being appended after rows left over from an earlier view.
        returnedRequestsList.clear();
        currentPage = 1;
        provideRecyclerViewData(currentPage);

        setUpPullToRefresh();

    }


    private void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        returnedRequestsRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets returnedRequestsList only here. Later loads change that list in place
        // and call notifyDataSetChanged, and no code hands the adapter a different list.
        approvalAdapter = new ApprovalAdapter(activity, returnedRequestsList);
        approvalAdapter.setOnClickListener(this);
        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Load the next page while more pages remain
                if (currentPage < pageCount) {
                    // Incremented before the request, so the error branch has to undo it. Example:
                    // with pageCount 4, reaching the bottom at page 3 requests page 4; at page 4
                    // the check is 4 < 4, which is false, so nothing loads.
                    currentPage++;
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage);

                }
            }
        });
        returnedRequestsRecyclerView.setAdapter(approvalAdapter);
    }


    /**
     * The parameter shadows the field currentPage, and the field is only changed here through
     * ReturnedRequestsFragment.this in the error branch. Each call adds a new observer to what
     * getMyRequests returns, bound to getViewLifecycleOwner(). A null Pagination counts as a
     * failed load.
     */
    private void provideRecyclerViewData(int currentPage) {
        approvalViewModel.getMyRequests(currentPage, "10", searchStringFinal, 0, selectedSortOption).observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                if (requestDetailPagination != null) {

                    // Refreshed from every successful response and used as the upper bound in the
                    // bottom-reached check.
                    pageCount = Integer.valueOf(requestDetailPagination.getPageCount());

                    // Rows are appended, never replaced, which is why every reload path clears the
                    // list before calling this method.
                    returnedRequestsList.addAll(requestDetailPagination.getResults());

                    approvalAdapter.notifyDataSetChanged();

                    // Stops the refresh spinner and swaps the loading placeholder for the list.
                    swipeRefreshLayout.setRefreshing(false);
                    placeHolderMyRequests.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // The empty state is decided from this response's getResult() alone: if it is
                    // empty, the empty view and the lane text appear; otherwise the empty view is
                    // hidden.
                    if (requestDetailPagination.getResult().size() == 0) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        laneLabel.setVisibility(View.VISIBLE);
                        String lane = "You don\u2019t have any returned request.";
                        laneLabel.setText(lane);
                    } else {
                        emptyStatePlaceHolder.setVisibility(View.GONE);
                    }
                } else {
                    // With a connection reported, a failed load shows only a toast. Without one,
                    // the empty label switches to the generic placeholder text and the lane label
                    // is hidden. Either way the empty state is shown when no rows are shown.
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();


                    } else if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();


                    } else {
                        emptyLabel.setText(StringUtils.getTicketsPlaceholderLabel());

                        laneLabel.setVisibility(View.GONE);

                    }

                    // Tests every row loaded so far. When a later page fails, rows already shown
                    // stay on screen and no empty state appears.
                    if (returnedRequestsList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyRequests.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    // Undoes the increment made on reaching the bottom, so the next bottom-reached
                    // asks for the same page again. Example: if page 2 fails, the field goes back
                    // to 1 and the next attempt requests 2. A failed page 1 leaves it at 1.
                    if (currentPage > 1) {
                        ReturnedRequestsFragment.this.currentPage = currentPage - 1;
                    }
                }
            }
        });
    }

    private void setUpPullToRefresh() {

        // A full reload: the list is hidden behind the loading placeholder, all rows are cleared
        // and loading restarts at page 1. The success path of provideRecyclerViewData reverses
        // these visibility changes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (emptyStatePlaceHolder.getVisibility() == View.VISIBLE)
                    emptyStatePlaceHolder.setVisibility(View.GONE);

                placeHolderMyRequests.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                returnedRequestsList.clear();
                currentPage = 1;
                provideRecyclerViewData(currentPage);

            }
        });
    }


    @Override
    public void onItemClick(RequestDetail approvalSelected) {
        // The selected request must carry a status, since getStatus() is dereferenced for two of
        // the extras.
        Intent approvalDetailsIntent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_ID", approvalSelected.getId());
        approvalDetailsIntent.putExtra("APPROVAL_DETAILS_JSON", approvalSelected);
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_SOURCE_ID", approvalSelected.getSourceId());
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", approvalSelected.getStatus().getId());
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", approvalSelected.getStatus().getName());
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", approvalSelected.getSchemaValues());
        approvalDetailsIntent.putExtra("IS_MY_REQUEST", true);
        // Started for a result with request code 4000, which onActivityResult checks together with
        // RESULT_OK before reloading.
        startActivityForResult(approvalDetailsIntent, 4000);

    }
}
