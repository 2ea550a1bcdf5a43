/*
 * Shows one request saved in the local outbox, lets the user edit it or send it to the server, and
 * removes it from the device once the send succeeds. onCreate reads the row id and asks
 * OutboxViewModel to load the request entity. That observer stores the entity and its details
 * JSON, then loads the form named by the entity's schema values. The form observer renders the
 * fields through DynamicViewBuilder and swaps the loading placeholders for the real views. Edit
 * opens RequestActivity for a result; onActivityResult posts the changed entity back into the same
 * live data, which runs the render chain again. Submit asks for confirmation, saves through
 * ApprovalViewModel, deletes the local row on a worker thread and finishes with RESULT_OK.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.OfflineModeUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.OutboxViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApprovalDetailsOfflineActivity extends BaseActivity {

    @BindView(R.id.reject_review_button)
    ImageView rejectReviewButton;

    @BindView(R.id.reject_button)
    ImageView rejectButton;

    @BindView(R.id.message_button)
    View message_button_approval_details;

    @BindView(R.id.approve_button)
    Button approveButton;

    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;

    @BindView(R.id.userName)
    TextView userName;

    @BindView(R.id.ticketSubject)
    TextView ticketSubject;

    @BindView(R.id.ticketDate)
    TextView ticketDate;

    @BindView(R.id.approved_placeholder)
    RelativeLayout approved_placeholder;

    @BindView(R.id.approvalDetailsContainer)
    LinearLayout approvalDetailsContainer;

    @BindView(R.id.buttonsHolder)
    RelativeLayout buttonsHolder;

    @BindView(R.id.edit_button)
    ImageView editBtn;

    @BindView(R.id.draftsBtnHolder)
    LinearLayout draftBtnHolder;

    @BindView(R.id.detailsContainer)
    FrameLayout detailsContainer;

    @BindView(R.id.shimmerViewTicketName)
    ShimmerFrameLayout shimmerViewTicketName;

    @BindView(R.id.shimmerViewUsername)
    ShimmerFrameLayout shimmerViewUsername;

    @BindView(R.id.headerBg)
    LinearLayout headerBg;

    @BindView(R.id.shimmerViewUserImage)
    ShimmerFrameLayout shimmerViewUserImage;

    @BindView(R.id.profile_image)
    CircleImageView profileImage;

    @BindView(R.id.placeholderDetails)
    LinearLayout placeholderDetails;

    @BindView(R.id.ticketName)
    TextView ticketName;

    @BindView(R.id.ticketSubjectPlaceholder)
    View ticketSubjectPlaceholder;

    @BindView(R.id.ticketNamePlaceholder)
    View ticketNamePlaceholder;

    @BindView(R.id.userNamePlaceholder)
    View userNamePlaceholder;

    @BindView(R.id.datePlaceholder)
    View datePlaceholder;

    @BindView(R.id.editTicketDetails)
    TextView editTicketDetails;

    /**
     * Set only after RequestActivity returns RESULT_OK, and read by the back button to pick the
     * result code, so the caller can tell whether this outbox entry changed.
     */
    private boolean isFormEdited;
    /**
     * Latest entity delivered by the request live data; it stays null until the first load, and
     * both edit and submit do nothing while it is null.
     */
    private RequestDetailEntity reqDetailEntity;
    private OutboxViewModel outboxViewModel;
    /**
     * Local row id taken from the "REQ_ID" extra; it is 0 when the extra is missing.
     */
    private int reqDetailEntityId;

    /**
     * Handles the Submit (approve_button), back and edit buttons; every other bound control has no
     * click handler here.
     */
    @OnClick({R.id.approve_button, R.id.back_button,R.id.edit_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.approve_button:
                toastDialog = new CustomToastDialog(activity);
                // Connectivity is checked before the confirmation dialog appears, so when offline
                // only a warning toast shows and nothing is sent.
                if(QRCore.isIsConnectionAvailable()){
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Confirmation", "Are you sure you want to submit this request?", Modules.OUTBOX,"Cancel","Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            // Only the "Yes" button starts the send; "Cancel" just closes the
                            // dialog.
                            submitTicket();
                        }
                        @Override
                        public void onNegativeButtonClick() {
                        }
                    });
                }
                else
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "",Modules.OUTBOX);
                break;
            case R.id.back_button:
                // RESULT_OK is returned only after an edit, for example after one round trip
                // through RequestActivity; otherwise RESULT_CANCELED tells the caller there is
                // nothing to refresh.
                if (isFormEdited) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
                break;
            case R.id.edit_button:
                // Editing needs both the stored form and the request. Taps made before both
                // observers have fired are ignored.
                if (formEntitySelected == null || reqDetailEntity == null) {
                    break;
                }
                // Shared QRCore state is set to this form, and the editable grid lists are reset
                // to empty, so the editor does not start with grid data left from an earlier form.
                QRCore.setCurrentForm(formSelected);
                QRCore.setEditableGridSubmitValueList(new ArrayList<>());
                QRCore.setEditableGridSchemaList(new ArrayList<>());
                Intent intent = new Intent(activity, RequestActivity.class);
                // The SubCategory is rebuilt from the stored form because RequestActivity takes
                // the ticket source as an extra.
                SubCategory category = new SubCategory();
                category.setId(formEntitySelected.getTicketSourceId());
                category.setTitle(formEntitySelected.getName());
                category.setCategoryName(formEntitySelected.getCategoryName());
                category.setSourceProcessSchema(formEntitySelected.getSourceProcessSchema());
                category.setCategoryId(formEntitySelected.getCategoryId());
                intent.putExtra("ticketsource", category);
                intent.putExtra("titlesource", formEntitySelected.getName());
                // Read-only and hidden section lists are derived from the strings stored on the
                // form entity.
                intent.putExtra("readonly", OfflineModeUtils.getSections(formEntitySelected.getSectionsReadOnly()));
                intent.putExtra("hidden", OfflineModeUtils.getSections(formEntitySelected.getSectionsHidden()));
                intent.putExtra("TICKET_SUBJECT", reqDetailEntity.getTicketSubject());
                intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT",false);
                // Offline edit mode plus the row id tell the editor which local request it is
                // changing; the new values come back in onActivityResult.
                intent.putExtra("IS_OFFLINE_EDIT_MODE",true);
                intent.putExtra("REQ_DEL_ENTITY_ID",reqDetailEntity.getId());
                startActivityForResult(intent, UPDATE_OFFLINE_REQUEST);
                break;
        }
    }

    /**
     * Neither list is filled in this class, so the builder always gets empty editable and hidden
     * sections.
     */
    private ArrayList<String> sectionsEditable = new ArrayList<>();
    private ArrayList<String> sectionsHidden = new ArrayList<>();
    private DynamicViewBuilder dynamicViewBuilder;
    private FormEntity formEntitySelected;
    private Form formSelected;
    /**
     * Details JSON of the current request. getRequestDetail sets it before calling getForm, so the
     * builder always renders the values of the entity just received.
     */
    private String json;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    private ApprovalViewModel approvalViewModel;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval_details;
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Order matters here: the load starts before the static button and user setup, and the
        // load's observers later fill the views that those setup calls leave in place.
        getSupportActionBar().hide();
        // This colour is replaced straight away by setUpUI, which sets the outbox status bar
        // colour.
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        outboxViewModel = ViewModelProviders.of(this).get(OutboxViewModel.class);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        reqDetailEntityId = getIntent().getIntExtra("REQ_ID",0);
        setUpUI();
        getRequestDetail();
        setButtonsVisibility();
        setUpUserDetails();
    }

    /**
     * Request code for the edit round trip; onActivityResult acts only on a RESULT_OK that carries
     * this code.
     */
    public final int UPDATE_OFFLINE_REQUEST = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited details and subject replace the values on the held entity, and posting it
        // re-runs the observer in getRequestDetail. That rebuilds the form view with the new JSON,
        // without reloading the row.
        if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_OFFLINE_REQUEST) {
            String newDetailsValue = data.getStringExtra("NEW_VALUE");
            String newSubjectText = data.getStringExtra("NEW_SUBJECT");
            reqDetailEntity.setDetails(newDetailsValue);
            reqDetailEntity.setTicketSubject(newSubjectText);
            outboxViewModel.requestDetailEntityMutableLiveData.postValue(reqDetailEntity);
            isFormEdited = true;
        }
    }

    private void setUpUI() {
        headerBg.setBackground(ContextCompat.getDrawable(activity, R.drawable.header_background));
        getWindow().setStatusBarColor(getResources().getColor(R.color.outbox_color));
        // Tints the Submit button with the outbox colour so it matches the header and status bar.
        approveButton.getBackground().setTint(getResources().getColor(R.color.outbox_color));
        editBtn.setVisibility(View.VISIBLE);
    }

    private void getRequestDetail() {
        // The load is requested first and then observed; a live data value arrives either way,
        // even if it is posted before the observer is attached.
        outboxViewModel.getRequestDetailEntityWithId(reqDetailEntityId);
        outboxViewModel.requestDetailEntityMutableLiveData.observe(this, new Observer<RequestDetailEntity>() {
            @Override
            public void onChanged(RequestDetailEntity requestDetailEntity) {
                toastDialog = new CustomToastDialog(activity);
                // A null entity means the row is gone; a toast is shown and the placeholders stay,
                // because nothing else is rendered.
                if (requestDetailEntity == null) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Request is deleted", "",Modules.OUTBOX);
                } else {
                    reqDetailEntity = requestDetailEntity;
                    json = requestDetailEntity.getDetails();
                    // The entity's schema values hold the id of the form used to look up its
                    // layout.
                    getForm(requestDetailEntity.getSchemaValues());
                    ticketSubject.setText(requestDetailEntity.getTicketSubject());
                    // Modified date shown as the submission time, formatted by DateUtils with date
                    // and time.
                    ticketDate.setText("Submitted: " + DateUtils.formatDateWithTime(requestDetailEntity.getModifiedDate()));
                }
            }
        });
    }

    private void getForm(String schemaId) {
        outboxViewModel.getFormEntityWithId(schemaId);
        outboxViewModel.formEntityMutableLiveData.observe(this, new Observer<FormEntity>() {
            @Override
            public void onChanged(FormEntity formEntity) {
                // A missing form leaves the request header filled but the field area unrendered.
                if (formEntity == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Form is deleted", "",Modules.OUTBOX);
                } else {
                    formEntitySelected = formEntity;
                    formSelected = OfflineModeUtils.getForm(formEntity);
                    // The container is cleared before each build, so re-rendering after an edit
                    // does not stack a second copy of the fields.
                    approvalDetailsContainer.removeAllViews();
                    setUpDynamicViewBuilder();
                    // Label reads as category/name, for example "Template: HR/Leave".
                    ticketName.setText("Template: " + formEntity.getCategoryName() + "/" + formEntity.getName());
                }
            }
        });
    }

    private void setUpDynamicViewBuilder() {
        // The builder is given the container, the stored JSON and the parsed form; the two boolean
        // flags are passed unchanged.
        dynamicViewBuilder = new DynamicViewBuilder(activity,
                approvalDetailsContainer,
                json,
                formSelected,
                sectionsEditable,
                sectionsHidden,
                true,
                false);
        // The module is set before parseSchema so it is already in place when parsing runs.
        dynamicViewBuilder.setModule(Modules.OUTBOX);
        dynamicViewBuilder.parseSchema();

        // Placeholders are hidden only after the fields are built, so the shimmer stays visible
        // until the form has loaded.
        hidePlaceholders();

    }

    /**
     * Swaps each skeleton placeholder and shimmer for its real view, and shows the details
     * container in place of the placeholder block.
     */
    private void hidePlaceholders() {
        ticketNamePlaceholder.setVisibility(View.GONE);
        userNamePlaceholder.setVisibility(View.GONE);
        userName.setVisibility(View.VISIBLE);
        ticketSubjectPlaceholder.setVisibility(View.GONE);
        ticketSubject.setVisibility(View.VISIBLE);
        datePlaceholder.setVisibility(View.GONE);
        ticketDate.setVisibility(View.VISIBLE);
        ticketName.setVisibility(View.VISIBLE);
        shimmerViewTicketName.setVisibility(View.GONE);
        shimmerViewUsername.setVisibility(View.GONE);
        shimmerViewUserImage.setVisibility(View.GONE);
        profileImage.setVisibility(View.VISIBLE);

        detailsContainer.setVisibility(View.VISIBLE);
        placeholderDetails.setVisibility(View.GONE);
    }

    /**
     * Puts the screen in submit-only mode: the approve button becomes "Submit", and reject, review
     * and message are hidden.
     */
    private void setButtonsVisibility() {
        approveButton.setVisibility(View.VISIBLE);
        approveButton.setText("Submit");

        rejectButton.setVisibility(View.GONE);
        rejectReviewButton.setVisibility(View.GONE);
        message_button_approval_details.setVisibility(View.GONE);
        editTicketDetails.setVisibility(View.VISIBLE);
    }


    /**
     * The header always shows the signed-in user from shared preferences, not a value stored on
     * the request.
     */
    private void setUpUserDetails() {
        toolbarLabel.setText("My Request");
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        // The picture is loaded only for a non-empty uri, and padding is cleared only then. Memory
        // and disk caching are both skipped, so a new image at the same uri is always fetched
        // again.
        if (sharedPrefUtil.getUserDetails().getPictureUri() != null && !sharedPrefUtil.getUserDetails().getPictureUri().isEmpty()) {
            profileImage.setPadding(0, 0, 0, 0);
            Glide.with(activity)
                    .load(sharedPrefUtil.getUserDetails().getPictureUri())
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(profileImage);
        }

        // Null parts become empty and the result is trimmed: first "Sam" with a null last name
        // gives "Sam". When both are null the label is left as it is.
        if (sharedPrefUtil.getUserDetails().getFirstName() != null || sharedPrefUtil.getUserDetails().getLastName() != null) {
            String firstName = sharedPrefUtil.getUserDetails().getFirstName();
            String lastName = sharedPrefUtil.getUserDetails().getLastName();
            String userNameStr = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
            userName.setText(userNameStr);
        }
    }

    /**
     * Sends the held request to the server; on success the local row is deleted, and on failure
     * the user can try again.
     */
    private void submitTicket() {
        // Without a loaded entity nothing is sent, and the touch block is never set.
        if (reqDetailEntity == null) {
            return;
        }
        // Touches are blocked while the request is being sent. The flag is cleared in
        // deleteItemOnOutbox after the local row has been removed, or when the save fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        setProgressDialog("Please wait...");
        // Copies the stored entity into the network model field by field; the description is
        // always sent empty.
        RequestDetail requestDetail = new RequestDetail();
        requestDetail.setCreateddate(reqDetailEntity.getCreateddate());
        requestDetail.setSchemaValues(reqDetailEntity.getSchemaValues());
        requestDetail.setSourceName(reqDetailEntity.getSourceName());
        requestDetail.setTenantId(reqDetailEntity.getTenantId());
        requestDetail.setModifieddate(reqDetailEntity.getModifiedDate());
        requestDetail.setDescription("");
        requestDetail.setDetails(reqDetailEntity.getDetails());
        requestDetail.setTitle(reqDetailEntity.getTitle());
        requestDetail.setCreatedById(reqDetailEntity.getCreatedById());
        requestDetail.setParentticketid("00000000-0000-0000-0000-000000000000");
        requestDetail.setTicketSubject(reqDetailEntity.getTicketSubject());
        requestDetail.setCategoryId(reqDetailEntity.getCategoryId());
        requestDetail.setCategoryName(reqDetailEntity.getCategoryName());
        requestDetail.setLookupGridTableJson(reqDetailEntity.getLookupGridTableJson());
        // The device's default zone id, such as "Europe/Paris", is sent with the ticket source id.
        TimeZone tz = TimeZone.getDefault();
        approvalViewModel.saveRequest(requestDetail, reqDetailEntity.getTicketSourceId(), tz.getID()).observe(this, new Observer<CreateTicketResponse>() {
            @Override
            public void onChanged(CreateTicketResponse createTicketResponse) {
                toastDialog = new CustomToastDialog(activity);
                // A null response counts as failure. The loader and touch block are cleared so the
                // user can retry, and the message depends on connectivity when the response
                // arrives.
                if (createTicketResponse == null) {
                    dismissLoader();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (QRCore.isIsConnectionAvailable()) {
                        String msg = getString(R.string.error_message);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), msg, "",Modules.OUTBOX);
                    } else {
                        String msg = getString(R.string.no_internet_connection);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), msg, "",Modules.OUTBOX);
                    }
                } else {
                    // Only a non-null response removes the local copy, so a failed send keeps the
                    // request in the outbox.
                    deleteItemOnOutbox();
                }
            }
        });
    }

    private void deleteItemOnOutbox() {
        // The delete runs on a separate thread because Room by default rejects database access on
        // the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes by the id of the entity that was submitted, which may differ from
                // reqDetailEntityId if the entity was changed by an edit.
                SteerDatabase.getDatabase(activity).requestDetailDao().deleteRequestDetail(reqDetailEntity.getId());

                // Loader, window flags and toast are view work, so they go back to the main thread
                // after the delete.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoader();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Reuses the toast dialog created in the save observer just before this
                        // method was called.
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Request successfully sent.", "", Modules.OUTBOX);
                        // The screen closes with RESULT_OK only when the success toast is
                        // dismissed, so the caller refreshes the outbox after the user has seen
                        // the confirmation.
                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                            @Override
                            public void onCustomToastDismissed() {
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                    }
                });
            }
        });
        // shutdown lets the queued delete finish and then ends the worker thread, so no thread is
        // left running.
        executor.shutdown();
    }
}
