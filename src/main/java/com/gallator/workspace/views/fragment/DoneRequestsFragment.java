/*
 * Shows the paged list of done requests, appending each page as it arrives and opening a request's
 * details on tap. onViewCreated resets the paging state, then asks the activity-scoped
 * ApprovalViewModel for page 1 and wires the adapter and the pull-to-refresh. Each delivery in the
 * observer hides the placeholders and spinners, records the page count, appends the page to the
 * shared list and redraws the adapter. Reaching the bottom asks for the next page until
 * currentPage reaches pageCount, and a pull clears the list and starts again from page 1.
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

public class DoneRequestsFragment extends BaseFragment implements RequestAdapter.OnClickListener  {

    //region declaration
    private ArrayList<RequestDetail> requestDetailArrayList = new ArrayList<>();
    private RequestAdapter adapter;
    private ApprovalViewModel approvalViewModel;
    /**
     * 1-based number of the last page requested; together with pageCount it decides whether the
     * bottom-reached listener fetches more.
     */
    private int currentPage = 1;
    private int pageCount = 0;
    /**
     * Not bound by ButterKnife: it is looked up in the host activity's view in onViewCreated, so
     * the activity layout must contain this id.
     */
    ProgressBar loadMoreMyRequestProgressBar;

    @BindView(R.id.pullToRefreshDoneRequests)
    SwipeRefreshLayout pullToRefreshDoneRequests;
    @BindView(R.id.done_requestPlaceholder)
    ScrollView done_requestPlaceholder;
    @BindView(R.id.done_RequestsRecyclerView)
    RecyclerView done_RequestsRecyclerView;
    @BindView(R.id.emptyStatePlaceHolder)
    ConstraintLayout emptyStatePlaceholder;

    //endregion


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_done_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById on the activity returns null if the activity layout lacks this id, and the
        // setVisibility calls in the observer and the bottom listener would then throw.
        loadMoreMyRequestProgressBar = getActivity().findViewById(R.id.loadMoreMyRequestProgressBar);
        // Scoped to the activity, so the same ViewModel instance is shared with other fragments of
        // that activity and outlives this fragment's view.
        approvalViewModel = ViewModelProviders.of(getActivity()).get(ApprovalViewModel.class);
        // The fragment object can outlive its view, for example on the back stack, so the list and
        // page number are reset before the first page is loaded again.
        requestDetailArrayList.clear();
        currentPage = 1;
        // The observer is registered before the adapter exists, which works because LiveData only
        // delivers once the view lifecycle is started, after onViewCreated has also run
        // provideRecyclerView.
        provideObservers(1);
        provideRecyclerView();
        providePullToRefresh();

    }

    /**
     * The parameter hides the field of the same name, so this method only passes the page number
     * on and never changes the field.
     */
    private void provideObservers(int currentPage) {

        // Page size is sent as the string "10"; the observer is tied to the view lifecycle, so it
        // is dropped when the view is destroyed, and each call registers one more observer on the
        // LiveData returned for that page.
        approvalViewModel.getDoneTickets(currentPage, "10").observe(getViewLifecycleOwner(), new Observer<Pagination<RequestDetail>>() {
            @Override
            public void onChanged(Pagination<RequestDetail> requestDetailPagination) {
                done_requestPlaceholder.setVisibility(View.GONE);
                done_RequestsRecyclerView.setVisibility(View.VISIBLE);
                loadMoreMyRequestProgressBar.setVisibility(View.GONE);

                List<RequestDetail> requestDetailList = requestDetailPagination.getResults();

                // The empty state follows only the page just delivered, not the accumulated list.
                if (requestDetailList.isEmpty() || requestDetailList == null || requestDetailList.size() == 0){
                    emptyStatePlaceholder.setVisibility(View.VISIBLE);
                } else {
                    emptyStatePlaceholder.setVisibility(View.GONE);
                }

                // The total page count from the response caps paging; until the first response
                // arrives it stays 0, so the bottom listener fetches nothing.
                pageCount = Integer.valueOf(requestDetailPagination.getPageCount());
                pullToRefreshDoneRequests.setRefreshing(false);
                // Results are appended, not swapped in, so pages pile up: with pages of 10, page 2
                // arriving makes the list 20 rows long.
                requestDetailArrayList.addAll(requestDetailPagination.getResults());
                adapter.notifyDataSetChanged();
                pullToRefreshDoneRequests.setVisibility(View.VISIBLE);
            }
        });

    }

    private void provideRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        done_RequestsRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RequestAdapter(activity, requestDetailArrayList);
        adapter.setOnClickListener(this);
        adapter.setOnBottomReachedListener(new RequestAdapter.OnRequestBottomReachedListener() {
            @Override
            public void onRequestBottomReached(int position) {
                // Example: with pageCount 3, bottom hits move currentPage from 1 to 2 and then to
                // 3, and further hits do nothing.
                if (currentPage < pageCount) {
                    currentPage++;
                    // The spinner is hidden again by the observer when the next page arrives.
                    loadMoreMyRequestProgressBar.setVisibility(View.VISIBLE);
                    provideObservers(currentPage);
                }
            }
        });
        done_RequestsRecyclerView.setAdapter(adapter);
    }

    private void providePullToRefresh() {
        pullToRefreshDoneRequests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and redrawn before the request, so stale rows are not shown
                // while page 1 loads; the refresh spinner is stopped in the observer.
                requestDetailArrayList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                provideObservers(1);
            }
        });
    }

    @Override
    public void onItemClick(RequestDetail requestSelected) {
        // The whole RequestDetail goes in as an extra, so it must be Serializable or Parcelable;
        // getStatus() must be non-null or building the intent throws, and IS_MY_REQUEST is always
        // sent as true from this list.
        Intent approvalDetails = new Intent(getActivity(), ApprovalDetailsActivity.class);
        approvalDetails.putExtra("APPROVAL_TICKET_ID", requestSelected.getId());
        approvalDetails.putExtra("APPROVAL_DETAILS_JSON", requestSelected);
        approvalDetails.putExtra("APPROVAL_TICKET_SOURCE_ID", requestSelected.getSourceId());
        approvalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID",  requestSelected.getStatus().getId());
        approvalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestSelected.getStatus().getName());
        approvalDetails.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestSelected.getSchemaValues());
        approvalDetails.putExtra("IS_MY_REQUEST", true);
        startActivity(approvalDetails);
    }
}
