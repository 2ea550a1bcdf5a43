/*
 * Shows a paged, pull-to-refresh list of requests fetched through the activity-scoped
 * ApprovalViewModel, using a search string and sort option, and opens a detail screen for a tapped
 * row. onViewCreated builds the adapter, fetches page 1 and wires up refresh. Reaching the end of
 * the list fetches the next page while currentPage is below pageCount, and each response appends
 * its rows to requestsList. A failed page moves currentPage back one step so it is retried. The
 * loading placeholder, the swipe layout with the list, and the empty state take turns on screen.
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

public class InProgressMyRequestsFragment extends BaseFragment implements ApprovalAdapter.OnClickListener {

    private ApprovalAdapter approvalAdapter;
    private ApprovalViewModel approvalViewModel;
    /**
     * All rows loaded so far, in page order; emptied before every reload from page 1.
     */
    private List<RequestDetail> requestsList = new ArrayList<>();

    private static final String FILTER_CATEGORY = "Category";
    private static final String FILTER_DEFAULT = "Default";
    private static final String FILTER_PRIORITY = "Priority";
    private String selectedFilter = FILTER_DEFAULT;
    /**
     * Sent with every page request and kept across re-creation through the saved state.
     */
    private String searchStringFinal = "";
    private String selectedSortOption = "2";

    @BindView(R.id.emptyLabel)
    TextView emptyLabel;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    @BindView(R.id.laneLabel)
    TextView laneLabel;

    @BindView(R.id.requestsRecyclerView)
    RecyclerView requestsRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.placeHolderMyRequests)
    ScrollView placeHolderMyRequests;

    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;

    private int currentPage = 1;
    /**
     * Taken from the latest successful response. While it is 0, no extra page can be fetched,
     * because currentPage (1) is not below it.
     */
    private int pageCount = 0;


    /**
     * Used by the system on re-creation; onCreate then restores the search string and sort option.
     */
    public InProgressMyRequestsFragment() {
    }

    /**
     * The sort option stays at its default "2".
     */
    public InProgressMyRequestsFragment(String searchStringFinal) {
        this.searchStringFinal = searchStringFinal;
    }

    public InProgressMyRequestsFragment(String searchStringFinal, String selectedSortOption) {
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
        // These keys must match the ones read in onCreate.
        outState.putString("SEARCH_STRING", searchStringFinal);
        outState.putString("SORT_OPTION", selectedSortOption);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_progress_my_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so fragments of the same activity share this instance.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        // Builds the adapter before the first fetch, so a response always finds it ready.
        setUpRecyclerView();
        // The fragment object can outlive its view, so without this reset a recreated view would
        // show old rows with new ones appended below them.
        requestsList.clear();
        currentPage = 1;
        provideRecyclerViewData(currentPage);
        setUpPullToRefresh();
    }

    private void setUpRecyclerView() {
        //set adapter and define whatever should happen on adapter click here
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        requestsRecyclerView.setLayoutManager(linearLayoutManager);
        approvalAdapter = new ApprovalAdapter(activity, requestsList);
        approvalAdapter.setOnClickListener(this);

        approvalAdapter.setOnBottomReachedListener(new ApprovalAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Called by the adapter at the end of the list. With pageCount 2: page 1 leads to
                // a fetch of page 2, and page 2 leads to no fetch.
                if(currentPage < pageCount)
                {
                    currentPage++;
                    // Hidden again by the response handler, whether the fetch succeeds or fails.
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    provideRecyclerViewData(currentPage);
                }
            }
        });
        requestsRecyclerView.setAdapter(approvalAdapter);
    }

    /**
     * Fetches one page and observes the result with the view's lifecycle, so callbacks stop after
     * the view is destroyed. It passes 1 where the for-approval list passes 2. The parameter is
     * named pageNumber, so it does not shadow the currentPage field.
     */
    private void provideRecyclerViewData(int pageNumber) {
        approvalViewModel.getMyRequests(pageNumber, "10", searchStringFinal,1, selectedSortOption)
                .observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
                    @Override
                    public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                        // A null result means the request failed. Online, a toast is shown.
                        // Offline, the empty label shows the placeholder text and the lane label
                        // is hidden. When no rows are shown, both cases show the empty state and
                        // hide the loading placeholder.
                        if (requestDetailPagination == null){
                            if (QRCore.isIsConnectionAvailable()) {
                                Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                            } else if (QRCore.isIsConnectionAvailable()) {
                                Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                            } else {
                                emptyLabel.setText(StringUtils.getTicketsPlaceholderLabel());
                                laneLabel.setVisibility(View.GONE);
                            }
                            if (requestsList.isEmpty()) {
                                emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                                placeHolderMyRequests.setVisibility(View.GONE);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            loadMoreProgressBar.setVisibility(View.GONE);
                            // pageNumber is the page this callback was made for, so the rollback
                            // is one below it: a failed page 2 sets currentPage to 1, and the next
                            // bottom-reached call retries page 2. A failed page 1 leaves it at 1.
                            if (pageNumber > 1) {
                                currentPage = pageNumber - 1;
                            }
                            return;
                        }
                        // The newest response's page count replaces the previous one.
                        pageCount = Integer.valueOf(requestDetailPagination.getPageCount());
                        // Appended, so rows from earlier pages stay in place; only a refresh or a
                        // new view clears them.
                        requestsList.addAll(requestDetailPagination.getResults());
                        approvalAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        placeHolderMyRequests.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        loadMoreProgressBar.setVisibility(View.GONE);

                        // Judged from this response alone; rows already in the list do not keep
                        // the empty state hidden. laneLabel is shown with whatever text it already
                        // has, since nothing here sets it.
                        if (requestDetailPagination.getResult().size() == 0) {
                            emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                            laneLabel.setVisibility(View.VISIBLE);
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
                // Switches back to the loading look: empty state hidden, placeholder shown, list
                // hidden. A response switches each of these again.
                if (emptyStatePlaceHolder.getVisibility() == View.VISIBLE) {
                    emptyStatePlaceHolder.setVisibility(View.GONE);
                }
                placeHolderMyRequests.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                // The list is cleared and the page reset before the fetch, so page 1 replaces the
                // old rows instead of being appended to them.
                requestsList.clear();
                currentPage = 1;
                provideRecyclerViewData(currentPage);
            }
        });
    }

    @Override
    public void onItemClick(final RequestDetail approvalSelected) {
        // Hands the row's id, the row object, its source id, its status id and name, and its
        // schema values to ApprovalDetailsActivity. The row object is put in as an extra, so
        // RequestDetail has to be a type that putExtra accepts.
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
