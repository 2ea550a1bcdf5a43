/*
 * Lists the user's own requests fetched page by page. The next page loads when the list reaches
 * its bottom, and pull to refresh reloads from page 1. Each response's results are added to one
 * list that the adapter shows, and the pageCount from the latest response limits how far paging
 * goes. The view model is scoped to the host activity, and the load-more progress bar is looked up
 * in the activity's views, not this fragment's.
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

public class AllRequestsFragment extends BaseFragment implements RequestAdapter.OnClickListener {
    private ApprovalViewModel approvalViewModel;
    @BindView(R.id.pullToRefreshAllRequests)
    SwipeRefreshLayout pullToRefreshAllRequests;
    @BindView(R.id.allRequestsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.requestPlaceholder)
    ScrollView placeholder;
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceHolder;
    /**
     * Not bound with the other views: it belongs to the activity layout and is found in
     * onViewCreated, so the host activity must contain that id.
     */
    ProgressBar loadMoreMyRequestProgressBar;
    private RequestAdapter adapter;
    /**
     * Owned here and given to the adapter, so adding to it or clearing it and then calling
     * notifyDataSetChanged updates the list.
     */
    private ArrayList<RequestDetail> requestDetailArrayList = new ArrayList<>();
    /**
     * pageCount is replaced by each response; currentPage is the last page requested and starts at
     * 1.
     */
    private int pageCount = 0;
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMoreMyRequestProgressBar = (ProgressBar) getActivity().findViewById(R.id.loadMoreMyRequestProgressBar);

        approvalViewModel = ViewModelProviders.of(getActivity())
                .get(ApprovalViewModel.class);

        // The fragment instance may outlive its view, so start again from page 1.
        requestDetailArrayList.clear();
        currentPage = 1;

        provideObservers(1);
        provideRecyclerView();
        providePullToRefresh();
    }

    /**
     * Each call starts a new observation, and that observer adds its page's results to the list.
     * For example, if page 1 reports pageCount 3, scrolling down requests page 2 and then page 3,
     * and nothing after that.
     */
    private void provideObservers(final int page) {
        approvalViewModel.getMyRequests(page, "10", "", 100, "2")
                .observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
                    @Override
                    public void onChanged(Pagination<RequestDetail> requestDetailPagination) {

                        pageCount = Integer.valueOf(requestDetailPagination.getPageCount());

                        pullToRefreshAllRequests.setRefreshing(false);

                        // Results are added to what is already listed, not swapped in, so a reload
                        // must clear the list first, as onRefresh does.
                        requestDetailArrayList.addAll(requestDetailPagination.getResults());

                        adapter.notifyDataSetChanged();

                        placeholder.setVisibility(View.GONE);

                        pullToRefreshAllRequests.setVisibility(View.VISIBLE);

                        loadMoreMyRequestProgressBar.setVisibility(View.GONE);

                        List<RequestDetail> requestDetails = requestDetailPagination.getResults();
                        // The empty state follows only the results of the page just received.
                        if (requestDetails.isEmpty() || requestDetails == null || requestDetails.size() == 0) {
                            emptyStatePlaceHolder.setVisibility(View.VISIBLE);
                        } else {
                            emptyStatePlaceHolder.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void provideRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        adapter = new RequestAdapter(activity, requestDetailArrayList);
        adapter.setOnClickListener(this);
        // Runs when the list reaches its bottom. The currentPage < pageCount check stops requests
        // past the last page; with pageCount 1, nothing more loads.
        adapter.setOnBottomReachedListener(new RequestAdapter.OnRequestBottomReachedListener() {
            @Override
            public void onRequestBottomReached(int position) {
                if (currentPage < pageCount) {
                    currentPage++;
                    loadMoreMyRequestProgressBar.setVisibility(View.VISIBLE);
                    provideObservers(currentPage);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void providePullToRefresh() {
        pullToRefreshAllRequests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying the adapter before the request keeps the adapter
                // in step with the emptied list while page 1 loads.
                requestDetailArrayList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                provideObservers(1);
            }
        });
    }

    @Override
    public void onItemClick(RequestDetail requestSelected) {
        Intent goToApprovalDetails = new Intent(getActivity(), ApprovalDetailsActivity.class);
        goToApprovalDetails.putExtra("APPROVAL_TICKET_ID", requestSelected.getId());
        goToApprovalDetails.putExtra("APPROVAL_DETAILS_JSON", requestSelected);
        goToApprovalDetails.putExtra("APPROVAL_TICKET_SOURCE_ID", requestSelected.getSourceId());
        goToApprovalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestSelected.getStatus().getId());
        goToApprovalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestSelected.getStatus().getName());
        goToApprovalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestSelected.getSchemaValues());
        goToApprovalDetails.putExtra("IS_MY_REQUEST", true);
        startActivity(goToApprovalDetails);
    }
}
