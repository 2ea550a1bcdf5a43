/*
 * Shows a paged, pull-to-refresh list of notifications and opens a ticket's approval details when
 * a notification is tapped. provideRecyclerviewData fetches page currentPage through
 * ApprovalViewModel and appends the results to notificationList, which the adapter displays. For
 * that reason every reload first clears the list and resets currentPage to 1. Scrolling to the
 * bottom requests the next page while currentPage is below the page count. A tap first marks the
 * notification seen, and only after that succeeds does it fetch the ticket and start
 * ApprovalDetailsActivity for a result. A RESULT_OK return reloads from page one.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.NotificationAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.NotificationItem;
import com.gallator.workspace.model.NotificationUpdateResponse;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements NotificationAdapter.OnClickListener {

    @BindView(R.id.notif_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.emptyStateNotification)
    LinearLayout emptyStateNotification;
    @BindView(R.id.shimmerNotifList)
    ShimmerFrameLayout shimmerNotifList;
    @BindView(R.id.pullToRefreshNotificationList)
    SwipeRefreshLayout pullToRefreshNotificationList;
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;
    @BindView(R.id.placeholderNotifNoInternet)
    ConstraintLayout placeholderNotifNoInternet;
    private NotificationAdapter adapter;
    private ApprovalViewModel approvalViewModel;
    /**
     * Rows are added, replaced and cleared here before notifyDataSetChanged is called, so the
     * adapter must be showing this same list.
     */
    private List<NotificationItem> notificationList = new ArrayList<>(); //notificationlist
    private SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
    private CustomToastDialog toastDialog;
    /**
     * Tags the details screen launch so that onActivityResult can recognise its return.
     */
    public final int TICKET_DETAILS_REQUEST_CODE = 3000;
    /**
     * Page count from the last successful response. While it is 0 before any response,
     * onBottomReached loads nothing more.
     */
    int pageSize = 0;
    /**
     * The 1-based page number most recently requested.
     */
    int currentPage = 1;

    /**
     * The close button finishes the activity; other ids do nothing.
     */
    @OnClick(R.id.close_notification_button)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.close_notification_button:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        // The adapter must exist before the first fetch, because the fetch's observer calls
        // adapter.notifyDataSetChanged.
        provideRecyclerView();
        provideRecyclerviewData();
        providePullToRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==TICKET_DETAILS_REQUEST_CODE&& resultCode==RESULT_OK){
            // The list is cleared and the page reset before refetching, so page one is not
            // appended after the stale rows.
            notificationList.clear();
            shimmerNotifList.setVisibility(View.VISIBLE);
            currentPage = 1;
            provideRecyclerviewData();
        }
    }

    private void providePullToRefresh() {
       pullToRefreshNotificationList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               // Same reset as after returning from details, and the shimmer is shown while page
               // one reloads.
               notificationList.clear();
               shimmerNotifList.setVisibility(View.VISIBLE);
               currentPage = 1;
               provideRecyclerviewData();
           }
       });
    }

    private void provideRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(activity, notificationList);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickListener(NotificationActivity.this);

        adapter.setOnBottomReachedListener(new NotificationAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {

                // More pages load only while pages remain. With pageSize 3, bottoms reached at
                // pages 1 and 2 fetch pages 2 and 3, and at page 3 nothing happens.
                if (currentPage < pageSize) {
                    currentPage++;
                    provideRecyclerviewData();
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void provideRecyclerviewData() {
        // Each call registers another observer on the LiveData returned for the current page, and
        // the observer lives as long as this activity.
        approvalViewModel.getNotificationList(currentPage).observe(this, new Observer<Pagination<NotificationItem>>() {
            @Override
            public void onChanged(Pagination<NotificationItem> notificationItemPagination) {
                // A null page means the request failed. The live connection check decides between
                // the generic error and the no-internet placeholder, and the empty state is shown
                // only when no rows are loaded yet.
                if (notificationItemPagination == null) {

                        toastDialog = new CustomToastDialog(activity);
                        if (QRCore.isIsConnectionAvailable()) {
                            if (notificationList.isEmpty()) provideEmptyState();
                            toastDialog.showToast(true,
                                    ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                                    getString(R.string.error_message),
                                    "",
                                    Modules.WORKFLOW);
                        } else {
                            placeholderNotifNoInternet.setVisibility(View.VISIBLE);
                            toastDialog.showToast(true,
                            ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.no_internet_connection),
                            "",
                            Modules.WORKFLOW);
                        }
                    // Every loading indicator is cleared on failure. The swipe container is hidden
                    // only if the list is still empty, so rows already loaded stay visible.
                    pullToRefreshNotificationList.setRefreshing(false);
                    if (notificationList.isEmpty()) pullToRefreshNotificationList.setVisibility(View.GONE);
                    shimmerNotifList.setVisibility(View.GONE);
                    loadMoreProgressBar.setVisibility(View.GONE);
                    return;
                }
                // Stores the total page count that bounds onBottomReached. A response with page
                // count 4 lets pages up to 4 be requested.
                pageSize = Integer.valueOf(notificationItemPagination.getPageCount());
                pullToRefreshNotificationList.setRefreshing(false);
                // An empty results page with nothing loaded switches to the empty state instead of the list.
                if (notificationItemPagination.getResults().size() == 0 && notificationList.isEmpty()) {
                    provideEmptyState();
                } else {
                    emptyStateNotification.setVisibility(View.GONE);
                    pullToRefreshNotificationList.setVisibility(View.VISIBLE);
                }
                // Results are appended rather than replacing rows, which is how later pages extend
                // the list.
                notificationList.addAll(notificationItemPagination.getResults());
                adapter.notifyDataSetChanged();
                shimmerNotifList.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Action type 1 is never the user's own request. Types 2, 3 and 5 count as the user's own when
     * the ticket creator id equals the stored user identity id, ignoring case. Every other type
     * returns false.
     */
    private boolean isMyRequest(int actionType, String ticketCreatorIdnetityId) {
        if (actionType == 1) return false;
        if (actionType == 2 || actionType == 3 || actionType == 5) {
            String identityId = sharedPrefUtil.getUserDetails().getIdentityId();
            if (ticketCreatorIdnetityId.equalsIgnoreCase(identityId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the ticket and, on success, forwards it with the ownership flags to
     * ApprovalDetailsActivity. On failure it only shows a toast.
     */
    private void getTicketDetails(String ticketID,boolean isMyRequest, boolean isAssignedToUser) {
        approvalViewModel.getTicketDetails(ticketID).observe(this, new Observer<RequestDetail>() {
            @Override
            public void onChanged(RequestDetail requestDetail) {
                if(requestDetail ==null){
                 toastDialog =new CustomToastDialog(activity);
                // While online, a failed lookup on a ticket not assigned to the user is reported
                // as no longer assigned; otherwise the generic error is shown.
                if (QRCore.isIsConnectionAvailable()) {
                    if(!isAssignedToUser){
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_toast_check),
                                "This ticket is no longer assigned to you",
                                "",
                                Modules.WORKFLOW);

                    }
                    else {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message),
                                "",
                                Modules.WORKFLOW);

                    }

                } else {
                    toastDialog.showToast(true,
                            ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.no_internet_connection),
                            "",
                            Modules.WORKFLOW);
                }
                dismissLoader();
                return;
            }

                // The whole RequestDetail plus its source, status, schema values and code travel
                // as extras, together with the two flags computed by the caller.
                Intent intent = new Intent(NotificationActivity.this.activity, ApprovalDetailsActivity.class);
                intent.putExtra("APPROVAL_TICKET_ID", ticketID);
                intent.putExtra("APPROVAL_DETAILS_JSON", requestDetail);
                intent.putExtra("APPROVAL_TICKET_SOURCE_ID", requestDetail.getSourceId());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", requestDetail.getStatus().getId());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", requestDetail.getStatus().getName());
                intent.putExtra("APPROVAL_TICKET_CURRENT_STATUS", requestDetail.getSchemaValues());
                intent.putExtra("APPROVAL_TICKET_CODE", requestDetail.getTicketCode());
                intent.putExtra("IS_MY_REQUEST", isMyRequest);
                intent.putExtra("IS_ASSIGNED_TO_USER", isAssignedToUser);
                // The result returns to onActivityResult under TICKET_DETAILS_REQUEST_CODE, where
                // RESULT_OK triggers a full reload.
                startActivityForResult(intent, TICKET_DETAILS_REQUEST_CODE);

            }
        });
    }


    @Override
    public void onItemClicked(NotificationItem selectedNotificationItem, int position) {

        // The item is marked seen before the request is sent, and that updated item is what
        // seenNotification receives.
        selectedNotificationItem.setSeen(true);
        approvalViewModel.seenNotification(selectedNotificationItem.getId(), selectedNotificationItem).observe(this, new Observer<NotificationUpdateResponse>() {
            @Override
            public void onChanged(NotificationUpdateResponse notificationUpdateResponse) {
                toastDialog =new CustomToastDialog(activity);
                if (notificationUpdateResponse == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message),
                                "",
                                Modules.WORKFLOW);
                    }
                                else {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection),
                                "",
                                Modules.WORKFLOW);
                    }
                    return;
                }
                // A response that reports errors only shows a toast, and the ticket is not opened.
                if (notificationUpdateResponse.isHasErrors()) {
                    toastDialog.showToast(true,
                            ContextCompat.getDrawable(NotificationActivity.this.activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.error_message),
                            "",
                            Modules.WORKFLOW);
                } else {
                    // Writing the item back at its clicked position and notifying redraws that row
                    // as seen. The position must still index into the current list.
                    notificationList.set(position, selectedNotificationItem);
                    adapter.notifyDataSetChanged();

                        // The flags come from this notification: isMyRequest compares its creator
                        // with the logged-in user, and isAssignedToYou comes from the item itself.
                        getTicketDetails(
                                selectedNotificationItem.getTicketId(),
                                isMyRequest(selectedNotificationItem.getActionType(), selectedNotificationItem.getTicketCreatorId()),
                                selectedNotificationItem.isAssignedToYou()
                        );

                }

            }
        });
    }

    /**
     * Shows the empty layout and hides the whole swipe container, so its list is not visible while
     * there are no rows.
     */
    private void provideEmptyState() {
        emptyStateNotification.setVisibility(View.VISIBLE);
        pullToRefreshNotificationList.setVisibility(View.GONE);
    }
}
