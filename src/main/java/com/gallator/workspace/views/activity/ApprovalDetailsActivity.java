package com.gallator.workspace.views.activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.utils.ControlConditionsChecker;
import com.gallator.workspace.utils.CustomGsonType;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.CustomValidator;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.ValidationUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detail screen for one request. It shows the stored form values, lets the user edit them in
 * RequestActivity, and approves, rejects, reviews or submits the request. Edits come back through
 * onActivityResult and are merged into requestDetail before the form is rebuilt.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener,
        DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener,
        DynamicViewBuilder.OnViewProcessGridClickListener {

    /**
     * The four request codes must stay distinct, because onActivityResult branches on them alone.
     */
    public static final int EDIT_TICKET_REQ = 1000;
    public static final int GOTO_DATA_TABLE = 2000;
    public static final int REQUEST_READ_WRITE = 3000;
    public static final int UPDATE_DRAFT = 4000;

    @BindView(R.id.ticketNamePlaceholder)
    View ticketNamePlaceholder;
    @BindView(R.id.ticketSubjectPlaceholder)
    View ticketSubjectPlaceholder;
    @BindView(R.id.userNamePlaceholder)
    View userNamePlaceholder;
    @BindView(R.id.datePlaceholder)
    View datePlaceholder;
    @BindView(R.id.shimmerViewTicketName)
    ShimmerFrameLayout shimmerViewTicketName;
    @BindView(R.id.shimmerViewUsername)
    ShimmerFrameLayout shimmerViewUsername;
    @BindView(R.id.shimmerViewUserImage)
    ShimmerFrameLayout shimmerViewUserImage;

    @BindView(R.id.approvalDetailsContainer)
    LinearLayout approvalDetailsContainer;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.detailsContainer)
    FrameLayout detailsContainer;
    @BindView(R.id.placeholderDetails)
    LinearLayout placeholderDetails;

    @BindView(R.id.ticketName)
    TextView ticketName;
    @BindView(R.id.ticketSubject)
    TextView ticketSubject;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.ticketDate)
    TextView ticketDate;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;

    @BindView(R.id.ticketCode)
    TextView ticketCodeLabel;

    @BindView(R.id.headerBg)
    LinearLayout headerBg;

    @BindView(R.id.edit_button)
    ImageView editBtn;
    @BindView(R.id.reject_button)
    ImageView rejectButton;
    @BindView(R.id.approve_button)
    Button approveButton;
    @BindView(R.id.reject_review_button)
    ImageView rejectReviewButton;
    @BindView(R.id.submit_draft_button)
    Button submitDraftButton;
    @BindView(R.id.update_draft_button)
    Button updateDraftButton;
    @BindView(R.id.approved_placeholder)
    RelativeLayout approved_placeholder;
    @BindView(R.id.draftsBtnHolder)
    LinearLayout draftBtnHolder;
    @BindView(R.id.buttonsHolder)
    RelativeLayout buttonsHolder;

    private ApprovalViewModel approvalViewModel;
    private ControlConditionsChecker controlConditionsChecker;
    private DataTable dataTable;
    private DynamicViewBuilder dynamicViewBuilder;
    private SharedPreferencesRepository sharedPreferencesRepository;
    private int position;
    public CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    /**
     * This map is static, so every instance shares one map and it outlives the activity.
     */
    public static HashMap<String, Object> editedHashMap = new HashMap<>();
    private String statusId;
    StatusType currentStatus;
    private StatusType lastStatus, nextStatus;
    private StatusType statusType;
    private String sourceId;
    private int notifId;
    private String ticketId;
    private boolean isFromNotif;
    private boolean isFromInAppNotif;
    private boolean isAssignedToUser;
    private boolean isMyRequest;
    private String statusName;
    private String sectionId;
    private boolean isDetailsLoaded;
    private String ticketCode = "", schemaValue, json, edited_form;
    private boolean isForResubmit = false;
    private boolean isFormEdited = false;
    private boolean isReferenceGridAvailable = false;
    private HashMap<String, Object> hashMapFinalValue = new HashMap<>();
    private Form formSelected;
    private String fileUrl = "";
    private boolean isImageFile = false;
    private boolean isOnTheFlyEnabled = false;
    private List<OnTheFlyLaneAssignment> onTheFlyLaneAssignmentList = new ArrayList<>();
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    private ArrayList<ProcessGridSubmitValue> processGridSubmitValueList = new ArrayList<>();
    private int sectionPosition;
    private RequestDetail requestDetail;
    private ArrayList<Controls> controlsArrayList = new ArrayList<>();
    private ArrayList<String> controlNameList = new ArrayList<>();
    private ArrayList<String> controlsTobeLocked = new ArrayList<>();
    private boolean isDraft = false;
    private SubCategory subCategorySelected;
    private int universalFilterCount = 0, universalFilterResultCount = 0;
    private boolean isForTask = false, isBeforeDoneLane = false;
    private boolean isReferenceGridWithGantt = false;
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();
    /**
     * This listener is static and shared across instances in the same way as editedHashMap.
     */
    public static ApprovalDetailsActivity.OnProcessGridValueListener onProcessGridValueListener;
    int editableGridCount = 0;
    int editableGridResponse = 0;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();
    private List<HashMap<String, Object>> valueHashMapList = new ArrayList<>();
    private List<List<LookupGridTableJsonValue>> lookupGridTableJsonValues = new ArrayList<>();
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();
    private boolean isReferenceGridValuesEmpty = true;

    int dataGridCount = 0, dataGridResponse = 0;
    private Form mainForm;
    String errorNoAccess = "User have no access on record associated with this form.";
    int externalDataCount = 0, externalDataResponseCount = 0;
    int userListCtrlCount = 0, userListCtrlResponseCount = 0;
    int lookUpsCount = 0, lookUpsResponseCount = 0;
    int cascadingCount = 0, cascadingResponseCount = 0;
    public static final String TICKET_NAME = "TICKET_NAME",
            TICKET_LANE = "TICKET_LANE", BASE_64_IMAGE = "BASE_64_IMAGE";
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();
    private ArrayList<StatusType> previousLanes = new ArrayList<>();
    boolean isEditBtnClicked = false;

    /**
     * Callback that receives the loaded process grid submit values.
     */
    public interface OnProcessGridValueListener {
        void onValueLoaded(ArrayList<ProcessGridSubmitValue> processGridSubmitValues);
    }

    /**
     * ButterKnife routes every bound button to this one handler, and the view id picks the action.
     */
    @OnClick({R.id.edit_button,
            R.id.back_button,
            R.id.approve_button,
            R.id.reject_button,
            R.id.reject_review_button,
            R.id.message_button,
            R.id.submit_draft_button,
            R.id.update_draft_button
    })
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.edit_button:
                // Stops a second tap from opening RequestActivity twice. The flag is cleared when
                // any EDIT_TICKET_REQ result arrives.
                if (!isEditBtnClicked) {
                    Intent ticket = new Intent(activity, RequestActivity.class);
                    ticket.putExtra("FROM_EDIT", true);
                    ticket.putExtra("TICKET_SUBJECT", requestDetail.getTicketSubject());
                    ticket.putExtra("IS_FORM_EDITED", isFormEdited);
                    ticket.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isReferenceGridAvailable);
                    ticket.putExtra("IS_FOR_RESUBMIT", isForResubmit);
                    ticket.putExtra("ticketsource", subCategorySelected);
                    ticket.putExtra("APPROVAL_TICKET_ID", ticketId);
                    ticket.putExtra("titlesource", requestDetail.getSourceName());
                    ticket.putExtra("readonly", sectionsReadOnly);
                    ticket.putExtra("hidden", sectionsHidden);
                    ticket.putExtra("APPROVAL_TICKET_CODE", ticketCode);
                    ticket.putExtra("LOCKED_CONTROLS", controlsTobeLocked);

                    // RequestActivity gets the form, the request detail and the editable grid
                    // lists through these QRCore holders rather than as extras. They must be set
                    // before the activity starts.
                    QRCore.setCurrentForm(formSelected);
                    QRCore.setRequestDetail(requestDetail);
                    QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                    QRCore.setEditableGridSchemaList(editableGridSchemaList);
                    // The process grid extras are only added when the list has entries, so
                    // IS_WITH_PROCESS_GRID is only ever sent as true.
                    if (processGridSubmitValueList.size() > 0) {
                        ticket.putParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValueList);
                        ticket.putExtra("IS_WITH_PROCESS_GRID", true);
                    }

                    // Data table items are sent as a JSON string, and the edit result returns them
                    // the same way under DATA_GRID_ITEMS.
                    String dataItem = new Gson().toJson(dataTableItems);
                    ticket.putExtra("DATA_GRID_ITEMS", dataItem);
                    overridePendingTransition(0, 0);
                    startActivityForResult(ticket, EDIT_TICKET_REQ);
                    isEditBtnClicked = true;
                }
                break;
            case R.id.back_button:
                // Only a form edited in this screen asks before discarding. isMyRequest only
                // chooses between Modules.CASE and Modules.TASK for the dialog.
                if (isFormEdited) {
                    customMessageDialog = new CustomMessageDialog(activity);
                    if (isMyRequest) {
                        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                "Confirmation",
                                "Are you sure you want to discard changes?",
                                Modules.CASE,
                                "Cancel",
                                "Yes");
                    } else {
                        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                "Confirmation",
                                "Are you sure you want to discard changes?",
                                Modules.TASK,
                                "Cancel",
                                "Yes");
                    }
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            // Confirming clears the stored data grid items and the
                            // DynamicFormBuilder final list, then finishes with RESULT_CANCELED.
                            sharedPreferencesRepository.setDataGridItemsForSubmission("");
                            DynamicFormBuilder.setDataTableItemsFinal(new ArrayList<DataTableItem>());
                            Intent intent = new Intent();
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    });

                } else {
                    // With no edits, this path clears only the stored data grid items before
                    // finishing.
                    sharedPreferencesRepository.setDataGridItemsForSubmission("");
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            case R.id.approve_button:
                // Checks run in this order: required fields, required data tables, required
                // reference grids, then custom validation. The first failure stops the flow, and
                // only a full pass opens the confirm dialog.
                if (areRequiredFieldsFiledUp()) {
                    HashMap<String, Object> map = areRequiredDataTable();
                    // areRequiredDataTable reports its result under the keys "isHasData" (a
                    // boolean) and "details" (the message to show).
                    boolean isHasData = (boolean) map.get("isHasData");
                    String errorMessage = map.get("details").toString();
                    if (!isHasData) {
                        CustomToastDialog dialog = new CustomToastDialog(activity);
                        dialog.showToast(true,
                                ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                errorMessage, "", Modules.TASK);
                        return;
                    }
                    boolean isRequiredReferenceGridFiled = new ValidationUtils().areRequiredReferenceGridFiled(formSelected,
                            activity, sectionsReadOnly, sectionsHidden);
                    if (!isRequiredReferenceGridFiled) {
                        return;
                    }
                    boolean isInputsValid = new CustomValidator(activity, formSelected, sectionsReadOnly, sectionsHidden).areInputsValid(dynamicViewBuilder.getCustomValidationConfig());
                    if (!isInputsValid) {
                        return;
                    } else {
                        // The same button resubmits instead of approving when isForResubmit is
                        // set. Only the prompt text differs.
                        String message = isForResubmit ? "Resubmit this request?" : "Approve this request?";
                        provideDialog(isMyRequest, true, false, message);
                    }
                } else {
                    String message = "Please provide details for required fields. Click edit button to enter details";
                    provideSnackbar(message);
                }
                break;
            case R.id.reject_button:
                // The second provideDialog argument is true only for approve and submit. The third
                // is true only for reject-and-review.
                provideDialog(isMyRequest, false, false, "Reject this request?");
                break;
            case R.id.reject_review_button:
                provideDialog(isMyRequest, false, true, "Reject and Review this request?");
                break;
            case R.id.message_button:
                // Chat needs the loaded requestDetail for the lane and source name, so taps are
                // ignored until the details have loaded.
                if (isDetailsLoaded) {
                    Intent chat = new Intent(activity, ChatActivity.class);
                    chat.putExtra("APPROVAL_TICKET_ID", ticketId);
                    chat.putExtra("TICKET_LANE", requestDetail.getStatus().getName());
                    chat.putExtra("TICKET_NAME", requestDetail.getSourceName());
                    startActivity(chat);
                }
                break;
            case R.id.submit_draft_button:
                // Draft submission runs the same checks as approve. When required fields are
                // missing it shows both a toast and a snackbar.
                if (areRequiredFieldsFiledUp()) {
                    HashMap<String, Object> map = areRequiredDataTable();
                    boolean isHasData = (boolean) map.get("isHasData");
                    String errorMessage = map.get("details").toString();
                    if (!isHasData) {
                        CustomToastDialog dialog = new CustomToastDialog(activity);
                        dialog.showToast(true,
                                ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                errorMessage, "", Modules.TASK);
                        return;
                    }
                    boolean isRequiredReferenceGridFiled = new ValidationUtils().areRequiredReferenceGridFiled(formSelected,
                            activity, sectionsReadOnly, sectionsHidden);
                    if (!isRequiredReferenceGridFiled) {
                        return;
                    }
                    boolean isInputsValid = new CustomValidator(activity, formSelected, sectionsReadOnly, sectionsHidden)
                            .areInputsValid(dynamicViewBuilder.getCustomValidationConfig());
                    if (!isInputsValid) {
                        return;
                    } else {
                        provideDialog(isMyRequest, true, false, "Submit this request as ticket?");
                    }
                } else {
                    CustomToastDialog dialog = new CustomToastDialog(activity);
                    dialog.showToast(true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Please check data entries!", "", Modules.TASK);
                    String message = "Please provide details for required fields.";
                    provideSnackbar(message);
                }
                break;
            case R.id.update_draft_button:
                setProgressDialog("Please wait...");
                // The ticket source is fetched again before a draft update. A null result counts
                // as a failure, and the message shown depends on whether a connection is
                // available.
                approvalViewModel.getTicketSourceDetail(sourceId).observe(this, new Observer<SubCategory>() {
                    @Override
                    public void onChanged(SubCategory subCategory) {
                        toastDialog = new CustomToastDialog(activity);
                        if (subCategory == null) {
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity,
                                                R.drawable.ic_msgbox__warning),
                                        getString(R.string.error_message),
                                        "", Modules.TASK);
                            } else {
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity,
                                                R.drawable.ic_msgbox__warning),
                                        getString(R.string.no_internet_connection),
                                        "", Modules.TASK);
                            }
                            // The loader is dismissed on both the failure path and the success
                            // path.
                            dismissLoader();
                            return;
                        }
                        // This intent sets UPDATE_DRAFT instead of FROM_EDIT and carries the
                        // freshly fetched subCategory as ticketsource. The result is handled under
                        // the UPDATE_DRAFT request code.
                        Intent ticket = new Intent(activity, RequestActivity.class);
                        ticket.putExtra("UPDATE_DRAFT", true);
                        ticket.putExtra("TICKET_SUBJECT", requestDetail.getTicketSubject());
                        ticket.putExtra("IS_FORM_EDITED", isFormEdited);
                        ticket.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", isReferenceGridAvailable);
                        ticket.putExtra("ticketsource", subCategory);
                        ticket.putExtra("APPROVAL_TICKET_ID", ticketId);
                        ticket.putExtra("titlesource", requestDetail.getSourceName());
                        ticket.putExtra("readonly", sectionsReadOnly);
                        ticket.putExtra("hidden", sectionsHidden);

                        QRCore.setCurrentForm(formSelected);
                        QRCore.setRequestDetail(requestDetail);
                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                        QRCore.setEditableGridSchemaList(editableGridSchemaList);
                        if (processGridSubmitValueList.size() > 0) {
                            ticket.putParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValueList);
                            ticket.putExtra("IS_WITH_PROCESS_GRID", true);
                        }
                        String dataItem = new Gson().toJson(dataTableItems);
                        ticket.putExtra("DATA_GRID_ITEMS", dataItem);
                        startActivityForResult(ticket, UPDATE_DRAFT);
                        dismissLoader();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EDIT_TICKET_REQ && resultCode == RESULT_OK) {
            // If the draft was saved on the other screen, the details are reloaded rather than
            // merged locally.
            boolean isUpdated = data.getBooleanExtra("IS_DRAFT_UPDATED", false);
            if (isUpdated) {
                approvalDetailsContainer.removeAllViews();
                setProgressDialog("Please wait...");
                getApprovalDetails();
            } else {
                edited_form = data.getStringExtra("EDITED_FORM");
                // The editable grid list is replaced only when QRCore holds entries, so an empty
                // list there keeps the current values. The copy is a new list holding the same
                // elements.
                if (QRCore.getEditableGridSubmitValueList().size() > 0) {
                    editableGridSubmitValueList = new ArrayList<>(QRCore.getEditableGridSubmitValueList());
                }
                HashMap<String, Object> valueHashMap1 = new HashMap<>();
                HashMap<String, Object> valueHashMap = new HashMap<>();
                HashMap<String, Object> updatedMap = new HashMap<>();
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                // The edited form is parsed through CustomGsonType, while the stored details below
                // are parsed with a plain Gson.
                Gson gson = new GsonBuilder().registerTypeAdapter(type, new CustomGsonType()).create();
                HashMap<String, Object> map = gson.fromJson(edited_form, type);
                Set<Map.Entry<String, Object>> set = map.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();
                // Each entry is copied into valueHashMap and then removed, which leaves the parsed
                // map empty.
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    valueHashMap.put(entry.getKey().toString(), entry.getValue());
                    iterator.remove();
                }

                String dataGridItemSubmissionEdited = data.getStringExtra("DATA_GRID_ITEMS");
                dataTableItems = new Gson().fromJson(dataGridItemSubmissionEdited, new TypeToken<List<DataTableItem>>() {
                }.getType());

                isFormEdited = true;
                Gson gsonData = new Gson();
                Type typeData = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                HashMap<String, Object> rawFormValue = gsonData.fromJson(requestDetail.getDetails(), typeData);
                Set<Map.Entry<String, Object>> detailsSet = rawFormValue.entrySet();
                Iterator<Map.Entry<String, Object>> detailsIterator = detailsSet.iterator();
                // This drains rawFormValue into valueHashMap1 the same way.
                while (detailsIterator.hasNext()) {
                    Map.Entry<String, Object> entry = detailsIterator.next();
                    valueHashMap1.put(entry.getKey().toString(), entry.getValue());
                    detailsIterator.remove();
                }
                // edited values override the stored ones
                updatedMap.putAll(valueHashMap1);
                // Stored details go in first and edited values second, so the edited value wins on
                // a shared key. For example, stored {a:1, b:2} with edited {b:5} gives {a:1, b:5}.
                updatedMap.putAll(valueHashMap);

                hashMapFinalValue.clear();
                hashMapFinalValue.putAll(updatedMap);

                // Writing the merged values back into requestDetail means the next edit, and the
                // QRCore copy, start from them.
                requestDetail.setDetails(new Gson().toJson(updatedMap));
                json = new Gson().toJson(updatedMap);

                // Control conditions are set up before the old views are removed and rebuilt.
                setupControlConditions();
                approvalDetailsContainer.removeAllViews();
                setProgressDialog("Please wait...");

                // The form is rebuilt after a 3000 ms delay while the loader is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer,
                                new Gson().toJson(updatedMap), formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
                        // Editable grid values must be handed over before parseSchema builds the
                        // views.
                        dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
                        dynamicViewBuilder.parseSchema();
                        // Click listeners are attached again because parseSchema produced new
                        // views.
                        setClickListener();
                        dismissLoader();
                    }
                }, 3000);

            }

        }
        // Coming back from a data table always restores the main form, whatever the result code.
        if (requestCode == GOTO_DATA_TABLE) {
            formSelected = mainForm;
        }
        if (requestCode == UPDATE_DRAFT && resultCode == RESULT_OK) {
            approvalDetailsContainer.removeAllViews();
            setProgressDialog("Please wait...");
            getApprovalDetails();
        }
        // Clears the double-tap guard for the edit button on every edit result, including a
        // cancel.
        if (requestCode == EDIT_TICKET_REQ) {
            isEditBtnClicked = false;
        }
        // Any canceled result dismisses the loader, whatever the request code.
        if (resultCode == RESULT_CANCELED) {
            dismissLoader();
        }
        // A canceled edit or a canceled draft update reloads the details from scratch. For a
        // canceled edit, the loader dismissed just above is shown again here.
        if ((requestCode == EDIT_TICKET_REQ && resultCode == RESULT_CANCELED) ||
                requestCode == UPDATE_DRAFT && resultCode == RESULT_CANCELED) {
            approvalDetailsContainer.removeAllViews();
            setProgressDialog("Please wait...");
            getApprovalDetails();
        }
    }
}
