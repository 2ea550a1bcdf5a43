/*
 * Shows the current user's locally stored offline requests in a searchable list and lets the user
 * send them all to the server, delete one by swiping left, open one for details, or fill the
 * search from a QR or barcode scan. onCreate gets both view models, builds the recycler view on
 * requestDetailEntityArrayList and loads the list through getTicketsOnOutbox, whose observer
 * replaces that list whenever the outbox live data emits. Send-all turns each stored entity into a
 * RequestDetail and saves it through ApprovalViewModel. Each successful save deletes the entry
 * from storage, the list and the adapter, and checkIfListIsEmpty shows the summary toast once
 * nothing is left.
 */
package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.OutboxAdapter;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomBottomSheetDialog;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.SwipeControllerOutbox;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.OutboxViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the swipe listener so the SwipeControllerOutbox built in provideSwipeToDelete calls
 * back into onSwiped on this activity.
 */
public class ViewOutboxActivity extends BaseActivity implements SwipeControllerOutbox.RecyclerItemTouchHelperListener {

    /**
     * Request code for the scan button's permission request; onRequestPermissionsResult opens the
     * scanner choice only when this code comes back with the first permission granted.
     */
    private final int REQUEST_CAMERA_QR = 8000;
    /**
     * Request code for the detail screen opened from a row click; a RESULT_OK result with it
     * reloads the outbox through getTicketsOnOutbox.
     */
    private final int VIEW_TICKET = 9000;

    @BindView(R.id.back_button)
    ImageView backBtn;
    @BindView(R.id.send_all_button)
    ImageView sendAllBtn;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.outboxItemRecyclerView)
    RecyclerView outboxItemRecyclerView;
    @BindView(R.id.customSearchView)
    SearchView searchView;
    @BindView(R.id.toolbarContainer)
    ConstraintLayout toolbarContainer;
    @BindView(R.id.outboxEmptyPlaceholder)
    ConstraintLayout outboxEmptyPlaceholder;
    @BindView(R.id.offlineModeLabel)
    LinearLayout offlineModeLabel;
    @BindView(R.id.outboxStatus)
    TextView outboxStatus;
    @BindView(R.id.outbox_settings_button)
    ImageView outboxSettingsBtn;

    /**
     * Replaced with a new instance before each toast, so it only ever refers to the most recent
     * toast.
     */
    private CustomToastDialog toastDialog;

    private OutboxAdapter outboxAdapter;
    /**
     * Backing list for the screen: the same object is handed to the OutboxAdapter constructor and
     * is kept in step with storage by the live data observer and both delete paths, and its size
     * decides the empty state.
     */
    private ArrayList<RequestDetailEntity> requestDetailEntityArrayList = new ArrayList<>();
    private OutboxViewModel outboxViewModel;
    private ApprovalViewModel approvalViewModel;
    /**
     * Recreated for each confirmation, either send-all or swipe-delete, so its listener always
     * belongs to the current dialog.
     */
    private CustomMessageDialog customMessageDialog;
    private SharedPrefUtil sharedPrefUtil;
    /**
     * Running totals for the summary toast in checkIfListIsEmpty. They are reset at each send-all.
     */
    private int success = 0;
    private int failed = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_outbox;
    }

    /**
     * One handler for four buttons, dispatched by view id; the view binding routes each button's
     * click here.
     */
    @OnClick({R.id.send_all_button, R.id.scanBtn, R.id.back_button, R.id.outbox_settings_button})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.send_all_button:

                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(
                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Confirmation", "Are you sure you want to submit all requests?",
                        Modules.OUTBOX, "Cancel", "Yes");

                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        toastDialog = new CustomToastDialog(activity);

                        // With nothing queued, a "Nothing to submit" toast is shown and no
                        // progress dialog or send is started.
                        if (requestDetailEntityArrayList.size() > 0) {
                            setProgressDialog("Please wait...");
                            success = 0;
                            failed = 0;
                            submitTicketsOnOutbox(requestDetailEntityArrayList);
                            // The status label reads "Sending..." until checkIfListIsEmpty hides
                            // it and restores the offline message once the list empties.
                            offlineModeLabel.setVisibility(View.VISIBLE);
                            outboxStatus.setText("Sending...");
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Nothing to submit", "", Modules.OUTBOX);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
                break;

            case R.id.scanBtn:
                // The grant results come back to onRequestPermissionsResult in the same order as
                // this array, camera first.
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_QR);
                break;

            case R.id.back_button:
                finish();
                break;

            case R.id.outbox_settings_button:
                // Opens the settings bottom sheet for the outbox module; the sheet gets both this
                // activity and the base activity context.
                CustomBottomSheetDialog bottomSheetDialog = new CustomBottomSheetDialog(ViewOutboxActivity.this, activity);
                bottomSheetDialog.showBottomSheetSettings(Modules.OUTBOX);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this activity through ViewModelProviders.of(this), so the
        // outbox live data outlives configuration changes.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        outboxViewModel = ViewModelProviders.of(this).get(OutboxViewModel.class);
        sharedPrefUtil = new SharedPrefUtil();
        getSupportActionBar().hide();

        getWindow().setStatusBarColor(getResources().getColor(R.color.outbox_color));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // setUpRecyclerView also starts the first load of outbox entries; the swipe helper is then
        // attached to the same recycler view.
        setUpRecyclerView();
        provideSwipeToDelete();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0], the camera entry, is checked; if it is denied nothing further
        // happens and no message is shown.
        if (grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (requestCode == REQUEST_CAMERA_QR) {
                    dismissLoader();
                    provideSearchUsingScan();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 888 is the request code both scanner intents use; the scanned text from
                // "QR_DATA" is put into the search view and submitted, which runs the adapter
                // filter through the query listener.
                case 888:
                    dismissLoader();
                    String result = data.getStringExtra("QR_DATA");
                    searchView.setQuery(result, true);
                    break;
                case VIEW_TICKET:
                    getTicketsOnOutbox();
                    break;
            }
        } else {
            // A cancelled or failed scan still dismisses the progress dialog shown when a scanner
            // option was picked.
            if (requestCode == 888) {
                dismissLoader();
            }
        }
    }

    /**
     * Registers an observer on the outbox live data for this activity's lifecycle, then asks the
     * view model to load the offline requests for the stored user's identity id; the loaded rows
     * reach onChanged.
     */
    private void getTicketsOnOutbox() {
        outboxViewModel.requestDetailLiveData.observe(this, new Observer<List<RequestDetailEntity>>() {
            @Override
            public void onChanged(List<RequestDetailEntity> requestDetailEntities) {

                // On an empty result the placeholder is shown and the backing list and adapter are
                // emptied.
                if (requestDetailEntities.size() > 0) {
                    outboxEmptyPlaceholder.setVisibility(View.GONE);
                    outboxItemRecyclerView.setVisibility(View.VISIBLE);
                    // Clearing and refilling keeps the same list object the adapter was built on,
                    // instead of swapping in the emitted list.
                    requestDetailEntityArrayList.clear();
                    requestDetailEntityArrayList.addAll(requestDetailEntities);
                    outboxAdapter.addAllRequestDetailEntity(requestDetailEntities);
                    outboxAdapter.notifyDataSetChanged();
                    // The shown rows are filtered again from the new search set by the query.
                    outboxAdapter.getFilter().filter(searchView.getQuery());
                } else {
                    outboxEmptyPlaceholder.setVisibility(View.VISIBLE);
                    outboxItemRecyclerView.setVisibility(View.GONE);
                    requestDetailEntityArrayList.clear();
                    outboxAdapter.addAllRequestDetailEntity(requestDetailEntities);
                    outboxAdapter.notifyDataSetChanged();
                }
            }
        });

        outboxViewModel.getOfflineRequests(sharedPrefUtil.getUserDetails().getIdentityId());
    }

    //Submit all tickets on outbox table
    private void submitTicketsOnOutbox(List<RequestDetailEntity> requestDetailEntityList) {

        // The loop only starts one save per entry; the results come back through the observers
        // registered in submitTicket, each handled on its own.
        for (RequestDetailEntity requestDetailEntity : requestDetailEntityList) {
            submitTicket(requestDetailEntity);
        }

        dismissLoader();
    }

    private void submitTicket(final RequestDetailEntity reqDetailEntity) {

        // Builds the upload model field by field from the stored entity; the description is sent
        // empty and the parent ticket id is always the fixed constant below.
        RequestDetail reqDetail = new RequestDetail();
        reqDetail.setCreateddate(reqDetailEntity.getCreateddate());
        reqDetail.setSchemaValues(reqDetailEntity.getSchemaValues());
        reqDetail.setSourceName(reqDetailEntity.getSourceName());
        reqDetail.setTenantId(reqDetailEntity.getTenantId());
        reqDetail.setModifieddate(reqDetailEntity.getModifiedDate());
        reqDetail.setDescription("");
        reqDetail.setDetails(reqDetailEntity.getDetails());
        reqDetail.setTitle(reqDetailEntity.getTitle());
        reqDetail.setCreatedById(reqDetailEntity.getCreatedById());
        reqDetail.setParentticketid("00000000-0000-0000-0000-000000000000");
        reqDetail.setTicketSubject(reqDetailEntity.getTicketSubject());
        reqDetail.setCategoryId(reqDetailEntity.getCategoryId());
        reqDetail.setCategoryName(reqDetailEntity.getCategoryName());
        reqDetail.setLookupGridTableJson(reqDetailEntity.getLookupGridTableJson());

        // The device's default zone id, for example "Europe/London", is sent with the ticket
        // source id along with the request.
        TimeZone tz = TimeZone.getDefault();

        approvalViewModel.saveRequest(reqDetail, reqDetailEntity.getTicketSourceId(), tz.getID()).observe(this, new Observer<CreateTicketResponse>() {
            @Override
            public void onChanged(CreateTicketResponse createTicketResponse) {
                toastDialog = new CustomToastDialog(activity);

                // A null response counts as a failure only while QRCore reports a connection;
                // offline, just the no-connection toast is shown and the counters stay unchanged.
                // In both cases the entry stays in the outbox.
                if (createTicketResponse == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        countFailedTicket();
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.OUTBOX);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.OUTBOX);
                    }
                } else {
                    // Counted before the delete, so the summary that deleteItemOnOutbox may
                    // trigger already includes this ticket.
                    countSuccessTicket();
                    deleteItemOnOutbox(reqDetailEntity);
                }
            }
        });
    }

    private void countSuccessTicket() {
        success++;
    }

    private void countFailedTicket() {
        failed++;
    }

    /**
     * Removes the entry by id from storage, and by object from the backing list and the adapter,
     * then checks for the empty state with isItemSubmitted true so the send summary can be shown.
     */
    private void deleteItemOnOutbox(RequestDetailEntity requestDetailEntity) {
        outboxViewModel.deleteItem(requestDetailEntity.getId());
        requestDetailEntityArrayList.remove(requestDetailEntity);
        outboxAdapter.removeRequestDetailEntity(requestDetailEntity);
        checkIfListIsEmpty(true);
    }

    private void setUpRecyclerView() {
        // Vertical list in normal order, with the first entry at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        outboxItemRecyclerView.setLayoutManager(layoutManager);
        outboxAdapter = new OutboxAdapter(activity, requestDetailEntityArrayList);
        outboxItemRecyclerView.setAdapter(outboxAdapter);

        // A row click opens the offline detail screen with the entity id under "REQ_ID"; its
        // VIEW_TICKET result triggers a reload.
        outboxAdapter.setOnClickListener(new OutboxAdapter.OnReqItemClickListener() {
            @Override
            public void onItemClick(RequestDetailEntity requestDetailEntity) {
                Intent intent = new Intent(activity, ApprovalDetailsOfflineActivity.class);
                intent.putExtra("REQ_ID", requestDetailEntity.getId());
                startActivityForResult(intent, VIEW_TICKET);
            }
        });

        // Both submit and every text change filter the adapter; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                outboxAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                outboxAdapter.getFilter().filter(newText);
                return false;
            }
        });

        getTicketsOnOutbox();
    }

    //Provide Swipe To Delete
    private void provideSwipeToDelete() {
        // No drag directions and left swipes only; the controller reports each swipe to onSwiped
        // on this activity.
        SwipeControllerOutbox swipeControllerOutbox = new SwipeControllerOutbox(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(swipeControllerOutbox).attachToRecyclerView(outboxItemRecyclerView);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(
                ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                "Confirmation", "Are you sure you want to delete this item?",
                Modules.OUTBOX, "Cancel", "Yes");

        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The position is the swiped row's among the shown rows, which a search narrows.
                RequestDetailEntity requestDetailEntity = outboxAdapter.getRequestDetailEntity(position);
                outboxViewModel.deleteItem(requestDetailEntity.getId());
                requestDetailEntityArrayList.remove(requestDetailEntity);
                outboxAdapter.removeRequestDetailEntity(requestDetailEntity);
                // Passing false skips the send summary toast, but an emptied list still shows the
                // placeholder and resets the status label.
                checkIfListIsEmpty(false);
            }

            @Override
            public void onNegativeButtonClick() {
                outboxAdapter.notifyDataSetChanged();
            }
        });

    }

    //Provide Search Using Scanner
    private void provideSearchUsingScan() {
        // The picked index decides the scanner type: 0 sends "QR" and 1 sends "BARCODE"; both use
        // request code 888 so one branch in onActivityResult handles them.
        CharSequence cSequence[] = new CharSequence[]{"QR", "Barcode"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("Select one")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(cSequence, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog stays up while the scanner runs and is dismissed in
                        // onActivityResult whatever the result.
                        setProgressDialog("Please wait...");
                        switch (i) {
                            case 0:
                                Intent intentQR = new Intent(activity, QrCodeScannerActivity.class);
                                intentQR.putExtra("SCANNER_TYPE", "QR");
                                startActivityForResult(intentQR, 888);
                                break;
                            case 1:
                                Intent intentBarcode = new Intent(activity, QrCodeScannerActivity.class);
                                intentBarcode.putExtra("SCANNER_TYPE", "BARCODE");
                                startActivityForResult(intentBarcode, 888);
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Switches between the list and the empty placeholder based on the backing list; when it is
     * empty after a submission the summary toast uses the counters from the current send-all.
     */
    private void checkIfListIsEmpty(boolean isItemSubmitted) {

        if (requestDetailEntityArrayList.size() > 0) {
            outboxEmptyPlaceholder.setVisibility(View.GONE);
            outboxItemRecyclerView.setVisibility(View.VISIBLE);
        } else {

            if (isItemSubmitted) {
                toastDialog = new CustomToastDialog(activity);
                // For example, three queued entries that all save: after the third deletion the
                // list size is 0, failed is 0 and the toast reads "3 Tickets Submitted."
                if (failed == 0) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), success + " Tickets Submitted.", "", Modules.OUTBOX);
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), success + " Tickets Submitted, " + failed + " Tickets Failed.", "", Modules.OUTBOX);
                }
            }

            // In the empty state the sending label is hidden and the status text goes back to the
            // offline message.
            outboxEmptyPlaceholder.setVisibility(View.VISIBLE);
            outboxItemRecyclerView.setVisibility(View.GONE);
            offlineModeLabel.setVisibility(View.GONE);
            outboxStatus.setText(R.string.offline_message);

        }
    }
}
