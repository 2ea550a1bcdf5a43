package com.gallator.workspace.views.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AssignedTo;
import com.gallator.workspace.model.FormPermission;
import com.gallator.workspace.model.Lane;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a ticket for approval, or as the user's own request. Details come either from intent
 * extras or, when opened from an in-app notification, from a fetch by ticket id.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {

    private SubCategory subCategorySelected;
    private String sourceId , statusId , schemaValue , statusName, ticketCode = "" , ticketId;
    private StatusType statusType;
    private boolean isFormEdited = false, isMyRequest, isAssignedToUser, isDraft;
    private CustomMessageDialog customMessageDialog;
    private SharedPreferencesRepository sharedPreferencesRepository;
    public CustomToastDialog toastDialog;
    private String fileUrl = "";
    private boolean isImageFile = false;

    public interface OnProcessGridValueListener {
        void onValueLoaded(ArrayList<ProcessGridSubmitValue> processGridSubmits);
    }

    private ArrayList<ProcessGridSubmitValue> processGridSubmitValueList = new ArrayList<>();
    /**
     * These lists are only appended to in this class, so each permission pass adds to what earlier
     * passes stored.
     */
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        toastDialog = new CustomToastDialog(activity);
        // Request code 3000 retries the pending download with the fileUrl and isImageFile saved
        // before asking. An empty grantResults array does nothing.
        if (requestCode == 3000) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                provideDialogForDownload(fileUrl, isImageFile);
            }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.TASK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits need confirmation. The dialog is themed as a case for own requests and as
        // a task otherwise. Cancel keeps the user on the screen.
        if (isFormEdited) {
            customMessageDialog = new CustomMessageDialog(activity);
            if(isMyRequest) customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.CASE, "Cancel", "Yes");
            else customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.TASK, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    // The stored grid items are reset before returning RESULT_CANCELED, so they do
                    // not outlive this screen.
                    sharedPreferencesRepository.setDataGridItemsForSubmission("");
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });
        } else {
            // finish() only schedules the close and returns, so the grid-item reset on the next
            // lines still runs even though it comes after finish().
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            sharedPreferencesRepository.setDataGridItemsForSubmission("");
        }
    }

    @BindView(R.id.approve_button)Button approveButton;
    @BindView(R.id.profile_image) CircleImageView profileImage;
    @BindView(R.id.buttonsHolder) RelativeLayout buttonsHolder;
    @BindView(R.id.approved_placeholder) RelativeLayout approved_placeholder;
    @BindView(R.id.draftsBtnHolder) LinearLayout draftBtnHolder;
    @BindView(R.id.submit_draft_button) Button submitDraftButton;
    @BindView(R.id.update_draft_button) Button updateDraftButton;
    @BindView(R.id.reject_button) ImageView rejectButton;
    @BindView(R.id.reject_review_button) ImageView rejectReviewButton;
    @BindView(R.id.headerBg) LinearLayout headerBg;
    @BindView(R.id.toolbarLabel) TextView toolbarLabel;

    private ApprovalViewModel approvalViewModel;
    private RequestDetail requestDetail;
    private boolean isFromInAppNotif, isFromNotif, isForTask = false;
    private int notifId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        getSupportActionBar().hide();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        isFromInAppNotif = getIntent().getBooleanExtra("FROM_INAPP_NOTIF", false);
        isFromNotif = getIntent().getBooleanExtra("FROM_NOTIF", false);
        notifId = getIntent().getIntExtra("NOTIFICATION_ID",0);
        isMyRequest = getIntent().getBooleanExtra("IS_MY_REQUEST", false);
        // An in-app notification carries only the ticket id. The ticket is fetched first so that
        // sourceId, statusId, statusName, schemaValue and ticketCode are filled before
        // getApprovalDetails() reads them.
        if(isFromInAppNotif) {
            approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail requestDetail) {
                    toastDialog = new CustomToastDialog(activity);
                    if (requestDetail == null) {
                        if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                        else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        return;
                    }
                    sourceId = requestDetail.getSourceId();
                    statusId = requestDetail.getStatus().getId();
                    statusName = requestDetail.getStatus().getName();
                    schemaValue = requestDetail.getSchemaValues();
                    ticketCode = requestDetail.getTicketCode();
                    getApprovalDetails();

                    checkIfApprovedAlready(requestDetail);

                    // Reject stays visible only when the status category is the string "2".
                    if(!requestDetail.getStatus().getCategory().equals("2")) {
                        rejectButton.setVisibility(View.GONE);
                    }
                }
            });
            NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id of the channel.
            String id = "default";
            // The user-visible name of the channel.
            CharSequence name = "Default";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Create a notification and set the notification channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mNotificationManager.createNotificationChannel(mChannel);
            } mNotificationManager.cancel(notifId);
            // The default for IS_ASSIGNED_TO_USER differs by mode. Own requests default to false
            // and other tickets default to true, so a missing extra leads to different styling
            // below.
            if (isMyRequest){
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", false);
            }else {
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", true);
            }
        } else {
            sourceId = getIntent().getStringExtra("APPROVAL_TICKET_SOURCE_ID");
            statusId = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS_ID");
            statusName = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME");
            schemaValue = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS");
            ticketCode = getIntent().getStringExtra("APPROVAL_TICKET_CODE");
            // This path needs the status name extra, because it is dereferenced here. Only the
            // intent path can mark the screen as a draft; the notification path never sets
            // isDraft.
            if(statusName.equalsIgnoreCase("Draft")) {
                draftBtnHolder.setVisibility(View.VISIBLE);
                isDraft = true;
            } if (isMyRequest) {
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", false);
                if (sharedPrefUtil.getUserDetails().getPictureUri() != null && !sharedPrefUtil.getUserDetails().getPictureUri().isEmpty()) {
                    // Padding is removed only when a picture URI is present, letting the photo
                    // fill the circle.
                    profileImage.setPadding(0, 0, 0, 0);
                    // Memory and disk caching are both skipped, so a new picture stored under the
                    // same URI is fetched fresh.
                    Glide.with(activity).load(sharedPrefUtil.getUserDetails().getPictureUri()).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profileImage);
                }
            } else isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", true);
            getApprovalDetails();
        } if (!isMyRequest && isAssignedToUser) {
            submitDraftButton.getBackground().setTint(getResources().getColor(R.color.task_color));
            updateDraftButton.getBackground().setTint(getResources().getColor(R.color.task_color));
            approveButton.getBackground().setTint(getResources().getColor(R.color.task_color));
            getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
            isForTask = true;
        } else {
            setCaseDesign();
            isForTask = false;
        } setOnProcessGridValueListener(new ApprovalDetailsActivity.OnProcessGridValueListener() {
            @Override
            public void onValueLoaded(ArrayList<ProcessGridSubmitValue> processGridSubmits) {
                processGridSubmitValueList.addAll(processGridSubmits);
            }
        }); provideGlobalSearcListener();
    }

    /**
     * Request view for a case: approve and both reject actions are hidden, and case colours are
     * used.
     */
    private void setCaseDesign() {
        approveButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        rejectReviewButton.setVisibility(View.GONE);
        submitDraftButton.getBackground().setTint(getResources().getColor(R.color.case_color));
        updateDraftButton.getBackground().setTint(getResources().getColor(R.color.case_color));
        toolbarLabel.setText("Request View");
        headerBg.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_header_bg_cases_big));
        getWindow().setStatusBarColor(getResources().getColor(R.color.case_color));
    }

    /**
     * statusType is built from the current id and name before the status list arrives. After that,
     * the chain runs in order: status types, then current and last status, then ticket details.
     */
    private void getApprovalDetails() {
        statusType = new StatusType();
        statusType.setId(statusId);
        statusType.setName(statusName);
        approvalViewModel.getStatusTypes(sourceId).observe(this, new Observer<List<StatusType>>() {
            @Override
            public void onChanged(List<StatusType> statusTypes) {
                toastDialog = new CustomToastDialog(activity);
                if (statusTypes == null) {
                    if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        // Returning here stops the chain, so no ticket details, lanes or
                        // permissions are loaded.
                        return;
                } getCurrentStatus(statusTypes);
                getLastStatus(statusTypes);
                getApprovalTicketDetails();
            }
        });
    }

    /**
     * For other people's tickets the source form is loaded before permissions are read. Own
     * requests take permissions straight from the ticket detail. On the notification path this
     * runs after the first fetch, so the approval and reject checks run again with the same rules.
     */
    private void getApprovalTicketDetails() {
        if (!isMyRequest) {
            approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail requestDetail_) {
                    toastDialog = new CustomToastDialog(activity);
                    if (requestDetail_ == null) {
                        if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                        else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        return;
                    } requestDetail = requestDetail_;
                    getSourceLanes(sourceId);
                    checkIfApprovedAlready(requestDetail);
                    if(!requestDetail.getStatus().getCategory().equals("2")) rejectButton.setVisibility(View.GONE);
                }
            });
        } else {
            approvalViewModel.getMyRequestTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail requestDetail_) {
                    toastDialog = new CustomToastDialog(activity);
                    if (requestDetail_ == null) {
                        if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                        else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        return;
                    } requestDetail = requestDetail_;
                    getFormPermission(requestDetail.getFormPermissions());
                }
            });
        }
    }

    /**
     * Only the first assignee whose employee id matches the user's identity id (ignoring case)
     * counts. Status 1 hides the action buttons and shows the approved placeholder; any other
     * status shows the buttons. An empty list or no match leaves both views as they were.
     */
    private void checkIfApprovedAlready(RequestDetail requestDetail) {
        List<AssignedTo> assignedTo = requestDetail.getAssignedTo();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        if(assignedTo.size() == 0){
            return;
        } for (int i = 0; i < assignedTo.size(); i++) {
            if (assignedTo.get(i).getEmployeeId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getIdentityId())) {
                if(assignedTo.get(i).getStatus() == 1) {
                    buttonsHolder.setVisibility(View.GONE);
                    approved_placeholder.setVisibility(View.VISIBLE);
                } else {
                    buttonsHolder.setVisibility(View.VISIBLE);
                    approved_placeholder.setVisibility(View.GONE);
                } return;
            }
        }
    }

    /**
     * A null source shows "Form does not exist" when online, or the no-connection message when
     * offline. It then hides placeholders and stops without reading permissions.
     */
    private void getSourceLanes(String sourceId) {
        approvalViewModel.getTicketSourceDetail(sourceId).observe(this, new Observer<SubCategory>() {
            @Override
            public void onChanged(SubCategory subCategory) {
                toastDialog = new CustomToastDialog(activity);
                if (subCategory == null){
                    if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Form does not exist", "", Modules.TASK);
                    else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    showHidePlaceholders(false);
                } else {
                    subCategorySelected = subCategory;
                    getFormPermission(requestDetail.getFormPermissions());
                }
            }
        });
    }

    /**
     * A hidden section goes only to sectionsHidden. A visible section can land in both the
     * editable and read-only lists when both flags are set, or in neither. sectionItems is passed
     * to getSchema empty.
     */
    private void getFormPermission(List<FormPermission> formPermissions){
        ArrayList<String> sectionItems = new ArrayList<>();
        for (int i = 0; i<formPermissions.size(); i++){
            if(!formPermissions.get(i).isHidden()){
                if(formPermissions.get(i).isEditable()) sectionsEditable.add(formPermissions.get(i).getSectionId());
                if(formPermissions.get(i).isReadOnly()) sectionsReadOnly.add(formPermissions.get(i).getSectionId());
            } else {
                sectionsHidden.add(formPermissions.get(i).getSectionId());
            }
        } getSchema(sectionItems);
    }

    /**
     * Only lanes whose id equals the current statusId (ignoring case) contribute, and every
     * matching lane adds its sections. Types 0, 1 and 3 take the permissions of all assignments.
     * Matching here uses the user's id, not the identity id used in checkIfApprovedAlready. If no
     * lane matches, getSchema still runs with the lists unchanged.
     */
    private void getLaneAssignments(List<Lane> lanes) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        ArrayList<String> sectionItems = new ArrayList<>();
        for(int i=0;i<lanes.size();i++){
            if (lanes.get(i).getId().equalsIgnoreCase(statusId)) {
                for (int b = 0; b < lanes.get(i).getLaneAssignments().size(); b++) {
                    // The assignment type belongs to the lane but is checked once per assignment,
                    // so the whole lane follows one branch.
                    switch (lanes.get(i).getAssignmentType()) {
                        case 0:
                        case 1:
                        case 3:
                            for (int c = 0; c < lanes.get(i).getLaneAssignments().get(b).getFormPermissions().size(); c++) {
                                if(!lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isHidden()){
                                    if(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isEditable()) sectionsEditable.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                    if(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isReadOnly()) sectionsReadOnly.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                } else {
                                    sectionsHidden.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                }
                            } break;
                        default: // other assignment types apply only to the assignment matching the current user
                            if (lanes.get(i).getLaneAssignments().get(b).getAssignmentId().equalsIgnoreCase(sharedPrefUtil.getUserDetails().getId())) {
                                for (int c = 0; c < lanes.get(i).getLaneAssignments().get(b).getFormPermissions().size(); c++) {
                                    if(!lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isHidden()){
                                        if(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isEditable()) sectionsEditable.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                        if(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).isReadOnly()) sectionsReadOnly.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                    } else {
                                        sectionsHidden.add(lanes.get(i).getLaneAssignments().get(b).getFormPermissions().get(c).getSectionId());
                                    }
                                }
                            } break;
                    }
                }
            }
        } getSchema(sectionItems);
    }

}
