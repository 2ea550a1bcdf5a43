/*
 * Lists pending tickets from the activity-scoped ApprovalViewModel, ten per page, and appends each
 * page to one list that backs a RequestAdapter. onViewCreated resets the paging state and requests
 * page 1. The adapter's bottom-reached callback requests the next page while currentPage is below
 * the pageCount from the last response. Pull to refresh empties the list and starts again from
 * page 1. Each response hides the loading placeholder and both progress indicators, and tapping a
 * row opens ApprovalDetailsActivity with the ticket's fields as extras.
 */
package com.gallator.workspace.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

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
import com.gallator.workspace.adapters.RequestAdapter;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class InProgressRequestsFragment extends BaseFragment implements RequestAdapter.OnClickListener {
    private RequestAdapter adapter;
    /**
     * The adapter gets this list by reference; it is changed in place and then
     * notifyDataSetChanged is called, so reassigning the field would leave the adapter showing the
     * old list.
     */
    private ArrayList<RequestDetail> requestDetailArrayList = new ArrayList<>();
    private ApprovalViewModel approvalViewModel;
    @BindView(R.id.pullToRefreshInProgressRequests)
    SwipeRefreshLayout pullToRefreshInProgressRequests;
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceholder;
    @BindView(R.id.ip_RequestsRecyclerView)
    RecyclerView ip_RequestsRecyclerView;
    @BindView(R.id.ip_requestPlaceholder)
    ScrollView ip_requestPlaceholder;
    /**
     * Looked up in the hosting activity's layout rather than bound by ButterKnife, so it is null
     * until onViewCreated runs.
     */
    ProgressBar loadMoreMyRequestProgressBar;

    /**
     * Total pages reported by the latest response; it stays 0 until the first page arrives, which
     * blocks loading more pages before then.
     */
    private int pageCount = 0;
    /**
     * Last page requested, counted from 1.
     */
    private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_progress_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMoreMyRequestProgressBar = getActivity().findViewById(R.id.loadMoreMyRequestProgressBar);

        // Scoped to the activity, so this view model instance is shared with other fragments of
        // the same activity and outlives this fragment's view.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        provideRecyclerView();

        // The list field lives as long as the fragment instance, not its view, so it is cleared
        // here; otherwise a recreated view would add the same rows a second time.
        requestDetailArrayList.clear();
        currentPage = 1;
        pageCount = 0;
        provideObservers(1);
        providePullToRefresh();
    }

    /**
     * Each call registers a fresh observer tied to the view lifecycle owner, so it stops receiving
     * results once the view is destroyed.
     */
    private void provideObservers(int page) {
        approvalViewModel.getPendingTickets(page, "10").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                // The page count arrives as a string; Integer.valueOf throws NumberFormatException
                // if it is not numeric.
                pageCount = Integer.valueOf(requestDetailPagination.getPageCount());
                // Appends rather than replaces; only pull to refresh and view creation empty the list.
                requestDetailArrayList.addAll(requestDetailPagination.getResults());
                adapter.notifyDataSetChanged();

                ip_requestPlaceholder.setVisibility(View.GONE);
                pullToRefreshInProgressRequests.setVisibility(View.VISIBLE);
                pullToRefreshInProgressRequests.setRefreshing(false);
                loadMoreMyRequestProgressBar.setVisibility(View.GONE);

                // The empty state follows the results of this page alone; for example, an empty
                // page 1 shows the placeholder.
                List<RequestDetail> detailList = requestDetailPagination.getResults();
                if (detailList.isEmpty() || detailList == null || detailList.size() == 0) {
                    emptyStatePlaceholder.setVisibility(View.VISIBLE);
                } else {
                    emptyStatePlaceholder.setVisibility(View.GONE);
                }
            }
        });
    }

    private void providePullToRefresh() {
        pullToRefreshInProgressRequests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request removes the old rows while the spinner
                // runs; pageCount keeps its old value until the new response replaces it.
                requestDetailArrayList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                provideObservers(1);
            }
        });
    }

    private void provideRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        ip_RequestsRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RequestAdapter(activity, requestDetailArrayList);
        adapter.setOnClickListener(this);
        adapter.setOnBottomReachedListener(new RequestAdapter.OnRequestBottomReachedListener() {
            @Override
            public void onRequestBottomReached(int position) {
                // Example: with pageCount 3, reaching the bottom on page 1 and then on page 2
                // requests pages 2 and 3; on page 3 nothing more is requested.
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreMyRequestProgressBar.setVisibility(View.VISIBLE);
                    provideObservers(currentPage);
                }
            }
        });
        ip_RequestsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(RequestDetail requestSelected) {
        Intent reqDetailsIntent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        reqDetailsIntent.putExtra("APPROVAL_TICKET_ID", requestSelected.getId());
        // Sends the whole RequestDetail as well as its single fields; putExtra with an object
        // needs RequestDetail to be Serializable or Parcelable.
        reqDetailsIntent.putExtra("APPROVAL_DETAILS_JSON", requestSelected);
        reqDetailsIntent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestSelected.getSourceId());
        // getStatus() must return non-null here, or the click throws NullPointerException.
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestSelected.getStatus().getId());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestSelected.getStatus().getName());
        reqDetailsIntent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestSelected.getSchemaValues());
        reqDetailsIntent.putExtra("IS_MY_REQUEST",true);
        startActivity(reqDetailsIntent);
    }
}
