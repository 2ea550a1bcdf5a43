/*
 * Shows a paged, pull-to-refresh list of requests fetched through the activity-scoped
 * ApprovalViewModel with a search string and sort option, and opens a detail screen for a tapped
 * row. onViewCreated builds the adapter, fetches page 1 and wires up refresh. The adapter's
 * bottom-reached callback fetches the next page while currentPage is below pageCount, and each
 * response is appended to forApprovalRequestsList. A failed response moves currentPage back one
 * step so the same page is asked for again. Three views take turns on screen: the loading
 * placeholder, the swipe layout holding the list, and the empty state.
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
 * Receives row taps from ApprovalAdapter through onItemClick.
 */
public class ForApprovalMyRequestsFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    @BindView(R.id.emptyLabel)
    TextView emptyLabel;

    @BindView(R.id.laneLabel)
    TextView laneLabel;

    private static final String FILTER_DEFAULT = "Default";

    @BindView(R.id.forApprovalMyRequestsRecyclerView)
    RecyclerView forApprovalMyRequestsRecyclerView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    private ApprovalAdapter approvalAdapter;
    private ApprovalViewModel approvalViewModel;
    /**
     * Rows from every loaded page, in load order; cleared whenever loading restarts at page 1.
     */
    private List<RequestDetail> forApprovalRequestsList = new ArrayList<>();
    private static final String FILTER_CATEGORY = "Category";
    private static final  String FILTER_PRIORITY = "Priority";
    private String selectedFilter = FILTER_DEFAULT;

    @BindView(R.id.forApprovalMyRequestsSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyRequests)
    ScrollView placeHolderMyRequests;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;
    /**
     * Search text and sort option are sent with every page request. Both are written to and read
     * from the saved state, so they survive re-creation.
     */
    private String searchStringFinal = "";
    private String selectedSortOption = "2";

    // Pagination state
    private int currentPage = 1;
    /**
     * Number of pages reported by the latest successful response. It stays 0 until the first
     * response arrives, so the bottom-reached check (1 < 0) fetches nothing before then.
     */
    private int pageCount = 0;

    /**
     * Used when the system re-creates the fragment; the fields keep their defaults until onCreate
     * reads the saved state.
     */
    public ForApprovalMyRequestsFragment() {
    }

    /**
     * Keeps the default sort option "2".
     */
    public ForApprovalMyRequestsFragment(String searchStringFinal) {
        this.searchStringFinal = searchStringFinal;
    }

    public ForApprovalMyRequestsFragment(String searchStringFinal, String selectedSortOption) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_for_approval_my_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so any fragment of the same activity that asks for
        // ApprovalViewModel gets this same instance.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        // The adapter must exist before any response can reach notifyDataSetChanged, so it is
        // built before the first fetch.
        setUpRecyclerView();
        // The fragment object can outlive its view, for example on the back stack, so the list and
        // page are reset before page 1 is fetched. Otherwise the old rows would stay and the new
        // ones would be appended after them.
        forApprovalRequestsList.clear();
        currentPage = 1;
        provideRecyclerViewData(currentPage);
        setUpPullToRefresh();
    }

    private void setUpRecyclerView() {
        //set adapter and define whatever should happen on adapter click here
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        forApprovalMyRequestsRecyclerView.setLayoutManager(linearLayoutManager);
        approvalAdapter = new ApprovalAdapter(activity, forApprovalRequestsList);
        approvalAdapter.setOnClickListener(this);

        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Called by the adapter when the list is scrolled to its end. With pageCount 3: at
                // page 1 it fetches page 2, at page 2 it fetches page 3, and at page 3 it does
                // nothing.
                if(currentPage < pageCount)
                {
                    currentPage++;
                    // Shown until the response handler hides it, on success or on failure.
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage);
                }
            }
        });

        forApprovalMyRequestsRecyclerView.setAdapter(approvalAdapter);
    }

    /**
     * Starts a fetch for one page and observes its result with the view's lifecycle, so the
     * callback stops once the view is destroyed. It passes 2 where the in-progress list passes 1;
     * the other arguments come from the fields. The parameter shadows the field of the same name.
     */
    private void provideRecyclerViewData(int currentPage) {
        approvalViewModel.getMyRequests(currentPage, "10", searchStringFinal, 2, selectedSortOption)
                .observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetails) {
                // A null result means the request failed. Online, only a toast is shown. Offline,
                // the empty label gets the placeholder text and the lane label is hidden. When no
                // rows are shown, both cases swap the loading placeholder for the empty state.
                if (requestDetails == null){
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    if (currentPage > 1) {
                        // The parameter shadows the field, so the field is reached through the
                        // outer instance. If page 3 fails, the field goes back to 2, and the next
                        // bottom-reached call asks for page 3 again.
                        ForApprovalMyRequestsFragment.this.currentPage = currentPage - 1;
                    }
                    if (QRCore.isIsConnectionAvailable()) {
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    } else {
                        emptyLabel.setText(StringUtils.getTicketsPlaceholderLabel());
                        laneLabel.setVisibility(View.GONE);
                    }
                    if (forApprovalRequestsList.isEmpty()) {
                        emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        placeHolderMyRequests.setVisibility(View.GONE);
                    }
                    return;
                }
                // The page count from the newest response replaces the old one.
                pageCount = Integer.valueOf(requestDetails.getPageCount());
                // Rows are appended, so earlier pages stay above the new ones; a refresh clears
                // the list before it asks for page 1.
                forApprovalRequestsList.addAll(requestDetails.getResults());
                approvalAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                placeHolderMyRequests.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadMoreProgressBar.setVisibility(View.GONE);
                // The empty state depends only on the size of this response, not on how many rows
                // the list already holds.
                if (requestDetails.getResult().size() == 0) {
                    emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                    laneLabel.setVisibility(View.VISIBLE);
                    laneLabel.setText("You don’t have any request pending for approval.");

                } else {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setUpPullToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Returns the screen to its loading look: empty state hidden, placeholder shown,
                // list hidden. The response handler reverses each of these.
                if (emptyStatePlaceHolder.getVisibility() == View.VISIBLE) {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }
                placeHolderMyRequests.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                // The list is cleared and the page reset before the fetch, so page 1 replaces what
                // was shown rather than extending it.
                forApprovalRequestsList.clear();
                currentPage = 1;
                provideRecyclerViewData(currentPage);
            }
        });
    }

    @Override
    public void onItemClick(final RequestDetail approvalSelected) {
        // Hands the tapped row's id, the row itself, its source id, its status id and name, and
        // its schema values to ApprovalDetailsActivity. The row object goes in as an extra, so
        // RequestDetail must be a type that putExtra accepts.
        Intent approvalDetailsIntent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_ID", approvalSelected.getId());
        approvalDetailsIntent.putExtra("APPROVAL_DETAILS_JSON", approvalSelected);
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_SOURCE_ID", approvalSelected.getSourceId());

        //Save Current status
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", approvalSelected.getStatus().getId());
        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", approvalSelected.getStatus().getName());

        approvalDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", approvalSelected.getSchemaValues());

        // Both lists in these files set this flag to true.
        approvalDetailsIntent.putExtra("IS_MY_REQUEST", true);
        startActivity(approvalDetailsIntent);
    }
}
