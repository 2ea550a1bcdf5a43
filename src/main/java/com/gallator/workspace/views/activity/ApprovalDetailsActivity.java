/*
 * Runs one ticket's detail screen. It loads the ticket, its lanes, permissions and form schema,
 * fills in grid rows and option lists, renders the form through DynamicViewBuilder, and sends
 * approve, reject, return or submit actions through ApprovalViewModel. Loading is a chain of
 * LiveData callbacks: getApprovalDetails, the ticket and schema fetches, checkForEditableGrid,
 * checkForDataGrid, checkForExternalData, checkForCascading, then getTicketDetails. Each fan-out
 * stage counts requests issued and callbacks handled in paired int fields, and moves on only when
 * they match. formSelected is changed in place along the way and handed to RequestActivity through
 * QRCore, and edits come back in onActivityResult.
 */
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
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallator.workspace.model.AssignedTo;
import com.gallator.workspace.model.FormPermission;
import com.gallator.workspace.model.Lane;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import androidx.lifecycle.MutableLiveData;
import com.google.gson.JsonObject;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.model.User;
import com.gallator.workspace.utils.ExternalApiUtils;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.model.DataManagementProperties;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.gallator.workspace.model.LookupGridTableJsonDdmValue;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.EditableGridDynamicDraggedItem;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.LookUpsConfiguration;
import com.google.android.material.snackbar.Snackbar;
import com.gallator.workspace.model.ConditionalConfig;
import com.gallator.workspace.model.ConditionalSelfConfig;
import com.gallator.workspace.utils.FormUtils;
import com.gallator.workspace.utils.GlobalSearch;
import androidx.core.app.ActivityCompat;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.service.download_manager.DownloadService;

/**
 * Detail screen for one request. It shows the stored form values, lets the user edit them in
 * RequestActivity, and approves, rejects, reviews or submits the request. Edits come back through
 * onActivityResult and are merged into requestDetail before the form is rebuilt.
 *
 * Shows a ticket for approval, or as the user's own request. Details come either from intent
 * extras or, when opened from an in-app notification, from a fetch by ticket id.
 *
 * Approval details screen. Loads the form schema, the editable and reference grids,
 * and checks whether those grids hold any values.
 *
 * Shows one ticket's submitted form. It is either the approver's view or, when isMyRequest is set,
 * the requester's own request, which may be resubmitted. DynamicViewBuilder rebuilds the form from
 * the JSON held in json.
 *
 * Screen for a single approval form. It handles the click, data-table, editable-field and
 * process-grid callbacks raised by DynamicViewBuilder.
 *
 * Shows one approval ticket and its dynamic form. The form's cascading options are loaded before
 * the ticket details render or a data table opens.
 *
 * Detail screen for a request moving through status lanes. It receives the DynamicViewBuilder
 * callbacks and drives approve, return and reject through ApprovalViewModel.
 *
 * Detail screen for an approval ticket. It submits reference grid values, optional Gantt data and
 * lane changes, then closes with RESULT_OK after the success toast is dismissed.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener,
        DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener,
        DynamicViewBuilder.OnViewProcessGridClickListener {

    /**
     * Request code for the edit screen. onActivityResult merges its EDITED_FORM result on
     * RESULT_OK, and any result with this code clears isEditBtnClicked so the edit button works
     * again.
     */
    public static final int EDIT_TICKET_REQ = 1000;
    /**
     * Request code for DataTableViewActivity. When it returns, whatever the result code,
     * formSelected is put back to the full form that onDataTableClick saved in mainForm.
     */
    public static final int GOTO_DATA_TABLE = 2000;
    /**
     * Request code for the storage permission prompt raised by the download choice in onItemClick;
     * onRequestPermissionsResult reacts to no other code.
     */
    public static final int REQUEST_READ_WRITE = 3000;
    /**
     * Request code for RequestActivity opened from the update-draft button. Both RESULT_OK and
     * RESULT_CANCELED reload the whole screen through getApprovalDetails.
     */
    public static final int UPDATE_DRAFT = 4000;

    /**
     * Placeholder and shimmer views stand in for the header text while details load;
     * showHidePlaceholders shows them and hides the real header views, or the reverse.
     */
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

    /**
     * Container that DynamicViewBuilder fills with the rendered form. It is emptied before every
     * rebuild so that controls from an earlier render are not left behind.
     */
    @BindView(R.id.approvalDetailsContainer)
    LinearLayout approvalDetailsContainer;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.detailsContainer)
    FrameLayout detailsContainer;
    /**
     * Loading skeleton for the form area, shown while detailsContainer is hidden and hidden once
     * it shows.
     */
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
    //Ticket details
    @BindView(R.id.profile_image)
    CircleImageView profileImage;

    /**
     * Shows the ticket code with a Ticket ID prefix once details arrive.
     */
    @BindView(R.id.ticketCode)
    TextView ticketCodeLabel;

    @BindView(R.id.headerBg)
    LinearLayout headerBg;

    /**
     * Action buttons. Their visibility and tint depend on isMyRequest, isAssignedToUser, the lane
     * and the draft state, and are set in onCreate, setCaseDesign, getTicketDetails,
     * provideDynamicViewBuilder and checkIfApprovedAlready.
     */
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
    /**
     * Replaces buttonsHolder when checkIfApprovedAlready finds the current user's assignment with
     * status 1.
     */
    @BindView(R.id.approved_placeholder)
    RelativeLayout approved_placeholder;
    /**
     * Made visible in onCreate only on the extras path, when the status name is Draft, ignoring
     * case.
     */
    @BindView(R.id.draftsBtnHolder)
    LinearLayout draftBtnHolder;
    @BindView(R.id.buttonsHolder)
    RelativeLayout buttonsHolder;

    private ApprovalViewModel approvalViewModel;
    private ControlConditionsChecker controlConditionsChecker;
    /**
     * The data table last clicked. checkForCascading and getCascadingValues read its column names
     * and title when they open DataTableViewActivity, so onDataTableClick must set it before
     * checkForExternalData(true) runs.
     */
    private DataTable dataTable;
    /**
     * Replaced on every render. setClickListener must be called again for each new instance, and
     * setGanttDetails reads its gantt source map, so a builder must exist before reference grid
     * values are turned into JSON.
     */
    private DynamicViewBuilder dynamicViewBuilder;
    private SharedPreferencesRepository sharedPreferencesRepository;
    /**
     * Position of the clicked data table item, kept for the DTI_POSITION extra given to
     * DataTableViewActivity.
     */
    private int position;
    /**
     * Replaced by a new CustomToastDialog before most messages are shown. updateGanntData does not
     * create one and reuses the instance made in submitReferenceGridValue's callback.
     */
    public CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    /**
     * This map is static, so every instance shares one map and it outlives the activity.
     *
     * Static, so edits survive across instances of this screen until approveTicket merges them
     * into the request details and clears the map.
     */
    public static HashMap<String, Object> editedHashMap = new HashMap<>();
    /**
     * Id of the current lane, taken from the intent or from the in-app notification fetch.
     * getApprovalDetails copies it into statusType, and getCurrentStatus finds the lane with this
     * id.
     */
    private String statusId;
    /**
     * Lane whose id equals statusId. getTicketDetails checks whether its sequence is "0" before
     * offering Resubmit.
     */
    StatusType currentStatus;
    /**
     * lastStatus is the lane whose sequence equals the lane count minus one; nextStatus is filled
     * only by getNextStatus.
     */
    private StatusType lastStatus, nextStatus;
    private StatusType statusType;
    /**
     * Id of the ticket source. It is used to fetch lanes, source details and on-the-fly settings,
     * and is passed to every approve, reject and return call.
     */
    private String sourceId;
    /**
     * Notification id from the intent, 0 when absent. The notification with this id is cancelled
     * when the screen opens from an in-app notification.
     */
    private int notifId;
    private String ticketId;
    private boolean isFromNotif;
    private boolean isFromInAppNotif;
    /**
     * When the extra is absent it defaults to false for the user's own requests and true
     * otherwise. Together with isMyRequest it chooses between the task look and setCaseDesign.
     */
    private boolean isAssignedToUser;
    /**
     * Set from IS_MY_REQUEST. It chooses which ticket fetch is used, skips the source lookup, and
     * selects the case module for dialogs and toasts.
     */
    private boolean isMyRequest;
    private String statusName;
    /**
     * Section id of the clicked data table, passed on as SECTION_ID.
     */
    private String sectionId;
    /**
     * Set once the header is filled. The message button does nothing until then, because the chat
     * extras are read from requestDetail.
     */
    private boolean isDetailsLoaded;
    /**
     * ticketCode holds a String from the start, so filter code can call equals on it before a code
     * arrives. schemaValue names the schema to fetch, json holds the current form values as a JSON
     * object string, and edited_form is the last EDITED_FORM result.
     */
    private String ticketCode = "", schemaValue, json, edited_form;
    /**
     * Set by getTicketDetails when the current lane has sequence "0" and the monitored state is 4.
     * It relabels the approve button and is passed to DynamicViewBuilder and RequestActivity.
     */
    private boolean isForResubmit = false;
    //variables for editable field
    private boolean isFormEdited = false;
    /**
     * Set by checkForEditableGrid for any grid that allows editing, even in a section the user
     * cannot see. provideDialog and approveTicket then send reference grid values along with the
     * approval.
     */
    private boolean isReferenceGridAvailable = false;
    /**
     * Stored values with the edit screen's values laid over them, kept from the last edit result
     * and given to updateEditableGridSubmitValue when an edited form is approved.
     */
    private HashMap<String, Object> hashMapFinalValue = new HashMap<>();
    /**
     * The schema on display. checkForDataGrid and checkForExternalData add and replace controls in
     * it, and onDataTableClick swaps in a one-row form until the data table screen returns.
     */
    private Form formSelected;
    /**
     * Remembered across the permission prompt, so onRequestPermissionsResult can offer the
     * download that was picked in onItemClick.
     */
    private String fileUrl = "";
    private boolean isImageFile = false;
    /**
     * Set by checkIfOnTheFlyEnabled. Approval then asks whom to assign the ticket to, through
     * provideOnTheFlyDialog.
     */
    private boolean isOnTheFlyEnabled = false;
    private List<OnTheFlyLaneAssignment> onTheFlyLaneAssignmentList = new ArrayList<>();
    /**
     * Rows of every data table on the ticket, fetched by getDataTableValues or replaced by the
     * edit screen's DATA_GRID_ITEMS. When not empty, approve, reject and return save them first
     * through updateDataTableItems.
     */
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    /**
     * Appended to by the static onProcessGridValueListener and searched by prefix in
     * OnProcessGridClicked. It goes to RequestActivity only when not empty.
     */
    private ArrayList<ProcessGridSubmitValue> processGridSubmitValueList = new ArrayList<>();
    /**
     * Section index of the clicked data table, passed on as SECTION_POSITION.
     */
    private int sectionPosition;
    /**
     * The loaded ticket. Actions change its details, status, journey, data table JSON and grid
     * JSON in place, then send it through ApprovalViewModel.
     */
    private RequestDetail requestDetail;
    //cascading
    private ArrayList<Controls> controlsArrayList = new ArrayList<>();
    private ArrayList<String> controlNameList = new ArrayList<>();
    /**
     * Names of form controls that receive data table sums in getDataTableValues; passed to
     * RequestActivity as LOCKED_CONTROLS.
     */
    private ArrayList<String> controlsTobeLocked = new ArrayList<>();
    /**
     * Set when the status name is Draft. Success toasts then read Request Submitted instead of an
     * approval message.
     */
    private boolean isDraft = false;
    /**
     * Ticket source fetched by getSourceLanes, passed to the edit screen as ticketsource. The
     * requester's path does not fetch it.
     */
    private SubCategory subCategorySelected;
    /**
     * Filter lookups started and answered since the loader was last shown. When they match,
     * dismissUniversalFilterLoader resets both and closes the loader; showHidePlaceholders keeps
     * the loader up while any lookup has been started.
     */
    private int universalFilterCount = 0, universalFilterResultCount = 0;
    /**
     * isBeforeDoneLane becomes true when the current lane's sequence equals the lane count minus
     * two. submitReferenceGridValue needs it, together with a gantt project, to push gantt data.
     */
    private boolean isForTask = false, isBeforeDoneLane = false;
    /**
     * Set when any editable grid takes its schema from the gantt source; required for the gantt
     * update after a grid submit.
     */
    private boolean isReferenceGridWithGantt = false;
    /**
     * Section ids sorted by permission, filled by getFormPermission. Checks compare them with
     * lowercased section ids, and the grid code treats every section as visible when both the
     * editable and read-only lists are empty.
     */
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();
    /**
     * Static, so another screen can report process grid values without holding this activity.
     * onCreate points it at a listener that appends to processGridSubmitValueList.
     */
    public static ApprovalDetailsActivity.OnProcessGridValueListener onProcessGridValueListener;
    /**
     * Schema requests started and answered in checkForEditableGrid. getReferenceGridValues runs
     * when an answer brings the two to the same number.
     */
    int editableGridCount = 0;
    int editableGridResponse = 0;
    /**
     * One entry per section that has data grids, each holding one item per editable grid. Its
     * order must match lookupGridTableJsonValues, because updateReferenceGridJsonString reads both
     * at the same indexes.
     */
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    /**
     * Schema of each editable grid, keyed by gridId, which is the section id followed by the grid
     * index; for example, section s1 and grid 0 give s10.
     */
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();
    /**
     * Row maps of the grid being processed in updateEditableGridSubmitValue, replaced for each
     * grid and stored as that grid's values.
     */
    private List<HashMap<String, Object>> valueHashMapList = new ArrayList<>();
    /**
     * Indexed by section, then grid. Each entry holds per-row added-control maps and DDM maps,
     * which updateReferenceGridJsonString uses for selected rows.
     */
    private List<List<LookupGridTableJsonValue>> lookupGridTableJsonValues = new ArrayList<>();
    /**
     * Gantt project id and data, loaded from the saved values and rebuilt by setGanttDetails
     * before a submit.
     */
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();
    /**
     * Stays true until some editable grid has both saved values and data source rows. While it is
     * true, grids with filters get a label type that includes a refresh action.
     */
    private boolean isReferenceGridValuesEmpty = true;

    /**
     * Source-table queries started by checkForDataGrid and the callbacks handled;
     * checkForExternalData runs when they match. Both are reset at the start of each pass.
     */
    int dataGridCount = 0, dataGridResponse = 0;
    /**
     * Full form saved by onDataTableClick while formSelected holds a one-row form, and restored
     * when the data table screen returns.
     */
    private Form mainForm;
    /**
     * Message shown when a grid or option query returns nothing while the device is online.
     */
    String errorNoAccess = "User have no access on record associated with this form.";
    /// For external Data count
    /**
     * Each "Count" is the number of requests started in the current pass. Each "ResponseCount" is
     * the number of callbacks handled. checkForCascading waits until all three pairs are equal.
     *
     * Pairs of counts for requests issued and responses received, reset together in
     * onDataTableClick.
     */
    int externalDataCount = 0, externalDataResponseCount = 0;
    int userListCtrlCount = 0, userListCtrlResponseCount = 0;
    int lookUpsCount = 0, lookUpsResponseCount = 0;
    int cascadingCount = 0, cascadingResponseCount = 0;
    /**
     * Extra keys; the message button sends TICKET_NAME and TICKET_LANE to ChatActivity as literal
     * strings with the same text.
     */
    public static final String TICKET_NAME = "TICKET_NAME",
            TICKET_LANE = "TICKET_LANE", BASE_64_IMAGE = "BASE_64_IMAGE";
    /**
     * Grid JSON entries rebuilt by updateReferenceGridJsonString, then stored on requestDetail and
     * sent by submitReferenceGridValue.
     */
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();
    /**
     * Lanes a ticket can be returned to. If this list is empty, the return dialog offers only
     * "Create".
     *
     * Filled by getPreviousStatus and read by position in returnTicketToLane.
     */
    private ArrayList<StatusType> previousLanes = new ArrayList<>();
    /**
     * Stops a second edit screen from opening while one is pending; set when the edit screen
     * starts and cleared when its result arrives.
     */
    boolean isEditBtnClicked = false;

    /**
     * Callback through which process grid values reach this screen; onCreate installs the only
     * implementation shown here.
     */
    public interface OnProcessGridValueListener {
        void onValueLoaded(ArrayList<ProcessGridSubmitValue> processGridSubmitValues);
    }

    /**
     * ButterKnife sends the listed button ids here. Approve and submit run the same checks in this
     * order: required fields, required data tables, required reference grids, then custom
     * validators. Only when all pass does the confirmation dialog appear.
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
                // Ignores repeat taps until onActivityResult sees the edit result.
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

                    // Large objects go to RequestActivity through QRCore setters instead of intent
                    // extras; onActivityResult reads the grid list back from QRCore.
                    QRCore.setCurrentForm(formSelected);
                    QRCore.setRequestDetail(requestDetail);
                    QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                    QRCore.setEditableGridSchemaList(editableGridSchemaList);
                    // Process grid values travel as parcelables, and only when there are any, with
                    // IS_WITH_PROCESS_GRID marking that they are present.
                    if (processGridSubmitValueList.size() > 0) {
                        ticket.putParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValueList);
                        ticket.putExtra("IS_WITH_PROCESS_GRID", true);
                    }

                    // Data table rows go as a JSON string; the edit screen sends them back under
                    // the same key, and onActivityResult parses them.
                    String dataItem = new Gson().toJson(dataTableItems);
                    ticket.putExtra("DATA_GRID_ITEMS", dataItem);
                    // Passing 0 for both transitions turns off the window animation for the edit
                    // screen.
                    overridePendingTransition(0, 0);
                    startActivityForResult(ticket, EDIT_TICKET_REQ);
                    isEditBtnClicked = true;
                }
                break;
            case R.id.back_button:
                // Unsent edits ask for confirmation first. Yes clears the stored data grid
                // submission and the static final data table list, then closes with
                // RESULT_CANCELED; Cancel keeps the screen open.
                if (isFormEdited) {
                    customMessageDialog = new CustomMessageDialog(activity);
                    // The requester's own ticket uses the case module for the dialog, and others
                    // use the task module.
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
                    // Without edits the screen closes at once, still clearing the stored data grid
                    // submission.
                    sharedPreferencesRepository.setDataGridItemsForSubmission("");
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            case R.id.approve_button:
                // Each later check relies on the earlier ones passing; a failing check stops here
                // with its own message, or with none from this code when the reference grid or
                // validator check fails.
                if (areRequiredFieldsFiledUp()) {
                    // The map carries isHasData as a Boolean and details as the message; the
                    // unboxing cast needs the key to be present, which areRequiredDataTable always
                    // ensures.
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
                    // Required reference grids of sections that are neither read-only nor hidden
                    // must be filled for approval to go on.
                    boolean isRequiredReferenceGridFiled = new ValidationUtils().areRequiredReferenceGridFiled(formSelected,
                            activity, sectionsReadOnly, sectionsHidden);
                    if (!isRequiredReferenceGridFiled) {
                        return;
                    }
                    // Custom validators configured on the form are taken from the current
                    // DynamicViewBuilder and run last.
                    boolean isInputsValid = new CustomValidator(activity, formSelected, sectionsReadOnly, sectionsHidden).areInputsValid(dynamicViewBuilder.getCustomValidationConfig());
                    if (!isInputsValid) {
                        return;
                    } else {
                        // The same button resubmits the requester's ticket when getTicketDetails
                        // has set isForResubmit.
                        String message = isForResubmit ? "Resubmit this request?" : "Approve this request?";
                        // isApprove true and isReview false, so Yes in the dialog starts the
                        // approval flow.
                        provideDialog(isMyRequest, true, false, message);
                    }
                } else {
                    String message = "Please provide details for required fields. Click edit button to enter details";
                    provideSnackbar(message);
                }
                break;
            case R.id.reject_button:
                // Neither approve nor review, so Yes leads to updateTicket(false) and a plain
                // rejection.
                provideDialog(isMyRequest, false, false, "Reject this request?");
                break;
            case R.id.reject_review_button:
                // Review: Yes opens the dialog that asks which lane to return the ticket to.
                provideDialog(isMyRequest, false, true, "Reject and Review this request?");
                break;
            case R.id.message_button:
                // Needs loaded details, because the chat extras are read from requestDetail.
                if (isDetailsLoaded) {
                    Intent chat = new Intent(activity, ChatActivity.class);
                    chat.putExtra("APPROVAL_TICKET_ID", ticketId);
                    chat.putExtra("TICKET_LANE", requestDetail.getStatus().getName());
                    chat.putExtra("TICKET_NAME", requestDetail.getSourceName());
                    startActivity(chat);
                }
                break;
            case R.id.submit_draft_button:
                // Submitting a draft runs the same checks as approval and then takes the same
                // approval flow.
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
                    // Unlike approve, a missing required field here shows a toast and a snackbar.
                    CustomToastDialog dialog = new CustomToastDialog(activity);
                    dialog.showToast(true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Please check data entries!", "", Modules.TASK);
                    String message = "Please provide details for required fields.";
                    provideSnackbar(message);
                }
                break;
            case R.id.update_draft_button:
                // The ticket source is fetched again here rather than reusing subCategorySelected,
                // and the draft editor opens only after it arrives. A null answer shows a toast
                // chosen by connectivity and closes the loader.
                setProgressDialog("Please wait...");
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
                            dismissLoader();
                            return;
                        }
                        // Same hand-off as the edit button, but flagged UPDATE_DRAFT, and without
                        // the resubmit flag, ticket code or locked controls.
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

    /**
     * Handles results from every child screen, and more than one block may run for a single
     * result: an OK edit either reloads or merges, any edit result clears the double-tap guard,
     * and a cancelled edit or draft result reloads the screen from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EDIT_TICKET_REQ && resultCode == RESULT_OK) {
            // The edit screen may report that it saved the draft itself; the ticket is then
            // reloaded from the server instead of merging values here.
            boolean isUpdated = data.getBooleanExtra("IS_DRAFT_UPDATED", false);
            if (isUpdated) {
                approvalDetailsContainer.removeAllViews();
                setProgressDialog("Please wait...");
                getApprovalDetails();
            } else {
                // EDITED_FORM is a JSON object of control names to values. CustomGsonType is
                // registered for the map type, so values parse through that adapter rather than
                // the Gson default.
                edited_form = data.getStringExtra("EDITED_FORM");
                // Grid edits come back through QRCore, and replace the local list only when not
                // empty.
                if (QRCore.getEditableGridSubmitValueList().size() > 0) {
                    editableGridSubmitValueList = new ArrayList<>(QRCore.getEditableGridSubmitValueList());
                }
                HashMap<String, Object> valueHashMap1 = new HashMap<>();
                HashMap<String, Object> valueHashMap = new HashMap<>();
                HashMap<String, Object> updatedMap = new HashMap<>();
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(type, new CustomGsonType()).create();
                HashMap<String, Object> map = gson.fromJson(edited_form, type);
                Set<Map.Entry<String, Object>> set = map.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();
                // Copies each entry into valueHashMap while emptying the parsed map, so
                // valueHashMap ends with the same keys and values.
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    valueHashMap.put(entry.getKey().toString(), entry.getValue());
                    iterator.remove();
                }

                String dataGridItemSubmissionEdited = data.getStringExtra("DATA_GRID_ITEMS");
                // The returned data table rows replace the current ones. They reach the server
                // only when an action calls updateDataTableItems.
                dataTableItems = new Gson().fromJson(dataGridItemSubmissionEdited, new TypeToken<List<DataTableItem>>() {
                }.getType());

                isFormEdited = true;
                Gson gsonData = new Gson();
                Type typeData = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                // The stored details form the base layer. For example, stored {a:1, b:2} with
                // edited {b:3} gives {a:1, b:3}.
                HashMap<String, Object> rawFormValue = gsonData.fromJson(requestDetail.getDetails(), typeData);
                Set<Map.Entry<String, Object>> detailsSet = rawFormValue.entrySet();
                Iterator<Map.Entry<String, Object>> detailsIterator = detailsSet.iterator();
                while (detailsIterator.hasNext()) {
                    Map.Entry<String, Object> entry = detailsIterator.next();
                    valueHashMap1.put(entry.getKey().toString(), entry.getValue());
                    detailsIterator.remove();
                }
                // edited values override the stored ones
                updatedMap.putAll(valueHashMap1);
                updatedMap.putAll(valueHashMap);

                // Kept for approval, where updateEditableGridSubmitValue reads and consumes these
                // merged values.
                hashMapFinalValue.clear();
                hashMapFinalValue.putAll(updatedMap);

                // Both requestDetail and json now carry the merged values, so the condition checks
                // and a later approval see the edits.
                requestDetail.setDetails(new Gson().toJson(updatedMap));
                json = new Gson().toJson(updatedMap);

                // Conditions run against the merged json before the form is rebuilt, so the new
                // render reflects them.
                setupControlConditions();
                approvalDetailsContainer.removeAllViews();
                setProgressDialog("Please wait...");

                // The rebuild runs on the main thread after a fixed 3000 ms with the loader
                // showing. The new builder gets the merged values and the edited grid list, and
                // the listeners are attached to it again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer,
                                new Gson().toJson(updatedMap), formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
                        dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
                        dynamicViewBuilder.parseSchema();
                        setClickListener();
                        dismissLoader();
                    }
                }, 3000);

            }

        }
        // Restores the full form that onDataTableClick replaced, whatever the result code.
        if (requestCode == GOTO_DATA_TABLE) {
            formSelected = mainForm;
        }
        if (requestCode == UPDATE_DRAFT && resultCode == RESULT_OK) {
            approvalDetailsContainer.removeAllViews();
            setProgressDialog("Please wait...");
            getApprovalDetails();
        }
        // Any edit result, OK or not, lets the edit button open the editor again.
        if (requestCode == EDIT_TICKET_REQ) {
            isEditBtnClicked = false;
        }
        // A cancelled child screen can leave the loader showing, so it is closed here.
        if (resultCode == RESULT_CANCELED) {
            dismissLoader();
        }
        // Cancelling the edit or draft screen reloads the ticket from the server rather than
        // keeping the local state.
        if ((requestCode == EDIT_TICKET_REQ && resultCode == RESULT_CANCELED) ||
                requestCode == UPDATE_DRAFT && resultCode == RESULT_CANCELED) {
            approvalDetailsContainer.removeAllViews();
            setProgressDialog("Please wait...");
            getApprovalDetails();
        }
    }

    /**
     * Only the first grant result is checked. Granted opens the download confirmation for the file
     * in fileUrl, denied shows a warning, and an empty result array does nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        toastDialog = new CustomToastDialog(activity);
        if (requestCode == REQUEST_READ_WRITE) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                provideDialogForDownload(fileUrl, isImageFile);
            }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.TASK);
            }
        }
    }

    /**
     * Same behaviour as the back button: ask before discarding edits, otherwise close with
     * RESULT_CANCELED. Clearing the stored submission after finish() still runs, because finish
     * only schedules the close.
     */
    @Override
    public void onBackPressed() {
        if (isFormEdited) {
            customMessageDialog = new CustomMessageDialog(activity);
            if(isMyRequest) customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.CASE, "Cancel", "Yes");
            else customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.TASK, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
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
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            sharedPreferencesRepository.setDataGridItemsForSubmission("");
        }
    }

    /**
     * Reads the launch extras and starts loading. From an in-app notification only the ticket id
     * is known, so the ticket is fetched first to learn its source, lane and schema; otherwise
     * those arrive as extras and loading starts at once. Then it picks the task or case look and
     * registers the static process grid and filter listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this activity, so every observer below is tied to its
        // lifecycle.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        getSupportActionBar().hide();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        isFromInAppNotif = getIntent().getBooleanExtra("FROM_INAPP_NOTIF", false);
        isFromNotif = getIntent().getBooleanExtra("FROM_NOTIF", false);
        notifId = getIntent().getIntExtra("NOTIFICATION_ID",0);
        isMyRequest = getIntent().getBooleanExtra("IS_MY_REQUEST", false);
        // Notification path: nothing else loads until the ticket fetch answers.
        if(isFromInAppNotif) {
            approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail requestDetail) {
                    toastDialog = new CustomToastDialog(activity);
                    if (requestDetail == null) {
                        // A null ticket leaves only the toast; the chain never starts and the
                        // placeholders stay up.
                        if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                        else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        return;
                    }
                    // Copies what the extras path would have supplied, then starts the same chain
                    // through getApprovalDetails.
                    sourceId = requestDetail.getSourceId();
                    statusId = requestDetail.getStatus().getId();
                    statusName = requestDetail.getStatus().getName();
                    schemaValue = requestDetail.getSchemaValues();
                    ticketCode = requestDetail.getTicketCode();
                    getApprovalDetails();

                    // Uses the ticket from this fetch to decide whether the action buttons or the
                    // approved placeholder show.
                    checkIfApprovedAlready(requestDetail);

                    // The reject button stays visible only for lane category "2";
                    // getApprovalTicketDetails repeats this check.
                    if(!requestDetail.getStatus().getCategory().equals("2")) {
                        rejectButton.setVisibility(View.GONE);
                    }
                }
            });
            // Creates the default channel on Android O and later, then cancels the notification
            // that opened this screen; the cancel runs on every version.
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
            // Without the extra, requesters are treated as not assigned and approvers as assigned.
            if (isMyRequest){
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", false);
            }else {
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", true);
            }
        } else {
            // Extras path: every value the load chain needs must be supplied by the caller.
            sourceId = getIntent().getStringExtra("APPROVAL_TICKET_SOURCE_ID");
            statusId = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS_ID");
            statusName = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME");
            schemaValue = getIntent().getStringExtra("APPROVAL_TICKET_CURRENT_STATUS");
            ticketCode = getIntent().getStringExtra("APPROVAL_TICKET_CODE");
            // statusName must be present, since equalsIgnoreCase is called on it; a Draft status
            // shows the draft buttons and sets isDraft.
            if(statusName.equalsIgnoreCase("Draft")) {
                draftBtnHolder.setVisibility(View.VISIBLE);
                isDraft = true;
            } if (isMyRequest) {
                isAssignedToUser = getIntent().getBooleanExtra("IS_ASSIGNED_TO_USER", false);
                // Caching is switched off so that a changed profile picture shows on every load.
                if (sharedPrefUtil.getUserDetails().getPictureUri() != null && !sharedPrefUtil.getUserDetails().getPictureUri().isEmpty()) {
                    profileImage.setPadding(0, 0, 0, 0);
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
     * Case look: hides approve, reject and review, recolours the draft buttons, header and status
     * bar, and renames the toolbar. getTicketDetails may show the approve button again as
     * Resubmit.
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
     * First step of the load chain. It rebuilds statusType from the current id and name, fetches
     * the source's lanes, works out the current, previous and last lanes, then fetches the ticket.
     * A null lane list stops the chain after a toast.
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
                        return;
                } getCurrentStatus(statusTypes);
                getLastStatus(statusTypes);
                getApprovalTicketDetails();
            }
        });
    }

    /**
     * Approvers fetch the ticket and then the ticket source, so subCategorySelected is ready for
     * the edit screen before permissions apply. The requester's own ticket goes straight to its
     * form permissions. A null ticket stops the chain.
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
                    // Decides from the freshly fetched assignments whether the current user has
                    // already acted.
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
     * Finds the current user's entry by comparing each employee id with the stored identity id,
     * ignoring case. Status 1 hides the action buttons and shows the approved placeholder, and any
     * other status shows the buttons. An empty list or no match leaves the layout unchanged.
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
     * Fetches the ticket source. A missing source shows Form does not exist, or a connectivity
     * message, and reveals the header without loading the form; otherwise the source is stored and
     * the ticket's form permissions are applied.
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
     * Hidden sections go only to sectionsHidden; other sections go to sectionsEditable and/or
     * sectionsReadOnly by their flags, so one section can be in both. The lists are only appended
     * to, so each reload adds the ids again. getSchema receives the empty sectionItems list as its
     * control list.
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
     * Builds the same permission lists from lane configuration. For the lane whose id matches
     * statusId, assignment types 0, 1 and 3 apply every assignment's permissions. It then fetches
     * the schema with an empty control list, like getFormPermission.
     */
    private void getLaneAssignments(List<Lane> lanes) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        ArrayList<String> sectionItems = new ArrayList<>();
        for(int i=0;i<lanes.size();i++){
            if (lanes.get(i).getId().equalsIgnoreCase(statusId)) {
                for (int b = 0; b < lanes.get(i).getLaneAssignments().size(); b++) {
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

    /**
     * Fetches the form schema named by schemaValue. On success it stores the schema, indexes its
     * controls by name and continues with checkForEditableGrid; a null answer stops the chain
     * after a toast.
     */
    private void getSchema(ArrayList<String> controls) {
        approvalViewModel.getSchema(schemaValue, controls).observe(this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                toastDialog = new CustomToastDialog(activity);
                if (form != null) {
                    formSelected = form;
                    provideControlList();
                    checkForEditableGrid();
                } else {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                }
            }
        });
    }

    /**
     * For each section with a data grid list it builds an EditableGridSubmitValue, with one item
     * per editable grid in a visible section, and starts one schema request per item. Each item
     * keeps its grid index, so later code can find it by section and index. Saved values are
     * fetched once every request has answered; with no editable grids it goes straight to
     * checkForDataGrid.
     */
    private void checkForEditableGrid() {
        for (int row = 0; row < formSelected.getJson().size(); row++) {
            if (formSelected.getJson().get(row).getDataGrid() != null) {
                EditableGridSubmitValue editableGridSubmitValue = new EditableGridSubmitValue();
                List<EditableGridSubmitValueItem> data = new ArrayList<>();
                if (!formSelected.getJson().get(row).getDataGrid().isEmpty()) {
                    for (int item = 0; item < formSelected.getJson().get(row).getDataGrid().size(); item++) {
                        if (formSelected.getJson().get(row).getDataGrid().get(item).isAllowEdit()) {
                            // Set before the visibility check, so approval treats the ticket as
                            // having reference grids even when such a grid's section is hidden.
                            isReferenceGridAvailable = true;
                            // A section counts as visible when it is editable or read-only, or
                            // when neither permission list has any entries.
                            if (sectionsEditable.contains(formSelected.getJson().get(row).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(row).getSectionId().toLowerCase())
                                    || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) {
                                editableGridCount++;
                                EditableGridSubmitValueItem editableGridSubmitValueItem = new EditableGridSubmitValueItem();
                                editableGridSubmitValueItem.setGridTitle(formSelected.getJson().get(row).getDataGrid().get(item).getGridTitle());
                                editableGridSubmitValueItem.setUpdateReferencedTable(formSelected.getJson().get(row).getDataGrid().get(item).isUpdateReferencedTable());
                                editableGridSubmitValueItem.setIndex(item);
                                editableGridSubmitValueItem.setDataSource(new ArrayList<>());
                                editableGridSubmitValueItem.setDynamicDraggedControlNames(new ArrayList<>());
                                editableGridSubmitValueItem.setValues(new ArrayList<>());
                                data.add(editableGridSubmitValueItem);
                                // Ordinary grids use the DDM schema of their source table;
                                // gantt-sourced grids use the tenant's gantt schema.
                                if (!formSelected.getJson().get(row).getDataGrid().get(item).isGanntChartSource()) {
                                    // Copies of the loop indexes for the callback, which runs
                                    // after the loop has moved on.
                                    int finalSectionCtr = row;
                                    int finalDataGridCtr = item;
                                    approvalViewModel.getDdmSchema(formSelected.getJson().get(row).getDataGrid().get(item).getDdmConfigs().getTableId()).observe(this, new Observer<Form>() {
                                        @Override
                                        public void onChanged(Form form) {
                                            toastDialog = new CustomToastDialog(activity);
                                            // The answer is counted before the null check, so a
                                            // failed schema still counts; but only a successful
                                            // answer can start the next step.
                                            editableGridResponse++;
                                            if (form != null) {
                                                EditableGridSchema editableGridSchema = new EditableGridSchema();
                                                // gridId is the section id followed by the grid
                                                // index, the key that checkForDataGrid uses to find
                                                // this schema.
                                                editableGridSchema.setGridId(formSelected.getJson().get(finalSectionCtr).getSectionId() + finalDataGridCtr);
                                                editableGridSchema.setSchema(form.getSchema());
                                                editableGridSchemaList.add(editableGridSchema);
                                                if (editableGridCount == editableGridResponse) {
                                                    getReferenceGridValues(false, false);
                                                }
                                            } else {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    isReferenceGridWithGantt = true;
                                    int finalSectionCtr1 = row;
                                    int finalDataGridCtr1 = item;
                                    approvalViewModel.getGanttSchema(new SharedPrefUtil().getUserDetails().getTenantId()).observe(this, new Observer<Form>() {
                                        @Override
                                        public void onChanged(Form formGantt) {
                                            toastDialog = new CustomToastDialog(activity);
                                            editableGridResponse++;
                                            // A failed gantt schema is counted but not stored, and
                                            // this callback does not advance the chain.
                                            if (formGantt == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                }
                                                return;
                                            }
                                            EditableGridSchema editableGridSchema = new EditableGridSchema();
                                            editableGridSchema.setGridId(formSelected.getJson().get(finalSectionCtr1).getSectionId() + finalDataGridCtr1);
                                            editableGridSchema.setSchema(formGantt.getSchema());
                                            editableGridSchemaList.add(editableGridSchema);
                                            if (editableGridCount == editableGridResponse) {
                                                getReferenceGridValues(false, false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                // The entry is built for every section with data grids, but kept only for visible
                // sections.
                editableGridSubmitValue.setSectionId(formSelected.getJson().get(row).getSectionId());
                editableGridSubmitValue.setLookupGrids(data);
                if (sectionsEditable.contains(formSelected.getJson().get(row).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(row).getSectionId().toLowerCase())
                        || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) {
                    editableGridSubmitValueList.add(editableGridSubmitValue);
                }
            }
        }
        // No schema requests were started, so nothing will call back and the chain must go on from
        // here.
        if (editableGridCount == 0) {
            checkForDataGrid();
        }
    }

    /**
     * Fetches the ticket's saved reference grid values and merges them with the local structure.
     * With isForUpdateJsonString the result goes to updateReferenceGridJsonString, and isForSubmit
     * then chooses between submitting grid values and approving; otherwise the load chain
     * continues through checkIfReferenceGridValuesIsEmpty. A null answer stops with a toast.
     */
    private void getReferenceGridValues(boolean isForSubmit, boolean isForUpdateJsonString) {
        approvalViewModel.getEditableGridValues(ticketId).observe(this, new Observer<EditableGridSubmitValueV2>() {
            @Override
            public void onChanged(EditableGridSubmitValueV2 editableGridSubmitValues) {
                toastDialog = new CustomToastDialog(activity);
                if (editableGridSubmitValues == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                } else {
                    // With no saved rows the local list stays as built, and
                    // lookupGridTableJsonValues is not rebuilt.
                    if (!editableGridSubmitValues.getDatarow().isEmpty()) {
                        // Merge the locally built grids into the saved rows
                        for (int currentRow = 0; currentRow < editableGridSubmitValueList.size(); currentRow++) {
                            boolean isReferenceGridValueExists = false;
                            for (int row = 0; row < editableGridSubmitValues.getDatarow().size(); row++) {
                                if (editableGridSubmitValueList.get(currentRow).getSectionId().equals(editableGridSubmitValues.getDatarow().get(row).getSectionId())) {
                                    isReferenceGridValueExists = true;
                                    // A saved section with no grid items takes the locally built
                                    // items; a saved section that already has items keeps them.
                                    if (editableGridSubmitValues.getDatarow().get(row).getLookupGrids().isEmpty()) {
                                        List<EditableGridSubmitValueItem> data = new ArrayList<>();
                                        data.addAll(editableGridSubmitValueList.get(currentRow).getLookupGrids());
                                        editableGridSubmitValues.getDatarow().get(row).getLookupGrids().addAll(data);
                                    }
                                }
                            }
                            // Local sections that have nothing saved are added to the saved rows.
                            if (!isReferenceGridValueExists) {
                                editableGridSubmitValues.getDatarow().add(editableGridSubmitValueList.get(currentRow));
                            }
                        }
                        // The saved rows become the working list, and the parallel
                        // lookupGridTableJsonValues is rebuilt with one list per section and one
                        // value per grid, each empty unless a match is found.
                        lookupGridTableJsonValues.clear();
                        editableGridSubmitValueList.clear();
                        editableGridSubmitValueList.addAll(editableGridSubmitValues.getDatarow());
                        for (int listSize = 0; listSize < editableGridSubmitValueList.size(); listSize++) {
                            List<LookupGridTableJsonValue> lookupGridTableJsonValueList = new ArrayList<>();
                            lookupGridTableJsonValues.add(lookupGridTableJsonValueList);
                            for (int i = 0; i < editableGridSubmitValueList.get(listSize).getLookupGrids().size(); i++) {
                                LookupGridTableJsonValue lookupGridTableJsonValue = new LookupGridTableJsonValue();
                                lookupGridTableJsonValue.setAddedControls(new ArrayList<>());
                                lookupGridTableJsonValue.setDdmControls(new ArrayList<>());
                                lookupGridTableJsonValueList.add(lookupGridTableJsonValue);
                                if (editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getDataSource() != null) {
                                    for (int dataSource = 0; dataSource < editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getDataSource().size(); dataSource++) {
                                        boolean isDDMFound = false;
                                        // Looks for the first lookupGridTableJson entry with DDM
                                        // values whose schema id and grid title match this data
                                        // source row. Its whole DDM value list is copied,
                                        // added-control values into addedControls and DDM values
                                        // into ddmControls, and the search for this grid stops.
                                        for (int lookupGridTableJsonValueListCtr = 0; lookupGridTableJsonValueListCtr < editableGridSubmitValues.getLookupGridTableJson().size(); lookupGridTableJsonValueListCtr++) {
                                            if (!editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getDdmValues().isEmpty()) {
                                                if (editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getDataSource().get(dataSource).getLookups().getSchemaId().equals(editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getSchemaId())
                                                        && editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getGridTitle().equals(editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getGridTitle())) {
                                                    isDDMFound = true;
                                                    List<HashMap<String, Object>> lookupGridTableJsonValueDdmValuesList = new ArrayList<>();
                                                    List<HashMap<String, Object>> lookupGridTableJsonValueAddedValuesList = new ArrayList<>();
                                                    for (int lookupGridTableJsonValueDdmValuesListCtr = 0; lookupGridTableJsonValueDdmValuesListCtr < editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getDdmValues().size(); lookupGridTableJsonValueDdmValuesListCtr++) {
                                                        lookupGridTableJsonValueDdmValuesList.add(editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getDdmValues().get(lookupGridTableJsonValueDdmValuesListCtr).getAddedControlValues());
                                                        lookupGridTableJsonValueAddedValuesList.add(editableGridSubmitValues.getLookupGridTableJson().get(lookupGridTableJsonValueListCtr).getDdmValues().get(lookupGridTableJsonValueDdmValuesListCtr).getDdmValues());
                                                    }
                                                    lookupGridTableJsonValue.setAddedControls(lookupGridTableJsonValueDdmValuesList);
                                                    lookupGridTableJsonValue.setDdmControls(lookupGridTableJsonValueAddedValuesList);
                                                    break;
                                                }
                                            }
                                        }
                                        if (isDDMFound) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saved gantt details are kept only when present; otherwise the earlier value
                    // stays.
                    if (editableGridSubmitValues.getGanttDetails() != null) {
                        ganttDetailsValueList = editableGridSubmitValues.getGanttDetails();
                    }
                    if (isForUpdateJsonString) {
                        updateReferenceGridJsonString(isForSubmit);
                    } else {
                        checkIfReferenceGridValuesIsEmpty();
                    }
                }
            }
        });
    }

    /**
     * Clears isReferenceGridValuesEmpty when any grid item has both non-empty values and a
     * non-empty data source, then continues to checkForDataGrid. The flag is never set back to
     * true here.
     */
    private void checkIfReferenceGridValuesIsEmpty() {
        for (int current = 0; current < editableGridSubmitValueList.size(); current++) {
            for (int i = 0; i < editableGridSubmitValueList.get(current).getLookupGrids().size(); i++) {
                if (editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues() != null &&
                        !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues().isEmpty() &&
                        editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource() != null &&
                        !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource().isEmpty()) {
                    isReferenceGridValuesEmpty = false;
                }
            }
        }
        checkForDataGrid();
    }

    /**
     * Answers for one grid, found by section id (ignoring case) and grid index: true unless it has
     * both values and data source rows. A filled grid also clears the shared
     * isReferenceGridValuesEmpty flag.
     */
    private boolean isRefGridValuesEmpty(String sectionId, int index) {
        boolean isRefGridValuesEmpty = true;
        for (int current = 0; current < editableGridSubmitValueList.size(); current++) {
            if (editableGridSubmitValueList.get(current).getSectionId().equalsIgnoreCase(sectionId)) {
                for (int i = 0; i < editableGridSubmitValueList.get(current).getLookupGrids().size(); i++) {
                    if (editableGridSubmitValueList.get(current).getLookupGrids().get(i).getIndex() == index) {
                        if (editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues() != null && !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues().isEmpty()) {
                            if (editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource() != null && !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource().isEmpty()) {
                                isRefGridValuesEmpty = false;
                                isReferenceGridValuesEmpty = false;
                            }
                        }
                    }
                }
            }
        }
        return isRefGridValuesEmpty;
    }

    /**
     * Turns each data grid in a visible section into controls appended to the section's rows. An
     * editable grid with saved values is rebuilt locally from them; any other grid first queries
     * its source table, and its controls are added in the callback. When the query answers match
     * the queries made, or no query was needed, checkForExternalData runs.
     */
    private void checkForDataGrid() {


        int dataGridCtr, rowCtr = 0, columnCtr, controlCtr;
        int schemaCtr, schemaRowCtr, schemaColumnCtr, schemaControlCtr;
        int submitCtr, valueCtr;
        dataGridCount = 0;
        dataGridResponse = 0;
        // single-element holder so that the data grid observers can replace the list
        List<Controls>[] controlsList = new List[]{new ArrayList<Controls>()};

        for (int sectionCtr = 0; sectionCtr < formSelected.getJson().size(); sectionCtr++) {

            if (formSelected.getJson().get(sectionCtr).getDataGrid() != null) {

                // Grids are handled only in visible sections, and only when the section's grid
                // list is not empty.
                if ((sectionsEditable.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase()) || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) && !formSelected.getJson().get(sectionCtr).getDataGrid().isEmpty()) {

                    for (dataGridCtr = 0; dataGridCtr < formSelected.getJson().get(sectionCtr).getDataGrid().size(); dataGridCtr++) {

                        // The grid's own row template; its controls are copied for every data row
                        // as the extra fields users fill in.
                        final Rows row = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getRows();
                        final Controls controls = new Controls();
                        // The label control is named with the title plus the grid index, for
                        // example Items and 0 give Items0, so two grids with the same title stay
                        // distinct.
                        controls.setName(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle() + dataGridCtr);
                        controls.setRealName(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle());
                        controls.setPlaceHolder(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle());
                        controls.setSelected(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAutoSelectOnLoad());
                        controls.setRequired(false);
                        controls.setLookUpGridItem(true);
                        // A grid with filters gets the refresh label only while no grid has shown
                        // saved values so far in this pass.
                        if(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().isHasFilter() && isReferenceGridValuesEmpty)
                            controls.setType("lookupgridlabelwithrefresh");
                        else
                            controls.setType("lookupgridlabel");

                        // Row count before anything is added; the query callback uses it to find
                        // the same last row.
                        rowCtr = formSelected.getJson().get(sectionCtr).getRows().size();


                        String filter = "";
                        // Saved editable values win over a new query, so the grid shows what was
                        // stored with the ticket.
                        if (formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit() && !isRefGridValuesEmpty(formSelected.getJson().get(sectionCtr).getSectionId(), dataGridCtr)) {

                            // The label goes into a new one-column row when the section has no
                            // rows or its last row has no columns; otherwise it is added at the
                            // end of the last row's last column.
                            if (rowCtr == 0 || formSelected.getJson().get(sectionCtr).getRows().get(rowCtr - 1).getColumns().size() == 0) {
                                List<Rows> rowsList = new ArrayList<>();
                                Rows rows = new Rows();
                                List<Columns> columnsList = new ArrayList<>();
                                Columns columns = new Columns();
                                List<Controls> controlsListLocal = new ArrayList<>();
                                controls.setLocked(true);
                                controlsListLocal.add(controls);
                                columns.setControls(controlsListLocal);
                                columnsList.add(columns);
                                rows.setColumns(columnsList);
                                rowsList.add(rows);

                                if (formSelected.getJson().get(sectionCtr).getRows().size() == 0)
                                    formSelected.getJson().get(sectionCtr).setRows(rowsList);
                                else
                                    formSelected.getJson().get(sectionCtr).getRows().addAll(rowsList);
                            } else {
                                final int columnIndex = formSelected.getJson().get(sectionCtr).getRows().get(rowCtr - 1).getColumns().size();
                                controlsList[0] = formSelected.getJson().get(sectionCtr).getRows().get(rowCtr - 1).getColumns().get(columnIndex - 1).getControls();
                                controls.setLocked(true);
                                controlsList[0].add(controls);
                                formSelected.getJson().get(sectionCtr).getRows().get(rowCtr - 1).getColumns().get(columnIndex - 1).setControls(controlsList[0]);
                            }


                            // Rebuilds saved rows: for each stored row with values, the DDM schema
                            // controls named in the configured columns, and the template controls
                            // found in the values, become controls in the last column.
                            for (submitCtr = 0; submitCtr < editableGridSubmitValueList.size(); submitCtr++) {
                                if (editableGridSubmitValueList.get(submitCtr).getSectionId().equals(formSelected.getJson().get(sectionCtr).getSectionId())) {
                                    String schemeId = formSelected.getJson().get(sectionCtr).getSectionId() + dataGridCtr;
                                    // Lookup grid items are read by position dataGridCtr, so they
                                    // must be stored in grid order.
                                    for (valueCtr = 0; valueCtr < editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().size(); valueCtr++) {

                                        if (!editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).isEmpty()) {

                                            for (columnCtr = 0; columnCtr < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size(); columnCtr++) {

                                                EditableGridLookUps lookups = editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups();
                                                // Keeps a JSON copy of the initial values; later
                                                // code falls back to it when the map itself is null.
                                                lookups.setInitialValuesString(new Gson().toJson(lookups.getInitialValues()));
                                                boolean isSelected = editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).isSelected();

                                                for (schemaCtr = 0; schemaCtr < lookups.getSchema().size(); schemaCtr++) {

                                                    for (schemaRowCtr = 0; schemaRowCtr < lookups.getSchema().get(schemaCtr).getRows().size(); schemaRowCtr++) {
                                                        for (schemaColumnCtr = 0; schemaColumnCtr < lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().size(); schemaColumnCtr++) {
                                                            for (schemaControlCtr = 0; schemaControlCtr < lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().size(); schemaControlCtr++) {

                                                                Controls lokkupControls = new Controls(lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().get(schemaControlCtr));

                                                                // Only schema controls named in the grid's
                                                                // configured columns are shown, and those outside
                                                                // the editable columns are locked.
                                                                if (lokkupControls.getName().equals(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(columnCtr))) {

                                                                    if (!formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getEditableColumns().contains(lokkupControls.getName()))
                                                                        lokkupControls.setLocked(true);

                                                                    // A missing value, or the text null, shows as empty.
                                                                    if (editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName()) != null && !"null".equals(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName())))
                                                                        lokkupControls.setValue(String.valueOf(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName())));
                                                                    else
                                                                        lokkupControls.setValue("");

                                                                    lokkupControls.setLookUpGridItem(true);
                                                                    lokkupControls.setRealName(lokkupControls.getName());// to get lookup grid values
                                                                    // The name follows schemeId, $, the column and the
                                                                    // row position, $, then the row id; for example,
                                                                    // section s1, grid 0, column qty, row 2 and id abc
                                                                    // give s10$qty2$abc. updateEditableGridSubmitValue
                                                                    // builds the same key to read the value back.
                                                                    lokkupControls.setName(schemeId + "$" + lokkupControls.getName() + valueCtr + "$" + lookups.getRowId());
                                                                    lokkupControls.setSelected(isSelected);

                                                                    int lastRow = formSelected.getJson().get(sectionCtr).getRows().size() - 1;
                                                                    int lastColumn = formSelected.getJson().get(sectionCtr).getRows().get(lastRow).getColumns().size() - 1;
                                                                    formSelected.getJson().get(sectionCtr).getRows().get(lastRow).getColumns().get(lastColumn).getControls().add(lokkupControls);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                            // Template controls are added only when the stored row
                                            // has a value under their name.
                                            for (columnCtr = 0; columnCtr < row.getColumns().size(); columnCtr++) {

                                                for (controlCtr = 0; controlCtr < row.getColumns().get(columnCtr).getControls().size(); controlCtr++) {

                                                    Controls control = new Controls(row.getColumns().get(columnCtr).getControls().get(controlCtr));


                                                    if (editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).containsKey(control.getName())) {

                                                        control.setPlaceHolder(control.getName());
                                                        control.setLookUpGridItem(true);
                                                        control.setRealName(control.getName());// to get lookup grid values
                                                        control.setSelected(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).isSelected());
                                                        if (editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).get(control.getName()) != null && !"null".equals(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).get(control.getName())))
                                                            control.setValue(String.valueOf(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).get(control.getName())));
                                                        else
                                                            control.setValue("");

                                                        // Stored keys may carry more after the section, grid
                                                        // index and name, so the first stored key containing
                                                        // that prefix becomes the control's name, keeping
                                                        // value lookups consistent.
                                                        String key = formSelected.getJson().get(sectionCtr).getSectionId() + dataGridCtr + control.getName();

                                                        for (String compareKey : editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).keySet()) {
                                                            if (compareKey.contains(key)) {
                                                                key = compareKey;
                                                                control.setName(key);
                                                                break;
                                                            }
                                                        }


                                                        int lastRow = formSelected.getJson().get(sectionCtr).getRows().size() - 1;
                                                        int lastColumn = formSelected.getJson().get(sectionCtr).getRows().get(lastRow).getColumns().size() - 1;
                                                        formSelected.getJson().get(sectionCtr).getRows().get(lastRow).getColumns().get(lastColumn).getControls().add(control);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {

                            // This grid needs a query, and its controls are added when the query
                            // answers.
                            dataGridCount++;
                            String columns = "";


                            //Fetch max rows allowed in grid
                            int maxReferenceLimit = DataGrid.reference_grid_limit;
                            // Grids that auto-select on load use the load-all limit instead of the
                            // standard reference grid limit.
                            boolean isLoadAllRecords = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAutoSelectOnLoad();
                            if (isLoadAllRecords) {
                                maxReferenceLimit = DataGrid.reference_grid_limit_load_all;
                            }

                            filter = "";
                            HashMap<String, Object> hashMap = new HashMap<>();
                            boolean isGanttChartSource = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource();
                            // Gantt-sourced grids are queried by project and tenant with the
                            // configured columns, and getGanttSourcefilters splits their filters
                            // into AND and OR lists.
                            if (isGanttChartSource) {
                                hashMap.put("projectId", formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getTableId());
                                hashMap.put("tenantId", new SharedPrefUtil().getUserDetails().getTenantId());
                                hashMap.put("columns", formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns());


                                HashMap<String, Object> filterCondtions = getGanttSourcefilters(sectionCtr, dataGridCtr, requestDetail.getDetails());
                                hashMap.putAll(filterCondtions);
                            } else {
                                // The column list always starts with c.id; for example, configured
                                // columns name and age give c.id ,c.name,c.age.
                                for (int k = 0; k < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size(); k++) {
                                    if (columns.length() != 0) {
                                        columns = columns + ",c." + formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(k);
                                    } else {
                                        columns = columns + "c.id ,c." + formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(k);
                                    }
                                }


                                //Generate Filter
                                HashMap<String, String> filterCondition = new HashMap<>();

                                // Filters are grouped by field: several filters on one field are
                                // joined with or, and different fields with and. Origin 1 uses the
                                // filter's fixed value, origin 2 the ticket code, and any other
                                // origin the stored value of the form control that the filter
                                // names.
                                String conditionText = "";
                                String newFilterCondition = "";
                                for (int k = 0; k < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getFilters().size(); k++) {

                                    Filter filterObj = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getFilters().get(k);

                                    // The origin and operator are stored as numeric strings and
                                    // parsed here; a non-numeric value throws
                                    // NumberFormatException.
                                    if (Integer.parseInt(filterObj.getOrigin()) == 1) {
                                        String fiterVlue = escapeFilterValue(filterObj.getValue());
                                        // The operator is an index into ConditionGrid. Equal and
                                        // NotEqualTo compare lowercased text, and every other
                                        // operator compares through StringToNumber.
                                        ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filterObj.getOperator())];
                                        conditionText = sharedUtils.getFilterOperation(filterObj.getOperator());
                                        if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo) {
                                            // For text the whole condition, the value included, is
                                            // lowercased to match LOWER(c.field). Two Equal
                                            // filters on status with values Open and Closed give
                                            // LOWER(c.status) plus the operator text and 'open',
                                            // then or, then the same with 'closed'.
                                            conditionText = conditionText + "'" + fiterVlue + "'";

                                            if (filterCondition.containsKey(filterObj.getField())) {
                                                newFilterCondition = filterCondition.get(filterObj.getField());
                                                newFilterCondition = newFilterCondition + " or LOWER(c." + filterObj.getField() + ")" + conditionText.toLowerCase();
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            } else {
                                                newFilterCondition = "LOWER(c." + filterObj.getField() + ")" + conditionText.toLowerCase();
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            }

                                        } else {
                                            conditionText = conditionText + "StringToNumber('" + fiterVlue + "')";
                                            if (filterCondition.containsKey(filterObj.getField())) {
                                                newFilterCondition = filterCondition.get(filterObj.getField());
                                                newFilterCondition = newFilterCondition + " or StringToNumber(c." + filterObj.getField() + ")" + conditionText;
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            } else {
                                                newFilterCondition = "StringToNumber(c." + filterObj.getField() + ")" + conditionText;
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            }
                                        }
                                    } else if (Integer.parseInt(filterObj.getOrigin()) == 2) {
                                        // No condition is added while no ticket code is known.
                                        if (!ticketCode.equals("")) {

                                            if (filterCondition.containsKey(filterObj.getField())) {
                                                newFilterCondition = filterCondition.get(filterObj.getField());
                                                newFilterCondition = newFilterCondition + " or LOWER(c." + filterObj.getField() + ")" + "=" + "'" + escapeFilterValue(ticketCode.toLowerCase()) + "'";
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            } else {
                                                newFilterCondition = "LOWER(c." + filterObj.getField() + ")" + "=" + "'" + escapeFilterValue(ticketCode.toLowerCase()) + "'";
                                                filterCondition.put(filterObj.getField(), newFilterCondition);
                                            }
                                        }
                                    } else {
                                        // The value is read from the stored details and
                                        // lowercased; an empty value or an empty list adds no
                                        // condition.
                                        String fiterVlue = getFilterInput(requestDetail.getDetails(), filterObj.getValue());

                                        if (!fiterVlue.equalsIgnoreCase("") && !fiterVlue.equalsIgnoreCase("[]")) {
                                            ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filterObj.getOperator())];
                                            conditionText = sharedUtils.getFilterOperation(filterObj.getOperator());
                                            // A list value becomes an in or not in list built by
                                            // toFilterList, quoted for text operators and wrapped
                                            // in StringToNumber otherwise.
                                            if (fiterVlue.startsWith("[") && fiterVlue.endsWith("]")) {
                                                fiterVlue = toFilterList(fiterVlue, conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo);
                                                if (conditionGrid == ConditionGrid.NotEqualTo)
                                                    conditionText = "not in" + fiterVlue;
                                                else
                                                    conditionText = "in" + fiterVlue;
                                            } else if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo)
                                                conditionText = conditionText + "'" + escapeFilterValue(fiterVlue) + "'";
                                            else
                                                conditionText = conditionText + "StringToNumber('" + escapeFilterValue(fiterVlue) + "')";

                                            if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo) {
                                                if (filterCondition.containsKey(filterObj.getField())) {
                                                    newFilterCondition = filterCondition.get(filterObj.getField());
                                                    newFilterCondition = newFilterCondition + " or LOWER(c." + filterObj.getField() + ")" + conditionText.toLowerCase();
                                                    filterCondition.put(filterObj.getField(), newFilterCondition);
                                                } else {
                                                    newFilterCondition = "LOWER(c." + filterObj.getField() + ")" + conditionText.toLowerCase();
                                                    filterCondition.put(filterObj.getField(), newFilterCondition);
                                                }

                                            } else {
                                                if (filterCondition.containsKey(filterObj.getField())) {
                                                    newFilterCondition = filterCondition.get(filterObj.getField());
                                                    newFilterCondition = newFilterCondition + " or StringToNumber(c." + filterObj.getField() + ")" + conditionText;
                                                    filterCondition.put(filterObj.getField(), newFilterCondition);
                                                } else {
                                                    newFilterCondition = "StringToNumber(c." + filterObj.getField() + ")" + conditionText;
                                                    filterCondition.put(filterObj.getField(), newFilterCondition);
                                                }
                                            }


                                        }
                                    }
                                    conditionText = "";
                                }

                                // Joins the field groups; an example result is (A or B) and C,
                                // with groups in the map's iteration order.
                                for (String value1 : filterCondition.values()) {
                                    if (filter.length() == 0) {
                                        if (value1.contains(" or ")) {
                                            filter = filter + "(" + value1 + ")";
                                        } else {
                                            filter = filter + value1;
                                        }
                                    } else {
                                        if (value1.contains(" or ")) {
                                            filter = filter + " and " + "(" + value1 + ")";
                                        } else {
                                            filter = filter + " and " + value1;
                                        }
                                    }
                                }


                                hashMap.put("tableName", formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getTableName());
                                hashMap.put("columnName", columns);
                                hashMap.put("filter", filter);
                                // Always starts at the first record; more can be fetched later
                                // through the LoadMore control.
                                hashMap.put("offset", 0);
                                hashMap.put("limit", maxReferenceLimit);
                            }

                            Controls finalControls = controls;
                            MutableLiveData<ArrayList<JsonObject>> jsonObjectLiveData = approvalViewModel.getDataGridDataSetV2(hashMap, formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource());

                            // Copies of the loop position for the callback, which runs after the
                            // loop has moved on.
                            int rowNumber = rowCtr, dataGridRow = sectionCtr, controlNumber = dataGridCtr;
                            List<Controls>[] finalControlsList = controlsList;
                            boolean isAutoSelectOnLoad = isLoadAllRecords;
                            boolean finalIsGanttChartSource = isGanttChartSource;
                            Observer<ArrayList<JsonObject>> observer = new Observer<ArrayList<JsonObject>>() {
                                @Override
                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                    toastDialog = new CustomToastDialog(activity);
                                    // A failed query still counts as answered, so the chain goes
                                    // on without this grid's rows.
                                    dataGridResponse++;
                                    if (jsonObjects == null) {
                                        if (QRCore.isIsConnectionAvailable())
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                                        else
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                        if (dataGridCount == dataGridResponse) {
                                            checkForExternalData(false);
                                        }
                                    } else {
                                        // Same placement rule as for saved grids: a new one-column
                                        // row, or the end of the last row's last column.
                                        if (rowNumber == 0 || formSelected.getJson().get(dataGridRow).getRows().get(rowNumber - 1).getColumns().size() == 0) {
                                            List<Rows> rowsList2 = new ArrayList<>();
                                            Rows rows2 = new Rows();
                                            List<Columns> columnsList2 = new ArrayList<>();
                                            Columns columns2 = new Columns();
                                            List<Controls> controlsList2 = new ArrayList<>();
                                            controlsList2.add(finalControls);
                                            columns2.setControls(controlsList2);
                                            columnsList2.add(columns2);
                                            rows2.setColumns(columnsList2);
                                            rowsList2.add(rows2);

                                            if (formSelected.getJson().get(dataGridRow).getRows().size() == 0)
                                                formSelected.getJson().get(dataGridRow).setRows(rowsList2);
                                            else
                                                formSelected.getJson().get(dataGridRow).getRows().addAll(rowsList2);
                                        } else {
                                            final int columnIndex1 = formSelected.getJson().get(dataGridRow).getRows().get(rowNumber - 1).getColumns().size();
                                            finalControlsList[0] = formSelected.getJson().get(dataGridRow).getRows().get(rowNumber - 1).getColumns().get(columnIndex1 - 1).getControls();
                                            finalControlsList[0].add(finalControls);
                                            formSelected.getJson().get(dataGridRow).getRows().get(rowNumber - 1).getColumns().get(columnIndex1 - 1).setControls(finalControlsList[0]);
                                        }



                                        List<EditableGridDataSource> editableGridDataSourceList = new ArrayList<>();
                                        // For an editable grid outside read-only sections, the
                                        // matching lookup grid's data source becomes this new
                                        // list, filled below with one entry per fetched row.
                                        if (formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber ).isAllowEdit() && !sectionsReadOnly.contains(formSelected.getJson().get(dataGridRow).getSectionId().toLowerCase())) {
                                            for (int k = 0; k < editableGridSubmitValueList.size(); k++) {
                                                if (editableGridSubmitValueList.get(k).getSectionId().equals(formSelected.getJson().get(dataGridRow).getSectionId())) {
                                                    for (EditableGridSubmitValueItem lookupGrid : editableGridSubmitValueList.get(k).getLookupGrids()) {
                                                        if (lookupGrid.getIndex() == controlNumber) {
                                                            lookupGrid.setDataSource(editableGridDataSourceList);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        int totalRows = 0;
                                        // Each fetched row becomes one new column added to the
                                        // section's last row, holding an item marker, the
                                        // configured columns and copies of the template controls.
                                        for (int p = 0; p < jsonObjects.size(); p++) {
                                            Columns columns1 = new Columns();
                                            List<Controls> controlsList1 = new ArrayList<>();
                                            columns1.setControls(controlsList1);

                                            EditableGridDataSource editableGridDataSource = new EditableGridDataSource();
                                            editableGridDataSourceList.add(editableGridDataSource);
                                            // Rows start selected when the grid auto-selects on
                                            // load.
                                            editableGridDataSource.setSelected(isAutoSelectOnLoad);

                                            EditableGridLookUps lookups = new EditableGridLookUps();
                                            editableGridDataSource.setLookups(lookups);

                                            List<Controls> fromFromControls = new ArrayList<>();
                                            editableGridDataSource.setFromFromControls(fromFromControls);

                                            Controls control = new Controls();
                                            HashMap<String, String> initialValues = new HashMap<>();


                                            // The row id comes from id, or from taskId for gantt
                                            // sources.
                                            String rowId = "";
                                            if (!finalIsGanttChartSource)
                                                rowId = jsonObjects.get(p).get("id").getAsString();
                                            else
                                                rowId = jsonObjects.get(p).get("taskId").getAsString();

                                            // Template copies are named with the section, grid
                                            // index, name and row position, then $ and the row id;
                                            // for example s10note2$abc. They are kept on the data
                                            // source so approval can read their values back.
                                            for (int columnCtr = 0; columnCtr < row.getColumns().size(); columnCtr++) {
                                                for (int controlCtr = 0; controlCtr < row.getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                                                    control = new Controls(row.getColumns().get(columnCtr).getControls().get(controlCtr));
                                                    control.setRealName(control.getName());
                                                    control.setName(formSelected.getJson().get(dataGridRow).getSectionId() + controlNumber + control.getName() + p + "$" + rowId);
                                                    fromFromControls.add(control);
                                                }
                                            }

                                            // getting external dataset
                                            for (int selectedFromCtr = 0; selectedFromCtr < fromFromControls.size(); selectedFromCtr++) {

                                                // Option lists here arrive later and are set on the
                                                // control directly. These requests are not counted,
                                                // so the chain can go on before they arrive.
                                                if (fromFromControls.get(selectedFromCtr).isHasExternalDataSet()) {
                                                    int finalSelectedCtrl = selectedFromCtr;
                                                    approvalViewModel.getExternalDataSet(fromFromControls.get(selectedFromCtr).getDataManagementProperties().getTableName(), fromFromControls.get(selectedFromCtr).getDataManagementProperties().getColumn()).observe(ApprovalDetailsActivity.this, new Observer<ArrayList<Options>>() {
                                                        @Override
                                                        public void onChanged(ArrayList<Options> options) {

                                                            if (options == null) {
                                                                toastDialog = new CustomToastDialog(activity);
                                                                if (QRCore.isIsConnectionAvailable())
                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong. User have no access on record associated with this ticket.", "", Modules.WORKFLOW);
                                                                else
                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);

                                                            } else {
                                                                fromFromControls.get(finalSelectedCtrl).setOptions(options);
                                                            }
                                                        }
                                                    });
                                                }
                                            }


                                            //add item control for editable grid
                                            if (formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).isAllowEdit()) {
                                                control = new Controls();
                                                control.setName("Item # " + (p + 1));
                                                control.setPlaceHolder("Item # " + (p + 1));
                                                control.setType("editable_grid_item");
                                                control.setRequired(false);
                                                control.setLookUpGridItem(true);
                                                control.setSelected(isAutoSelectOnLoad);
                                                // The value packs section id, grid index, row
                                                // position and row id, separated by semicolons; for
                                                // example s1;0;2;abc.
                                                control.setValue(formSelected.getJson().get(dataGridRow).getSectionId() + ";" + controlNumber + ";" + p + ";" + rowId);
                                                controlsList1.add(control);
                                            }
                                            String columnName = "";
                                            String tableName = "";

                                            for (int controlCtr = 0; controlCtr < formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getColumns().size(); controlCtr++) {

                                                control = new Controls();
                                                columnName = formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getColumns().get(controlCtr);
                                                tableName = formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getTableName();

                                                // Editable grids take each column's control from the
                                                // stored grid schema; read-only grids show plain
                                                // labels.
                                                if (formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).isAllowEdit()) {

                                                    String schemeId = formSelected.getJson().get(dataGridRow).getSectionId() + controlNumber;

                                                    for (int schemaCtr = 0; schemaCtr < editableGridSchemaList.size(); schemaCtr++) {

                                                        // The schema is found by gridId, section id plus
                                                        // grid index, compared ignoring case.
                                                        if (editableGridSchemaList.get(schemaCtr).getGridId().equalsIgnoreCase(schemeId)) {
                                                            for (int passCtr = 0; passCtr < editableGridSchemaList.get(schemaCtr).getSchema().size(); passCtr++) {

                                                                for (int schemaSectionCtr = 0; schemaSectionCtr < editableGridSchemaList.get(schemaCtr).getSchema().size(); schemaSectionCtr++) {

                                                                    for (int schemaRowCtr = 0; schemaRowCtr < editableGridSchemaList.get(schemaCtr).getSchema().get(schemaSectionCtr).getRows().size(); schemaRowCtr++) {

                                                                        for (int schemaColumnCtr = 0; schemaColumnCtr < editableGridSchemaList.get(schemaCtr).getSchema().get(schemaSectionCtr).getRows().get(schemaRowCtr).getColumns().size(); schemaColumnCtr++) {

                                                                            for (int schemaControlCtr = 0; schemaControlCtr < editableGridSchemaList.get(schemaCtr).getSchema().get(schemaSectionCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().size(); schemaControlCtr++) {

                                                                                final Controls control1 = editableGridSchemaList.get(schemaCtr).getSchema().get(schemaSectionCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().get(schemaControlCtr);

                                                                                if (control1.getName().equals(columnName)) {
                                                                                    if (control1.isHasExternalDataSet()) {
                                                                                        int finalSchemaCtr = schemaCtr;
                                                                                        int finalSchemaSectionCtr = schemaSectionCtr;
                                                                                        int finalSchemaRowCtr = schemaRowCtr;
                                                                                        int finalSchemaColumnCtr = schemaColumnCtr;
                                                                                        int finalSchemaControlCtr = schemaControlCtr;
                                                                                        approvalViewModel.getExternalDataSet(control1.getDataManagementProperties().getTableName(), control1.getDataManagementProperties().getColumn()).observe(ApprovalDetailsActivity.this, new Observer<ArrayList<Options>>() {
                                                                                            @Override
                                                                                            public void onChanged(ArrayList<Options> options) {
                                                                                                if (options == null) {
                                                                                                    toastDialog = new CustomToastDialog(activity);
                                                                                                    if (QRCore.isIsConnectionAvailable())
                                                                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong. User have no access on record associated with this ticket.", "", Modules.WORKFLOW);
                                                                                                    else
                                                                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                                                                } else {
                                                                                                    editableGridSchemaList.get(finalSchemaCtr).getSchema().get(finalSchemaSectionCtr).getRows().get(finalSchemaRowCtr).getColumns().get(finalSchemaColumnCtr).getControls().get(finalSchemaControlCtr).setOptions(options);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                    // Primitive values are read as text. getAsString
                                                                                    // throws UnsupportedOperationException for objects
                                                                                    // and arrays, which are then stored as JSON, and a
                                                                                    // JSON null is stored as empty.
                                                                                    if (jsonObjects.get(p).get(columnName) != null) {
                                                                                        try {
                                                                                            control1.setValue(jsonObjects.get(p).get(columnName).getAsString());
                                                                                        } catch (UnsupportedOperationException e) {
                                                                                            control1.setValue(!jsonObjects.get(p).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(p).get(columnName)) : "");
                                                                                        }
                                                                                    }

                                                                                    // Every row's lookups point at the same schema list
                                                                                    // held in editableGridSchemaList.
                                                                                    lookups.setSchema(editableGridSchemaList.get(schemaCtr).getSchema());
                                                                                    lookups.setRowId(rowId);
                                                                                    lookups.setSchemaId(tableName);

                                                                                    control = new Controls(control1);
                                                                                    // The same name pattern that saved grids use, so
                                                                                    // approval can find each row's value by key.
                                                                                    control.setName(schemeId + "$" + control1.getName() + p + "$" + rowId);
                                                                                    control.setRealName(control1.getName());

                                                                                    if (jsonObjects.get(p).get(columnName) != null) {
                                                                                        try {
                                                                                            control.setValue(jsonObjects.get(p).get(columnName).getAsString());
                                                                                        } catch (UnsupportedOperationException e) {
                                                                                            control.setValue(!jsonObjects.get(p).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(p).get(columnName)) : "");
                                                                                        }
                                                                                    }

                                                                                    // Columns not listed as editable are locked, and
                                                                                    // their fetched values are kept as initial values.
                                                                                    // The id entry always holds the row id.
                                                                                    if (!formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getEditableColumns().contains(columnName)) {
                                                                                        initialValues.put(control.getRealName(), control1.getValue());
                                                                                        control.setLocked(true);
                                                                                    }
                                                                                    initialValues.put("id", rowId);
                                                                                    lookups.setInitialValues(initialValues);
                                                                                    lookups.setInitialValuesString(new Gson().toJson(initialValues));
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {


                                                    // Read-only grids show each column as a label named
                                                    // with its value, with the placeholder reading
                                                    // column : value.
                                                    if (jsonObjects.get(p).get(columnName) == null) {
                                                        control.setName("");
                                                        control.setPlaceHolder(columnName + " : ");
                                                    } else {
                                                        control.setName(jsonObjects.get(p).get(columnName).getAsString());
                                                        control.setPlaceHolder(columnName + " : " + jsonObjects.get(p).get(columnName).getAsString());
                                                    }
                                                    control.setType("label");
                                                }

                                                control.setLookUpGridItem(true);
                                                control.setSelected(isAutoSelectOnLoad);

                                                int length = formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getColumns().size();

                                                // Marks the last configured column, which the
                                                // LoadMore check below needs.
                                                if ((controlCtr + 1) == length)
                                                    control.setLastItem(true);
                                                totalRows = formSelected.getJson().get(dataGridRow).getRows().size();
                                                controlsList1.add(control);

                                                // After the last column of the last row of a result
                                                // that filled exactly reference_grid_limit rows, a
                                                // LoadMore control is added; gantt grids never get
                                                // one.
                                                if ((p + 1) == jsonObjects.size()) {
                                                    if (jsonObjects.size() == DataGrid.reference_grid_limit) {
                                                        if (control.isLastItem() && !finalIsGanttChartSource) {
                                                            Controls control1 = new Controls();
                                                            control1.setPlaceHolder("");
                                                            control1.setRequired(false);
                                                            control1.setType("loadMore");
                                                            control1.setLookUpGridItem(true);
                                                            control1.setName("LoadMoreBtn" + controlNumber);
                                                            control1.setRealName("LoadMoreBtn");
                                                            controlsList1.add(control1);
                                                        }
                                                    }
                                                }
                                            }

                                            // Template controls are added after the columns, with
                                            // the same dynamic names that were stored on the data
                                            // source above.
                                            for (int columnCtr = 0; columnCtr < row.getColumns().size(); columnCtr++) {

                                                for (int controlCtr = 0; controlCtr < row.getColumns().get(columnCtr).getControls().size(); controlCtr++) {

                                                    control = new Controls(row.getColumns().get(columnCtr).getControls().get(controlCtr));
                                                    control.setRealName(control.getName());
                                                    control.setName(formSelected.getJson().get(dataGridRow).getSectionId() + controlNumber + control.getName() + p + "$" + rowId);
                                                    control.setLookUpGridItem(true);
                                                    control.setSelected(isAutoSelectOnLoad);
                                                    controlsList1.add(control);
                                                }
                                            }

                                            // The row's column goes into the section's last row,
                                            // counted after the label was placed.
                                            List<Columns> columnsList1 = formSelected.getJson().get(dataGridRow).getRows().get(totalRows - 1).getColumns();
                                            columnsList1.add(columns1);
                                            formSelected.getJson().get(dataGridRow).getRows().get(totalRows - 1).setColumns(columnsList1);
                                        }

                                        // The last answer to arrive moves the chain on.
                                        if (dataGridCount == dataGridResponse) {
                                            checkForExternalData(false);
                                        }
                                    }
                                }
                            };
                            jsonObjectLiveData.observe(this, observer);
                        }
                    }

                }

            }
        }
        // No grid needed a query, so no callback will run and the chain must go on from here.
        if (dataGridCount == 0) {
            checkForExternalData(false);
        }

    }

    /**
     * Backslashes are escaped before single quotes, so the backslashes added for quotes are not
     * doubled again; for example, O'Neil becomes O\'Neil.
     */
    private String escapeFilterValue(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Turns a list string into an in-list. Brackets are dropped, items are split on commas,
     * trimmed, stripped of double quotes and escaped. For example, ["a", "b"] as text gives
     * ('a','b'), and [1, 2] as numbers gives (StringToNumber('1'),StringToNumber('2')); a comma
     * inside an item splits it.
     */
    private String toFilterList(String listValue, boolean isText) {
        String[] items = listValue.substring(1, listValue.length() - 1).split(",");
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < items.length; i++) {
            String item = escapeFilterValue(items[i].trim().replace("\"", ""));
            builder.append(i == 0 ? "" : ",").append(isText ? "'" + item + "'" : "StringToNumber('" + item + "')");
        }
        return builder.append(")").toString();
    }

    // Fields that occur an odd number of times go to the AND filters, the others to the OR filters.
    private HashMap<String, Object> getGanttSourcefilters(int position, int pos, String forms){
        // Builds one map per filter with fieldName, fieldValue and fieldType, the operator code.
        // For example, a filter on A once and filters on B twice leave only A in duplicateFields,
        // so A goes to andFilters and both B filters to orFilters.
        HashMap<String, Object> masterHashmap = new HashMap<>();
        List<HashMap<String, String>> filterList = new ArrayList<>();
        List<String> duplicateFields = new ArrayList<>();
        if ((formSelected.getJson().get(position).getDataGrid().get(pos).getDdmConfigs().isHasFilter())){
                for (int a = 0; a < formSelected.getJson().get(position).getDataGrid().get(pos).getDdmConfigs().getFilters().size(); a++) {
                    String fieldValue = "";
                    Filter filters = formSelected.getJson().get(position).getDataGrid().get(pos).getDdmConfigs().getFilters().get(a);
                    HashMap<String, String> filterValuesHashMap = new HashMap<>();

                    if (!(duplicateFields.contains(filters.getField()))){
                        duplicateFields.add(filters.getField());
                    }
                    else{
                        duplicateFields.remove(filters.getField());
                    }

                    // Values follow the same origins as checkForDataGrid but are not escaped, and
                    // a list value only loses its brackets; for example, [x, y] becomes x, y.
                    if (Integer.parseInt(filters.getOrigin()) == 1){
                        fieldValue = filters.getValue();
                    }else if (Integer.parseInt(filters.getOrigin()) == 2) {
                        if (!ticketCode.equals("")) {
                            fieldValue = ticketCode.toLowerCase();
                        } else {
                            fieldValue = "";
                        }
                    }else{
                        if (!(getFilterInput(forms, filters.getValue()).equalsIgnoreCase("")) && !(getFilterInput(forms, filters.getValue()).equalsIgnoreCase("[]"))){
                            fieldValue = getFilterInput(forms, filters.getValue());
                            if (fieldValue.startsWith("[") && fieldValue.endsWith("]")){
                                fieldValue = fieldValue.replace("[", "").replace("]", "");
                            }
                        }else{
                            fieldValue = "";
                        }

                    }
                    filterValuesHashMap.put("fieldName", filters.getField());
                    filterValuesHashMap.put("fieldValue", fieldValue);
                    filterValuesHashMap.put("fieldType", filters.getOperator());
                    // Filters whose value ends up empty are dropped, though they still counted
                    // towards duplicateFields.
                    if (!fieldValue.equals("")){
                        filterList.add(filterValuesHashMap);
                    }
                }
        }

        List<HashMap<String, String>> andF = new ArrayList<>();
        List<HashMap<String, String>> orF = new ArrayList<>();
        masterHashmap.put("andFilters", andF);
        masterHashmap.put("orFilters", orF);

            for (int a = 0; a < filterList.size(); a++){
               // Each filter map is scanned until a key other than fieldName appears; when
               // fieldName is met first, its field decides between the AND and OR lists.
               for (Map.Entry<String, String> entry: filterList.get(a).entrySet()){
                   if (!entry.getKey().equals("fieldName")){
                       break;
                   }
                   if (duplicateFields.contains(entry.getValue())){
                       andF.add(filterList.get(a));
                   }else{
                       orF.add(filterList.get(a));
                   }
               }
            }
        return masterHashmap;
    }

    /**
     * Reads one control's stored value from the details JSON and returns it lowercased, or an
     * empty string when the key is missing or null. A value whose text contains name= is read
     * again as UniversalFilterValue and its name is used. Lists come back in their toString form,
     * such as [a, b].
     */
    private String getFilterInput(String form, String filterValues){
        Map<String, Object> forms = new Gson().fromJson(form,new TypeToken<HashMap<String, Object>>() {}.getType());
        Iterator<Map.Entry<String, Object>> iter = forms.entrySet().iterator();
        String nameVal = "";
        loop:
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (entry.getKey().equals(filterValues)) {
                    if (!(entry.getValue() == null)) {
                           if (entry.getValue().toString().contains("name=")){
                               Type type = new TypeToken<UniversalFilterValue>() {}.getType();
                               UniversalFilterValue resource = new Gson().fromJson(new Gson().toJson(entry.getValue()), type);
                               nameVal = resource.getName();
                           }else{
                               nameVal = entry.getValue().toString();
                           }
                    } else {
                        nameVal = "";
                    }
                break loop;
            }else{
                // Only the locally parsed map loses entries; the details string is left unchanged.
                iter.remove();
            }
        }
        return nameVal.toLowerCase();
    }

    /**
     * Fetches the ticket's data table rows into dataTableItems. With isGetItemsOnly the rows are
     * only stored. Otherwise each data table expression config sums its column across all rows
     * into the linked form control in json, records that control for locking, and renders the
     * form; a null answer renders without sums.
     */
    private void getDataTableValues(boolean isGetItemsOnly) {
        // json is parsed before the fetch, so the sums are written over the values it held at the
        // time of the call.
        Map<String, Object> iterate = new Gson().fromJson(json,new TypeToken<HashMap<String, Object>>() {}.getType());
        approvalViewModel.getDataTableValues(ticketId).observe(this, new Observer<List<DataTableItem>>() {
            @Override
            public void onChanged(List<DataTableItem> dataTableItemList) {
                dataTableItems.clear();
                if (dataTableItemList != null) {
                    dataTableItems.addAll(dataTableItemList);
                }
                if (!isGetItemsOnly) {
                    if (dataTableItemList == null) {
                        provideDynamicViewBuilder();
                        return;
                    }

                    for (int l = 0; l < formSelected.getJson().size(); l++) {
                        for (int r = 0; r < formSelected.getJson().get(l).getDataTable().size(); r++) {
                            if (formSelected.getJson().get(l).getDataTable().size() > 0 && (formSelected.getJson().get(l).getDataTable().get(r)).getConfigs() != null) {
                                ArrayList<DataTableExpressionItem> configs = (formSelected.getJson().get(l).getDataTable().get(r)).getConfigs();
                                for (int g = 0; g < configs.size(); g++) {
                                    // Each configured column gets its own total
                                    double sum = 0;

                                    // Each config gets its own total over every row of every data
                                    // table item.
                                    for (int i = 0; i < dataTableItemList.size(); i++) {
                                        DataTableItem dataTableItem = dataTableItemList.get(i);
                                        for (int h = 0; h < dataTableItem.getDataTables().size(); h++) {
                                            for (int jj = 0; jj < dataTableItem.getDataTables().get(h).size(); jj++) {
                                                Map<String, Object> dataMap = dataTableItem.getDataTables().get(h).get(jj);
                                                for (Map.Entry<String, Object> set : dataMap.entrySet()) {
                                                    String keys = set.getKey();
                                                    Object values = set.getValue();
                                                    if ((configs.get(g)).getDataTableControl().equals(keys)) {
                                                        // Null or non-numeric cells are skipped. For
                                                        // example, 10, 2.5 and x sum to 12.5, written as the
                                                        // text 12.5; whole totals keep .0, as in 12.0.
                                                        if (values != null && InputValidator.isInputNumeric(values.toString())) {
                                                            sum = sum + Double.parseDouble(values.toString());
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    (configs.get(g)).setSum(sum);
                                    iterate.put((configs.get(g)).getFormControl(), String.valueOf((configs.get(g)).getSum()));
                                    // Appended on every run, so repeated loads list the same
                                    // control more than once.
                                    controlsTobeLocked.add(configs.get(g).getFormControl());
                                }

                            }

                        }
                    }

                    // The updated values replace json before the render reads it.
                    json = new Gson().toJson(iterate);
                    provideDynamicViewBuilder();
                }
            }

}

        );
    }
    /**
     * Final step of the load chain. The requester's branch fetches the ticket, offers Resubmit
     * when the lane sequence is "0" and the monitored state is 4, renders the form directly, and
     * fetches data table rows only to store them. The approver's branch fetches the ticket and
     * lets getDataTableValues add sums before rendering.
     */
    private void getTicketDetails() {
        if (isMyRequest) {
            approvalViewModel.getMyRequestTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail rd) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog = new CustomToastDialog(activity);
                    if (rd == null) {
                        if (QRCore.isIsConnectionAvailable()){
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Ticket details not found", "", Modules.TASK);
                        }else{
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        }
                        return;
                    }
                    requestDetail = rd;
                        // Resubmit needs the current lane from getCurrentStatus; with none found,
                        // it is not offered.
                        if (currentStatus != null){
                            if (currentStatus.getSequence().equalsIgnoreCase("0")) {
                                if ((requestDetail.getMonitoredState() == 4)) {
                                    if (isMyRequest) {
                                        isForResubmit = true;
                                        editBtn.setVisibility(View.VISIBLE);
                                        approveButton.setText("Resubmit");
                                        approveButton.setVisibility(View.VISIBLE);
                                        approveButton.getBackground().setTint(getResources().getColor(R.color.case_color));
                                    } else {
                                        isForResubmit = true;
                                        approveButton.setText("Resubmit");
                                        approveButton.setVisibility(View.VISIBLE);
                                        approveButton.getBackground().setTint(getResources().getColor(R.color.task_color));
                                    }
                                }
                            }
                        }

                    json = requestDetail.getDetails();
                    setupControlConditions();
                    // Data table rows load in the background while the form renders now, without
                    // sums.
                    getDataTableValues(true);
                    dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer, json, formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
                    dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
                    dynamicViewBuilder.parseSchema();
                    setClickListener();
                    String user = requestDetail.getTitle();
                    String subject = requestDetail.getTicketSubject();
                    String categoryName = requestDetail.getCategoryName();
                    String subcategoryName = requestDetail.getSourceName();
                    String date = DateUtils.formatDateWithTime(requestDetail.getModifieddate());

                    user = (user == null || user.isEmpty()) ? "User Not Set" : user;
                    subject = (subject == null || subject.isEmpty()) ? "Subject Not Set" : subject;
                    categoryName = (categoryName == null || categoryName.isEmpty()) ? "Category Not Set" : categoryName;
                    subcategoryName = (subcategoryName == null || subcategoryName.isEmpty()) ? "Subcategory Not Set" : subcategoryName;
                    date = (date == null || date.isEmpty()) ? "Date not Set" : date;
                    userName.setText(user);
                    ticketSubject.setText(subject);
                    ticketCodeLabel.setText("Ticket ID: " + requestDetail.getTicketCode());
                    ticketDate.setText("Submitted: " + date);
                    ticketName.setText(categoryName + " | " + subcategoryName);
                    // Replaces the category | source text set just above with the Template line.
                    ticketName.setText("Template: " + requestDetail.getCategoryName() + "/" + requestDetail.getSourceName());
                    isDetailsLoaded = true;
                    showHidePlaceholders(false);
                }
            });
        } else {
            approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail approval) {

                    toastDialog = new CustomToastDialog(activity);
                    if (approval == null) {
                        if (QRCore.isIsConnectionAvailable()){
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Ticket details not found", "", Modules.TASK);
                        }else{
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        }
                        // Reveals the header area even though no form was rendered.
                        showHidePlaceholders(false);
                        return;
                    }
                    requestDetail = approval;

                    json = requestDetail.getDetails();
                    setupControlConditions();
                    getDataTableValues(false);
                }
            });
        }
    }

    /**
     * Renders the form from json with the current permissions and grid values, then fills the
     * header. The edit button shows only when at least one section is editable. Fallback texts
     * replace null or empty header values.
     */
    private void provideDynamicViewBuilder() {
        dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer, json, formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
        dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
        dynamicViewBuilder.parseSchema();
        setClickListener();
        if (sectionsEditable.isEmpty()) {
            editBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }
        String user = requestDetail.getTitle();
        String subject = requestDetail.getTicketSubject();
        String categoryName = requestDetail.getCategoryName();
        String subcategoryName = requestDetail.getSourceName();
        String date = "Submitted: " + DateUtils.formatDateWithTime(requestDetail.getModifieddate());
        String name = "Template: " + categoryName + "/" + subcategoryName;

        user = (user == null || user.isEmpty()) ? "User Not Set" : user;
        subject = (subject == null || subject.isEmpty()) ? "Subject Not Set" : subject;
        categoryName = (categoryName == null || categoryName.isEmpty()) ? "Category Not Set" : categoryName;
        subcategoryName = (subcategoryName == null || subcategoryName.isEmpty()) ? "Subcategory Not Set" : subcategoryName;
        date = (date == null || date.isEmpty()) ? "Date not Set" : date;

        ticketSubject.setText(subject);
        ticketDate.setText(date);
        userName.setText(user);
        ticketName.setText(name);
        ticketCodeLabel.setText("Ticket ID: " + requestDetail.getTicketCode());
        isDetailsLoaded = true;
        showHidePlaceholders(false);
    }

    /**
     * Runs the form's control conditions for the approver's view against json through
     * ControlConditionsChecker. It must follow any change to json and come before the form is
     * rebuilt.
     */
    private void setupControlConditions(){
        controlConditionsChecker = new ControlConditionsChecker(activity, formSelected, sectionsEditable, sectionsHidden);
        controlConditionsChecker.setJson(json);
        controlConditionsChecker.checkConditionsForApproversView();
    }

    /**
     * Loads the options of every control backed by external data, a user list or a lookup,
     * and runs the cascading check once all pending responses have arrived.
     */
    private void checkForExternalData(boolean isFromDataTable) {

        // Reset pending request counters
        externalDataCount = 0;
        userListCtrlCount = 0;
        lookUpsCount = 0;

        externalDataResponseCount = 0;
        userListCtrlResponseCount = 0;
        lookUpsResponseCount = 0;

        // Walks every control of sections that are not hidden, or of every section when called for
        // a data table. Each control adds to at most one counter: external data set, user list, or
        // text with lookup.
        for (int sectionCtr = 0; sectionCtr < formSelected.getJson().size(); sectionCtr++) {

            if (isFromDataTable || !sectionsHidden.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase())) {


                for (int rowCtr = 0; rowCtr < formSelected.getJson().get(sectionCtr).getRows().size(); rowCtr++) {

                    for (int columnCtr = 0; columnCtr < formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {

                        for (int controlCtr = 0; controlCtr < formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {

                            final Controls control = formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);

                            final int finalSectionCtr = sectionCtr;
                            final int finalRowCtr = rowCtr;
                            final int finalColumnCtr = columnCtr;
                            final int finalControlCtr = controlCtr;

                            if (control.isHasExternalDataSet()) {

                                externalDataCount++;

                                // Plain external data sets, with no column and no expression
                                // reference, fetch an option list directly; the rest query the
                                // table or an external API and build options from the rows.
                                if (!control.isExpressionBuilderReference() && (control.getDataManagementProperties().getColumn() == null || control.getDataManagementProperties().getColumn().isEmpty())) {

                                    String displayColumn;
                                    if (control.getDataManagementProperties().getDisplayColumn() == null || control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        displayColumn = control.getDataManagementProperties().getColumn();
                                    } else {
                                        displayColumn = control.getDataManagementProperties().getDisplayColumn();
                                    }

                                    approvalViewModel.getExternalDataSet(control.getDataManagementProperties().getTableName(), displayColumn).observe(this, new Observer<ArrayList<Options>>() {
                                        @Override
                                        public void onChanged(final ArrayList<Options> options) {
                                            toastDialog = new CustomToastDialog(activity);

                                            if (options == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            }


                                            // The answer is counted and assigned even when null,
                                            // so the control can end up with null options.
                                            externalDataResponseCount++;

                                            control.setOptions(options);
                                            // Writes the control back at its original position in
                                            // formSelected.
                                            formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);

                                            // Moves on only when this group is done and the other
                                            // groups are either absent or done, so whichever group
                                            // finishes last triggers checkForCascading.
                                            if (externalDataCount == externalDataResponseCount) {
                                                if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                        checkForCascading(isFromDataTable);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } else {

                                    String columns = "";

                                    if (control.getDataManagementProperties().getDisplayColumn() == null || control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        // For example, column name with value column code gives
                                        // c.id, c.name, c.code, and when both columns are name it
                                        // gives c.id, c.name.
                                        columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn() + ", c." + control.getDataManagementProperties().getValueColumn();
                                        if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getValueColumn())) {
                                            columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn();
                                        }
                                    } else {
                                        columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn() + ", c." + control.getDataManagementProperties().getDisplayColumn();
                                        if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getDisplayColumn())) {
                                            columns = "c.id, " + "c." + control.getDataManagementProperties().getDisplayColumn();
                                        }
                                    }

                                    if (!control.isUseExternalApi()) {

                                        approvalViewModel.getDataGridDataSet(control.getDataManagementProperties().getTableName(), columns, "", 0, com.gallator.workspace.enums.DataGrid.options_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                                            @Override
                                            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                                toastDialog = new CustomToastDialog(activity);

                                                if (jsonObjects == null) {
                                                    if (QRCore.isIsConnectionAvailable()) {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                                                    } else {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                    }
                                                    // An empty list still lets the counters complete.
                                                    jsonObjects = new ArrayList<>();
                                                }


                                                final ArrayList<Options> options = new ArrayList<>();
                                                externalDataResponseCount++;

                                                for (int index = 0; index < jsonObjects.size(); index++) {
                                                    Options dataOption = new Options();
                                                    // Each field is written as JSON with its quotes
                                                    // stripped: the string abc becomes abc, a number
                                                    // keeps its digits, and a missing field becomes the
                                                    // text null.
                                                    dataOption.setKey(new Gson().toJson(jsonObjects.get(index).get("id")).replace("\"", ""));
                                                    dataOption.setValue(new Gson().toJson(jsonObjects.get(index).get(control.getDataManagementProperties().getColumn())).replace("\"", ""));
                                                    dataOption.setActualValue(new Gson().toJson(jsonObjects.get(index).get(control.getDataManagementProperties().getValueColumn())).replace("\"", ""));

                                                    options.add(dataOption);

                                                    // Options are reassigned after every row; the size
                                                    // checks only guard against a form that has been
                                                    // emptied in the meantime.
                                                    control.setOptions(options);
                                                    if (formSelected.getJson().size() != 0) {
                                                        if (formSelected.getJson().get(finalSectionCtr).getRows().size() != 0) {
                                                            if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().size() != 0) {
                                                                if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().size() != 0) {
                                                                    formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if (externalDataCount == externalDataResponseCount) {
                                                    if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                        checkForCascading(isFromDataTable);
                                                    } else {
                                                        if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                            checkForCascading(isFromDataTable);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        ExternalApiUtils externalApiUtils = new ExternalApiUtils();
                                        String endPointURL = control.getExternalApiConfig().getEndpointAddress();
                                        HashMap<String, String> headers = new HashMap<>();
                                        HashMap<String, String> endpointParameters = new HashMap<>();

                                        headers.putAll(externalApiUtils.getAuthorization(control.getExternalApiConfig().getMode()));
                                        headers.putAll(externalApiUtils.getHeaders(control.getExternalApiConfig().getHeaders()));
                                        endpointParameters.putAll(externalApiUtils.getParameters(control.getExternalApiConfig().getEndpointParameters()));

                                        // Only GET endpoints are called. The id, display and value
                                        // columns come from the API's own data settings, and each
                                        // value is passed through sanitize_value.
                                        if (control.getExternalApiConfig().getOperationType().equals("GET")) {
                                            approvalViewModel.getDetailsViaExternalAPI(endPointURL, headers, endpointParameters).observe(this, new Observer<ArrayList<JsonObject>>() {
                                                @Override
                                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                                    if (jsonObjects == null) {
                                                        toastDialog = new CustomToastDialog(activity);
                                                        if (QRCore.isIsConnectionAvailable()) {
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.WORKFLOW);
                                                        } else {
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                        }
                                                        jsonObjects = new ArrayList<>();
                                                    }

                                                    externalDataResponseCount++;

                                                    final ArrayList<Options> options = new ArrayList<>();
                                                    for (int index = 0; index < jsonObjects.size(); index++) {
                                                        String idValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getIdColumn())).replaceAll("\"", "");
                                                        String columnValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getColumn())).replaceAll("\"", "");
                                                        String valueColumnValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getValueColumn())).replaceAll("\"", "");

                                                        Options dataOption = new Options();
                                                        dataOption.setKey(new SharedUtils().sanitize_value(idValue));
                                                        dataOption.setValue(new SharedUtils().sanitize_value(columnValue));
                                                        dataOption.setActualValue(new SharedUtils().sanitize_value(valueColumnValue));

                                                        options.add(dataOption);

                                                        control.setOptions(options);
                                                        if (formSelected.getJson().size() != 0) {
                                                            if (formSelected.getJson().get(finalSectionCtr).getRows().size() != 0) {
                                                                if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().size() != 0) {
                                                                    if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().size() != 0) {
                                                                        formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (externalDataCount == externalDataResponseCount) {
                                                        if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                            checkForCascading(isFromDataTable);
                                                        } else {
                                                            if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                                checkForCascading(isFromDataTable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // Other operation types send no request, so the count
                                            // is taken back. If every control takes this path, the
                                            // check after the loop still runs checkForCascading.
                                            externalDataCount--;
                                        }
                                    }
                                }
                            } else {

                                if (control.getType().equals("user_list")) {
                                    userListCtrlCount++;
                                    // Every user_list control makes its own request for the user
                                    // list.
                                    approvalViewModel.getUsersListForDropdown().observe(this, new Observer<List<User>>() {
                                        @Override
                                        public void onChanged(List<User> lstUsers) {
                                            toastDialog = new CustomToastDialog(activity);
                                            userListCtrlResponseCount++;

                                            final ArrayList<Options> users = new ArrayList<>();
                                            if (lstUsers == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                                lstUsers = new ArrayList<>();
                                            }

                                            // Each option keeps the user's key, and its value also
                                            // serves as the actual value.
                                            for (int index = 0; index < lstUsers.size(); index++) {
                                                Options userOption = new Options();
                                                userOption.setKey(lstUsers.get(index).getKey());
                                                userOption.setValue(lstUsers.get(index).getValue());
                                                userOption.setActualValue(lstUsers.get(index).getValue());
                                                users.add(userOption);
                                            }

                                            control.setOptions(users);
                                            if (userListCtrlCount == userListCtrlResponseCount) {
                                                if (externalDataCount == 0 && lookUpsCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (externalDataCount == externalDataResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                        checkForCascading(isFromDataTable);
                                                    }
                                                }

                                            }
                                        }
                                    });

                                } else if (control.isHasLookup() && control.getType().equals("text")) {
                                    lookUpsCount++;
                                    // Lookup text controls query the configured table by its key
                                    // and display columns.
                                    approvalViewModel.getTextDropdownLookup(control.getKeyConfiguration().getDataSourceDetails().getTableName(), control.getKeyConfiguration().getDataSourceDetails().getKeyColumn(), control.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).observe(this, new Observer<List<HashMap>>() {
                                        @Override
                                        public void onChanged(final List<HashMap> lookupValues) {
                                            toastDialog = new CustomToastDialog(activity);

                                            // As with user lists, a null response is still counted,
                                            // and the control then stays a text field.
                                            lookUpsResponseCount++;
                                            if (lookupValues == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            } else {
                                                final ArrayList<Options> users = new ArrayList<>();
                                                for (int index = 0; index < lookupValues.size(); index++) {
                                                    Options userOption = new Options();
                                                    // Keys and display texts come from the configured
                                                    // key and display columns, and the control turns
                                                    // into a dropdown.
                                                    userOption.setKey(lookupValues.get(index).get(control.getKeyConfiguration().getDataSourceDetails().getKeyColumn()).toString());
                                                    userOption.setValue(lookupValues.get(index).get(control.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).toString());
                                                    users.add(userOption);
                                                }

                                                control.setOptions(users);
                                                control.setType("dropdown");
                                            }

                                            if (lookUpsCount == lookUpsResponseCount) {
                                                if (externalDataCount == 0 && userListCtrlCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (externalDataCount == externalDataResponseCount && userListCtrlCount == userListCtrlResponseCount) {
                                                        checkForCascading(isFromDataTable);
                                                    }
                                                }
                                            }


                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }


        // Nothing was requested, so no callback will run and the chain must go on from here.
        if (externalDataCount == 0 && userListCtrlCount == 0 && lookUpsCount == 0) {
            checkForCascading(isFromDataTable);
        }

    }

    /**
     * Starts one options query for each cascading control in formSelected. cascadingCount is added
     * to here and reset only in onDataTableClick. With no cascading controls the next step runs
     * here: the data table screen for a data table click, otherwise getTicketDetails when no
     * answers are pending; otherwise getCascadingValues' callbacks take that step.
     */
    private void checkForCascading(boolean isFromDataTable) {

        int dataKeys, rows, columns, controls;
        for (dataKeys = 0; dataKeys < formSelected.getJson().size(); dataKeys++) {
            for (rows = 0; rows < formSelected.getJson().get(dataKeys).getRows().size(); rows++) {
                for (columns = 0; columns < formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().size(); columns++) {
                    for (controls = 0; controls < formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().get(columns).getControls().size(); controls++) {
                        // Cascading
                        Controls control = formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().get(columns).getControls().get(controls);
                        if (control.getType().equalsIgnoreCase("cascading")) {
                            cascadingCount++;
                            getCascadingValues(control, isFromDataTable);
                        }
                    }
                }
            }
        }
        if (cascadingCount == 0) {
            if (isFromDataTable) {
                // DataTableViewActivity gets the one-row form from onDataTableClick, plus the
                // table's position, columns, title and the current rows.
                Intent i = new Intent(activity, DataTableViewActivity.class);
                i.putExtra("formsource", formSelected);
                i.putExtra("APPROVAL_TICKET_ID", ticketId);
                i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                i.putExtra("SECTION_POSITION", sectionPosition);
                i.putExtra("SECTION_ID", sectionId);
                i.putExtra("DTI_POSITION", position);
                i.putExtra("IS_FORM_EDITED", isFormEdited);
                i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                i.putExtra("IS_MY_REQUEST", isMyRequest);
                dismissLoader();
                startActivityForResult(i, GOTO_DATA_TABLE);
            } else if (cascadingCount == cascadingResponseCount) {
                getTicketDetails();
            }
        }
    }
    /**
     * Builds a filter from the stored values of the parent controls in requestDetail, then queries
     * the source table for c.id and the returned column; each result row becomes an option.
     */
    private void getCascadingValues(Controls control, boolean isFromDataTable) {
        DataManagementProperties dataManagementProperties = control.getDataManagementProperties();
        String query = "c.id, c['" + dataManagementProperties.getReturnedColumn() + "']";

        String whereQuery = "";
        ArrayList options = new ArrayList();
        HashMap<String, Object> details = new Gson().fromJson(requestDetail.getDetails(), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        if (!dataManagementProperties.isHasMultipleHeaders()) {
            // One parent: its stored value and schema control become a value list through
            // getCascadingFilterV1, matched ignoring case against the searchable column. For
            // example, column city with values a and b gives c.id != '' AND LOWER(c['city']) IN
            // (LOWER("a"),LOWER("b" )).
            String key = new Gson().toJson(details.get(control.getDataManagementProperties().getFormLookUps().get(0).getName())).replace("\"", "");
            // The parent must be in the schema indexed by provideControlList; otherwise indexOf
            // gives -1 and get throws.
            Controls ctr = controlsArrayList.get(controlNameList.indexOf(control.getDataManagementProperties().getFormLookUps().get(0).getName()));
            whereQuery = "c.id != '' AND LOWER(c['" + dataManagementProperties.getSearchableColumn() + "']) IN ";
            List<String> cascadingValues = getCascadingFilterV1(ctr, control, key);
            // An empty value list still yields a valid IN clause, holding one empty string.
            if (cascadingValues.isEmpty()) cascadingValues.add("");
            for (int i = 0; i < cascadingValues.size(); i++) {
                if (i == 0) {
                    whereQuery = whereQuery + "(LOWER(\"" + escapeQueryLiteral(cascadingValues.get(i)) + "\")";
                } else {
                    whereQuery = whereQuery + ",LOWER(\"" + escapeQueryLiteral(cascadingValues.get(i)) + "\" )";
                }
            }
            whereQuery = whereQuery + ")";
        } else {
            // Each header adds an AND clause for its own searchable column. When
            // getCascadingFilterV2 yields several items they are all listed; otherwise the raw
            // stored value is used, for example x gives (LOWER("x")).
            for (int i = 0; i < dataManagementProperties.getMultipleHeaders().size(); i++) {
                StringBuilder cascadingValues = new StringBuilder();
                for (Map.Entry<String, Object> entry : details.entrySet()) {
                    if (entry.getKey().equals(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName())) {
                        String key = new Gson().toJson(entry.getValue()).replace("\"", "");
                        Controls ctr = controlsArrayList.get(controlNameList.indexOf(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName()));
                        // getCascadingFilterV2 joins its items with a comma and a space, and that
                        // separator splits them again here.
                        String[] values = getCascadingFilterV2(ctr, key, dataManagementProperties.getMultipleHeaders().get(i).isUseFormLookupDisplayvalue()).split(", ");
                        if (values.length > 1) {
                            for (String string : values) {
                                if (cascadingValues.length() == 0) {
                                    cascadingValues = new StringBuilder("(LOWER(\"" + escapeQueryLiteral(string) + "\")");
                                } else {
                                    cascadingValues.append(",LOWER(\"");
                                    cascadingValues.append(escapeQueryLiteral(string));
                                    cascadingValues.append("\" )");
                                }
                            }
                            cascadingValues.append(")");
                        } else {
                            cascadingValues.append("(LOWER(\"");
                            cascadingValues.append(escapeQueryLiteral(entry.getValue()));
                            cascadingValues.append("\"))");
                        }
                        if (whereQuery.isEmpty()) {
                            whereQuery = "c.id != '' AND LOWER(c['" + dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn() + "']) IN " + cascadingValues.toString();
                        } else {
                            whereQuery = whereQuery + " AND LOWER(c['" + dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn() + "']) IN " + cascadingValues.toString();
                        }
                        // Only the first details entry that matches the header is used.
                        break;
                    }
                }
            }
        }

        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), query, whereQuery).observe(this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjects) {

                toastDialog = new CustomToastDialog(activity);
                // Counted before the null check, so a failed query still lets the chain finish.
                cascadingResponseCount++;
                if (jsonObjects == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning), getString(R.string.error_no_access),
                                "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                    // Continue only once every cascading lookup has answered
                    if (cascadingCount == cascadingResponseCount) {
                        if (isFromDataTable) {
                            Intent i = new Intent(activity, DataTableViewActivity.class);
                            i.putExtra("formsource", formSelected);
                            i.putExtra("APPROVAL_TICKET_ID", ticketId);
                            i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                            i.putExtra("SECTION_POSITION", sectionPosition);
                            i.putExtra("SECTION_ID", sectionId);
                            i.putExtra("DTI_POSITION", position);
                            i.putExtra("IS_FORM_EDITED", isFormEdited);
                            i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                            i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            i.putExtra("IS_MY_REQUEST", isMyRequest);
                            dismissLoader();
                            startActivityForResult(i, GOTO_DATA_TABLE);
                        } else {
                            getTicketDetails();
                        }
                    }
                } else {
                    // Keys come from id and texts from the returned column, with quotes stripped
                    // after JSON rendering.
                    for (int i = 0; i < jsonObjects.size(); i++) {
                        Options options1 = new Options();
                        options1.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"", ""));
                        options1.setValue(new Gson().toJson(jsonObjects.get(i).get(control.getDataManagementProperties().getReturnedColumn())).replace("\"", ""));
                        options.add(options1);
                        control.setOptions(options);
                    }
                    if (cascadingCount == cascadingResponseCount) {
                        if (isFromDataTable) {
                            Intent i = new Intent(activity, DataTableViewActivity.class);
                            i.putExtra("formsource", formSelected);
                            i.putExtra("APPROVAL_TICKET_ID", ticketId);
                            i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                            i.putExtra("SECTION_POSITION", sectionPosition);
                            i.putExtra("SECTION_ID", sectionId);
                            i.putExtra("DTI_POSITION", position);
                            i.putExtra("IS_FORM_EDITED", isFormEdited);
                            i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                            i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            i.putExtra("IS_MY_REQUEST", isMyRequest);
                            dismissLoader();
                            startActivityForResult(i, GOTO_DATA_TABLE);
                        } else {
                            getTicketDetails();
                        }
                    }
                }
            }
        });
    }
    /**
     * Escapes backslashes, then double quotes, for values placed inside the double-quoted LOWER
     * literals; for example, a"b becomes a\"b, and null becomes the text null.
     */
    private static String escapeQueryLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
    /**
     * Turns the parent's stored value into the list of values to match. Multi-select dropdown or
     * cascading values are split after removing brackets, spaces and quotes, so ["x", "y"] gives x
     * and y, and spaces inside values are lost. Checkbox text is split on %, and each option of
     * the cascading control whose key sits in a segment containing true adds its display value.
     */
    private List<String> getCascadingFilterV1(Controls refCtr, Controls ctr, String key) {
        List<String> stringList = new ArrayList<>();
        switch (refCtr.getType()) {
            case "dropdown":
            case "cascading":
                if (refCtr.isMultiSelect()) {
                    String[] values = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    for (int i = 0; i < values.length; i++) {
                        stringList.add(values[i]);
                    }
                } else {
                    stringList.add(key);
                }
                break;
            case "checkbox":
                String[] value = key.split("%");
                for (int i = 0; i < ctr.getOptions().size(); i++) {
                    for (int j = 0; j < value.length; j++) {
                        if (value[j].contains("true") && value[j].contains(ctr.getOptions().get(i).getKey())) {
                            stringList.add(ctr.getOptions().get(i).getValue());
                        }
                    }
                }
                break;
            default:
                stringList.add(key);
                break;
        }
        return stringList;
    }
    /**
     * Returns the parent's value as text joined with a comma and a space. With display values
     * requested, option keys map to option values: a single-select uses its current value, falling
     * back to its default or raw value, and a multi-select maps each key, falling back to the raw
     * keys. Otherwise multi-select dropdowns list raw keys, checkboxes their checked options, and
     * filter controls the name in their JSON.
     */
    private String getCascadingFilterV2(Controls ctr, String key, boolean isUseFormLookupDiaplayValue) {
        StringBuilder values = new StringBuilder();
        if (isUseFormLookupDiaplayValue) {
            boolean optionAvailable = false;
            if (!ctr.isMultiSelect()) {
                for (int i = 0; i < ctr.getOptions().size(); i++) {
                    if (ctr.getOptions().get(i).getKey().equals(ctr.getValue())) {
                        if (values.length() == 0) {
                            values.append(ctr.getOptions().get(i).getValue());
                        } else {
                            values.append(", ");
                            values.append(ctr.getOptions().get(i).getValue());
                        }
                        optionAvailable = true;
                        break;
                    }
                }
                if (!optionAvailable) {
                    if (ctr.getDefaultValue() != null && ctr.getDefaultValue().getValue() != null)
                        values.append(ctr.getDefaultValue().getValue());
                    else
                        values.append(ctr.getValue());
                }
            } else {
                String[] keyValues = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                for (int k = 0; k < keyValues.length; k++) {
                    for (int i = 0; i < ctr.getOptions().size(); i++) {
                        if (ctr.getOptions().get(i).getKey().equals(keyValues[k])) {
                            if (values.length() == 0) {
                                values.append(ctr.getOptions().get(i).getValue());
                            } else {
                                values.append(", ");
                                values.append(ctr.getOptions().get(i).getValue());
                            }
                            optionAvailable = true;
                            break;
                        }
                    }
                }
                if (!optionAvailable) {
                    for (int k = 0; k < keyValues.length; k++) {
                        if (values.length() == 0) {
                            values.append(keyValues[k]);
                        } else {
                            values.append(", ");
                            values.append(keyValues[k]);
                        }
                    }
                }
            }
        } else {
            if (ctr.isMultiSelect() && ctr.getType().equalsIgnoreCase("dropdown")) {
                String[] keyValues = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                for (int k = 0; k < keyValues.length; k++) {
                    if (values.length() == 0) {
                        values.append(keyValues[k]);
                    } else {
                        values.append(", ");
                        values.append(keyValues[k]);
                    }
                }
            } else {
                if (ctr.getType().equalsIgnoreCase("checkbox")) {

                    // Checkbox text is cut wherever one object ends, by turning }, into % and
                    // splitting on it.
                    String[] value = key.replace("},", "%").split("%");
                    for (int i = 0; i < ctr.getOptions().size(); i++) {
                        for (int j = 0; j < value.length; j++) {
                            if (value[j].contains("true") && value[j].contains(ctr.getOptions().get(i).getKey())) {
                                if (values.length() == 0) {
                                    values.append(ctr.getOptions().get(i).getValue());
                                } else {
                                    values.append(", ");
                                    values.append(ctr.getOptions().get(i).getValue());
                                }
                            }
                        }
                    }
                } else {
                    if (ctr.getType().equalsIgnoreCase("filter")) {
                        try {
                            Type type = new TypeToken<UniversalFilterValue>() {
                            }.getType();
                            UniversalFilterValue values1 = (UniversalFilterValue) new Gson().fromJson(ctr.getValue(), type);
                            if (values1 != null && values1.getName() != null)
                                values.append(values1.getName());
                        } catch (RuntimeException | Error e) {
                            values.append(ctr.getValue());
                        }
                    } else {
                        values.append(ctr.getValue());
                    }
                }
            }
        }
        return values.toString();
    }
    /**
     * Swaps between the loading skeleton and the real header and form; the loader closes only when
     * no filter lookup has been started.
     */
    private void showHidePlaceholders(boolean isToShow) {
        ticketSubject.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        userName.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketDate.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketName.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketCodeLabel.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        profileImage.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        detailsContainer.setVisibility(isToShow ? View.GONE : View.VISIBLE);

        ticketNamePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        userNamePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        ticketSubjectPlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        datePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewTicketName.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewUsername.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewUserImage.setVisibility(isToShow ? View.VISIBLE : View.GONE);

        placeholderDetails.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        if (universalFilterCount == 0) dismissLoader();
    }
    /**
     * Must run after every new DynamicViewBuilder, since each builder starts without these
     * listeners.
     */
    private void setClickListener() {
        dynamicViewBuilder.setOnClickListener(this);
        dynamicViewBuilder.setOnDataTableClickListerner(this);
        dynamicViewBuilder.setOnEditableFieldClickListener(this);
        dynamicViewBuilder.setOnViewProcessGridClickListener(this);
    }

    /**
     * Confirmation before every action, in the case or task style by ownership. Yes on approve
     * starts the reference grid or ticket update flow, review opens the return dialog, and reject
     * calls updateTicket(false). Cancel does nothing.
     */
    private void provideDialog(boolean isOwnRequest, boolean isApprove, boolean isReview, String message) {


        customMessageDialog = new CustomMessageDialog(activity);
        if (isOwnRequest) {
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Confirmation", message, Modules.CASE,"Cancel", "Yes");
        } else {
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Confirmation", message, Modules.TASK,"Cancel", "Yes");
        }
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                if (isApprove) {
                    setProgressDialog("Please wait...");
                    // With reference grids: if no grid entries exist, saved values are fetched and
                    // turned into JSON first. If edited, the merged values drive
                    // updateEditableGridSubmitValue; if not edited and a grid auto-selects on
                    // load, current form values are gathered; otherwise the grid JSON is rebuilt
                    // from the current structure.
                    if (isReferenceGridAvailable) {
                        if (isFormEdited) {
                            if (editableGridSubmitValueList.size() == 0) {
                                getReferenceGridValues(false, true);
                            } else {
                                updateEditableGridSubmitValue(hashMapFinalValue);
                            }
                        } else {
                            if (editableGridSubmitValueList.size() == 0) {
                                getReferenceGridValues(false, true);
                            } else {
                                if (hasSelectedConfigOnReferenceGrid()) {
                                    getFormValuesForEditableGridSubmitValue();
                                } else {
                                    updateReferenceGridJsonString(false);
                                }
                            }
                        }
                    } else {
                        updateTicket(true);
                    }
                } else if (isReview) {
                    // With no earlier lanes the ticket can only go back to Create.
                    if (previousLanes.size() != 0) {
                        provideRejectDialog(false);
                    } else {
                        provideRejectDialog(true);
                    }
                } else if (!isApprove & !isReview) {
                    setProgressDialog("Please wait...");
                    updateTicket(false);
                }
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    /**
     * Lists Create first, then the earlier lanes by title. A choice saves data table rows first
     * when there are any, then returns the ticket. For example, with earlier lanes L1 and L2, item
     * 2 means previousLanes index 1, L2.
     */
    private void provideRejectDialog(boolean isOnStep1) {

        final CharSequence[] items;
        if (isOnStep1) {
            items = new CharSequence[]{"Create"};
        } else {
            items = new CharSequence[previousLanes.size() + 1];
            items[0] = "Create";
            for (int i = 0; i < previousLanes.size(); i++) {
                items[i + 1] = previousLanes.get(i).getTitle();
            }
        }
        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose where to return ticket");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                setProgressDialog("Please wait...");
                // Create always means returning the ticket to its origin.
                if (isOnStep1 || item == 0) {
                    if (dataTableItems.size() != 0) {
                        updateDataTableItems(3, item);
                    } else {
                        returnToOrigin();
                    }
                } else {
                    if (dataTableItems.size() != 0) {
                        updateDataTableItems(4, item);
                    } else {
                        returnTicketToLane(item - 1);
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the ticket back to its origin. Success closes with RESULT_OK once the toast is
     * dismissed; false shows an error chosen by connectivity, and null shows the general error.
     */
    private void returnToOrigin() {

        approvalViewModel.returnToOrigin(requestDetail, sourceId, requestDetail.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {
                toastDialog = new CustomToastDialog(activity);
                dismissLoader();
                if (isSuccessful == null) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                } else if (isSuccessful) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                            , "Ticket has been returned for review", "", Modules.TASK);
                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else if (QRCore.isIsConnectionAvailable()) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                }
            }
        });
    }

    /**
     * Finds the lane whose id equals statusId and fills previousLanes, then uses its sequence for
     * the before-done flag and the on-the-fly check. The lane list must contain statusId, because
     * currentStatus is read right after the loop.
     */
    private void getCurrentStatus(List<StatusType> statusTypes) {

        String id = statusType.getId();
        for (int i = 0; i < statusTypes.size(); i++) {
            if (statusTypes.get(i).getId().equals(id)) {
                currentStatus = statusTypes.get(i);
                getPreviousStatus(statusTypes, currentStatus);
                break;
            }
        }
        checkIfBeforeDoneLane(currentStatus.getSequence(), statusTypes);
        checkIfOnTheFlyEnabled(Integer.valueOf(currentStatus.getSequence()));
    }

    /**
     * For example, with five lanes, sequence 3 equals 5 - 2 and sets the flag. The flag is only
     * ever set here, never cleared.
     */
    private void checkIfBeforeDoneLane(String sequence, List<StatusType> statusTypes) {

        if (Integer.parseInt(sequence) == statusTypes.size() - 2) {
            isBeforeDoneLane = true;
        }
    }

    /**
     * Picks the first lane whose sequence is one above the current one; nextStatus keeps its
     * earlier value when none exists.
     */
    private void getNextStatus(List<StatusType> statusTypes, StatusType currentStatus) {

        int currentSequence = Integer.valueOf(currentStatus.getSequence());
        for (int i = 0; i < statusTypes.size(); i++) {
            if (Integer.valueOf(statusTypes.get(i).getSequence()) == currentSequence + 1) {
                nextStatus = statusTypes.get(i);
                break;
            }
        }
    }

    /**
     * Only the first entry of the answer counts. When manual assignment is on, its lane
     * assignments are appended to the dialog list. The answer arrives asynchronously, so an
     * approval made before it lands does not show the dialog.
     */
    private void checkIfOnTheFlyEnabled(int currentSequence) {

        approvalViewModel.checkIfOnTheFlyIsEnabled(sourceId, currentSequence).observe(this, new Observer<ArrayList<OnTheFly>>() {
            @Override
            public void onChanged(ArrayList<OnTheFly> onTheFly) {

                if (onTheFly!=null&&onTheFly.size() > 0 && onTheFly.get(0).isManualAssignmentEnabled()) {
                    isOnTheFlyEnabled = true;
                    onTheFlyLaneAssignmentList.addAll(onTheFly.get(0).getLaneAssignments());
                }
            }
        });
    }

    /**
     * Turns every lookup grid into a LookupGridTableJson stored on requestDetail, and rebuilds
     * gantt data from the selected rows. Rows are written only when the grid has values: selected
     * rows take maps from lookupGridTableJsonValues at the same section, grid and row positions,
     * and unselected rows get empty maps. It then submits grid values or calls updateTicket(true).
     */
    private void updateReferenceGridJsonString(boolean isForSubmit) {

        lookupGridTableJsonArrayList.clear();
        ganttDetailsValueList = new GanttDetailsValue();
        for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
            if (editableGridSubmitValueList.get(i).getLookupGrids().size() != 0) {
                if (editableGridSubmitValueList.get(i).getLookupGrids().size() > 0) {
                    for (int j = 0; j < editableGridSubmitValueList.get(i).getLookupGrids().size(); j++) {
                        ArrayList<LookupGridTableJsonDdmValue> lookupGridTableJsonValues1 = new ArrayList<>();
                        LookupGridTableJson lookupGridTableJson = new LookupGridTableJson();
                        lookupGridTableJson.setGridTitle(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle());
                        lookupGridTableJson.setUpdateReferencedTable(editableGridSubmitValueList.get(i).getLookupGrids().get(j).isUpdateReferencedTable());
                        ArrayList<HashMap> hashMapArrayList = new ArrayList<>();
                        for (int k = 0; k < editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().size(); k++) {

                            // The grid's schema id is taken from its data source rows, so the last
                            // row's id is kept.
                            lookupGridTableJson.setSchemaId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getSchemaId());
                            if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getValues() != null && !editableGridSubmitValueList.get(i).getLookupGrids().get(j).getValues().isEmpty()) {
                                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                                LookupGridTableJsonDdmValue lookupGridTableJsonDdmValue2 = new LookupGridTableJsonDdmValue();
                                stringObjectHashMap = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValues();
                                // Falls back to the JSON copy when the initial values map is null.
                                if (stringObjectHashMap == null) {
                                    stringObjectHashMap = new HashMap<>();
                                    String jsonInnerObject = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValuesString();
                                    Gson gson = new Gson();
                                    stringObjectHashMap = gson.fromJson(jsonInnerObject, stringObjectHashMap.getClass());
                                }
                                stringObjectHashMap.remove("id");
                                lookupGridTableJsonDdmValue2.setDdmValues(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValues());
                                if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).isSelected()) {
                                    // The lookup needs lookupGridTableJsonValues to hold an entry
                                    // for this row position, as built by getReferenceGridValues or
                                    // updateEditableGridSubmitValue.
                                    lookupGridTableJsonDdmValue2.setAddedControlValues(lookupGridTableJsonValues.get(i).get(j).getAddedControls().get(k));
                                    lookupGridTableJsonDdmValue2.setDdmValues(lookupGridTableJsonValues.get(i).get(j).getDdmControls().get(k));
                                    hashMapArrayList.add(lookupGridTableJsonValues.get(i).get(j).getDdmControls().get(k));
                                } else {
                                    lookupGridTableJsonDdmValue2.setAddedControlValues(new HashMap<>());
                                    lookupGridTableJsonDdmValue2.setDdmValues(new HashMap<>());
                                }
                                lookupGridTableJsonDdmValue2.setHasChanges(true);
                                lookupGridTableJsonDdmValue2.setRowId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getRowId());
                                lookupGridTableJsonValues1.add(lookupGridTableJsonDdmValue2);
                            }
                        }
                        lookupGridTableJson.setDdmValues(lookupGridTableJsonValues1);
                        lookupGridTableJsonArrayList.add(lookupGridTableJson);
                        // setGanttDetails replaces the gantt data whenever a grid matches, so the
                        // last matching grid wins.
                        setGanttDetails(editableGridSubmitValueList.get(i).getSectionId(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getIndex(), hashMapArrayList);
                    }
                }
            }
        }
        requestDetail.setLookupGridTableJson(new Gson().toJson(lookupGridTableJsonArrayList));
        if (isForSubmit) {
            submitReferenceGridValue();
        } else {
            updateTicket(true);
        }
    }

    /**
     * Folds form values into the grid structure before approval. Unselected rows are dropped. For
     * each selected row, every schema control reads its value by the row key, falling back to the
     * row's initial values, and template controls add their own values. Schema keys are consumed
     * from hashmapValue, whose remaining keys become the ticket details, and then the grid JSON is
     * rebuilt.
     */
    private void updateEditableGridSubmitValue(HashMap<String, Object> hashmapValue) {
        lookupGridTableJsonValues.clear();
        for (int m = 0; m < editableGridSubmitValueList.size(); m++) {
            List<LookupGridTableJsonValue> lookupGridTableJsonItemValues = new ArrayList<>();
            lookupGridTableJsonValues.add(lookupGridTableJsonItemValues);
            for (int i = 0; i < editableGridSubmitValueList.get(m).getLookupGrids().size(); i++) {
                valueHashMapList = new ArrayList<>();
                List<EditableGridDataSource> removedList = new ArrayList<>();
                List<EditableGridDynamicDraggedItem> dynamicDraggedItarrayList = new ArrayList<>();
                List<HashMap<String, Object>> addedControlsList = new ArrayList<HashMap<String, Object>>();
                List<HashMap<String, Object>> ddmControlsList = new ArrayList<HashMap<String, Object>>();
                for (int j = 0; j < editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().size(); j++) {
                    // Unselected rows are collected here and removed after the loop, so the
                    // indexes stay stable while iterating.
                    if (!editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).isSelected())
                        removedList.add(editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j));
                    if (editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).isSelected()) {
                        HashMap<String, Object> initialValuesmap = new HashMap<>();
                        HashMap<String, Object> tempMap = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getInitialValues();
                        if (tempMap == null) {
                            tempMap = new HashMap<>();
                            String tempJsonMap = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getInitialValuesString();
                            Gson gsonTemp = new Gson();
                            tempMap = gsonTemp.fromJson(tempJsonMap, tempMap.getClass());
                        }
                        HashMap<String, Object> idHashmap = new HashMap<>();
                        // The value map starts with the row id under id, followed by every value
                        // found for the row.
                        idHashmap.put("id", editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getRowId());
                        HashMap<String, Object> ddmHashMap = new HashMap<>();
                        EditableGridLookUps editableGridLookUps = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups();
                        String subString = editableGridSubmitValueList.get(m).getSectionId() + editableGridSubmitValueList.get(m).getLookupGrids().get(i).getIndex();
                        String rowId = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getRowId();
                        for (int k = 0; k < editableGridLookUps.getSchema().size(); k++) {
                            for (int l = 0; l < editableGridLookUps.getSchema().get(k).getRows().size(); l++) {
                                for (int s = 0; s < editableGridLookUps.getSchema().get(k).getRows().get(l).getColumns().size(); s++) {
                                    for (int t = 0; t < editableGridLookUps.getSchema().get(k).getRows().get(l).getColumns().get(s).getControls().size(); t++) {
                                        Controls controls = new Controls(editableGridLookUps.getSchema().get(k).getRows().get(l).getColumns().get(s).getControls().get(t));
                                        // Key of the control value: section + grid index, control name + row position, row id
                                        String concatName = subString + "$" + controls.getName() + j + "$" + rowId;
                                        // The key matches the name given in checkForDataGrid, for
                                        // example s10$qty2$abc for section s1, grid 0, column qty,
                                        // row 2 and id abc.
                                        if (hashmapValue.get(concatName) != null) {
                                            ddmHashMap.put(controls.getName(), hashmapValue.get(concatName));
                                            idHashmap.put(controls.getName(), hashmapValue.get(concatName));
                                            initialValuesmap.put(controls.getName(), hashmapValue.get(concatName));
                                            // Consumed keys are removed so that grid values do not
                                            // also end up in the ticket details.
                                            hashmapValue.remove(concatName);

                                        } else if (tempMap.get(controls.getName()) != null) {
                                            ddmHashMap.put(controls.getName(), tempMap.get(controls.getName()));
                                            idHashmap.put(controls.getName(), tempMap.get(controls.getName()));
                                            initialValuesmap.put(controls.getName(), tempMap.get(controls.getName()));
                                        }
                                        // For expression-builder output controls the stored
                                        // initial value replaces the on-screen one in the id and
                                        // initial-value maps, while the DDM map keeps what was
                                        // read.
                                        if (dynamicViewBuilder != null && dynamicViewBuilder.getReferenceGridExpressionBuilderOutputControl() != null &&
                                                dynamicViewBuilder.getReferenceGridExpressionBuilderOutputControl().contains(concatName)) {
                                            if (tempMap.get(controls.getName()) != null) {
                                                idHashmap.put(controls.getName(), tempMap.get(controls.getName()));
                                                initialValuesmap.put(controls.getName(), tempMap.get(controls.getName()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().setInitialValues(initialValuesmap);
                        editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().setInitialValuesString(new Gson().toJson(initialValuesmap));
                        List<Controls> controlsList = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getFromFromControls();
                        HashMap<String, Object> addedControlHashMap = new HashMap<>();
                        for (int n = 0; n < controlsList.size(); n++) {
                            Controls controls = new Controls(controlsList.get(n));
                            // Template controls are read by their dynamic name and recorded under
                            // their real name, with a dragged-item entry linking the two.
                            if (hashmapValue.get(controls.getName()) != null) {
                                addedControlHashMap.put(controls.getRealName(), String.valueOf(hashmapValue.get(controls.getName())));
                                idHashmap.put(controls.getName(), String.valueOf(hashmapValue.get(controls.getName())));
                                idHashmap.put(controls.getRealName(), String.valueOf(hashmapValue.get(controls.getName())));
                                EditableGridDynamicDraggedItem dynamicDraggedItem  = new EditableGridDynamicDraggedItem();
                                dynamicDraggedItem.setDynamicName(controls.getName());
                                dynamicDraggedItem.setOriginalName(controls.getRealName());
                                dynamicDraggedItem.setRowId(rowId);
                                dynamicDraggedItarrayList.add(dynamicDraggedItem);
                                // Label controls with lookup expressions get each expression's
                                // control name rewritten to this row's dynamic name, matched by
                                // the $ and row id suffix, and the updated copy replaces the
                                // control in the data source.
                                if (controls.isHasLookups()) {
                                    if (controls.getType().equals("label")) {
                                        if (controls.getLookUpsConfiguration().expression != null) {
                                            List<Expression> expressionList = new ArrayList<>(controls.getLookUpsConfiguration().expression);
                                            for (int p = 0; p < expressionList.size(); p++) {
                                                Expression expression = new Expression(expressionList.get(p));
                                                for (int q = 0; q < controlsList.size(); q++) {
                                                    if (controlsList.get(q).getName().contains(controls.getName().substring(controls.getName().lastIndexOf("$")))) {
                                                        if (expression.getControlName().equals(controlsList.get(q).getRealName())) {
                                                            expression.setControlName(controlsList.get(q).getName());
                                                            expressionList.set(p, expression);

                                                            Controls updatedControl = new Controls(controls);
                                                            updatedControl.setLookUpsConfiguration(new LookUpsConfiguration(updatedControl.getLookUpsConfiguration()));
                                                            updatedControl.getLookUpsConfiguration().setExpression(expressionList);
                                                            editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getFromFromControls().set(n, updatedControl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The three lists stay aligned: one entry per selected row, in row order.
                        ddmControlsList.add(ddmHashMap);
                        addedControlsList.add(addedControlHashMap);
                        valueHashMapList.add(idHashmap);
                    }
                }
                LookupGridTableJsonValue lookupGridTableJsonItemValue = new LookupGridTableJsonValue();
                lookupGridTableJsonItemValue.setAddedControls(addedControlsList);
                lookupGridTableJsonItemValue.setDdmControls(ddmControlsList);
                lookupGridTableJsonItemValues.add(lookupGridTableJsonItemValue);
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().removeAll(removedList);
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).setValues(valueHashMapList);
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).setDynamicDraggedControlNames(dynamicDraggedItarrayList);
            }
        }

        // What is left of the form values, with grid keys removed, becomes the ticket details.
        requestDetail.setDetails(new Gson().toJson(hashmapValue));
        updateReferenceGridJsonString(false);
    }

    /**
     * Sends grid values, grid JSON and gantt data together. On success a draft shows Request
     * Submitted. A non-draft with a gantt project, a gantt-sourced grid and the lane before done
     * first updates gantt data, which shows its own toast; otherwise it shows Ticket has been
     * approved. The screen closes with RESULT_OK when the toast is dismissed.
     */
    private void submitReferenceGridValue() {
        approvalViewModel.updateReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), ticketId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {
                toastDialog = new CustomToastDialog(activity);
                if (isSuccessful) {
                    if (isDraft) {
                        if (isMyRequest) {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                    "Request Submitted", "", Modules.CASE);
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                    "Request Submitted", "", Modules.TASK);
                        }
                    } else {
                        if (ganttDetailsValueList.getProjectId() != null && isBeforeDoneLane && isReferenceGridWithGantt) {
                            updateGanntData();
                            // Returns early, so updateGanntData closes the loader after its own
                            // call.
                            return;
                        } else {
                            if (isMyRequest) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                        "Ticket has been approved", "", Modules.CASE);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                        "Ticket has been approved", "", Modules.TASK);
                            }
                        }
                    }
                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {

                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                }
                dismissLoader();
            }
        });
    }

    /**
     * Pushes gantt data for the project and the tenant. Success closes with RESULT_OK after the
     * toast; failure shows an error chosen by connectivity.
     */
    private void updateGanntData() {
        approvalViewModel.updateGanttData(ganttDetailsValueList.getProjectId(), new SharedPrefUtil().getUserDetails().getTenantId(), ganttDetailsValueList).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {
                if (isSuccessful) {
                    if (isMyRequest) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                "Ticket has been approved", "", Modules.CASE);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                "Ticket has been approved", "", Modules.TASK);
                    }
                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                } else {

                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                }
                dismissLoader();
            }
        });
    }

    /**
     * Appends every lane whose sequence is below the current one, skipping sequence 0. Earlier
     * entries in previousLanes are cleared first. Sequences are parsed as integers, so a non-numeric value
     * throws NumberFormatException.
     */
    private void getPreviousStatus(List<StatusType> laneList, StatusType currentStatus) {
        previousLanes.clear();
        int currentSequenceNumber = Integer.valueOf(currentStatus.getSequence());
        // For example, a current sequence of 3 with lanes numbered 0 to 4 gives lanes 1 and 2, in
        // the order of the lane list.
        for (int m = 0; m < laneList.size(); m++) {
            if (Integer.valueOf(laneList.get(m).getSequence()) < currentSequenceNumber &&
                    Integer.valueOf(laneList.get(m).getSequence()) != 0) {
                previousLanes.add(laneList.get(m));
            }
        }
    }

    /**
     * Picks the lane whose sequence equals the lane count minus one, for example 4 of five lanes;
     * lastStatus keeps its earlier value when none matches.
     */
    private void getLastStatus(List<StatusType> laneList){
        for (int m = 0; m < laneList.size(); m++) {
            if (Integer.valueOf(laneList.get(m).getSequence()) == laneList.size() - 1) {
                lastStatus = laneList.get(m);
                break;
            }
        }
    }

    /**
     * Sets the ticket's status to the chosen earlier lane and its approval status to "2", then
     * updates the request. position indexes previousLanes, so callers subtract one for the Create
     * entry.
     */
    private void returnTicketToLane(int position){
        requestDetail.setStatus(previousLanes.get(position));
        requestDetail.setTicketApprovalStatus("2");

        approvalViewModel.updateRequest(requestDetail, sourceId, requestDetail.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {

                toastDialog = new CustomToastDialog(activity);
                dismissLoader();
                if (isSuccessful == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                } else if (isSuccessful == true) {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                            "Ticket has been returned for review", "", Modules.TASK);
                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                }
            }
        });
    }

    /**
     * When there are data table rows they are saved first, and updateDataTableItems resumes by
     * scenario number, 1 for approve and 2 for reject. Otherwise approval may first ask for an
     * on-the-fly assignee, and rejection goes straight to rejectTicket.
     */
    private void updateTicket(boolean isApproved) {
        if (isApproved) {
            if (dataTableItems.size() != 0) {
                updateDataTableItems(1, 0);
            } else if (isOnTheFlyEnabled) {
                provideOnTheFlyDialog();
            } else {
                approveTicket();
            }
        } else {
            if (dataTableItems.size() != 0) {
                updateDataTableItems(2, 0);
            } else {
                rejectTicket();
            }
        }
    }

    /**
     * Item 0 approves with automatic assignment; item n puts assignment n - 1 alone into the
     * ticket's journey. Cancel closes the loader that the caller left showing.
     */
    private void provideOnTheFlyDialog() {

        CharSequence[] items = new CharSequence[onTheFlyLaneAssignmentList.size() + 1];
        items[0] = "Auto";

        for (int i = 0; i < onTheFlyLaneAssignmentList.size(); ++i) {
            items[i + 1] = onTheFlyLaneAssignmentList.get(i).getUserName();
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Special assignment: Choose whom to assign  ticket")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissLoader();
                        dialog.dismiss();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            approveTicket();
                        } else {

                            List<OnTheFlyLaneAssignment> users = new ArrayList<>();
                            users.add(onTheFlyLaneAssignmentList.get(which - 1));
                            requestDetail.setJourney(users);

                            approveTicket();
                        }

                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Lays any edits held in the static editedHashMap over the stored details, attaches the data
     * table rows as JSON, and approves. On success with reference grids, saved values are fetched
     * and submitted when nothing was edited and no grid entries exist, and are submitted directly
     * otherwise; without grids the success toast closes the screen.
     */
    private void approveTicket() {

        if (editedHashMap.size() > 0) {

            HashMap<String, Object> result = new HashMap<>();

            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
                    }.getType(), new CustomGsonType())
                    .create();

            Type formValueType = new TypeToken<HashMap<String, Object>>() {
            }.getType();

            /** Create a string value and convert to hash map*/
            String formValues = requestDetail.getDetails();
            HashMap<String, Object> hashmap = gson.fromJson(formValues, formValueType);

            /** Put all hash map values to result hash map*/
            result.putAll(hashmap);

            /** Put edited hash map values to result hash map*/
            result.putAll(editedHashMap);

            Gson gson1 = new Gson();
            String cloneDetails = gson1.toJson(result);

            requestDetail.setDetails(cloneDetails);
            editedHashMap.clear();
        }

        // The data table rows travel with the approval whether or not they were saved separately
        // first.
        requestDetail.setDataTableJson(new Gson().toJson(dataTableItems));

        approvalViewModel.approveRequest(requestDetail, sourceId, requestDetail.getId()).observe(ApprovalDetailsActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAssigned) {

                toastDialog = new CustomToastDialog(activity);

                if (isAssigned == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }

                    dismissLoader();

                } else {

                    if (isAssigned) {

                        if (isReferenceGridAvailable) {

                            // Nothing local to send yet, so saved values are fetched, turned into
                            // JSON and submitted.
                            if (!isFormEdited && editableGridSubmitValueList.size() == 0) {
                                getReferenceGridValues(true, true);
                            } else {
                                submitReferenceGridValue();
                            }
                        } else {

                            if (isDraft) {

                                if (isMyRequest) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                            , "Request Submitted", "", Modules.CASE);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                            , "Request Submitted", "", Modules.TASK);
                                }

                            } else {

                                if (isMyRequest) {

                                    if (isForResubmit) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                                , "Request Submitted", "", Modules.CASE);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                                , "Ticket has been approved", "", Modules.CASE);
                                    }
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                            , "Ticket has been approved", "", Modules.TASK);
                                }
                            }

                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                @Override
                                public void onCustomToastDismissed() {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            dismissLoader();
                        }

                    } else {

                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                        dismissLoader();

                    }
                }
            }
        });
    }

    /**
     * Rejects the ticket. Success closes with RESULT_OK after the toast; false shows the general
     * error, and null shows an error chosen by connectivity.
     */
    private void rejectTicket() {
        approvalViewModel.rejectRequest(requestDetail, sourceId, requestDetail.getId()).observe(ApprovalDetailsActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAssigned) {

                toastDialog = new CustomToastDialog(activity);
                dismissLoader();

                if (isAssigned == null) {

                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }

                } else {
                    if (isAssigned) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check)
                                , "Ticket has been rejected", "", Modules.TASK);
                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                            @Override
                            public void onCustomToastDismissed() {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    }
                }
            }
        });
    }

    /**
     * Saves dataTableItems, then resets the data table screen's static change flags and the stored
     * submission, whether or not the save worked. On success it resumes by scenario: 1 approve,
     * using the on-the-fly dialog if enabled; 2 reject; 3 return to origin; 4 return to the lane
     * at position - 1.
     */
    private void updateDataTableItems(int scenario, int position) {

        setProgressDialog("Saving changes...");

        approvalViewModel.updateDataTableValue(dataTableItems, ticketId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {

                toastDialog = new CustomToastDialog(activity);
                dismissLoader();

                DataTableListActivity.setIsNewItemAdded(false);
                DataTableListActivity.setIsItemRemoved(false);
                sharedPreferencesRepository.setDataGridItemsForSubmission("");

                if (isSuccess) {

                    switch (scenario) {
                        case 1:

                            if (isOnTheFlyEnabled) {
                                provideOnTheFlyDialog();
                            } else {
                                approveTicket();
                            }

                            break;

                        case 2:
                            rejectTicket();
                            break;

                        case 3:
                            returnToOrigin();
                            break;

                        case 4:
                            returnTicketToLane(position - 1);
                            break;
                    }

                } else {

                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.error_message), "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning)
                                , getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                }
            }
        });
    }

    /**
     * The layout must contain a view with id parent_view. The bar shows for a long duration with a
     * red background and white text.
     */
    private void provideSnackbar(String text) {

        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), text, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));

        snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
        snackbar.show();
    }

    /**
     * Required controls in sections that are neither read-only nor hidden must have a value, and
     * checkboxes need true somewhere in their value. Controls whose self conditions fail are
     * skipped. Values are read from formSelected as they were last set there.
     */
    private boolean areRequiredFieldsFiledUp() {

        boolean allFilledUp = true;

        for (int i = 0; i < formSelected.getJson().size(); ++i) {
            for (int j = 0; j < formSelected.getJson().get(i).getRows().size(); ++j) {
                for (int k = 0; k < formSelected.getJson().get(i).getRows().get(j).getColumns().size(); ++k) {
                    for (int l = 0; l < formSelected.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); ++l) {

                        Controls control = formSelected.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);

                        if (control.isRequired() && areConditionsPassed(control) &&
                                !sectionsReadOnly.contains(formSelected.getJson().get(i).getSectionId().toLowerCase()) &&
                                !sectionsHidden.contains(formSelected.getJson().get(i).getSectionId().toLowerCase())) {

                            if (control.getType().equalsIgnoreCase("checkbox")) {
                                if (control.getValue() == null || !control.getValue().contains("true")) {
                                    allFilledUp = false;
                                }
                            } else {
                                if (control.getValue() == null || control.getValue().isEmpty()) {
                                    allFilledUp = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return allFilledUp;
    }

    /**
     * Only self conditions count; with several, every one must pass. A control without conditional
     * configs passes.
     */
    private boolean areConditionsPassed(Controls control) {

        boolean isConditionPassed = true;

        if (control.getConditionalConfigs() != null) {
            if (control.getConditionalConfigs().isSelfConfig()) {
                if (control.getConditionalConfigs().getSelfConfigs().size() > 0) {
                    for (int l = 0; l < control.getConditionalConfigs().getSelfConfigs().size(); ++l) {
                        if (!control.getConditionalConfigs().getSelfConfigs().get(l).isConditionPassed()) {
                            isConditionPassed = false;
                        }
                    }
                }
            }
        }

        return isConditionPassed;
    }

    /**
     * Returns isHasData and details. A data table counts as required when a required control in
     * its row passes its conditions. Every data table item of that section must then have a
     * non-empty list at the table's index. Any exception, such as an index out of range, gives
     * false with Something went wrong!.
     */
    private HashMap<String, Object> areRequiredDataTable() {

        boolean hasAtLeastOneValue = false;
        HashMap<String, Object> detailValues = new HashMap<>();

        try {
            detailValues.put("isHasData", true);
            detailValues.put("details", "");

            for (int i = 0; i < formSelected.getJson().size(); ++i) {

                if (!sectionsReadOnly.contains(formSelected.getJson().get(i).getSectionId().toLowerCase()) &&
                        !sectionsHidden.contains(formSelected.getJson().get(i).getSectionId().toLowerCase())) {

                    if (formSelected.getJson().get(i).getDataTable() != null) {

                        for (int j = 0; j < formSelected.getJson().get(i).getDataTable().size(); ++j) {

                            String currentSlideSectionId = formSelected.getJson().get(i).getSectionId();
                            String dataTitle = formSelected.getJson().get(i).getDataTable().get(j).getDataTableTitle();
                            hasAtLeastOneValue = false;

                            for (int c = 0; c < formSelected.getJson().get(i).getDataTable().get(j).getRow().getColumns().size(); ++c) {
                                for (int l = 0; l < formSelected.getJson().get(i).getDataTable().get(j).getRow().getColumns().get(c).getControls().size(); ++l) {

                                    Controls control = formSelected.getJson().get(i).getDataTable().get(j).getRow().getColumns().get(c).getControls().get(l);

                                    if (control.isRequired()) {
                                        if (areConditionsPassed(control)) {
                                            hasAtLeastOneValue = true;
                                            break;
                                        }
                                    }
                                }

                                if (hasAtLeastOneValue) {
                                    break;
                                }
                            }

                            if (hasAtLeastOneValue) {

                                for (int k = 0; k < dataTableItems.size(); ++k) {
                                    if (dataTableItems.get(k).getSectionId().equalsIgnoreCase(currentSlideSectionId)) {
                                        if (dataTableItems.get(k).getDataTables().get(j).isEmpty()) {
                                            detailValues.put("isHasData", false);
                                            detailValues.put("details", "Please check data entries for: " + dataTitle);
                                            return detailValues;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            detailValues.put("isHasData", false);
            detailValues.put("details", "Something went wrong!");
        }

        return detailValues;
    }

    /**
     * True when any data grid of any section auto-selects on load; approval then gathers current
     * form values before building grid data.
     */
    private boolean hasSelectedConfigOnReferenceGrid() {
        boolean hasSelectedConfiguration = false;

        for (int i = 0; i < formSelected.getJson().size(); ++i) {
            if (formSelected.getJson().get(i).getDataGrid() != null) {

                for (int j = 0; j < formSelected.getJson().get(i).getDataGrid().size(); ++j) {

                    if (formSelected.getJson().get(i).getDataGrid().get(j).isAutoSelectOnLoad()) {
                        hasSelectedConfiguration = true;
                        break;
                    }
                }

                if (hasSelectedConfiguration) {
                    break;
                }
            }
        }

        return hasSelectedConfiguration;
    }

    /**
     * Merges the stored details with the values currently on the form, with the form taking
     * precedence, and sends the result through updateEditableGridSubmitValue.
     */
    private void getFormValuesForEditableGridSubmitValue() {
        DynamicFormBuilder dynamicFormBuilder = new DynamicFormBuilder(activity, formSelected);
        HashMap<String, Object> hashMap = dynamicFormBuilder.getFormHashMapValues();

        HashMap<String, Object> result = new HashMap<>();

        HashMap<String, Object> requestDetails = new HashMap<>();

        /** Create a string value and convert to hash map*/
        String formValues = requestDetail.getDetails();
        HashMap<String, Object> hashmap = new Gson().fromJson(formValues,
                new TypeToken<HashMap<String, Object>>() {
                }.getType());

        Iterator<HashMap.Entry<String, Object>> iter = hashmap.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry<String, Object> entry = iter.next();
            requestDetails.put(entry.getKey().toString(), entry.getValue());
            iter.remove();
        }

        result.putAll(requestDetails);
        result.putAll(hashMap);

        updateEditableGridSubmitValue(result);
    }

    /**
     * DynamicViewBuilder's filter listener is static, so this screen replaces any earlier listener
     * and clears it in onDestroy. The loader opens for the first lookup of a batch and stays up
     * until every lookup answers.
     */
    private void provideGlobalSearcListener() {
        DynamicViewBuilder.setOnFilterValueListener(new DynamicViewBuilder.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String value, Controls control) {

                if (universalFilterCount == 0) {
                    if (!isProgressLoaderShowing()) {
                        setProgressDialog("Please wait...");
                    }
                }

                universalFilterCount += 1;
                getUniversalFilterResult(value, control);
            }
        });
    }

    /**
     * Builds columns and a filter from the chosen value and the current form values of sections
     * that are not hidden, queries the filter's table, and maps the rows back onto formSelected.
     * Each answer counts towards closing the loader, a null answer included.
     */
    private void getUniversalFilterResult(String value, Controls control) {
        GlobalSearch globalSearchUtils = new GlobalSearch(activity, control);
        DataManagementProperties dataManagementProperties = globalSearchUtils.getDataManagementProperties();

        FormUtils formUtils = new FormUtils();
        String formData = formUtils.getFormStringValues(formSelected, sectionsHidden, false, false);
        HashMap universalParams = globalSearchUtils.buildParams(value, formData);

        String columns = universalParams.get("columns").toString();
        String filter = universalParams.get("filter").toString();

        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(),
                columns, filter).observe(this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjectList) {

                universalFilterResultCount += 1;

                if (jsonObjectList == null) {
                    new SharedUtils().provideErrorMessage(activity, Modules.TASK);
                    dismissUniversalFilterLoader();
                } else {
                    globalSearchUtils.mapValues(jsonObjectList, formSelected);
                    dismissUniversalFilterLoader();
                }
            }
        });
    }

    /**
     * Closes the loader only when every started lookup has answered, then resets both counts for
     * the next batch.
     */
    private void dismissUniversalFilterLoader() {
        if (universalFilterResultCount == universalFilterCount) {
            universalFilterCount = 0;
            universalFilterResultCount = 0;
            dismissLoader();
        }
    }

    /**
     * An empty URL, or one that is only the signature marker, shows a warning. Signatures open the
     * image viewer with the marker removed. Other files offer a web preview or a download, and
     * images an in-app preview or a download; download asks for storage permissions and continues
     * in onRequestPermissionsResult.
     */
    public void onItemClick(String url, boolean isImage) {
        this.toastDialog = new CustomToastDialog(this.activity);
        // Signature images carry a "%SIGNATURE%" marker in their URL
        boolean isSign = url.contains("%SIGNATURE%");
        if (url.isEmpty() || url.equals("%SIGNATURE%")) {
            if (isImage) {
                this.toastDialog.showToast(true, ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "No image available", "", Modules.TASK);
            } else {
                this.toastDialog.showToast(true, ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "No file available", "", Modules.TASK);
            }
        } else if (!isImage || isSign) {
            if (isSign) {
                Intent intent = new Intent(this.activity, ViewImageActivity.class);
                intent.putExtra("IMAGE_URL", url.replace("%SIGNATURE%", ""));
                startActivity(intent);
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
            alertDialogBuilder.setTitle("Please choose how to open file");
            alertDialogBuilder.setItems(new CharSequence[]{"Open Preview using Google Docs", "Download"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(ApprovalDetailsActivity.this.activity, WebFilePreviewActivity.class);
                        intent.putExtra("FILE_URL", url);
                        ApprovalDetailsActivity.this.startActivity(intent);
                    } else if (which == 1) {
                        ApprovalDetailsActivity.this.fileUrl = url;
                        ApprovalDetailsActivity.this.isImageFile = false;
                        ActivityCompat.requestPermissions(ApprovalDetailsActivity.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_READ_WRITE);
                    }
                }
            });
            alertDialogBuilder.create().show();
        } else {
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this.activity);
            alertDialogBuilder2.setTitle("Please choose how to open file");
            alertDialogBuilder2.setItems(new CharSequence[]{"Open Preview", "Download"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(ApprovalDetailsActivity.this.activity, ViewImageActivity.class);
                        intent.putExtra("IMAGE_URL", url);
                        ApprovalDetailsActivity.this.startActivity(intent);
                    } else if (which == 1) {
                        ApprovalDetailsActivity.this.fileUrl = url;
                        ApprovalDetailsActivity.this.isImageFile = true;
                        ActivityCompat.requestPermissions(ApprovalDetailsActivity.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_READ_WRITE);
                    }
                }
            });
            alertDialogBuilder2.create().show();
        }
    }

    /**
     * Asks before downloading, then starts DownloadService with the URL and a DownloadManager
     * folder name, and tells the user to watch the notification bar.
     */
    private void provideDialogForDownload(final String url, final boolean isImage) {
        String message = "Download this file?";
        if (isImage) {
            message = "Download this image?";
        }
        this.customMessageDialog = new CustomMessageDialog(this.activity);
        this.customMessageDialog.showMessage(ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "Confirmation", message, Modules.TASK, "Cancel", "Yes");
        this.customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            public void onPositiveButtonClick() {
                ApprovalDetailsActivity.this.toastDialog = new CustomToastDialog(ApprovalDetailsActivity.this.activity);
                String toastMessage = "Downloading file. Please check notification bar for status.";
                if (isImage) {
                    toastMessage = "Downloading image. Please check notification bar for status.";
                }
                ApprovalDetailsActivity.this.toastDialog.showToast(true, ContextCompat.getDrawable(ApprovalDetailsActivity.this.activity, R.drawable.ic_toast_check), toastMessage, "", Modules.TASK);
                ApprovalDetailsActivity.this.startService(DownloadService.getDownloadService(ApprovalDetailsActivity.this.activity, url, "DownloadManager".concat("/")));
            }

            public void onNegativeButtonClick() {
            }
        });
    }

    /**
     * Prepares options for one data table. Its row is wrapped in a one-section form that replaces
     * formSelected, with the full form saved in mainForm. checkForExternalData(true) fills its
     * options, ignoring hidden sections, and checkForCascading opens DataTableViewActivity;
     * onActivityResult restores the full form.
     */
    public void onDataTableClick(DataTable dataTable2, int sPosition, int position2, String sId) {
        setProgressDialog("Please wait...");
        this.dataTable = dataTable2;
        this.sectionPosition = sPosition;
        this.position = position2;
        this.sectionId = sId;
        List<Rows> rows = new ArrayList<>();
        rows.add(dataTable2.getRow());
        DynamicData dynamicData = new DynamicData();
        dynamicData.setRows(rows);
        List<DynamicData> jsonDynamicData = new ArrayList<>();
        jsonDynamicData.add(dynamicData);
        Form formRowView = new Form();
        formRowView.setJson(jsonDynamicData);
        this.mainForm = this.formSelected;
        this.formSelected = formRowView;
        // The user list and lookup counters are reset inside checkForExternalData; cascading
        // counters are reset only here.
        this.externalDataCount = 0;
        this.externalDataResponseCount = 0;
        this.cascadingCount = 0;
        this.cascadingResponseCount = 0;
        checkForExternalData(true);
    }

    /**
     * Opens the edit screen exactly as the edit button does, behind the same double-tap guard.
     */
    public void onEditableFieldClick() {
        if(!isEditBtnClicked){
            Intent intent = new Intent(this.activity, RequestActivity.class);
            intent.putExtra("FROM_EDIT", true);
            intent.putExtra("TICKET_SUBJECT", this.requestDetail.getTicketSubject());
            intent.putExtra("IS_FORM_EDITED", this.isFormEdited);
            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", this.isReferenceGridAvailable);
            intent.putExtra("IS_FOR_RESUBMIT", this.isForResubmit);
            intent.putExtra("ticketsource", this.subCategorySelected);
            intent.putExtra("APPROVAL_TICKET_ID", this.ticketId);
            intent.putExtra("titlesource", this.requestDetail.getSourceName());
            intent.putExtra("readonly", this.sectionsReadOnly);
            intent.putExtra("hidden", this.sectionsHidden);
            intent.putExtra("APPROVAL_TICKET_CODE", this.ticketCode);
            intent.putExtra("LOCKED_CONTROLS", this.controlsTobeLocked);
            QRCore.setCurrentForm(this.formSelected);
            QRCore.setRequestDetail(this.requestDetail);
            QRCore.setEditableGridSubmitValueList(this.editableGridSubmitValueList);
            QRCore.setEditableGridSchemaList(this.editableGridSchemaList);
            if (this.processGridSubmitValueList.size() > 0) {
                intent.putParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE", this.processGridSubmitValueList);
                intent.putExtra("IS_WITH_PROCESS_GRID", true);
            }
            intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(this.dataTableItems));
            overridePendingTransition(0, 0);
            startActivityForResult(intent, EDIT_TICKET_REQ);
            isEditBtnClicked = true;
        }
    }

    /**
     * sectionName is colon-separated: without its colons it is the prefix to match, its second
     * part is the section id and its third the process grid index. For example, p:s1:2 matches
     * prefix ps12 and grid 2 of section s1. Fewer than three parts throws, and no match sends
     * empty objects.
     */
    public void OnProcessGridClicked(String sectionName) {
        String[] sectionNameSplit = sectionName.split(":");
        String sectionNameParam = sectionName.replace(":", "");
        ProcessGridSubmitValue processGridSubmitValue = new ProcessGridSubmitValue();
        for (int mCtr = 0; mCtr < this.processGridSubmitValueList.size(); mCtr++) {
            if (this.processGridSubmitValueList.get(mCtr).getPrefix().equalsIgnoreCase(sectionNameParam)) {
                processGridSubmitValue = this.processGridSubmitValueList.get(mCtr);
            }
        }
        ProcessGrid processGrid = new ProcessGrid();
        for (int mCtr2 = 0; mCtr2 < this.formSelected.getJson().size(); mCtr2++) {
            if (this.formSelected.getJson().get(mCtr2).getSectionId().equalsIgnoreCase(sectionNameSplit[1])) {
                processGrid = this.formSelected.getJson().get(mCtr2).getProcessGrid().get(Integer.valueOf(sectionNameSplit[2]).intValue());
            }
        }
        Intent intent = new Intent(this.activity, ProcessGridViewActivity.class);
        intent.putExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValue);
        intent.putExtra("PROCESS_GRID_", processGrid);
        this.activity.startActivity(intent);
    }

    /**
     * Appends every control of formSelected to the parallel name lists. Reloads append again, and
     * indexOf then finds the first copy.
     */
    private void provideControlList(){
        for(int ctr = 0; ctr < formSelected.getJson().size(); ctr++){
            for(int ctr1 = 0; ctr1 < formSelected.getJson().get(ctr).getRows().size(); ctr1++){
                for(int ctr2 = 0; ctr2 < formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().size(); ctr2++){
                    for(int ctr3 = 0; ctr3 < formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().get(ctr2).getControls().size(); ctr3++){
                        Controls tempControl = formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().get(ctr2).getControls().get(ctr3);
                        controlsArrayList.add(tempControl);
                        controlNameList.add(tempControl.getName());
                    }
                }
            }
        }
    }

    /**
     * The gantt grid key is section id, grid title and grid index joined; for example, s1, Tasks
     * and 0 give s1Tasks0. A match sets the project id and replaces the data.
     */
    private void setGanttDetails(String sectionId, String gridName, int position, ArrayList<HashMap> ganttDetails) {
        HashMap<String, Object> referenceGridWithGantt = dynamicViewBuilder.getreferenceGridWithGanttSoure();
        String gridID = sectionId + gridName + position;

        for (Map.Entry<String, Object> entry : referenceGridWithGantt.entrySet()) {
            if (entry.getKey().equals(gridID)) {
                ganttDetailsValueList.setProjectId(entry.getValue().toString());
                ganttDetailsValueList.setData(ganttDetails);
                break;
            }
        }
    }

    /**
     * Stores the listener statically and returns it; the last registration wins.
     */
    public static OnProcessGridValueListener setOnProcessGridValueListener(OnProcessGridValueListener listener) {
        onProcessGridValueListener = listener;
        return listener;
    }

    /**
     * Clears the static filter listener so that it stops pointing at this finished activity; the
     * static process grid listener is left in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DynamicViewBuilder.setOnFilterValueListener(null);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval_details;
    }
}
