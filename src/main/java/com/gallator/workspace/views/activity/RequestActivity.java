package com.gallator.workspace.views.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.GridPageIndex;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.ControlConditionsChecker;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.LogUtils;
import com.gallator.workspace.utils.OfflineModeUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.OutboxViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.utils.ControlValidator;
import com.gallator.workspace.utils.ControlView;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import android.widget.CheckBox;
import androidx.lifecycle.LifecycleOwner;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Rows;
import java.util.Map;
import android.os.Handler;
import com.gallator.workspace.enums.ExpressionBuilderOrigin;
import com.gallator.workspace.enums.ExpressionBuilderType;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.utils.CurrencyUtils;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.utils.SharedUtils;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import com.gallator.workspace.model.DynamicData;
import androidx.lifecycle.MutableLiveData;
import com.gallator.workspace.model.UniversalFilterValue;
import com.google.gson.JsonElement;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.Mapping;
import com.gallator.workspace.model.MessageEvent;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.GlobalSearch;
import com.gallator.workspace.utils.GpsUtils;
import com.gallator.workspace.utils.ImageAndFileUploadUtils;
import com.gallator.workspace.utils.LocationUtils;
import ir.androidexception.filepicker.dialog.SingleFilePickerDialog;
import java.io.File;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.LookupGridTableJsonDdmValue;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import java.util.concurrent.ExecutorService;
import com.gallator.workspace.model.EditableGridDynamicDraggedItem;
import com.gallator.workspace.model.LookUpsConfiguration;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.ProcessGridValueItem;
import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.utils.DatePicker;
import java.util.TimeZone;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;
import com.gallator.workspace.model.EditableGridSubmitValueV2;

/**
 * Screen for filling in and submitting a workflow request form. It covers new requests, edits,
 * resubmits, draft updates and offline edits, chosen by the boolean intent extras read in
 * onCreate.
 *
 * Request form screen that wires ControlView listeners to keep expressions, reference-grid
 * results, external mappings and date/time spans in step with user input.
 *
 * Hosts a dynamically built form, used to create a ticket, edit or update one, or add or edit a
 * single data-table row. The submit button's label and the confirmation text depend on which of
 * these modes the intent selects.
 *
 * Builds process grid rows through a chain of observed calls: schema, external option sets, data
 * table values, lookups from request details, option sets for the grid's own controls, and finally
 * per-row form controls handed to onProcessGridFilterResultListener.
 */
public class RequestActivity extends BaseActivity {

    /**
     * Called with the number of process-grid values that were loaded for a filter. The activity
     * passes 0 when the server finds no request, -1 after a filter reset, and the size of the
     * value list once rows are built in provideProcessGridForm.
     */
    public interface OnProcessGridFilterResultListener {
        void onResultLoaded(int resultCount);
    }

    /**
     * Implemented in onCreate. The implementation reads the first argument as the process-grid
     * prefix and the second as the title. It opens ProcessGridActivity with the stored submit
     * value for that prefix, or shows "No list found" when nothing is stored under it.
     */
    public interface OnProcessGridListListener {
        void onClicked(String sectionId, String controlId, ProcessGrid processGrid);
    }

    /**
     * Implemented in onCreate, where the boolean picks the action. True clears the filter: the
     * source controls become editable again and the stored values for the prefix are dropped.
     * False runs the filtered server query through provideProcessGridFilterDialog.
     */
    public interface OnProcessGridFilterClickListener {
        void onClicked(ProcessGrid processGrid, String sectionId, boolean isFilter);
    }

    /**
     * data is the form's values as a JSON object, parsed into a map before totals are generated.
     *
     * Asks for a total to be generated for a field, using applyFrom and the given total settings.
     */
    public interface OnGenerateTotalClickListener {
        void onGenerateTotal(String sectionId, String controlId, int gridPosition, List<TotalConfig> totalConfigs);
    }

    /**
     * Implemented in setUpFilters. The implementation reads the first argument as the search value
     * and the second as the id of the section whose reference grids are reloaded from the first
     * page.
     */
    public interface OnRefreshClickListener {
        void onRefresh(String sectionId, String controlId);
    }

    /**
     * Implemented in setDataClickListener, which opens DataTableListActivity for a data-table
     * section. The implementation reads the last two flags as has-lookups and read-only and
     * forwards both to the list screen.
     */
    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form form, String sectionId, int position,
                ArrayList<DataTableExpressionItem> expressionItems, boolean isEdit, boolean isFromDataTable);
    }

    /**
     * Registered through setOnFileSelectedListener, which stores it in a static slot; it receives
     * the name of the chosen file.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(String fileName);
    }

    /**
     * Registered through setOnImageSelectedListener into a static slot; it receives the image name
     * and its path.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(String imageName, String imagePath);
    }

    /**
     * Read from the intent in provideDynamicBuilder: the data-table item position and the item
     * being edited. Both are 0 when the extras are absent.
     */
    int position, itemPosition;
    private CustomToastDialog toastDialog;
    @BindView(R.id.parent)
    ViewGroup parent;

    /**
     * While true, the back button and onBackPressed only show a red snackbar and stay on the
     * screen. It is changed through setIsImageStillUploading.
     */
    public static boolean isImageStillUploading;
    FusedLocationProviderClient mFusedLocationClient;

    SharedPreferencesRepository sharedPreferencesRepository;
    private SharedPrefUtil sharedPrefUtil;


    /**
     * These three fields carry the arguments of the latest generate-total request through
     * updateEditableGridSubmitValue and updateReferenceGridJsonString to
     * generateTotalReferenceGrid. That method reads them at the end of the chain, so they must be
     * set before the chain starts, as the total listener in onCreate does.
     */
    private int gridPositionForTotal;
    private String sectionIdForTotal;
    private List<TotalConfig> totalConfigsForTotal;

    private String cameraFilePath, filename;

    /**
     * Request codes for startActivityForResult. onActivityResult and onRequestPermissionsResult
     * switch on these together with literal codes such as 888, 999, 1111 and 8000.
     */
    final int REQUEST_CAMERA = 1000;
    final int GALLERY_REQUEST_CODE = 2000;
    final int REQUEST_FILES = 3000;
    final int DATATABLE_REQUEST_CODE = 4000;
    final int AUTOCOMPLETE_REQUEST_CODE = 5000;
    /**
     * Set true once lookups and external data are in place, by lookUpsChecker or provideFinalForm,
     * and set false when the user discards changes.
     */
    private static boolean isFormFinal;

    /**
     * Last form handed over when loading finished. It is static so getFinalForm can reach it
     * without an instance.
     */
    private static Form finalForm;
    private DynamicFormBuilder dynamicFormBuilder;

    /**
     * Static slots with plain getters and setters. userTroyId is set in onCreate to the signed-in
     * user's id.
     */
    public static byte[] fileBytes;
    public static byte[] signatureBytes;
    public static String userTroyId;
    private boolean isFormEdited;
    private CustomMessageDialog customMessageDialog;
    /**
     * Intent extra keys. provideDynamicBuilder and setDataClickListener use the same strings as
     * literals, so both places must change together.
     */
    public static final String DATA_TABLE_EDIT_POSITION = "data_table_edit_pos";
    public static final String DATA_TABLE_ITEM_POSITION = "data_table_item_pos";
    public static final String NEED_CLEAR = "need_clear";
    public static final String SECTION_ID = "section_id";
    /**
     * The latest data-table click is kept in dataTableItemPosition, sectionIdFinal and
     * expressionValuesFinal. The intent for DataTableListActivity can then be built at once or
     * after the server fetch in getDataGridValues.
     */
    private int dataTableItemPosition;

    /**
     * Mode flags taken from the intent. The two data-table flags are read in
     * provideDynamicBuilder, the others in onCreate. Together they choose the button text, the
     * confirmation text and the branch the submit callback takes.
     */
    private boolean isEditDataTable;

    private boolean isFromDataTable;
    private boolean isFromEdit;
    private boolean isForResubmit;
    private boolean isOfflineEditMode;
    private boolean isSectionReadOnly;
    private boolean isWithProcessGrid;

    /**
     * Evaluates the form's conditional controls once, in provideDynamicBuilder, before the form
     * views are built.
     */
    private ControlConditionsChecker controlConditionsChecker;
    /**
     * Scratch reference reused by lookUpsChecker and provideFinalForm while they patch controls in
     * the form tree.
     */
    private Controls controls;

    final int PROCESS_GRID_REQUEST_CODE = 6000;

    final int OTF_REQUEST_CODE = 7000;

    /**
     * Used for the offline-delete check. getRequestDetailEntityWithSchema answers through
     * isSafeToDelete, which onCreate observes.
     */
    private OutboxViewModel outboxViewModel;

    /**
     * Request taken from the application object when editing or updating a draft. buildData
     * overwrites its details, and saveAsDraft sends it instead of a fresh RequestDetail when a
     * draft is updated.
     */
    private RequestDetail requestDetailForUpdate;
    /**
     * Signed-in user read from shared preferences. It supplies the ids, names and tenant used by
     * requests and lookups.
     */
    private UserDetail userDetail;

    private ArrayList<JsonObject> lookUpsList = new ArrayList<>();
    //---------- End of Cascading Reference Listener ----------//
    //---------- Expression Handler and Listener ----------//
    private ArrayList<ExpressionBuilder> expressionBuilders = new ArrayList<>();
    //---------- End of Expression Handler and Listener ----------//
    //---------- Reference Grid Expressions ----------//
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder = new ArrayList<>();

    /**
     * Data-table rows per section. They are sent to DataTableListActivity, drafts and submissions
     * as JSON, and onActivityResult replaces or merges them.
     */
    private List<DataTableItem> dataTableItems = new ArrayList<>();

    // Process Grid Implementation
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList = new ArrayList<>();

    /**
     * Ticket source from the intent. It gives the board id for the on-the-fly check, the category
     * id, the process schema and the board title used when saving.
     */
    private SubCategory board;
    /**
     * Filled from APPROVAL_TICKET_CODE in edit mode. Grid filters with origin 2 add no condition
     * while it is empty.
     */
    private String ticketCode = "";
    /**
     * Section id written into the placeholder item that saveAsDraft appends.
     */
    public static String dataTableSectionId;

    /**
     * Section id from the section_id extra, read in provideDynamicBuilder.
     */
    String sectionId;
    private String sectionIdFinal;
    private ArrayList<DataTableExpressionItem> expressionValuesFinal = new ArrayList<>();

    /**
     * Sent as need_clear to DataTableListActivity. It is reset to true on create and whenever the
     * screen is left through checkForChanges.
     */
    public static boolean isNeedClear = true;

    /**
     * Lane assignment picked in ListActivity. buildData sends it as the journey when
     * isSpecialAssignmentSet is true.
     */
    private OnTheFlyLaneAssignment onTheFlyLaneAssignmentSelected;
    //---------- End of External Control Mapping Listener ----------//
    //---------- On the fly handler and listener ----------//
    @BindView(R.id.onTheFly)
    CompoundEditText specialAssignment;
    private boolean isSpecialAssignmentSet = false;
    /**
     * Section lists are compared with section ids after toLowerCase. Hidden sections are skipped
     * when grids load, and read-only sections keep universal-filter results non-editable.
     * lockedControls holds tags of controls made non-focusable in edit mode.
     */
    ArrayList<String> readOnlySections = new ArrayList<>();
    ArrayList<String> hiddenSections = new ArrayList<>();
    ArrayList<String> lockedControls = new ArrayList<>();
    /**
     * Editable reference-grid state per section: the data-source rows of each lookup grid, their
     * selection flags and the collected values. It is handed back to the application object when
     * editing or saving finishes.
     */
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    /**
     * Schemas for editable grids. Each is matched by a gridId equal to the section id plus the
     * grid index, such as "s10" for section "s1" and grid 0.
     */
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();

    /**
     * Gantt project id and selected rows. updateReferenceGridJsonString rebuilds it and
     * setGanttDetails fills it; it is sent with the reference-grid values.
     */
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();

    /**
     * Value maps of the selected rows of one grid. updateEditableGridSubmitValue replaces the list
     * for each grid before filling it, so each grid keeps its own list.
     */
    private List<HashMap<String, Object>> valueHashMapList = new ArrayList<>();

    /**
     * Offset sent with grid queries. checkFilters also adds it to the row numbers inside control
     * names, so names keep counting up across pages, e.g. offset 10 and record 2 give row 12.
     */
    private int pageIndex = 0;

    /**
     * One offset per section and grid position for load more. It is cleared on refresh together
     * with pageIndex.
     */
    private List<GridPageIndex> pageIndexList = new ArrayList<>();

    /**
     * Universal-filter queries started and answered. The loader closes when the two are equal, and
     * both then go back to zero.
     */
    int universalFilterCount = 0;
    int universalFilterResultCount = 0;

    /**
     * Grid queries started and answered by checkFilters. When the two are equal, both reset to
     * zero and lookUpsChecker runs on the grown form.
     */
    int dataGridCount = 0;
    int dataGridResponse = 0;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;


    /**
     * Search value and section of the latest refresh. Load more reuses them when that same section
     * asks for another page.
     */
    private String value_ = "";
    private String sectionId_ = "";

    /**
     * Static listener slots set by this activity through the setters at the end of the class. A
     * newer instance replaces the previous one's listeners.
     */
    public static OnProcessGridListListener onProcessGridListListener;

    public static OnProcessGridFilterClickListener onProcessGridFilterClickListener;

    public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;

    public static OnGenerateTotalClickListener onGenerateTotalClickListener;
    public static OnRefreshClickListener onRefreshClickListener;
    public static OnFileSelectedListener onFileSelectedListener;
    public static OnImageSelectedListener onImageSelectedListener;
    /**
     * Passed to OfflineModeUtils.saveFormSchema when the form is stored for offline use.
     */
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    /**
     * Position markers recomputed by lookUpsChecker for each control it visits. They flag the
     * final section, its final row, that row's final column and that column's final control.
     */
    boolean lastSection = false;
    boolean lastRow = false;
    boolean lastColumn = false;
    boolean lastControl = false;


    /**
     * Each count has a matching response count, and both start at zero.
     *
     * These tallies pair requests issued with responses received. They decide when the form is
     * complete.
     */
    int lookUpsCount = 0, lookUpsResponseCount = 0,
            externalDataCount = 0, externalDataResponseCount = 0;

    /**
     * Counts data-table answers for process-grid rows. It is compared with the number of requests
     * and reset to zero once they match.
     */
    int dataTableResponseCount = 0;
    /**
     * Control names searched in ProcessGridActivity: the grid's controls plus, when it has a
     * data-table grid, that grid's controls.
     */
    ArrayList<String> searchTableStringList = new ArrayList<>();

    /**
     * extDataCount and its response count track option sets for the process-grid schema controls.
     * The pair ending in 1 does the same for the grid's own template controls and is reset before
     * each use.
     */
    private int extDataCount = 0;
    private int extDataResponseCount = 0;
    private int extDataCount1 = 0;
    private int extDataResponseCount1 = 0;

    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    /**
     * Ticket id from APPROVAL_TICKET_ID, read in edit or draft mode. It is used to fetch saved
     * data-table rows and is passed to DataTableListActivity.
     */
    private String ticketId;
    @BindView(R.id.downloadBtn)
    ImageView downloadBtn;
    // User Interface
    @BindView(R.id.requestFor)
    TextView requestFor;

    /**
     * Text of the submit confirmation, set by the mode checks in onCreate and
     * provideDynamicBuilder. It stays empty for a draft opened without edit or offline mode.
     */
    String dialogMessage = "";

    /**
     * Mirrors whether the form is stored in the local database. It decides whether the download
     * button deletes the stored copy or saves one.
     */
    private boolean isFormAvailableOffline;

    /**
     * Comes from the intent and is set again when checkFilters builds an editable grid. When true,
     * submission goes through updateEditableGridSubmitValue before buildData.
     */
    private boolean isReferenceGridAvailable = false;
    /**
     * Has-lookups flag of the latest data-table click, forwarded to DataTableListActivity.
     */
    private boolean isHasLookUpsFinal;

    /**
     * Submission JSON per lookup grid, built by updateReferenceGridJsonString. It is serialized
     * into the request and sent with the reference-grid values.
     */
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();

    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;

    @BindView(R.id.back_button_form)
    TextView back_button_form;

    public static OnDataTableClickListener onDataTableClickListener;

    /**
     * These two fields are static, so the most recently created instance replaces whatever an
     * earlier instance set.
     *
     * Static, so all instances share one view model. It has to be assigned before
     * checkIfOnTheFlyEnabled runs.
     *
     * This view model is static, so it is shared by every instance of this activity.
     */
    // Data
    public static ApprovalViewModel approvalViewModel;

    /**
     * Form schema taken from the application object in onCreate. Most methods read and mutate this
     * tree; resetFormUI redraws from it.
     */
    private Form form;

    /**
     * True when an existing draft is opened. It hides submit unless the screen is also in edit
     * mode, and it sends saving through updateDraft.
     */
    private boolean isUpdateDraft;
    @BindView(R.id.draft_button)
    ImageView saveAsDraftBtn;
    @BindView(R.id.nestedScrollView)
    ViewGroup nestedScrollView;

    @BindView(R.id.submit_button)
    Button submitBtn;

    public static String base64Img;


    /**
     * Handles the back arrow and the download toggle. Back is blocked while an image upload runs.
     * Download deletes the stored copy after confirmation when the form is already offline;
     * otherwise it stores the form when a connection exists and the form passes the offline check.
     */
    @OnClick({R.id.back_button, R.id.downloadBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                if (isIsImageStillUploading()) {
                    Snackbar snackbar = Snackbar
                            .make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                    snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    snackbar.show();
                } else {
                    // Asks before leaving when something has changed; see checkForChanges for the
                    // conditions.
                    checkForChanges();
                }
                break;

            case R.id.downloadBtn:
                toastDialog = new CustomToastDialog(activity);
                // The stored copy exists, so the button becomes a delete action that needs
                // confirmation.
                if (isFormAvailableOffline) {
                    // Form is already stored offline: ask before removing it
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Confirmation", "Are you sure you want to delete this form?", Modules.WORKFLOW, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            // The answer arrives through isSafeToDelete, observed in onCreate,
                            // which deletes the schema or refuses while requests are pending.
                            outboxViewModel.getRequestDetailEntityWithSchema(form.getId());

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    });
                } else if (QRCore.isIsConnectionAvailable()) {
                    // Only forms accepted by isWorkflowValidForOfflineMode are stored; the
                    // read-only and hidden sections take part in that check.
                    if (OfflineModeUtils.isWorkflowValidForOfflineMode(form, readOnlySections, hiddenSections)) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                "Form saved", "", Modules.WORKFLOW);

                        // Stores the schema locally and switches the icon to the downloaded state
                        // without reading the database again.
                        OfflineModeUtils.saveFormSchema(activity, form, sectionsHidden, sectionsReadOnly, board);
                        updateDownloadBtnUI(false);

                        LogUtils.logLongString(new Gson().toJson(form), "tagger302");

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                "Form is not valid for offline mode", "", Modules.WORKFLOW);
                    }

                } else {
                    // With no connection the form cannot be prepared for offline use, so only a
                    // warning is shown.
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                }

                break;

        }
    }

    /**
     * Same guard as the back arrow: a running upload keeps the screen open, otherwise
     * checkForChanges decides whether to ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isIsImageStillUploading()) {
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));

            snackbar.show();
        } else {
            checkForChanges();
        }
    }

    /**
     * Reads the form and mode flags, starts building the form, then installs listeners. A new
     * request online starts from checkIfOnTheFlyEnabled; other cases call provideDynamicBuilder
     * directly. Both paths reach provideDynamicBuilder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a photo taken before the activity was recreated can still
        // be uploaded.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }

        getWindow().setStatusBarColor(getResources().getColor(R.color.workflow_color));
        toolbarLabel.setText("Submit New Request");
        sharedPrefUtil = new SharedPrefUtil();
        // Assigns the static view model before any server request below; a later instance replaces
        // it for every user of the field.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        outboxViewModel = ViewModelProviders.of(this).get(OutboxViewModel.class);
        userDetail = sharedPrefUtil.getUserDetails();

        // Clears the loading flag of CreateRequestActivity now that this screen is open.
        CreateRequestActivity.setIsLoadingForm(false);
        saveAsDraftBtn.setVisibility(View.VISIBLE);

        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        // Publishes the user's id through the static userTroyId slot.
        setUserTroyId(userDetail.getId());
        setIsNeedClear(true);


        // Subject and assignment fields get full width with 20 pixel top and bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 20, 0, 20);
        ticketSubject.setLayoutParams(lp);
        specialAssignment.setLayoutParams(lp);

        form = QRCore.getCurrentForm();
        board = getIntent().getParcelableExtra("ticketsource");
        // Either list may be absent from the intent; provideDynamicBuilder reads the same extras
        // again and replaces these values.
        readOnlySections = getIntent().getStringArrayListExtra("readonly");
        hiddenSections = getIntent().getStringArrayListExtra("hidden");
        isFormEdited = getIntent().getBooleanExtra("IS_FORM_EDITED", false);
        // When true, the caller's process-grid values arrive under PROCESS_GRID_SUBMIT_VALUE and
        // the filters of those grids are made read-only after the views are built.
        isWithProcessGrid = getIntent().getBooleanExtra("IS_WITH_PROCESS_GRID", false);
        isReferenceGridAvailable = getIntent().getBooleanExtra("IS_THERE_REFERENCE_GRID_PRESENT", false);
        isOfflineEditMode = getIntent().getBooleanExtra("IS_OFFLINE_EDIT_MODE", false);
        // Process-grid values are read only when the flag is set. Otherwise
        // processGridSubmitValueArrayList stays empty, and the form gets that empty list.
        if (isWithProcessGrid) {
            processGridSubmitValueArrayList = getIntent().getParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE");
        }
        form.setProcessGridSubmitValueList((ArrayList<ProcessGridSubmitValue>) processGridSubmitValueArrayList);

        // DATA_GRID_ITEMS holds JSON for a list of DataTableItem. Without it the list stays empty.
        String value = getIntent().getStringExtra("DATA_GRID_ITEMS");

        if (value != null) {
            Type listOfDataGridValue = new TypeToken<List<DataTableItem>>() {
            }.getType();
            dataTableItems = new Gson().fromJson(value, listOfDataGridValue);
        }

        isFromEdit = getIntent().getBooleanExtra("FROM_EDIT", false);
        isForResubmit = getIntent().getBooleanExtra("IS_FOR_RESUBMIT", false);
        isUpdateDraft = getIntent().getBooleanExtra("UPDATE_DRAFT", false);
        // Resubmits cannot be saved as drafts, so the draft button is hidden.
        if (isForResubmit)
            saveAsDraftBtn.setVisibility(View.GONE);
        // A draft opened without FROM_EDIT can only be saved as a draft, so submit is hidden.
        if (isUpdateDraft && !isFromEdit)
            submitBtn.setVisibility(View.GONE);
        // Offline edit relabels submit as Update and hides draft and download, because saving
        // writes to the stored outbox entity instead of the server.
        if (isOfflineEditMode) {
            submitBtn.setText("Update");
            dialogMessage = "Save changes?";
            saveAsDraftBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
        } else {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        // Edit and draft modes build the form at once and skip the on-the-fly check; locked
        // control names come from the intent.
        if (isFromEdit || isUpdateDraft) {
            requestDetailForUpdate = QRCore.getRequestDetail();
            lockedControls = getIntent().getStringArrayListExtra("LOCKED_CONTROLS");
            // onCreate runs on the main thread, so runOnUiThread runs this at once, before the
            // rest of onCreate.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setProgressDialog("Please wait...");
                    provideDynamicBuilder();
                }
            });
            if (isFromEdit) {
                ticketCode = getIntent().getStringExtra("APPROVAL_TICKET_CODE");
            }
        } else {
            // A new request online first asks whether lane 0 of the board allows manual
            // assignment; offline, drafting is hidden and the form is built directly.
            if (QRCore.isIsConnectionAvailable()) {


                checkIfOnTheFlyEnabled(0);
            } else {
                saveAsDraftBtn.setVisibility(View.GONE);
                provideDynamicBuilder();
            }
        }


        // provideDynamicBuilder posts the view building to the main looper, so in edit and offline
        // modes the listeners below are installed before those views appear.
        setUpDownloadBtn();
        setUpExpression();
        setUpFilters();
        setDataClickListener();
        setupDateTimeConfig();
        setUpCascadingReferenceValueListener();
        setUpReferenceGridExpression();
        setUpExternalControlMapping();
        // These lists are mutated by grid loading and submission and written back to the
        // application object when editing or draft updating finishes.
        editableGridSubmitValueList = QRCore.getEditableGridSubmitValueList();
        editableGridSchemaList = QRCore.getEditableGridSchemaList();

        // On reset, each filter source control is made editable again, the stored values for the
        // prefix are dropped and the result listener is told -1. Otherwise the filtered query
        // starts.
        setOnProcessGridFilterClickListener(new
                                                    OnProcessGridFilterClickListener() {
                                                        @Override
                                                        public void onClicked
                                                                (ProcessGrid processGrid, String prefix, boolean isReset) {
                                                            if (isReset) {
                                                                List<Filter> filters =
                                                                        processGrid.getConfig().getFilters();

                                                                for (int i = 0; i < filters.size(); i++) {

                                                                    disableEnableControl(parent, filters.get(i).getValue(), false);
                                                                }

                                                                // The last entry whose prefix matches
                                                                // case-insensitively is removed. With no match,
                                                                // remove targets a fresh object and the list stays
                                                                // as it was.
                                                                ProcessGridSubmitValue confirmProcessGridSubmitValue = new ProcessGridSubmitValue();
                                                                for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {

                                                                    if (processGridSubmitValueArrayList.get(i).getPrefix().equalsIgnoreCase(prefix)) {
                                                                        confirmProcessGridSubmitValue = processGridSubmitValueArrayList.get(i);

                                                                    }
                                                                }
                                                                processGridSubmitValueArrayList.remove(confirmProcessGridSubmitValue);


                                                                onProcessGridFilterResultListener.onResultLoaded(-1);

                                                            } else {
                                                                // The loader stays up until the process-grid chain
                                                                // reports a result or an error.
                                                                setProgressDialog("Please wait...");
                                                                provideProcessGridFilterDialog
                                                                        (processGrid, prefix);

                                                            }
                                                        }
                                                    });

        // Opens the stored values of one process grid. The chosen submit value goes through the
        // application object, the search list and form through the intent.
        setOnProcessGridListListener(new OnProcessGridListListener() {
            @Override
            public void onClicked(String pgFilterName, String pgTitle, ProcessGrid processGrid) {
                toastDialog = new CustomToastDialog(activity);
                searchTableStringList.clear();
                searchTableStringList.addAll(processGrid.getConfig().getControls());
                if (processGrid.getConfig().getDataTableConfig().isHasGrid()) {
                    searchTableStringList.addAll(processGrid.getConfig().getDataTableConfig().getConfig().getControls());
                }
                boolean hasValue = false;
                ProcessGridSubmitValue submitValue = new ProcessGridSubmitValue();
                // The last stored value whose prefix matches is the one shown.
                for (int valueCtr = 0; valueCtr < processGridSubmitValueArrayList.size(); valueCtr++) {
                    if (processGridSubmitValueArrayList.get(valueCtr).getPrefix().equalsIgnoreCase(pgFilterName)) {
                        submitValue = processGridSubmitValueArrayList.get(valueCtr);
                        hasValue = true;
                    }
                }
                if (hasValue) {
                    ((QRCore) activity.getApplicationContext()).processGridSubmitValueFinal = submitValue;

                    Intent intent = new Intent(activity, ProcessGridActivity.class);
                    intent.putExtra("PROCESS_GRID_TITLE", pgTitle);
                    intent.putExtra("PROCESS_GRID_FORM", form);
                    intent.putStringArrayListExtra("PROCESS_GRID_TABLES_SEARCH", searchTableStringList);
                    activity.startActivityForResult(intent, PROCESS_GRID_REQUEST_CODE);
                } else {

                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No list found", "", Modules.WORKFLOW);
                }
            }
        });

        // Load more pages a grid. With a grid limit L, the first press for section s and grid 0
        // adds an entry with offset L; the next press finds it and moves it to 2L. The shared
        // pageIndex then carries that offset into the query.
        ControlView.setOnLoadMoreClickListener(new ControlView.OnLoadMoreClicked() {
            @Override
            public void onLoadMoreClicked(String sectionId, int gridPosition, int columnPosition, boolean isSelectAllItem) {
                setProgressDialog("Please wait...");
                boolean isExist = false;
                for (int i = 0; i < pageIndexList.size(); i++) {

                    if (pageIndexList.get(i).getSectionId().equals(sectionId) && pageIndexList.get(i).getGridPosition() == gridPosition) {

                        pageIndex = pageIndexList.get(i).getPageIndex();
                        pageIndex = pageIndex + DataGrid.reference_grid_limit;
                        pageIndexList.get(i).setPageIndex(pageIndex);
                        isExist = true;
                    }
                }
                if (!isExist) {
                    pageIndex = DataGrid.reference_grid_limit;
                    GridPageIndex gridPageIndex = new GridPageIndex(sectionId, gridPosition, pageIndex);
                    pageIndexList.add(gridPageIndex);
                }

                // A section other than the last refreshed one is paged by loadMoreProcessGrid. The
                // refreshed section is rebuilt through checkFilters with its saved search value
                // and isLoadMoreItem true, so no second header is added.
                if (!sectionId_.equalsIgnoreCase(sectionId)) {
                    loadMoreProcessGrid(sectionId, gridPosition, columnPosition, isSelectAllItem);
                } else {
                    checkFilters(form, value_, sectionId_, true, isSelectAllItem);
                }

            }
        });

        // Saving a draft first validates the inputs. Valid forms go through
        // updateEditableGridSubmitValue with the draft flag set, which ends in buildData and
        // saveAsDraft.
        saveAsDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation",
                        "Save as draft?", Modules.WORKFLOW, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        ControlValidator ct = new ControlValidator(activity, form, readOnlySections, hiddenSections);
                        if (ct.areInputsValid()) {
                            HashMap<String, Object> formHashMapValues = new HashMap<>();
                            formHashMapValues = dynamicFormBuilder.getFormHashMapValues();
                            boolean isSaveDraft = true;
                            boolean isGenerateTotal = false;
                            updateEditableGridSubmitValue(formHashMapValues, isSaveDraft, isGenerateTotal);
                        } else {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please check data entries!", "", Modules.TASK);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
            }
        });
        // A colour choice paints the card of the picker row for that control and writes the label
        // into its text field.
        ControlView.setOnColorReferenceInputListener(new ControlView.OnColorReferenceInputListener() {
            @Override
            public void voidOnColorInputChanged(String controlName, String hexColor, String label) {

                updateColor(parent, controlName, hexColor, label);
            }
        });

        ControlView.setOnEditableGridCheckboxListener(new ControlView.OnEditableGridCheckboxClicked() {
            @Override
            public void onEditableGridCheckboxClicked(String sectionId, Boolean isChecked) {
                //Split sectionId value to sectionId , gridPosition and itemPosition
                String[] appended = sectionId.split(";");
                // Example: "s1;0;3" gives section "s1", grid 0 and item 3, matching the value
                // checkFilters writes into editable grid checkboxes; a fourth part, the row id, is
                // ignored here.
                sectionId = appended[0];
                String gridPosition = appended[1];
                String itemPosition = appended[2];
                for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
                    if (editableGridSubmitValueList.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                        // Marks the data-source row in the first section entry that matches
                        // case-insensitively, then mirrors the flag onto the form controls of that
                        // row and stops.
                        List<EditableGridDataSource> data = editableGridSubmitValueList.get(i).getLookupGrids().get(Integer.valueOf(gridPosition)).getDataSource();
                        data.get(Integer.valueOf(itemPosition)).setSelected(isChecked);
                        updateReferenceGridItemSelection(sectionId, gridPosition, itemPosition, isChecked);
                        break;
                    }
                }

            }
        });

        ControlView.setOnSelectAllEditableGridItemClicked(new ControlView.OnSelectAllEditableGridItemClicked() {
            @Override
            public void onSelectAllEditableGridItemClicked(Boolean isSelected, String sectionId, Controls controls) {

                // The builder marks or clears every row of the grid in the section.
                dynamicFormBuilder.selectAllRefGridItem(isSelected, sectionId, controls);
            }
        });

        setOnGenerateTotalClickListener(new OnGenerateTotalClickListener() {
            @Override
            public void onGenerateTotal(String data, String sectionId, int gridPosition, List<TotalConfig> totalConfigs) {
                // Stores the total request for generateTotalReferenceGrid, which reads it after
                // updateEditableGridSubmitValue has gathered the rows.
                sectionIdForTotal = sectionId;
                gridPositionForTotal = gridPosition;
                totalConfigsForTotal = totalConfigs;
                HashMap<String, Object> formHashMapValues = new HashMap<>();
                Gson gson = new Gson();
                // The JSON is parsed with HashMap.class, so numbers arrive as Double and nested
                // objects as maps.
                formHashMapValues = gson.fromJson(data, formHashMapValues.getClass());
                boolean isSaveDraft = false;
                boolean isGenerateTotal = true;
                updateEditableGridSubmitValue(formHashMapValues, isSaveDraft, isGenerateTotal);
            }
        });

        // Answer to the delete request from the download button. Deletion removes the stored
        // schema and closes the screen when the toast goes away; pending outbox requests block it.
        outboxViewModel.isSafeToDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPossibleToDelete) {

                toastDialog = new CustomToastDialog(activity);
                if (isPossibleToDelete) {

                    OfflineModeUtils.deleteFormSchema(activity, form.getId());
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Form deleted", "", Modules.WORKFLOW);

                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            finish();
                        }
                    });
                    // The icon returns to the download state at once, before the toast is
                    // dismissed.
                    updateDownloadBtnUI(true);
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Cannot delete. There are pending requests under this form", "", Modules.WORKFLOW);
                }
            }
        });
    }

    /**
     * Mirrors a checkbox change onto the grid-item controls of one row in the form tree, so views
     * rebuilt from the form keep the selection.
     */
    private void updateReferenceGridItemSelection(String sectionId, String gridPosition, String itemPosition, boolean isSelected) {

        try {

            // Walks every control of the matching section; grid items without a real name are not
            // considered.
            for (int i = 0; i < form.getJson().size(); i++) {

                if (form.getJson().get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {

                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                if (controls.isLookUpGridItem() && controls.getRealName() != null) {

                                    // The control name holds sectionId, grid position and item position around the real name
                                    String[] nameParts = controls.getName().split("\\$");
                                    String sectionIdKey = controls.getName().replace(controls.getRealName(), "");
                                    String lastPart = nameParts[nameParts.length - 1];
                                    String controlKey = sectionIdKey.replace(lastPart, "").replace("$", "");
                                    // Example for section "s1", grid 0, row 2, row id "r9" and
                                    // real name "qty": the name "s10qty2$r9" loses "qty" to give
                                    // "s102$r9"; removing the last part "r9" and the "$" leaves
                                    // "s102", which equals "s1" + "0" + "2". Editable names like
                                    // "s10$qty2$r9" reduce to the same key.
                                    String expectedKey = form.getJson().get(i).getSectionId() + gridPosition + itemPosition;
                                    if (controls.isLookUpGridItem() && expectedKey.equals(controlKey)) {
                                        form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).setSelected(isSelected);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {

            // An exception anywhere in the walk, such as a name of an unexpected shape, ends it
            // with a generic toast; controls already updated keep their change.
            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong.", "", Modules.WORKFLOW);

        }

    }

    /**
     * Looks up the form in the local database on a worker thread and sets the icon back on the UI
     * thread.
     */
    private void setUpDownloadBtn() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isNull = SteerDatabase.getDatabase(activity).formEntityDao().getFormEntityWithId(form.getId()) == null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadBtnUI(isNull);
                    }
                });
            }
        });
        // shutdown lets the queued task finish and then releases the worker thread.
        executor.shutdown();
    }

    private void updateDownloadBtnUI(boolean isNull) {

        if (isNull) {
            downloadBtn.setImageResource(R.drawable.ic_download_btn);

            isFormAvailableOffline = false;
        } else {
            downloadBtn.setImageResource(R.drawable.ic_downloaded_btn);

            isFormAvailableOffline = true;
        }
    }

    /**
     * Escapes backslashes and single quotes so the value stays inside a quoted query string literal.
     */
    // Escapes a value so it stays inside a single-quoted string literal of the filter expression.
    static String escapeQueryLiteral(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. Example: it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Turns a bracketed list such as ['a', 'b'] into a parenthesised list of escaped string literals.
    static String toQueryList(String value) {
        // The caller passes a value that starts with "[" and ends with "]". The brackets are cut
        // off and the rest trimmed.
        String inner = value.substring(1, value.length() - 1).trim();
        String[] items;
        // Three shapes are accepted: single-quoted items, double-quoted items, or bare items. For
        // quoted items the outer quotes are cut and the split pattern consumes the closing quote,
        // comma and opening quote between items. The -1 limit keeps empty items.
        if (inner.length() >= 2 && inner.startsWith("'") && inner.endsWith("'")) {
            items = inner.substring(1, inner.length() - 1).split("'\\s*,\\s*'", -1);
        } else if (inner.length() >= 2 && inner.startsWith("\"") && inner.endsWith("\"")) {
            items = inner.substring(1, inner.length() - 1).split("\"\\s*,\\s*\"", -1);
        } else {
            items = inner.split("\\s*,\\s*", -1);
        }
        // Example: ['a', 'b'] gives ('a', 'b'); [1, 2] gives ('1', '2'); [] gives (''). Each item
        // is escaped before it is quoted.
        StringBuilder list = new StringBuilder("(");
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                list.append(", ");
            }
            list.append("'").append(escapeQueryLiteral(items[i])).append("'");
        }
        return list.append(")").toString();
    }

    /**
     * Loads the next page of a lookup data grid in the given section and merges the
     * fetched rows into the form, running the lookup checker once every grid has responded.
     */
    private void loadMoreProcessGrid(String sectionId, int finalDataGridCtr1, int columnPosition, boolean isSelectAllItem) {
        // Held in an array so the observer below can reassign it
        List<Controls>[] controlsList = new List[]{new ArrayList<>()};
        // Only the section with the given id is handled; its grid rows were built earlier by
        // checkFilters.
        for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
            if (form.getJson().get(sectionsCtr).getSectionId().equalsIgnoreCase(sectionId)) {
                if (form.getJson().get(sectionsCtr).getDataGrid() != null) {
                    String qry = "";
                    for (int rowsCtr = 0; rowsCtr < form.getJson().get(sectionsCtr).getRows().size(); rowsCtr++) {
                        for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().size(); columnsCtr++) {
                            List<Controls> controlsList1 = new ArrayList<>();
                            for (int controlsCtr = 0; controlsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().size(); controlsCtr++) {
                                Controls controls = form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(controlsCtr);
                                // Grid headers and load-more buttons carry their grid index in the
                                // name. A header is the grid title plus the index and a button is
                                // "LoadMoreBtn" plus the index, so removing the real name leaves
                                // the index, which is compared with the requested grid.
                                if (controls.getType().equals("loadMore") || controls.getType().equals("lookupgridlabel") || controls.getType().equals("lookupgridlabelwithrefresh") || controls.getType().equals("lookupgridlabelwithtotal") || controls.getType().equals("lookupgridlabelwithtotalandfilter")) {
                                    if (Integer.parseInt(controls.getName().replace(controls.getRealName(), "").split(";")[0]) == finalDataGridCtr1) {
                                        if (controls.getType().equals("loadMore")) {
                                            controlsList1.add(controls);
                                        } else {
                                            // With select-all, the header is marked selected and
                                            // its select-all checkbox, found by tag, is checked.
                                            CheckBox dataGridSelectAllCbox = (CheckBox) ((LinearLayout) activity.findViewById(R.id.parent)).findViewWithTag(controls.getName() + "SelectAllCBox");
                                            if (isSelectAllItem) {
                                                form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(controlsCtr).setSelected(true);
                                                dataGridSelectAllCbox.setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                            // The grid's old load-more button leaves the column; a full new page
                            // may add another.
                            form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().removeAll(controlsList1);
                        }
                    }
                    // Hidden sections and sections without grids issue no query.
                    if (!form.getJson().get(sectionsCtr).getDataGrid().isEmpty() &&!hiddenSections.contains(form.getJson().get(sectionsCtr).getSectionId().toLowerCase()))
                    {
                        // Counts this page request as outstanding; the observer raises
                        // dataGridResponse when it answers.
                        dataGridCount++;
                        Rows rows1 = form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getRows();
                        int rowSize = form.getJson().get(sectionsCtr).getRows().size();
                        String selectedColumns = "";
                        // Builds the projection. Example: columns name and qty give c.id,
                        // c['name'], c['qty'].
                        for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().size(); columnsCtr++) {
                            if (selectedColumns.length() != 0) {
                                selectedColumns = selectedColumns + ", c['" + form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().get(columnsCtr) + "']";
                            } else {
                                selectedColumns = selectedColumns + "c.id, c['" + form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().get(columnsCtr) + "']";
                            }
                        }
                        // Conditions are grouped by field: several conditions on one field are
                        // joined with or, and the groups are joined with and below.
                        Map<String, String> qryList = new HashMap<>();
                        if (form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().isHasFilter()) {
                            for (int filterCtr = 0; filterCtr < form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getFilters().size(); filterCtr++) {
                                Filter qryFilter = form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getFilters().get(filterCtr);
                                // Origin 1 filters compare with a constant from the grid
                                // configuration.
                                if(Integer.parseInt(qryFilter.getOrigin())==1) {
                                    String value = escapeQueryLiteral(qryFilter.getValue());
                                    // The operator string is an index into ConditionGrid;
                                    // getFilterOperation turns it into the comparison text.
                                    ConditionGrid operatorConditionGrid = ConditionGrid.values()[Integer.parseInt(qryFilter.getOperator())];
                                    String condition = sharedUtils.getFilterOperation(qryFilter.getOperator());
                                    // Equal and not-equal compare lowercased text; the whole
                                    // condition, value included, is lowercased. Other operators
                                    // compare numbers by wrapping both the field and the value in
                                    // StringToNumber.
                                    if (operatorConditionGrid == ConditionGrid.Equal || operatorConditionGrid == ConditionGrid.NotEqualTo) {
                                        condition += "'" + value + "'";
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "LOWER(" + "c." + qryFilter.getField() + ")" + condition.toLowerCase());
                                        } else {
                                            qryList.put(qryFilter.getField(), "LOWER(" + "c." + qryFilter.getField() + ")" + condition.toLowerCase());
                                        }
                                    } else {
                                        condition += "StringToNumber('" + value + "')";
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "StringToNumber(" + "c." + qryFilter.getField() + ")" + condition);
                                        } else {
                                            qryList.put(qryFilter.getField(), "StringToNumber(" + "c." + qryFilter.getField() + ")" + condition);
                                        }
                                    }
                                }else if(Integer.parseInt(qryFilter.getOrigin())==2) {
                                    if (!ticketCode.equals("")) {
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "LOWER(" + "c." + qryFilter.getField() + ")='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'");
                                        } else {
                                            qryList.put(qryFilter.getField(), "LOWER(" + "c." + qryFilter.getField() + ")='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'");

                                        }

                                    }
                                }
                            }
                        }

                        // Example: two conditions on field a and one on field b give (cond a1 or
                        // cond a2) and cond b. A field with a single condition gets no
                        // parentheses.
                        for (String value : qryList.values()) {
                            if (qry.length() == 0) {
                                if (value.contains(" or ")) {
                                    qry = qry + "(" + value + ")";
                                } else {
                                    qry += value;
                                }
                            } else {
                                if (value.contains(" or ")) {
                                    qry = qry + " and " + "(" + value + ")";
                                } else {
                                    qry = qry + " and " + value;
                                }
                            }
                        }

                        // Select-all asks for the load-all limit instead of one page.
                        int limit = DataGrid.reference_grid_limit;
                        if(isSelectAllItem){
                            limit = DataGrid.reference_grid_limit_load_all;
                        }

                        int finalSectionCtr1 = sectionsCtr;
                        int finalSectionCtr2 = sectionsCtr;
                        // pageIndex is read when the call is made, so the offset set by the
                        // load-more listener is the one sent.
                        approvalViewModel.getDataGridDataSet(form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getTableName(), selectedColumns, qry, pageIndex, limit).observe((LifecycleOwner) this, new Observer<ArrayList<JsonObject>>() {
                            @Override
                            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                // The answer is counted before it is examined.
                                dataGridResponse++;
                                toastDialog = new CustomToastDialog(activity);
                                // A null list means the request failed. The toast says no access
                                // when a connection exists and no connection otherwise.
                                if (jsonObjects == null) {
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                    return;
                                } else {
                                    // An empty page means nothing more to load: the user sees "End
                                    // of list" and the loader closes.
                                    if (jsonObjects.size() == 0) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "End of list", "", Modules.WORKFLOW);
                                        dismissLoader();
                                        return;
                                    } else {
                                        if(rowSize==0){
                                            List<Rows> rowsNew = new ArrayList<>();
                                            Rows row = new Rows();
                                            List<Columns> columnsNew = new ArrayList<>();
                                            Columns column = null;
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

    //---------- Cascading Reference Listener ----------//
    private void setUpCascadingReferenceValueListener() {
        // When a reference control changes, the dependent control at the given indices is emptied
        // in the view and in the form, and its default is cleared, so no old choice stays tied to
        // the new reference.
        ControlView.setOnCascadingReferenceValueChangeListener(new ControlView.OnCascadingReferenceValueChangeListener() {
            @Override
            public void onCascadingReferenceValueChanged(int sectionCtr, int rowCtr, int columnCtr, int controlCtr,
                    String controlName) {
                try {
                    Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr)
                            .getColumns().get(columnCtr).getControls().get(controlCtr);
                    // The indices are checked against the name, so a form reshaped since the event
                    // was raised does not clear a different control.
                    if (control.getName().equals(controlName)) {
                        LinearLayout parent = findViewById(R.id.parent);
                        CompoundEditText text = parent.findViewWithTag(controlName);
                        // clear the dependent control when its reference changes
                        if (!text.getText().equals("")) {
                            text.setText("");
                            control.setValue("");
                            control.setDefaultValue(null);
                        }
                    }
                } catch (Exception e) {
                    // the referenced control or its view may not exist
                }
            }
        });
    }
    private void setUpExpression() {
        // A numeric input reaches every expression that lists the control as a variable.
        ControlView.setOnVariableInputListener(new ControlView.OnVariableInputListener() {
            @Override
            public void onVariableInputListener(String controlName, double value) {
                updateExpressionValuesThenCompute(controlName, value);
            }
        });
    }
    /**
     * Seeds expressions from the FORM_JSON_VALUE extra after controls are locked in edit mode, so
     * computed labels show the stored values before the user types.
     */
    private void updateExpressionValues() {
        String formJson = getIntent().getStringExtra("FORM_JSON_VALUE");
        if (formJson != null && !formJson.isEmpty() && expressionBuilders.size() != 0) {
            Gson gson = new Gson();
            Map<String, Object> retMap = gson.fromJson(
                    formJson, new TypeToken<HashMap<String, Object>>() {}.getType()
            );
            Set<Map.Entry<String, Object>> mapSet = retMap.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = mapSet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> mapEntry = iterator.next();
                // Only numeric values take part; text entries are skipped. Entries are removed
                // from the local map as they are read.
                if (InputValidator.isInputNumeric(mapEntry.getValue().toString())) {
                    updateExpressionValuesThenCompute(
                            mapEntry.getKey().toString(),
                            Double.parseDouble(mapEntry.getValue().toString())
                    );
                }
                iterator.remove();
            }
        }
    }
    /**
     * Writes a control's new number into the matching expression terms and recomputes each
     * affected expression after every match.
     */
    private void updateExpressionValuesThenCompute(String controlName, double value) {
        String resControlName;
        String gridItemFlag;
        String itemNumber = "";

        // Grid item names look like name$GridItem$n. Example: "qty$GridItem$3" gives control "qty"
        // and item "3" with flag GI; other names take flag UI.
        if (controlName.contains("$GridItem$")) {
            gridItemFlag = controlName;
            String[] split = gridItemFlag.split("\\$");
            resControlName = split[0];
            itemNumber = split[2];

            controlName = resControlName;
            gridItemFlag = "GI";
        } else
            gridItemFlag = "UI";
        for (int i = 0; i < expressionBuilders.size(); i++) {
            // Terms may name a control directly or by its name plus "ExpressionBuilder".
            if (expressionBuilders.get(i).getVariables().contains(controlName) || expressionBuilders.get(i).getVariables()
                    .contains(controlName + "ExpressionBuilder")) {

                for (int n = 0; n < expressionBuilders.get(i).getExpressionList().size(); n++) {

                    if (gridItemFlag.equals("GI")) {
                        // For grid items, only builders whose label name contains the item number
                        // text are updated.
                        if (expressionBuilders.get(i).getLabelName().contains(itemNumber)) {
                            if (expressionBuilders.get(i).getLabelName().contains(itemNumber) && (controlName.equals(
                                            expressionBuilders.get(i).getExpressionList().get(n).getControlName()) || (controlName + "ExpressionBuilder")
                                            .equals(expressionBuilders.get(i).getExpressionList().get(n).getControlName()))) {
                                // A copy of the term gets the value and replaces the list entry,
                                // leaving the old Expression object as it was.
                                Expression newExpression = new Expression(expressionBuilders.get(i).getExpressionList().get(n));
                                newExpression.setValue(value);
                                expressionBuilders.get(i).getExpressionList().set(n, newExpression);

                                computeExpression(expressionBuilders.get(i));
                            }
                        }
                    } else {
                        if (controlName.equals(
                                expressionBuilders.get(i).getExpressionList().get(n).getControlName()) || (controlName + "ExpressionBuilder")
                                .equals(expressionBuilders.get(i).getExpressionList().get(n).getControlName())) {
                            // Ordinary controls update the term in place; the expression is
                            // recomputed after each matching term.
                            expressionBuilders.get(i).getExpressionList().get(n).setValue(value);
                            computeExpression(expressionBuilders.get(i));
                        }
                    }
                }
            }
        }
    }
    private void setUpReferenceGridExpression() {
        // Numeric input inside reference grids reaches the reference-grid expressions instead of
        // the form-level ones.
        ControlView.setOnReferenceGridVariableInputListener(new ControlView.OnReferenceGridVariableInputListener() {
            @Override
            public void onReferenceGridVariableInputListener(String controlName, double value) {
                updateReferenceGridExpressionValuesThenCompute(controlName, value);
            }
        });
    }
    /**
     * Reference-grid counterpart of updateExpressionValuesThenCompute. It matches by exact name
     * only and recomputes after each matching term.
     */
    private void updateReferenceGridExpressionValuesThenCompute(String controlName, double value) {
        for (int i = 0; i < referenceGridExpressionBuilder.size(); i++) {
            if (referenceGridExpressionBuilder.get(i).getVariables().contains(controlName)) {

                for (int n = 0; n < referenceGridExpressionBuilder.get(i).getExpressionList().size(); n++) {
                    if (controlName.equals(referenceGridExpressionBuilder.get(i).getExpressionList().get(n).getControlName())) {
                        referenceGridExpressionBuilder.get(i).getExpressionList().get(n).setValue(value);
                        computeReferenceGridExpression(
                                referenceGridExpressionBuilder.get(i)
                        );
                    }
                }
            }
        }
    }
    /**
     * Pushes a computed output into other builders that use it as an input. Terms that name the
     * builder's own output or dragged output are skipped, so an expression does not overwrite its
     * own output terms.
     */
    private void updateValueOfReferenceGridExpression(String outputControlName, String outputDraggedControlName, double value) {
        for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
            if (referenceGridExpressionBuilder.get(x).getVariables().contains(outputControlName) || referenceGridExpressionBuilder.get(x).getVariables()
                    .contains(outputDraggedControlName)) {

                for (int n = 0; n < referenceGridExpressionBuilder.get(x).getExpressionList().size(); n++) {

                    if ((outputControlName.equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()) || outputDraggedControlName
                            .equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName())) &&
                            !referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()
                                    .equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) &&
                            !referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()
                                    .equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                        referenceGridExpressionBuilder.get(x).getExpressionList().get(n).setValue(value);
                    }
                }
            }
        }
    }
    /**
     * Evaluates terms strictly left to right with no precedence. Example: terms =2, +3, *4 give
     * 20, not 14.
     */
    private void computeReferenceGridExpression(ReferenceGridExpressionBuilder expressionBuilder) {
        double result = 0;
        int operand = 0;
        compute:
        for (int i = 0; i < expressionBuilder.getExpressionList().size(); i++) {
            double doubleValue = expressionBuilder.getExpressionList().get(i).getValue();
            // INPUT terms hold a typed constant as text, parsed here; other terms use their stored
            // number.
            if (expressionBuilder.getExpressionList().get(i).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                doubleValue = Double.parseDouble(expressionBuilder.getExpressionList().get(i).getInputValue());
            }
            //which operand
            operand = expressionBuilder.getExpressionList().get(i).getOperand();
            // Operand codes: 0 starts over from the value, 1 adds, 2 subtracts, 3 multiplies, 4
            // divides. Other codes leave the result unchanged.
            switch (operand) {
                case 0:
                    //if equals
                    result = doubleValue;
                    break;
                case 1:
                    result += doubleValue;
                    break;
                case 2:
                    result -= doubleValue;
                    break;
                case 3:
                    result *= doubleValue;
                    break;
                case 4:
                    if (doubleValue != 0)
                        result /= doubleValue;
                    else {
                        // a division by zero stops the computation with a result of zero
                        result = 0;
                        break compute;
                    }
                    break;
            }
        }

        // The result is fed to dependent builders before the fields are updated; those builders
        // are not recomputed here.
        updateValueOfReferenceGridExpression(
                expressionBuilder.getOutputControlName(),
                expressionBuilder.getOutputDraggedControlName(),
                result
        );

        // The output goes both to the control and to its dragged copy, each formatted with its own
        // decimal format from the form.
        LinearLayout parent = findViewById(R.id.parent);
        CompoundEditText control = parent.findViewWithTag(expressionBuilder.getOutputControlName());
        CompoundEditText controlOnTheFly = parent.findViewWithTag(expressionBuilder.getOutputDraggedControlName());

        if (control != null) {
            control.setTextNormal(sharedUtils.getDecimalFormat(
                    this.form, expressionBuilder.getOutputControlName())
                    .format(result)
            );
        }
        if (controlOnTheFly != null) {
            controlOnTheFly.setTextNormal(sharedUtils.getDecimalFormat(
                    this.form, expressionBuilder.getOutputDraggedControlName())
                    .format(result)
            );
        }
    }
    //---------- End of Reference Grid Expressions ----------//


    //---------- External Control Mapping Listener ----------//
    private void setUpExternalControlMapping() {
        // Copies a referenced control's value into its mapped output control. Only the first
        // mapping whose referenced control matches is applied, because the loop breaks after it.
        ControlView.setOnExternalControlMappingListener(new ControlView.OnExternalControlMappingListener() {
            @Override
            public void onExternalControlMappingListener(String controlName, String value) {
                for (int i = 0; i < dynamicFormBuilder.getExternalControlMapping().size(); i++) {
                    if (controlName.equals(dynamicFormBuilder.getExternalControlMapping().get(i).getReferencedControl())) {
                        LinearLayout parent = findViewById(R.id.parent);

                        CompoundEditText control = parent.findViewWithTag(
                                dynamicFormBuilder.getExternalControlMapping().get(i).getOutputControl()
                        );

                        Controls sc = new SharedUtils().getControl(
                                form, dynamicFormBuilder.getExternalControlMapping().get(i).getOutputControl()
                        );

                        // Currency outputs are formatted with the output control's currency
                        // settings before display.
                        if (sc.getType() != null && sc.getType().equals("currency")) {
                            value = CurrencyUtils.displayCurrency(value, sc.getCurrencyConfig());
                        }

                        // The value is stored in the mapping only when the output view exists.
                        if (control != null) {
                            dynamicFormBuilder.getExternalControlMapping().get(i).setValue(value);
                            control.setTextNormal(value);
                        }

                        break;
                    }
                }
            }
        });
    }
    /**
     * Every branch ends in provideDynamicBuilder, directly or through setUpOnTheFly; only the
     * first returned setting is consulted.
     */
    private void checkIfOnTheFlyEnabled(int laneNo) {
        setProgressDialog("Please wait...");
        approvalViewModel.checkIfOnTheFlyIsEnabled(board.getId(), laneNo).observe(this, new Observer<ArrayList<OnTheFly>>() {
            @Override
            public void onChanged(ArrayList<OnTheFly> onTheFlies) {
                if (onTheFlies != null) {
                    if (onTheFlies.size() > 0) {
                        // Manual assignment shows the extra field; its chooser is wired before the
                        // form is built.
                        if (onTheFlies.get(0).isManualAssignmentEnabled()) {
                            specialAssignment.setVisibility(View.VISIBLE);
                            setUpOnTheFly(onTheFlies);
                        } else
                            provideDynamicBuilder();
                    } else
                        provideDynamicBuilder();
                } else
                    provideDynamicBuilder();
            }
        });
    }
    /**
     * Makes the assignment field open ListActivity with the lane assignments; the pick comes back
     * under OTF_REQUEST_CODE. The form is built right after wiring.
     */
    private void setUpOnTheFly(ArrayList<OnTheFly> onTheFlyLaneAssignments) {
        specialAssignment.onclickListener(new CompoundEditText.OnClickListener() {
            @Override
            public void onclickListener(View view) {
                Intent intent = new Intent(activity, ListActivity.class);
                intent.putParcelableArrayListExtra("OTF_LANE_ASSIGNMENTS", onTheFlyLaneAssignments);
                intent.putExtra("IS_ON_THE_FLY", true);
                activity.startActivityForResult(intent, OTF_REQUEST_CODE);
            }
        });
        provideDynamicBuilder();
    }
    //---------- end of On the fly handler and listener ----------//


    //---------- Dynamic Text on Date ----------//
    private void setupDateTimeConfig() {
        // Date and time controls report changes here, so a linked label can show the span between
        // two controls.
        ControlView.setOnDateTimeValueListener(new ControlView.OnDateTimeValueListener() {
            @Override
            public void onDateTimeValueChangeListener(String name, String value) {
                computeDateTimeConfig(name, value);
            }
        });
    }
    /**
     * Writes the span between the first and second control of a date-time pair into a label. The
     * flag says which side changed: the new value is parsed as the first date when true and as the
     * second when false, so date1 is the first control either way.
     */
    private void computeDateTimeValue(boolean settingValueForFirstControl, TextView textView, int type, String dateTime, String controlValue) {
        try {
            Date date1 = new Date();
            Date date2 = new Date();

            // Dates use the MMM dd, yyyy pattern. For times, the new value uses HH:mm and the
            // other control's text uses hh:mm aa.
            if (type == ExpressionBuilderType.Date) {
                if (settingValueForFirstControl) {
                    date1 = new SimpleDateFormat("MMM dd, yyyy").parse(dateTime);
                    date2 = new SimpleDateFormat("MMM dd, yyyy").parse(controlValue);
                } else {
                    date1 = new SimpleDateFormat("MMM dd, yyyy").parse(controlValue);
                    date2 = new SimpleDateFormat("MMM dd, yyyy").parse(dateTime);
                }
            } else if (type == ExpressionBuilderType.Time) {
                if (settingValueForFirstControl) {
                    date1 = new SimpleDateFormat("HH:mm").parse(dateTime);
                    date2 = new SimpleDateFormat("hh:mm aa").parse(controlValue);
                } else {
                    date1 = new SimpleDateFormat("hh:mm aa").parse(controlValue);
                    date2 = new SimpleDateFormat("HH:mm").parse(dateTime);
                }
            }

            Calendar date = Calendar.getInstance();
            Calendar date_from = Calendar.getInstance();
            date.setTime(date1);
            date_from.setTime(date2);

            double numberOfDays = 0;

            // Date spans are in days. Example: Jan 01 to Jan 04 gives 3.
            if (type == ExpressionBuilderType.Date) {
                numberOfDays = (date_from.getTimeInMillis() - date.getTimeInMillis())
                        / (1000.0 * 60 * 60 * 24);
            } else if (type == ExpressionBuilderType.Time) {
                double startTimeStamp = date.getTimeInMillis();
                double endTimeStamp = date_from.getTimeInMillis();
                double difference = endTimeStamp - startTimeStamp;

                // Time spans are in hours and wrap past midnight. Example: 22:00 to 02:00 gives
                // -20, then 24 - 20 = 4. Equal times give 24.
                if (difference <= 0)
                    numberOfDays = 24 + (difference / (60 * 60 * 1000));
                else
                    numberOfDays = difference / (1000 * 60 * 60);
            }

            // Non-negative spans show at most two decimals and replace any previous " : " suffix.
            // A negative date span shows " : 0" and a toast that closes after 3 seconds.
            if (numberOfDays >= 0) {
                DecimalFormat df = new DecimalFormat("#.##");
                if (textView.getText().toString().contains(" : "))
                    textView.setText(
                            textView.getText().toString().substring(
                                    0, textView.getText().toString().indexOf(" : ")
                            ) +
                                    " : " +
                                    df.format(numberOfDays)
                    );
                else
                    textView.setText(textView.getText() + " : " + df.format(numberOfDays));
            } else {
                toastDialog = new CustomToastDialog(this.activity);
                toastDialog.showToast(
                        true,
                        ContextCompat.getDrawable(this.activity,
                                R.drawable.ic_toast_check),
                        "Invalid date on Date computation",
                        "",
                        Modules.WORKFLOW);

                if (textView.getText().toString().contains(" : "))
                    textView.setText(
                            textView.getText().toString().substring(
                                    0, textView.getText().toString().indexOf(" : ")
                            ) +
                                    " : 0"
                    );
                else
                    textView.setText(textView.getText() + " : 0");

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        toastDialog.dismissToast();
                    }
                }, 3000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds the date-time configuration that involves the changed control and computes its span
     * with the other control's current text. The loop stops after the first match.
     */
    private void computeDateTimeConfig(String name, String value) {
        for (Controls control : dynamicFormBuilder.getDateTimeConfigList()) {
            LinearLayout parent = findViewById(R.id.parent);

            String regex = "";

            // regex is the character just before the last "$" of the configured control's name;
            // for "d2$r9" it is "2". It ties a grid item's first and second controls to the same
            // row.
            if (control.getName().lastIndexOf("$") > 0) {
                regex = control.getName().substring(control.getName().lastIndexOf("$") - 1, control.getName().lastIndexOf("$"));
            }

            // Reads as: the name equals the first control, or the name contains the first name
            // plus that character while the configured control is a grid item.
            if (control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName().equalsIgnoreCase(name)
                    || name.contains(control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex) && control.isLookUpGridItem()) {
                // Outside grids the partner is the configured second control. In grids the changed
                // name is rewritten; e.g. "s10start2$r9" with first "start" and second "end"
                // becomes "s10end2$r9".
                CompoundEditText control2 = parent.findViewWithTag(
                        !control.isLookUpGridItem() ?
                                control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() :
                                name.replaceAll(
                                        control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex,
                                        control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex
                                )
                );

                if (control2 != null) {
                    // An empty partner means the span cannot be computed yet.
                    if (!control2.getText().equals(""))
                        computeDateTimeValue(
                                true,
                                parent.findViewWithTag(control.getName()),
                                control.getExpressionBuilderType(),
                                value,
                                control2.getText()
                        );
                }
                break;
            } else if (control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName().equalsIgnoreCase(name)
                    || name.contains(control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex) && control.isLookUpGridItem()) {
                CompoundEditText control2 = parent.findViewWithTag(
                        !control.isLookUpGridItem() ?
                                control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() :
                                name.replaceAll(
                                        control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex,
                                        control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex
                                )
                );

                if (control2 != null) {
                    if (!control2.getText().equals(""))
                        computeDateTimeValue(
                                false,
                                parent.findViewWithTag(control.getName()),
                                control.getExpressionBuilderType(),
                                value,
                                control2.getText()
                        );
                }

                break;
            }
        }
    }
    //---------- end of Dynamic Text on Date ----------//

    private void setUpFilters() {
        // The loader is shown for the first outstanding filter query only; later ones only raise
        // the count.
        ControlView.setOnFilterValueListener(new ControlView.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String id, Controls control) {
                if (universalFilterCount == 0)
                    setProgressDialog("Please wait...");

                universalFilterCount++;
                getUniversalFilterResult(id, control);
            }
        });

        // Refresh reloads one section's reference grids from the first page with a new search
        // value.
        setOnRefreshClickListener(new OnRefreshClickListener() {
            @Override
            public void onRefresh(String value, String sectionId) {
                //For Clearing Previous Results.
                pageIndex = 0;
                pageIndexList.clear();
                setProgressDialog("Please wait...");

                // The section's grid items are stripped. A column is dropped only if it held grid
                // items and is now empty, and a row likewise, so ordinary controls stay.
                for (int i = 0; i < form.getJson().size(); i++) {

                    List<Rows> deletedRows = new ArrayList<>();
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {

                        List<Columns> deletedColumns = new ArrayList<>();
                        boolean isDeleteRow = false;
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {

                            List<Controls> deletedControls = new ArrayList<>();
                            boolean isDeleteColumn = false;
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {

                                Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                if (control.isLookUpGridItem() && form.getJson().get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                                    deletedControls.add(control);
                                    isDeleteColumn = true;
                                }
                            }
                            form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().removeAll(deletedControls);
                            if (form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size() == 0 && isDeleteColumn) {
                                deletedColumns.add(form.getJson().get(i).getRows().get(j).getColumns().get(k));
                                isDeleteRow = true;
                            }
                        }
                        form.getJson().get(i).getRows().get(j).getColumns().removeAll(deletedColumns);
                        if (form.getJson().get(i).getRows().get(j).getColumns().size() == 0 && isDeleteRow) {
                            deletedRows.add(form.getJson().get(i).getRows().get(j));
                        }
                    }

                    form.getJson().get(i).getRows().removeAll(deletedRows);

                }

                // Kept so load more can rebuild the same section with the same search value.
                value_ = value;
                sectionId_ = sectionId;

                checkFilters(form, value,
                        sectionId, false, false);
            }
        });
    }

    // Builds the data grid lookups of a section: gathers filters and columns, loads the rows
    // asynchronously and attaches the resulting controls to the section.
    private void checkFilters(Form finalForm, String search, String id, boolean isLoadMoreItem, boolean isSelectAll) {
        // The one-slot array lets the observer below replace the list it works on.
        List<Controls>[] controlList = new List[1];
        controlList[0] = new ArrayList<Controls>();

        for (int x = 0; x < finalForm.getJson().size(); x++) {
            // Only the section with the requested id is processed.
            if (finalForm.getJson().get(x).getSectionId().equalsIgnoreCase(id)) {

                if (finalForm.getJson().get(x).getDataGrid() != null) {

                    // Old load-more buttons are removed first, so a reload does not keep them.
                    for (int y = 0; y < finalForm.getJson().get(x).getRows().size(); y++) {
                        for (int z = 0; z < finalForm.getJson().get(x).getRows().get(y).getColumns().size(); z++) {
                            List<Controls> control = new ArrayList<>();
                            for (int zz = 0; zz < finalForm.getJson().get(x).getRows().get(y).getColumns().get(z).getControls().size(); zz++) {
                                Controls controls = finalForm.getJson().get(x).getRows().get(y).getColumns().get(z).getControls().get(zz);
                                if (controls.getType().equals("loadMore")) {
                                    control.add(controls);
                                }
                            }
                            finalForm.getJson().get(x).getRows().get(y).getColumns().get(z).getControls().removeAll(control);
                        }
                    }

                    if (!finalForm.getJson().get(x).getDataGrid().isEmpty() && !hiddenSections.contains(finalForm.getJson().get(x).getSectionId().toLowerCase())) {

                        for (int i = 0; i < finalForm.getJson().get(x).getDataGrid().size(); i++) {
                            // One count per grid; each answer raises dataGridResponse, and the
                            // last answer triggers lookUpsChecker.
                            dataGridCount++;

                            Rows row = finalForm.getJson().get(x).getDataGrid().get(i).getRows();

                            // Header control for the grid. Its type adds a refresh button when the
                            // grid has filters, a total when it has totals, both, or neither.
                            Controls control = new Controls();
                            control.setName(finalForm.getJson().get(x).getDataGrid().get(i).getGridTitle() + i);
                            control.setRealName(finalForm.getJson().get(x).getDataGrid().get(i).getGridTitle());
                            control.setPlaceHolder(finalForm.getJson().get(x).getDataGrid().get(i).getGridTitle());
                            control.setRequired(false);
                            control.setLookUpGridItem(true);
                            control.setSelected(isSelectAll);
                            if (finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().isHasFilter() && !finalForm.getJson().get(x).getDataGrid().get(i).isHasTotals()) {
                                control.setType("lookupgridlabelwithrefresh");
                            } else if (finalForm.getJson().get(x).getDataGrid().get(i).isHasTotals() && !finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().isHasFilter()) {
                                control.setType("lookupgridlabelwithtotal");
                            } else if (finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().isHasFilter() && finalForm.getJson().get(x).getDataGrid().get(i).isHasTotals()) {
                                control.setType("lookupgridlabelwithtotalandfilter");
                            } else {
                                control.setType("lookupgridlabel");
                            }

                            // Row count taken before any answer; the observer uses it to find
                            // where the header goes.
                            int itemSize = finalForm.getJson().get(x).getRows().size();
                            int refGridLimit = DataGrid.reference_grid_limit;

                            if (isSelectAll) {
                                refGridLimit = DataGrid.reference_grid_limit_load_all;
                            }

                            HashMap<String, Object> obj = new HashMap<>();

                            // Gantt-sourced grids send the project id, tenant, columns and the
                            // and/or lists from getGanttSourcefilters instead of a query string.
                            if (finalForm.getJson().get(x).getDataGrid().get(i).isGanntChartSource()) {
                                obj.put("projectId", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getTableId());
                                obj.put("tenantId", sharedPrefUtil.getUserDetails().getTenantId());
                                obj.put("columns", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getColumns());
                                obj.putAll(getGanttSourcefilters(x, i, search));

                            } else {
                                String column = "";
                                String query = "";

                                // Projection as in loadMoreProcessGrid: the id first, then each
                                // configured column.
                                for (int count = 0; count < finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getColumns().size(); count++) {

                                    if (query.length() != 0) {
                                        query += ", c['" + finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getColumns().get(count) + "']";
                                    } else {
                                        query += "c.id, c['" + finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getColumns().get(count) + "']";
                                    }
                                }

                                String value;
                                HashMap<String, String> hashMap = new HashMap<>();

                                for (int count = 0; count < finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getFilters().size(); count++) {

                                    Filter filters = finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getFilters().get(count);
                                    // Origin 1 filters compare with the configured constant,
                                    // escaped for the quoted literal.
                                    if (Integer.parseInt(filters.getOrigin()) == 1) {
                                        value = escapeQueryLiteral(filters.getValue());
                                        String value1;
                                        ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filters.getOperator())];
                                        String sign = sharedUtils.getFilterOperation(filters.getOperator());
                                        if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo) {
                                            value1 = sign + "'" + value + "'";
                                        } else {
                                            value1 = sign + "StringToNumber('" + value + "')";
                                        }


                                        if ((conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo)) {
                                            if (hashMap.containsKey(filters.getField())) {
                                                String fullString = hashMap.get(filters.getField());
                                                fullString += " or " + "LOWER(c." + filters.getField() + ")" + value1.toLowerCase();
                                                hashMap.put(filters.getField(), fullString);
                                            } else {
                                                String fullString = "LOWER(c." + filters.getField() + ")" + value1.toLowerCase();
                                                hashMap.put(filters.getField(), fullString);
                                            }
                                        } else {
                                            if (hashMap.containsKey(filters.getField())) {
                                                String fullString = hashMap.get(filters.getField());
                                                fullString += " or " + "StringToNumber(c." + filters.getField() + ")" + value1;
                                                hashMap.put(filters.getField(), fullString);
                                            } else {
                                                String fullString = "StringToNumber(c." + filters.getField() + ")" + value1;
                                                hashMap.put(filters.getField(), fullString);
                                            }
                                        }


                                    } else if (Integer.parseInt(filters.getOrigin()) == 2) {
                                        // Origin 2 filters compare with the ticket code and add
                                        // nothing while it is empty.
                                        if (!ticketCode.equals("")) {
                                            if (hashMap.containsKey(filters.getField())) {
                                                String fullString = hashMap.get(filters.getField());
                                                fullString += " or " + "LOWER(c." + filters.getField() + ")" + "='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'";
                                                hashMap.put(filters.getField(), fullString);
                                            } else {
                                                String fullString = "LOWER(c." + filters.getField() + ")" + "='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'";
                                                hashMap.put(filters.getField(), fullString);
                                            }
                                        }
                                    } else {
                                        // Other origins read the value from a form control through
                                        // getFilterInput; an empty value or "[]" adds no
                                        // condition.
                                        if (!getFilterInput(search, filters.getValue()).equalsIgnoreCase("") && !getFilterInput(search, filters.getValue()).equalsIgnoreCase("[]")) {
                                            value = getFilterInput(search, filters.getValue());
                                            String value1;
                                            ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filters.getOperator())];
                                            String sign = sharedUtils.getFilterOperation(filters.getOperator());
                                            // A bracketed list becomes an in clause: ['a', 'b']
                                            // turns into in('a', 'b'), or not in(...) for
                                            // not-equal.
                                            if (value.startsWith("[") && value.endsWith("]")) {
                                                value = toQueryList(value);
                                                if (conditionGrid == ConditionGrid.NotEqualTo)
                                                    value1 = "not" + " in" + value;
                                                else
                                                    value1 = "" + "in" + value;
                                            } else {
                                                if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo) {
                                                    value1 = sign + "'" + escapeQueryLiteral(value) + "'";
                                                } else {
                                                    value1 = sign + "StringToNumber('" + escapeQueryLiteral(value) + "')";
                                                }
                                            }


                                            // Text comparisons wrap the field in LOWER and
                                            // lowercase the condition, so values match regardless
                                            // of case.
                                            if ((conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo)) {
                                                if (hashMap.containsKey(filters.getField())) {
                                                    String fullString = hashMap.get(filters.getField());
                                                    fullString += " or " + "LOWER(c." + filters.getField() + ")" + value1.toLowerCase();
                                                    hashMap.put(filters.getField(), fullString);
                                                } else {
                                                    String fullString = "LOWER(c." + filters.getField() + ")" + value1.toLowerCase();
                                                    hashMap.put(filters.getField(), fullString);
                                                }
                                            } else {
                                                if (hashMap.containsKey(filters.getField())) {
                                                    String fullString = hashMap.get(filters.getField());
                                                    fullString += " or " + "StringToNumber(c." + filters.getField() + ")" + value1;
                                                    hashMap.put(filters.getField(), fullString);
                                                } else {
                                                    String fullString = "StringToNumber(c." + filters.getField() + ")" + value1;
                                                    hashMap.put(filters.getField(), fullString);
                                                }
                                            }

                                        }

                                    }
                                }

                                for (String str : hashMap.values()) {
                                    if (column.length() == 0) {
                                        if (str.contains(" or ")) {
                                            column += "(" + str + ")";
                                        } else {
                                            column += str;
                                        }
                                    } else {
                                        if (str.contains(" or ")) {
                                            column += " and " + "(" + str + ")";
                                        } else {
                                            column += " and " + str;
                                        }

                                    }
                                }

                                // Payload for ordinary grids: table, projection, joined filter,
                                // offset and limit.
                                obj.put("tableName", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getTableName());
                                obj.put("columnName", query);
                                obj.put("filter", column);
                                obj.put("offset", pageIndex);
                                obj.put("limit", refGridLimit);

                            }
                            // The gantt flag tells the view model which kind of source to query.
                            MutableLiveData<ArrayList<JsonObject>> data = approvalViewModel.getDataGridDataSetV2(obj, finalForm.getJson().get(x).getDataGrid().get(i).isGanntChartSource());
                            int sectionCtr = x;
                            int dataGridCtr = i;
                            data.observe(this, new Observer<ArrayList<JsonObject>>() {

                                @Override
                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                    // The answer is counted before it is examined.
                                    dataGridResponse++;
                                    // A failed grid still counts as answered, so lookUpsChecker
                                    // runs once the remaining grids finish.
                                    if (jsonObjects == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable()) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                        } else {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                        }
                                        dismissLoader();
                                        if (dataGridCount == dataGridResponse) {
                                            dataGridCount = 0;
                                            dataGridResponse = 0;
                                            lookUpsChecker(finalForm);
                                        }
                                        return;
                                    } else {
                                        //region セクションが無い場合追加する
                                        if (itemSize == 0 || finalForm.getJson().get(sectionCtr).getRows().get(itemSize - 1).getColumns().size() == 0) {
                                            List<Rows> rowList = new ArrayList<>();
                                            Rows rows = new Rows();
                                            List<Columns> columnsList = new ArrayList<>();
                                            Columns columns = new Columns();
                                            List<Controls> controlList = new ArrayList<>();

                                            if (!isLoadMoreItem) {
                                                controlList.add(control);
                                            }

                                            columns.setControls(controlList);
                                            columnsList.add(columns);
                                            rows.setColumns(columnsList);
                                            rowList.add(rows);

                                            if (finalForm.getJson().get(sectionCtr).getRows().size() == 0) {
                                                finalForm.getJson().get(sectionCtr).setRows(rowList);
                                            } else {
                                                finalForm.getJson().get(sectionCtr).getRows().addAll(rowList);
                                            }

                                        } else {
                                            // Otherwise the header joins the last column of the
                                            // last row.
                                            controlList[0] = finalForm.getJson().get(sectionCtr).getRows().get(itemSize - 1).getColumns().get(finalForm.getJson().get(sectionCtr).getRows().get(itemSize - 1).getColumns().size() - 1).getControls();
                                            if (!isLoadMoreItem) {
                                                controlList[0].add(control);
                                            }

                                            finalForm.getJson().get(sectionCtr).getRows().get(itemSize - 1).getColumns().get(finalForm.getJson().get(sectionCtr).getRows().get(itemSize - 1).getColumns().size() - 1).setControls(controlList[0]);
                                        }
                                        //endregion
                                        List<EditableGridDataSource> schemaList = new ArrayList<>();
                                        if (finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit()) {
                                            for (int count = 0; count < editableGridSubmitValueList.size(); count++) {
                                                if (editableGridSubmitValueList.get(count).getSectionId().equals((finalForm.getJson().get(sectionCtr).getSectionId()))) {
                                                    if (isLoadMoreItem) {
                                                        schemaList = editableGridSubmitValueList.get(count).getLookupGrids().get(dataGridCtr).getDataSource();
                                                    }
                                                    editableGridSubmitValueList.get(count).getLookupGrids().get(dataGridCtr).setDataSource(schemaList);
                                                }
                                            }
                                        }

                                        int rowCount = 0;
                                        // Each record becomes a new column appended to the
                                        // section's last row, holding its checkbox, column values
                                        // and template controls.
                                        for (int y = 0; y < jsonObjects.size(); y++) {

                                            //region セクションの各fields
                                            Columns columns = new Columns();
                                            List<Controls> controlList = new ArrayList<>();
                                            columns.setControls(controlList);

                                            //region セクー内に保存しとく
                                            EditableGridDataSource object = new EditableGridDataSource();
                                            // The data-source entry keeps the row's lookup schema,
                                            // initial values and copies of the template controls.
                                            schemaList.add(object);
                                            object.setSelected(isSelectAll);
                                            EditableGridLookUps editableGridLookUps = new EditableGridLookUps();
                                            object.setLookups(editableGridLookUps);
                                            List<Controls> fromFormControlList = new ArrayList<>();
                                            object.setFromFromControls(fromFormControlList);
                                            Controls control = new Controls();
                                            HashMap<String, String> originalMap = new HashMap<>();
                                            //endregion

                                            //region 参照グリッドのRowIDを取得
                                            String rowId = "";
                                            // Gantt rows are keyed by taskId, others by id.
                                            if (finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource()){
                                                rowId = jsonObjects.get(y).get("taskId").getAsString();
                                            } else {
                                                rowId = jsonObjects.get(y).get("id").getAsString();
                                            }
                                            //endregion
                                            for (int c = 0; c < row.getColumns().size(); c++) {
                                                for (int zz = 0; zz < row.getColumns().get(c).getControls().size(); zz++) {
                                                    Controls controls = new Controls(row.getColumns().get(c).getControls().get(zz));
                                                    controls.setRealName(controls.getName());
                                                    controls.setName(finalForm.getJson().get(sectionCtr).getSectionId() + dataGridCtr + controls.getName() + (pageIndex + y) + "$" + rowId);
                                                    fromFormControlList.add(controls);
                                                }
                                            }
                                            // Option sets for these copies load in the background
                                            // and are not counted toward grid completion.
                                            for (int len = 0; len < fromFormControlList.size(); len++) {
                                                if (fromFormControlList.get(len).isHasExternalDataSet()) {
                                                    int lenVal = len;
                                                    approvalViewModel.getExternalDataSet(fromFormControlList.get(len).getDataManagementProperties().getTableName(), fromFormControlList.get(len).getDataManagementProperties().getColumn()).observe(RequestActivity.this, new Observer<ArrayList<Options>>() {
                                                        @Override
                                                        public void onChanged(ArrayList<Options> options) {
                                                            if (options == null) {
                                                                toastDialog = new CustomToastDialog(activity);
                                                                if (QRCore.isIsConnectionAvailable()) {
                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong. User have no access on record associated with this ticket.", "", Modules.WORKFLOW);
                                                                } else {
                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                                }
                                                            } else {
                                                                fromFormControlList.get(lenVal).setOptions(options);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            // 親セクションが参照グリッドにするのフィールドは参照グリッド列の表示になる
                                            if (finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit()) {
                                                control = new Controls();
                                                String label = finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCheckboxLabel();
                                                if (label == null || label.equals("")) {
                                                    // Labels number rows from 1: offset 10 and record 2
                                                    // give "Item # 13".
                                                    control.setName("Item # " + (pageIndex + y + 1));
                                                } else {
                                                    control.setName(label + " # " + (pageIndex + y + 1));
                                                }
                                                control.setType("editable_grid_item");
                                                control.setRequired(false);
                                                control.setLookUpGridItem(true);
                                                control.setSelected(isSelectAll);
                                                control.setValue(finalForm.getJson().get(sectionCtr).getSectionId() + ";" + dataGridCtr + ";" + (pageIndex + y) + ";" + rowId);
                                                controlList.add(control);
                                            }
                                            int position = 0;
                                            for (int a = 0; a < finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size(); a++) {
                                                control = new Controls();
                                                String columnName = finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(a);
                                                String tableName = finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getTableName();
                                                if (finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit()) {
                                                    isReferenceGridAvailable = true;
                                                    // Grid id is the section id plus the grid index,
                                                    // matched case-insensitively with the editable
                                                    // schemas.
                                                    String sectionId = finalForm.getJson().get(sectionCtr).getSectionId() + dataGridCtr;
                                                    //region 参照グリッドのjsonを保存してる
                                                    for (int schemaListCtr = 0; schemaListCtr < editableGridSchemaList.size(); schemaListCtr++) {
                                                        if (editableGridSchemaList.get(schemaListCtr).getGridId().equalsIgnoreCase((sectionId))) {
                                                            for (int v = 0; v < editableGridSchemaList.get(schemaListCtr).getSchema().size(); v++) {
                                                                for (int schemaCtr = 0; schemaCtr < editableGridSchemaList.get(schemaListCtr).getSchema().size(); schemaCtr++) {
                                                                    for (int rowCtr = 0; rowCtr < editableGridSchemaList.get(schemaListCtr).getSchema().get(schemaCtr).getRows().size(); rowCtr++) {
                                                                        for (int columnCtr = 0; columnCtr < editableGridSchemaList.get(schemaListCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                                                                            for (int controlCtr = 0; controlCtr < editableGridSchemaList.get(schemaListCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                                                                                Controls control1 = editableGridSchemaList.get(schemaListCtr).getSchema().get(schemaCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                                                                                // Only the schema control named like this DDM column
                                                                                // is used.
                                                                                if (!control1.getName().equals(columnName)) {
                                                                                    continue;
                                                                                }
                                                                                // Option sets are loaded into the schema control
                                                                                // itself, so later rows and submissions share them.
                                                                                if (control1.isHasExternalDataSet()) {
                                                                                    int finalSchemaListCtr = schemaListCtr;
                                                                                    int finalSchemaCtr = schemaCtr;
                                                                                    int finalRowCtr = rowCtr;
                                                                                    int finalColumnCtr = columnCtr;
                                                                                    int finalControlCtr = controlCtr;
                                                                                    approvalViewModel.getExternalDataSet(control1.getDataManagementProperties().getTableName(), control1.getDataManagementProperties().getColumn()).observe(RequestActivity.this, new Observer<ArrayList<Options>>() {
                                                                                        @Override
                                                                                        public void onChanged(ArrayList<Options> options) {
                                                                                            if (options == null) {
                                                                                                toastDialog = new CustomToastDialog(activity);
                                                                                                if (QRCore.isIsConnectionAvailable()) {
                                                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong. User have no access on record associated with this ticket.", "", Modules.WORKFLOW);
                                                                                                } else {
                                                                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                                                                }
                                                                                            } else {
                                                                                                editableGridSchemaList.get(finalSchemaListCtr).getSchema().get(finalSchemaCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().get(finalControlCtr).setOptions(options);
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }

                                                                                // getAsString throws UnsupportedOperationException
                                                                                // for JSON objects and JSON null; the value then
                                                                                // becomes the element's JSON text, or empty for
                                                                                // null.
                                                                                if (jsonObjects.get(y).get(columnName) != null) {
                                                                                    try {
                                                                                        control1.setValue(jsonObjects.get(y).get(columnName).getAsString());
                                                                                    } catch (UnsupportedOperationException e) {
                                                                                        control1.setValue(!jsonObjects.get(y).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(y).get(columnName)) : "");
                                                                                    }
                                                                                }
                                                                                // 元schema情報をコピーして、そして
                                                                                editableGridLookUps.setSchema(editableGridSchemaList.get(schemaListCtr).getSchema());
                                                                                editableGridLookUps.setRowId(rowId);
                                                                                editableGridLookUps.setSchemaId(tableName);
                                                                                control = new Controls(control1);
                                                                                // Editable cell names use "$" separators, e.g.
                                                                                // "s10$qty12$r9", the shape
                                                                                // updateEditableGridSubmitValue rebuilds as its
                                                                                // lookup key.
                                                                                control.setName(sectionId + "$" + control1.getName() + (pageIndex + y) + "$" + rowId);
                                                                                control.setRealName(control1.getName());
                                                                                if (jsonObjects.get(y).get(columnName) != null) {
                                                                                    try {
                                                                                        control.setValue(jsonObjects.get(y).get(columnName).getAsString());
                                                                                    } catch (UnsupportedOperationException e) {
                                                                                        control.setValue(!jsonObjects.get(y).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(y).get(columnName)) : "");
                                                                                    }
                                                                                }

                                                                                // Columns not listed as editable are locked and
                                                                                // their loaded value is recorded as an initial
                                                                                // value; "id" is recorded for every row.
                                                                                if (!finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getEditableColumns().contains(columnName)) {
                                                                                    originalMap.put(control.getRealName(), control1.getValue());
                                                                                    control.setLocked(true);
                                                                                }
                                                                                originalMap.put("id", rowId);
                                                                                editableGridLookUps.setInitialValues(originalMap);
                                                                                editableGridLookUps.setInitialValuesString(new Gson().toJson(originalMap));
                                                                                // Stops at the first schema control for this column
                                                                                // in the current column list.
                                                                                break;
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    //endregion


                                                } else {
                                                    // Non-editable grids show labels: the name carries
                                                    // the value and the placeholder reads "column :
                                                    // value".
                                                    if (jsonObjects.get(y).get(columnName) == null || jsonObjects.get(y).get(columnName).isJsonNull()) {
                                                        control.setName("");
                                                        control.setPlaceHolder(columnName + " : ");
                                                    } else {
                                                        control.setName(jsonObjects.get(y).get(columnName).getAsString());
                                                        control.setPlaceHolder(columnName + " : " + jsonObjects.get(y).get(columnName).getAsString());
                                                    }

                                                    control.setType("label");
                                                }
                                                control.setLookUpGridItem(true);
                                                control.setSelected(isSelectAll);

                                                // The last DDM column is flagged; the load-more
                                                // check reads that flag.
                                                position++;
                                                if (position == finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size()) {
                                                    control.setLastItem(true);
                                                }
                                                // rowCount is read after the header was placed, so
                                                // rowCount - 1 is the row receiving this record.
                                                rowCount = finalForm.getJson().get(sectionCtr).getRows().size();
                                                int size = finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).getColumns().size();
                                                controlList.add(control);
                                            }
                                            // With no template controls, a load-more button
                                            // follows the last record when the page came back
                                            // full, exactly the grid limit, since a shorter page
                                            // means the end was reached. Gantt grids get no
                                            // button.
                                            if (row.getColumns().size() == 0) {
                                                if (y + 1 == jsonObjects.size() && jsonObjects.size() == DataGrid.reference_grid_limit && control.isLastItem() && !finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource()) {
                                                    Controls controls = new Controls();
                                                    controls.setPlaceHolder("");
                                                    controls.setRequired(false);
                                                    controls.setType("loadMore");
                                                    controls.setLookUpGridItem(true);
                                                    controls.setName("LoadMoreBtn" + dataGridCtr);
                                                    controls.setRealName("LoadMoreBtn");
                                                    controlList.add(controls);
                                                }
                                            }

                                            // Template controls follow the data columns with the
                                            // same row-unique names.
                                            for (int c = 0; c < row.getColumns().size(); c++) {
                                                for (int zz = 0; zz < row.getColumns().get(c).getControls().size(); zz++) {
                                                    Controls controls = new Controls(row.getColumns().get(c).getControls().get(zz));
                                                    controls.setRealName(controls.getName());
                                                    controls.setName(finalForm.getJson().get(sectionCtr).getSectionId() + dataGridCtr + controls.getName() + (pageIndex + y) + "$" + rowId);
                                                    controls.setLookUpGridItem(true);
                                                    controls.setSelected(isSelectAll);
                                                    controlList.add(controls);
                                                }
                                                // With template controls, the load-more button goes
                                                // after the last template column on a full page.
                                                if (y + 1 == jsonObjects.size() && jsonObjects.size() == DataGrid.reference_grid_limit && c + 1 == row.getColumns().size() && !finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource()) {
                                                    Controls controls = new Controls();
                                                    controls.setPlaceHolder("");
                                                    controls.setRequired(false);
                                                    controls.setType("loadMore");
                                                    controls.setLookUpGridItem(true);
                                                    controls.setName("LoadMoreBtn" + dataGridCtr);
                                                    controls.setRealName("LoadMoreBtn");
                                                    controlList.add(controls);
                                                }
                                            }

                                            // The record's column joins the row that holds the
                                            // header.
                                            List<Columns> totalFinalList = finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).getColumns();
                                            totalFinalList.add(columns);
                                            finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).setColumns(totalFinalList);
                                            //endregion
                                        }

                                    }
                                    // When the last grid answers, the counters reset and lookups
                                    // are resolved on the grown form.
                                    if (dataGridCount == dataGridResponse ){
                                        dataGridCount = 0;
                                        dataGridResponse = 0;
                                        lookUpsChecker(finalForm);
                                    }


                                }
                            });

                        }

                    } else {
                        // Last iteration
                        if (x == finalForm.getJson().size() - 1 && finalForm.getJson().get(x).getDataGrid().isEmpty()) {
                            lookUpsChecker(finalForm);
                        } else {
                            if (!finalForm.getJson().get(x).getDataGrid().isEmpty() && hiddenSections.contains(finalForm.getJson().get(x).getSectionId().toLowerCase())) {
                                lookUpsChecker(finalForm);
                            }
                        }
                    }
                } else {
                    // A section whose grid list is null goes straight to lookups.
                    lookUpsChecker(finalForm);
                }
            }
        }
    }

    /**
     * Builds the and/or filter lists for a gantt-sourced grid. Each filter gives a map of
     * fieldName, fieldValue and fieldType, where fieldType is the operator string; maps with an
     * empty value are left out.
     */
    private HashMap<String, Object> getGanttSourcefilters(int pos, int dataGridPos, String section) {
        HashMap<String, Object> sourceFilters = new HashMap<>();
        List<HashMap<String, Object>> mappings = new ArrayList<>();
        // a field seen an odd number of times ends up here and goes to the "and" filters
        List<String> duplicates = new ArrayList<>();
        if (form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().isHasFilter()) {
            for (int i = 0; i < form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().getFilters().size(); i++) {
                Filter filter = form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().getFilters().get(i);
                HashMap<String, Object> hashMap = new HashMap<>();
                // Example: fields a, b, a leave only b in the duplicates list.
                if (!duplicates.contains(filter.getField())) {
                    duplicates.add(filter.getField());
                } else {
                    duplicates.remove(filter.getField());
                }
                String fieldValue;
                if (Integer.parseInt(filter.getOrigin()) == 1) {
                    fieldValue = filter.getValue();
                } else if (Integer.parseInt(filter.getOrigin()) == 2) {
                    // Ticket-code filters use the code in lower case, or nothing while it is
                    // empty.
                    if (!ticketCode.equals("")) fieldValue = ticketCode.toLowerCase();
                    else fieldValue = "";
                } else {
                    if (!getFilterInput(section, filter.getValue()).equalsIgnoreCase("")
                            && !getFilterInput(section, filter.getValue()).equalsIgnoreCase("[]")) {
                        fieldValue = getFilterInput(section, filter.getValue());
                        // List brackets are dropped: ['x', 'y'] becomes 'x', 'y', quotes kept.
                        if (fieldValue.startsWith("[") && fieldValue.endsWith("]"))
                            fieldValue = fieldValue.replace("[", "").replace("]", "");
                    } else fieldValue = "";
                }
                hashMap.put("fieldName", filter.getField());
                hashMap.put("fieldValue", fieldValue);
                hashMap.put("fieldType", filter.getOperator());
                if (!fieldValue.equals("")) mappings.add(hashMap);
            }
        }
        List<HashMap<String, Object>> andList = new ArrayList<>();
        List<HashMap<String, Object>> orList = new ArrayList<>();
        // The lists are put into the result before they are filled, so adding to them fills the
        // result.
        sourceFilters.put("andFilters", andList);
        sourceFilters.put("orFilters", orList);
        for (int m = 0; m < mappings.size(); m++) {
            for (Map.Entry<String, Object> map : mappings.get(m).entrySet()) {
                if (map.getKey().equals("fieldName")) {
                    if (duplicates.contains(map.getValue())) {
                        andList.add(mappings.get(m));
                    } else {
                        orList.add(mappings.get(m));
                    }
                } else {
                    break;
                }
            }
        }
        return sourceFilters;
    }

    /**
     * Reads the value a filter should use from the form control named by the filter; the first
     * argument is not read. A name ending in "ExpressionBuilder" asks for option display text
     * instead of the stored key. The last matching control in form order sets the result, which is
     * lowercased and empty when nothing matches.
     */
    private String getFilterInput(String value, String filterName) {
        String filterValue = "";
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int p = 0; p < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); p++) {
                        Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(p);
                        boolean isFilterExpression = (control.getName() + "ExpressionBuilder").equalsIgnoreCase(filterName);
                        if (
                                control.getName().equalsIgnoreCase(filterName) || (control.getName() + "ExpressionBuilder").equalsIgnoreCase(filterName)
                        ) {
                            switch (control.getType()) {
                                case "dropdown":
                                case "radio":
                                case "cascading":
                                    // Multi-select with display text builds a bracketed list of
                                    // quoted option values whose keys occur in the stored value,
                                    // e.g. ['red', 'blue'] after lowercasing.
                                    if (control.isMultiSelect()) {
                                        if (isFilterExpression) {
                                            for (int l = 0; l < control.getOptions().size(); l++) {
                                                if (control.getValue().contains(control.getOptions().get(l).getKey())) {
                                                    if (filterValue.isEmpty()) {
                                                        filterValue = "'" + control.getOptions().get(l).getValue() + "'";
                                                    } else
                                                        filterValue = filterValue + ", '" + control.getOptions().get(l).getValue() + "'";
                                                }
                                            }
                                            filterValue = "[" + filterValue + "]";
                                        } else filterValue = control.getValue();
                                    } else {
                                        // Single choice with display text takes the value of the
                                        // option whose key equals the stored value; with no match
                                        // the text stays as before.
                                        if (isFilterExpression) {
                                            for (int l = 0; l < control.getOptions().size(); l++) {
                                                if (control.getOptions().get(l).getKey().equals(control.getValue())) {
                                                    filterValue = control.getOptions().get(l).getValue();
                                                    break;
                                                }
                                            }
                                        } else filterValue = control.getValue();
                                    }
                                    break;

                                // Universal-filter controls store JSON; its name field is used.
                                case "filter":
                                    if (!control.getValue().isEmpty()) {
                                        Type type = new TypeToken<UniversalFilterValue>() {
                                        }.getType();
                                        UniversalFilterValue filterTxt = new Gson().fromJson(control.getValue(), type);
                                        filterValue = filterTxt.getName();
                                    }
                                    break;
                                default:
                                    filterValue = control.getValue();

                            }
                        }
                    }
                }
            }
        }
        return filterValue.toLowerCase();
    }

    /**
     * Remembers the clicked data-table section and its expression items, then opens
     * DataTableListActivity. In edit or draft mode with no local add or remove, saved rows are
     * loaded from the server first.
     */
    private void setDataClickListener() {
        setOnDataTableClickListener(new OnDataTableClickListener() {
            @Override
            public void onDataTableClickListener(Form form, String sectionId, int pos, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookups, boolean isReadOnly) {
                sectionIdFinal = sectionId;
                dataTableItemPosition = pos;
                isSectionReadOnly = isReadOnly;
                // Incoming expression items are adopted when none are stored, and appended when
                // none of their data-table controls is already present.
                if (expressionValuesFinal != null && expressionValues != null) {
                    if (expressionValuesFinal.size() == 0) {
                        expressionValuesFinal = expressionValues;
                    }
                    boolean isFound = false;
                    for (int i = 0; i < expressionValues.size(); i++) {
                        for (int j = 0; j < expressionValuesFinal.size(); j++) {
                            if (expressionValues.get(i).getDataTableControl().equalsIgnoreCase(expressionValuesFinal.get(j).getDataTableControl())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            break;
                        }
                    }
                    if (!isFound) {
                        expressionValuesFinal.addAll(expressionValues);
                    }
                }
                isHasLookUpsFinal = isHasLookups;
                // Rows come from the server only while nothing was added or removed locally, so
                // local changes are not overwritten.
                if ((isFromEdit || isUpdateDraft) &&
                        !(DataTableListActivity.isNewItemAdded || DataTableListActivity.isItemRemoved)) {
                    setProgressDialog("Please wait...");
                    getDataGridValues(form, sectionId, pos, expressionValues, isHasLookups, isReadOnly);
                } else {
                    Intent intent = new Intent(activity, DataTableListActivity.class);
                    intent.putExtra("APPROVAL_TICKET_ID", ticketId);
                    intent.putExtra("formsource", form);
                    intent.putExtra("section_id", sectionIdFinal);
                    intent.putExtra("data_table_item_pos", dataTableItemPosition);
                    intent.putExtra("need_clear", isNeedClear());
                    intent.putExtra("readonly", readOnlySections);
                    intent.putExtra("hidden", hiddenSections);
                    intent.putExtra("IS_FORM_EDITED", isFormEdited);
                    intent.putExtra("FROM_EDIT", isFromEdit);
                    intent.putExtra("EXPRESSION_VALUES", expressionValuesFinal);
                    intent.putExtra("HAS_LOOKUPS", isHasLookUpsFinal);
                    intent.putExtra("IS_READ_ONLY", isReadOnly);
                    intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                    activity.startActivityForResult(intent, DATATABLE_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Replaces the local data-table rows with those saved for the ticket, then opens the list
     * screen with them.
     */
    private void getDataGridValues(Form dataForm, String sectionId, int pos, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookups, boolean isReadOnly) {
        approvalViewModel.getDataTableValues(ticketId)
                .observe(this, new Observer<List<DataTableItem>>() {
                    @Override
                    public void onChanged(List<DataTableItem> jsonObjects) {
                        // The loader closes on any answer, including a failed one.
                        dismissLoader();
                        if (jsonObjects == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable())
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.error_message),
                                        "", Modules.WORKFLOW);
                            else
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.no_internet_connection),
                                        "", Modules.WORKFLOW);
                            return;
                        }
                        dataTableItems.clear();
                        dataTableItems.addAll(jsonObjects);
                        sectionIdFinal = sectionId;
                        dataTableItemPosition = pos;
                        isSectionReadOnly = isReadOnly;
                        if (expressionValuesFinal != null && expressionValuesFinal.size() == 0) {
                            expressionValuesFinal = expressionValues;
                        }
                        isHasLookUpsFinal = isHasLookups;
                        Intent intent = new Intent(activity, DataTableListActivity.class);
                        intent.putExtra("APPROVAL_TICKET_ID", ticketId);
                        intent.putExtra("formsource", dataForm);
                        intent.putExtra("section_id", sectionIdFinal);
                        intent.putExtra("data_table_item_pos", dataTableItemPosition);
                        intent.putExtra("need_clear", isNeedClear());
                        intent.putExtra("readonly", readOnlySections);
                        intent.putExtra("hidden", hiddenSections);
                        intent.putExtra("IS_FORM_EDITED", isFormEdited);
                        intent.putExtra("FROM_EDIT", isFromEdit);
                        intent.putExtra("EXPRESSION_VALUES", expressionValuesFinal);
                        intent.putExtra("HAS_LOOKUPS", isHasLookUpsFinal);
                        intent.putExtra("IS_READ_ONLY", isSectionReadOnly);
                        intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                        activity.startActivityForResult(intent, DATATABLE_REQUEST_CODE);

                    }
                });
    }

    /**
     * Static accessors used from outside an instance; each setter replaces the previous value.
     */
    public static Form getFinalForm() {
        return finalForm;
    }

    public static void setFinalForm(Form value) {
        finalForm = value;
    }

    public static void setIsFormFinal(boolean value) {
        isFormFinal = value;
    }

    public static byte[] getSignatureBytes() {
        return signatureBytes;
    }

    public static void setSignatureBytes(byte[] value) {
        signatureBytes = value;
    }

    public static byte[] getFileBytes() {
        return fileBytes;
    }

    public static void setFileBytes(byte[] value) {
        fileBytes = value;
    }

    /**
     * Resolves lookups and external option sets for every control of the form, counting each
     * asynchronous request and its answer. Whichever answer completes both counts calls
     * setFinalForm and resetFormUI.
     */
    private void lookUpsChecker(Form finalForm) {
        // Counters start from zero for each run; the observers compare them later.
        lookUpsCount = 0;
        lookUpsResponseCount = 0;
        externalDataCount = 0;
        externalDataResponseCount = 0;

        // Walk every control of every section/row/column and resolve look-ups and external data sets
        for (int sectionCtr = 0; sectionCtr < finalForm.getJson().size(); sectionCtr++) {
            if (finalForm.getJson().size()-1 == sectionCtr) {
                lastSection = true;
            } else {
                lastSection = false;
            }
            for (int rowCtr = 0; rowCtr < finalForm.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                if (lastSection && finalForm.getJson().get(sectionCtr).getRows().size()-1 == rowCtr) {
                    lastRow = true;
                } else {
                    lastRow = false;
                }
                for (int columnCtr = 0; columnCtr <
                        finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    if (lastRow && finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size()-1 == columnCtr) {
                        lastColumn = true;
                    } else {
                        lastColumn = false;
                    }
                    for (int controlCtr = 0; controlCtr <
                            finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                    .getControls().size(); controlCtr++) {
                        Controls control = finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                .getControls().get(controlCtr);
                        if (lastColumn && finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                .getControls().size()-1 == controlCtr) {
                            lastControl = true;
                        } else {
                            lastControl = false;
                        }
                        // Label controls get no lookup request.
                        if (control.isHasLookups() && !control.getType().equals("label")) {
                            lookUpsCount++;
                            // With a rule table, the value comes from a server row keyed by the
                            // user's id in upper case.
                            if (control.getLookUpsConfiguration().getRulePropertyTableName() != null) {
                                final int finalsectionctr = sectionCtr;
                                final int finalrowctr = rowCtr;
                                final int finalcolumnctr = columnCtr;
                                final int finalcontrolctr = controlCtr;
                                MutableLiveData<List<JsonObject>> jsonObjects = approvalViewModel
                                        .fetchLookUps(control.getLookUpsConfiguration()
                                                        .getRulePropertyTableName(), userDetail.getId().toUpperCase(),
                                                control.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                                control.getLookUpsConfiguration().getRulePropertyColumnName());
                                jsonObjects.observe(this, new Observer<List<JsonObject>>() {
                                    @Override
                                    public void onChanged(List<JsonObject> jsonObjects) {
                                        lookUpsResponseCount++;
                                        if (jsonObjects != null) {
                                            // No row gives "No matching value"; provideFinalForm
                                            // turns the control into a look-up showing that text.
                                            if (jsonObjects.isEmpty()) {
                                                boolean isLastItem = false;
                                                // The last answer is the one that finds both the
                                                // lookup and external-data counts complete.
                                                if (lookUpsResponseCount == lookUpsCount &&
                                                        (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                    isLastItem = true;
                                                }
                                                provideFinalForm(finalForm, true, "No matching value", finalsectionctr,
                                                        finalrowctr, finalcolumnctr, finalcontrolctr, board, isLastItem);
                                            } else {
                                                // Only the first row is read; the configured
                                                // column's JSON text is cleaned with the
                                                // string_remove resource pattern and stored.
                                                for (Map.Entry<String, JsonElement> entry : jsonObjects.get(0).entrySet()) {
                                                    if (entry.getKey().equals(control.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                        boolean isLastItem = false;
                                                        if (lookUpsResponseCount == lookUpsCount &&
                                                                (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                            isLastItem = true;
                                                        }
                                                        provideFinalForm(finalForm, true,
                                                                entry.getValue().toString().replaceAll(getString(R.string.string_remove), ""),
                                                                finalsectionctr, finalrowctr, finalcolumnctr, finalcontrolctr, board, isLastItem);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.error_message), "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                    }
                                });
                            } else if (control.getType().equals("number") || control.getType().equals("text") || control.getType().equals("look-up")
                                    || control.getType().equals("date") || control.getType().equals("time")) {
                                // Static lookups of origin 2 are answered at once from the
                                // configured value, and continue skips the other checks for this
                                // control.
                                if (control.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
                                    lookUpsResponseCount++;
                                    provideFinalForm(finalForm, true, control.getLookUpsConfiguration().getRulePropertyValue(),
                                            sectionCtr, rowCtr, columnCtr, controlCtr, board, false);
                                    continue;
                                }
                            }
                        } else if (control.isHasExternalDataSet()) {
                            final int finalsectionctr = sectionCtr;
                            final int finalrowctr = rowCtr;
                            final int finalcolumnctr = columnCtr;
                            final int finalcontrolctr = controlCtr;
                            externalDataCount++;
                            // Expression references and controls with a column go through the grid
                            // query with no filter and the load-all limit.
                            if (control.isExpressionBuilderReference() ||
                                    (control.getDataManagementProperties().getColumn() != null &&
                                            !control.getDataManagementProperties().getColumn().isEmpty())) {
                                String selectColumns = "";
                                String whereQuery = "";
                                // Projection example: column code with display column label gives
                                // c.id, c.code, c.label, and identical names collapse to c.id,
                                // c.code. The value column is used when no display column is set.
                                if (control.getDataManagementProperties().getDisplayColumn() != null &&
                                        !control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                    selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn() +
                                            ", c." + control.getDataManagementProperties().getDisplayColumn();
                                    if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getDisplayColumn())) {
                                        selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn();
                                    }
                                } else {
                                    selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn() +
                                            ", c." + control.getDataManagementProperties().getValueColumn();
                                    if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getValueColumn())) {
                                        selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn();
                                    }
                                }
                                MutableLiveData<ArrayList<JsonObject>> dataSet = approvalViewModel
                                        .getDataGridDataSet(control.getDataManagementProperties().getTableName(),
                                                selectColumns, whereQuery, 0, DataGrid.reference_grid_limit_load_all);
                                dataSet.observe(this, new Observer<ArrayList<JsonObject>>() {
                                    @Override
                                    public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                        externalDataResponseCount++;
                                        if (jsonObjects != null) {
                                            ArrayList<Options> options = new ArrayList<Options>();
                                            for (int jsonObjectCtr = 0; jsonObjectCtr < jsonObjects.size(); jsonObjectCtr++) {
                                                Options optionsModel = new Options();
                                                // Option key is the row id, value the column and
                                                // actual value the value column, each as JSON text
                                                // with double quotes removed.
                                                optionsModel.setKey(new Gson().toJson(jsonObjects.get(jsonObjectCtr).get("id"))
                                                        .replace("\"", ""));
                                                optionsModel.setValue(new Gson()
                                                        .toJson(jsonObjects.get(jsonObjectCtr).get(control.getDataManagementProperties().getColumn()))
                                                        .replace("\"", ""));
                                                optionsModel.setActualValue(new Gson().toJson(jsonObjects.get(jsonObjectCtr)
                                                        .get(control.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                                options.add(optionsModel);
                                                // The options list is set on the control after each
                                                // row; the last pass leaves the complete list.
                                                controls = finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr)
                                                        .getColumns().get(finalcolumnctr).getControls().get(finalcontrolctr);
                                                controls.setOptions(options);
                                                finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr).getColumns()
                                                        .get(finalcolumnctr).getControls().set(finalcontrolctr, controls);
                                            }
                                            // Option sets alone finish the form when no lookups
                                            // were counted.
                                            if (externalDataCount == externalDataResponseCount) {
                                                if (lookUpsCount == 0) {
                                                    setIsFormFinal(true);
                                                    setFinalForm(finalForm);
                                                    resetFormUI(false);
                                                } else {
                                                    if (lookUpsCount == lookUpsResponseCount) {
                                                        setIsFormFinal(true);
                                                        setFinalForm(finalForm);
                                                        resetFormUI(false);
                                                    }
                                                }
                                            }
                                        } else {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        "Something went wrong.", "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Other controls load options by table and display column, or by
                                // column when no display column is set.
                                String column;
                                if (control.getDataManagementProperties().getDisplayColumn() != null &&
                                        !control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                    column = control.getDataManagementProperties().getDisplayColumn();
                                } else {
                                    column = control.getDataManagementProperties().getColumn();
                                }
                                MutableLiveData<ArrayList<Options>> dataSet = approvalViewModel
                                        .getExternalDataSet(control.getDataManagementProperties().getTableName(),
                                                column);
                                dataSet.observe(this, new Observer<ArrayList<Options>>() {
                                    @Override
                                    public void onChanged(ArrayList<Options> options) {
                                        if (options == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                        // A null answer still counts and sets the control's
                                        // options to null.
                                        externalDataResponseCount++;
                                        controls = finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr)
                                                .getColumns().get(finalcolumnctr).getControls().get(finalcontrolctr);
                                        controls.setOptions(options);
                                        finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr).getColumns()
                                                .get(finalcolumnctr).getControls().set(finalcontrolctr, controls);
                                        if (externalDataCount == externalDataResponseCount) {
                                            if (lookUpsCount == 0) {
                                                setIsFormFinal(true);
                                                setFinalForm(finalForm);
                                                resetFormUI(false);
                                            } else {
                                                if (lookUpsCount == lookUpsResponseCount) {
                                                    setIsFormFinal(true);
                                                    setFinalForm(finalForm);
                                                    resetFormUI(false);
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
        // With nothing left to answer (no asynchronous work, or only static look-ups), the form is
        // final straight away. Otherwise the last observer to answer finalizes it.
        if (lookUpsCount == lookUpsResponseCount && externalDataCount == externalDataResponseCount) {
            setIsFormFinal(true);
            setFinalForm(finalForm);
            resetFormUI(false);
        }
    }

    /**
     * Rebuilds the form views from the mutated form with a new DynamicFormBuilder and reloads
     * expression lists and global-search values. Listeners that depend on the builder are
     * installed again at the end.
     */
    private void resetFormUI(boolean needCheckboxUpdate) {
        // Old views are removed so the new builder does not add a second copy.
        dynamicFormBuilder.clearParentView();
        dynamicFormBuilder = new DynamicFormBuilder(activity, form, readOnlySections, hiddenSections);
        dynamicFormBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
        dynamicFormBuilder.setEditMode(isFromEdit);
        dynamicFormBuilder.setUiReload(true);
        dynamicFormBuilder.setUpViews(R.id.submit_button);
        expressionBuilders.clear();
        expressionBuilders.addAll(dynamicFormBuilder.getExpressionBuilderArrayList());
        referenceGridExpressionBuilder.clear();
        referenceGridExpressionBuilder.addAll(dynamicFormBuilder.getReferenceGridExpressionBuilderArrayList());
        // On-load global searches start again for the rebuilt controls.
        provideGloabalSearchOnLoad(dynamicFormBuilder.getGlobalSearchOnloadControls());
        if (expressionBuilders.size() != 0) {
            dynamicFormBuilder.computeExpression();
        }
        // This submit listener reads dialogMessage when it fires, unlike the copy captured in
        // provideDynamicBuilder. Branch order: data-table item, edit, reference grid, plain
        // submit.
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> hashmapValue) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Confirmation", dialogMessage, Modules.WORKFLOW, "Cancel",
                        "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (isFromDataTable) {
                            Type type = new TypeToken<HashMap<String, Object>>() {
                            }.getType();
                            Map<String, Object> map = new Gson().fromJson(value, type);
                            JsonObject jsonObject = new JsonObject();
                            for (Iterator<Map.Entry<String, Object>> iter = map
                                    .entrySet().iterator(); iter.hasNext(); ) {
                                Map.Entry<String, Object> entry = iter.next();
                                // Gson parses nested objects into maps whose text contains
                                // "name="; such values are turned back into UniversalFilterValue
                                // JSON so the data table gets JSON instead of map text.
                                if (entry.getValue().toString().contains("name=")) {
                                    Type objectType = new TypeToken<UniversalFilterValue>() {
                                    }.getType();
                                    UniversalFilterValue universalFilterValue = new Gson().fromJson(new Gson().toJson(entry.getValue()), objectType);
                                    jsonObject.addProperty(entry.getKey().toString(), new Gson().toJson(universalFilterValue));
                                } else {
                                    jsonObject.addProperty(entry.getKey().toString(), entry.getValue().toString());
                                }
                                iter.remove();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("dataTableControl", jsonObject.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (isFromEdit) {
                            sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            Intent intent = new Intent();
                            if (processGridSubmitValueArrayList.size() > 0) {
                                // With process-grid values, their selected rows are appended to
                                // the JSON under QrProcessGrid.
                                intent.putExtra("EDITED_FORM", getValueWithProcessGrid(value));
                            } else {
                                intent.putExtra("EDITED_FORM", value);
                            }
                            intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (isReferenceGridAvailable) {
                            updateEditableGridSubmitValue(hashmapValue, false, false);
                        } else {
                            buildData(value, board, false);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
            }
        });
        // Locked controls and listeners are applied again because the views are new.
        lockControls();
        setUpFilters();
        setupDateTimeConfig();
        setUpCascadingReferenceValueListener();
    }

    /**
     * Turns a control into a look-up holding the given value and, on the last expected answer,
     * finalizes and redraws the form.
     */
    private void provideFinalForm(Form finalForm, boolean isLookUp, String lookUpValue,
                                  int sectionctr, int rowctr, int columnctr,
                                  int controlctr, SubCategory board, boolean islastitem) {
        if (isLookUp) {
            controls = finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().get(controlctr);
            controls.setType("look-up");
            controls.setValue(lookUpValue);
            finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().set(controlctr, controls);
        }
        if (islastitem) {
            setIsFormFinal(true);
            setFinalForm(finalForm);
            resetFormUI(false);
        }
    }

    /**
     * Starts a universal-filter query for each control that searches on load, raising
     * universalFilterCount for each.
     */
    private void provideGloabalSearchOnLoad(HashMap<String, Controls> globalSearchOnloadControls) {
        for (Map.Entry<String, Controls> entry : globalSearchOnloadControls.entrySet()) {
            universalFilterCount++;
            Controls control = entry.getValue();
            String value = null;
            switch (control.getType()) {
                case "dropdown":
                case "cascading":
                    // Dropdowns and cascading controls search by their default value's text, and
                    // only when that default matches the current value by key or text; otherwise
                    // they search with an empty string.
                    if (control.getDefaultValue() != null
                            && (control.getDefaultValue().getKey().equals(control.getValue())
                            || control.getDefaultValue().getValue().equals(control.getValue()))) {
                        value = control.getDefaultValue().getValue();
                    } else {
                        value = "";
                    }
                    break;
                default:
                    value = control.getValue();
                    break;
            }
            getUniversalFilterResult(value, control);
        }
        // With nothing to search, the loader closes here.
        if (globalSearchOnloadControls.size() == 0) {
            dismissLoader();
        }
    }

    /**
     * Runs one universal-filter query and writes the first matching record into the mapped form
     * controls, or clears them when nothing matches.
     */
    private void getUniversalFilterResult(String entity, Controls controls) {
        GlobalSearch globalSearch = new GlobalSearch(activity, controls);
        DataManagementProperties dataManagementProperties = globalSearch.getDataManagementProperties();
        List<Mapping> mappings = globalSearch.getMappings();
        HashMap<String, Object> stringObjectHashMap = globalSearch.buildParams(entity, dynamicFormBuilder.getFormValues());
        // columns and filter come from GlobalSearch.buildParams with the current form values.
        String columns = stringObjectHashMap.get("columns").toString();
        String filter = stringObjectHashMap.get("filter").toString();
        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), columns, filter).observe(RequestActivity.this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                universalFilterResultCount++;
                toastDialog = new CustomToastDialog(activity);
                // A failed query still counts toward closing the loader.
                if (jsonObjects == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    dismissUniversalFilterLoader();
                    return;
                }
                for (int i = 0; i < form.getJson().size(); i++) {
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                boolean isReadOnly = readOnlySections.contains(form.getJson().get(i).getSectionId().toLowerCase());
                                // No record: each mapped control is cleared and locked unless its
                                // mapping is editable. Focusable types can be typed into; other
                                // editable types stay clickable only.
                                if (jsonObjects.size() <= 0) {
                                    for (int m = 0; m < mappings.size(); m++) {
                                        String name = globalSearch.getControlName(controls, control, mappings.get(m).getFormControl());
                                        if (control.getName().equalsIgnoreCase(name)) {
                                            LinearLayout parent = findViewById(R.id.parent);
                                            if (control.getType().equals("label")) {
                                                TextView editText = parent.findViewWithTag(name);
                                                // Expression labels show " : 0" so they keep their
                                                // label-and-value shape.
                                                if (control.isHasLookups() && control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                    editText.setText(control.getPlaceHolder() + " : 0");
                                                } else {
                                                    editText.setText("");
                                                }
                                            } else {
                                                CompoundEditText editText = parent.findViewWithTag(name);
                                                editText.setText("");
                                                if (mappings.get(m).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                    editText.setFocusableInTouchMode(true);
                                                    editText.setClickable(true);
                                                } else if (mappings.get(m).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                    editText.setFocusableInTouchMode(false);
                                                    editText.setClickable(true);
                                                } else {
                                                    editText.setFocusableInTouchMode(false);
                                                    editText.setClickable(false);
                                                }
                                            }
                                            control.setValue("");
                                            control.setLocked(!mappings.get(m).isEditable());
                                            break;
                                        }
                                    }
                                } else {
                                    // Only the first record is used; it goes through JSON into a
                                    // map.
                                    String s = new Gson().toJson(jsonObjects.get(0));
                                    Iterator<Map.Entry<String, Object>> iterator = ((Map<String, Object>) new Gson().fromJson(s, new TypeToken<HashMap<String, Object>>() {
                                    }.getType())).entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, Object> map = iterator.next();
                                        for (int m = 0; m < mappings.size(); m++) {
                                            String name = globalSearch.getControlName(controls, control, mappings.get(m).getFormControl());
                                            if (map.getKey().toString().equalsIgnoreCase(mappings.get(m).getField()) && control.getName().equalsIgnoreCase(name)) {
                                                // Dates are stored in submit format and shown
                                                // through formatDateMMDDYYYY; times and currency are
                                                // formatted for display only.
                                                if (control.getType().equals("date")) {
                                                    control.setValue(DateUtils.formatDateForSubmit(map.getValue().toString()));
                                                } else {
                                                    control.setValue(map.getValue().toString());
                                                }
                                                LinearLayout parent = findViewById(R.id.parent);
                                                control.setLocked(!mappings.get(m).isEditable());
                                                if (control.getType().equals("label")) {
                                                    TextView editText = parent.findViewWithTag(name);
                                                    if (control.isHasLookups() && control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                        editText.setText(control.getPlaceHolder() + " : " + map.getValue().toString());
                                                    } else {
                                                        editText.setText(map.getValue().toString());
                                                    }
                                                } else {
                                                    CompoundEditText editText = parent.findViewWithTag(name);
                                                    // Files show attachment text instead of the stored
                                                    // value.
                                                    if (control.getType().equals("file") && mappings.get(m).isEditable()) {
                                                        editText.setText("View/Replace Attachment");
                                                        editText.setFocusableInTouchMode(false);
                                                    } else if (control.getType().equals("file") && !mappings.get(m).isEditable()) {
                                                        editText.setText("View Attachment");
                                                        editText.setFocusableInTouchMode(false);
                                                    } else {
                                                        if (control.getType().equals("date")) {
                                                            editText.setText(DateUtils.formatDateMMDDYYYY(map.getValue().toString()));
                                                        } else if (control.getType().equals("time")) {
                                                            editText.setText(DateUtils.formatTime(map.getValue().toString()));
                                                        } else if (control.getType().equals("currency")) {
                                                            editText.setText(CurrencyUtils.displayCurrency(map.getValue().toString(), control.getCurrencyConfig()));
                                                        } else {
                                                            editText.setText(map.getValue().toString());
                                                        }
                                                        // Read-only sections stay non-editable even when the
                                                        // mapping allows editing.
                                                        if (!isReadOnly && mappings.get(m).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                            editText.setFocusableInTouchMode(true);
                                                            editText.setClickable(true);
                                                        } else if (!isReadOnly && mappings.get(m).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                            editText.setFocusableInTouchMode(false);
                                                            editText.setClickable(true);
                                                        } else {
                                                            editText.setFocusableInTouchMode(false);
                                                            editText.setClickable(false);
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        iterator.remove();
                                    }
                                }
                                // The changed control is written back into the form tree.
                                form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().set(l, control);
                            }
                        }
                    }
                }
                // Closes the loader once every started query has answered.
                dismissUniversalFilterLoader();
            }
        });
    }

    /**
     * Counters reset only when all queries of the batch answered.
     */
    private void dismissUniversalFilterLoader() {
        if (universalFilterResultCount == universalFilterCount) {
            universalFilterCount = 0;
            universalFilterResultCount = 0;
            dismissLoader();
        }
    }
    /**
     * Evaluates terms left to right without precedence and shows the result on the label. After
     * each term the running value is pushed to builders that use this label. Example: =5, *2, +1
     * gives 11, pushing 5, 10 and 11 in turn.
     */
    private void computeExpression(ExpressionBuilder expressionBuilder) {
        double value = 0;
        expressionLoop:
        for (int i = 0; i < expressionBuilder.getExpressionList().size(); i++) {
            int operand = expressionBuilder.getExpressionList().get(i).getOperand();
            switch (operand) {
                case 0:
                    value = expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 1:
                    value += expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 2:
                    value -= expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 3:
                    value *= expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 4:
                    // A zero divisor stops the loop after pushing 0.
                    if (expressionBuilder.getExpressionList().get(i).getValue() == 0) {
                        // division by zero stops the computation and shows 0
                        value = 0;
                        updateValueOfExpression(expressionBuilder.getLabelName(), 0);
                        break expressionLoop;
                    } else {
                        value /= expressionBuilder.getExpressionList().get(i).getValue();
                        updateValueOfExpression(expressionBuilder.getLabelName(), value);
                        break;
                    }
            }
        }

        LinearLayout parent = findViewById(R.id.parent);
        TextView textView = parent.findViewWithTag(expressionBuilder.getLabelName());
        // The label keeps its text before " : " and gets the formatted value after it.
        DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(form, expressionBuilder.getLabelName());
        if (textView != null) {
            if (textView.getText().toString().contains(" : ")) {
                textView.setText(textView.getText().toString().substring(0, textView.getText().toString().indexOf(" : ")) + " : " + decimalFormat.format(value));
            } else {
                textView.setText(textView.getText() + " : " + decimalFormat.format(value));
            }
        }
    }

    /**
     * A term matches when the builder lists the key as a variable and the term's name equals the
     * key, equals the key plus "ExpressionBuilder", or is contained in the key.
     */
    private void updateValueOfExpression(String key, double val) {
        for (int i = 0; i < expressionBuilders.size(); i++) {
            for (int j = 0; j < expressionBuilders.get(i).getExpressionList().size(); j++) {
                if (expressionBuilders.get(i).getVariables().contains(key) && (expressionBuilders.get(i).getExpressionList().get(j).getControlName().equals(key) || expressionBuilders.get(i).getExpressionList().get(j).getControlName().equals(key + "ExpressionBuilder") || key.contains(expressionBuilders.get(i).getExpressionList().get(j).getControlName()))) {
                    expressionBuilders.get(i).getExpressionList().get(j).setValue(val);
                }
            }
        }
    }
    /**
     * Visits the view tree recursively and writes a value into views whose transition name equals
     * the control name. For data tables the value goes into a CompoundEditText, as currency when
     * the control is currency, and becomes non-focusable; otherwise a label gets " : " and two
     * decimals. The caller here ignores the returned list.
     */
    private ArrayList<View> getAllChildren(View v, String name, double value, boolean isFromDataTable) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getTransitionName() != null && child.getTransitionName().equals(name)) {
                if (isFromDataTable) {
                    SharedUtils sharedUtils = new SharedUtils();
                    Controls control = sharedUtils.getControl(form, name);
                    boolean isCurrency = false;
                    String str = "";
                    if (control.getType() != null && control.getType().equals("currency")) {
                        isCurrency = true;
                        str = CurrencyUtils.displayCurrency(value + "", control.getCurrencyConfig());
                    }
                    CompoundEditText compoundEditText = (CompoundEditText) child;
                    compoundEditText.setText(isCurrency ? str : value + "");
                    compoundEditText.setFocusableInTouchMode(false);
                } else {
                    TextView textView = (TextView) child;
                    if (textView.getText().toString().contains(" : ")) {
                        textView.setText(textView.getText().toString().substring(0, textView.getText().toString().indexOf(" : ")) + " : " + String.format("%.2f", value));
                    } else {
                        textView.setText(textView.getText() + " : " + String.format("%.2f", value));
                    }
                }
            }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child, name, value, isFromDataTable));
            result.addAll(viewArrayList);
        }
        return result;
    }
    /**
     * Same walk for colour pickers: a row named "CP" plus the control holds the colour card first
     * and the text field second. The colour string must be one Color.parseColor accepts, such as
     * "#FF0000".
     */
    private ArrayList<View> updateColor(View v, String name, String value, String inputValue) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getTransitionName() != null && child.getTransitionName().equals("CP" + name)) {
                LinearLayout linearLayout = (LinearLayout) child;
                View cardView = linearLayout.getChildAt(0);
                View compoundEditText = linearLayout.getChildAt(1);
                CardView cardColor = (CardView) cardView;
                cardColor.setCardBackgroundColor(Color.parseColor(value));
                CompoundEditText cc = (CompoundEditText) compoundEditText;
                cc.setTextNormal(inputValue);
                cc.clearFocus();
            }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(updateColor(child, name, value, inputValue));
            result.addAll(viewArrayList);
        }
        return result;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes while started; onPause, onStop and onDestroy each unregister.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the camera target across recreation, which can happen while the camera app is in
     * front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }
    /**
     * Sticky events arrive on the main thread; REQUEST_PERMISSION is matched but needs no action
     * here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        switch (event.getValidator()) {
            case "REQUEST_PERMISSION":
                break;
        }
    }

    public static boolean isNeedClear() {
        return isNeedClear;
    }

    public static void setIsNeedClear(boolean isNeedClear) {
        RequestActivity.isNeedClear = isNeedClear;
    }

    public static boolean isIsImageStillUploading() {
        return isImageStillUploading;
    }

    public static void setIsImageStillUploading(boolean isImageStillUploading) {
        RequestActivity.isImageStillUploading = isImageStillUploading;
    }

    public static OnImageSelectedListener setOnImageSelectedListener(OnImageSelectedListener listener) {
        onImageSelectedListener = listener;
        return listener;
    }

    public static OnFileSelectedListener setOnFileSelectedListener(OnFileSelectedListener listener) {
        onFileSelectedListener = listener;
        return listener;
    }

    /**
     * Continues the action that asked for a permission, chosen by request code. Only the first
     * grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // QR scanning; the result comes back under 888 with QR_DATA.
                case 8000:
                    Intent intent = new Intent(activity, QrCodeScannerActivity.class);
                    intent.putExtra("SCANNER_TYPE", ControlView.getScannerType());
                    activity.startActivityForResult(intent, 888);
                    break;
                // Location: reads the position when location is on, otherwise asks to turn GPS on.
                case ControlView.REQUEST_LOCATION:
                    if (LocationUtils.isLocationEnabled(activity)) {
                        LocationUtils locationUtils = new LocationUtils(activity, form, readOnlySections, hiddenSections);
                        locationUtils.provideDeviceLocation();
                    } else {
                        GpsUtils gpsUtils = new GpsUtils(activity);
                        gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                            @Override
                            public void gpsStatus(boolean isGPSEnable) {
                            }
                        });
                    }
                    break;
                // Camera permission lets the user choose between taking a photo and picking from
                // the gallery.
                case REQUEST_CAMERA:
                    // Choose between camera and gallery
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Select source");
                    CharSequence[] charSequences = {"Camera", "Gallery"};
                    builder.setItems(charSequences, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        File photoFile = ImageAndFileUploadUtils.createImageFile();
                                        cameraFilePath = "file://" + photoFile.getAbsolutePath();
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes into the file through the app's
                                        // FileProvider authority.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.gallator.workspace.provider", photoFile));
                                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    Intent gallery = new Intent(Intent.ACTION_PICK);
                                    gallery.setType("image/*");
                                    gallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                                    startActivityForResult(gallery, GALLERY_REQUEST_CODE);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    break;
                // File permission opens a single-file picker; the first picked file is uploaded.
                case REQUEST_FILES:
                    // Open File Manager
                    toastDialog = new CustomToastDialog(activity);
                    new SingleFilePickerDialog(RequestActivity.this, () -> {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Canceled!", "", Modules.CASE);
                    }, files -> {
                        filename = new ImageAndFileUploadUtils(activity).uploadFile(files[0].getPath(), FormType.DEFAULT);
                    }).show();
                    break;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.WORKFLOW);
        }
    }

    /**
     * Results first go to the form builder, then are handled by request code when OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dynamicFormBuilder.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Uploads the photo written to the saved camera path.
                    String filePath = cameraFilePath.replace("file://", "");
                    new ImageAndFileUploadUtils(activity).uploadImage(filePath, FormType.DEFAULT);
                    break;
                case 1111:
                    new LocationUtils(activity, form, readOnlySections, hiddenSections).provideDeviceLocation();
                    break;
                case GALLERY_REQUEST_CODE:
                    // Gallery images are resolved to a file path before upload.
                    Uri imageUri = data.getData();
                    ImageAndFileUploadUtils imageAndFileUploadUtils = new ImageAndFileUploadUtils(activity);
                    String encodeFileFromUriString = imageAndFileUploadUtils.getImageDecodableStringFromGallery(imageUri);
                    imageAndFileUploadUtils.uploadImage(encodeFileFromUriString.replace("file://", ""), FormType.DEFAULT);
                    break;
                // Scanner and signature results are forwarded to the static listeners of those
                // screens when set.
                case 888:
                    String qrData = data.getStringExtra("QR_DATA");
                    if (QrCodeScannerActivity.onQrScanListener != null) QrCodeScannerActivity.onQrScanListener.onQrScanned(qrData);
                    break;
                case 999:
                    String signatureUrl = data.getStringExtra("SIGNATURE_URL");
                    if (SignatureCaptureActivity.onSignatureSaveListener != null) SignatureCaptureActivity.onSignatureSaveListener.onSignatureSaved(signatureUrl);
                    break;
                // A returned process-grid value replaces the stored one with the same prefix; an
                // empty list takes it as its first entry.
                case PROCESS_GRID_REQUEST_CODE:
                    ProcessGridSubmitValue processGridSubmitValue = data.getParcelableExtra("PROCESS_GRID_SUBMIT_VALUE");
                    if (processGridSubmitValueArrayList.size() > 0) {
                        for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {
                            if (processGridSubmitValue.getPrefix().equalsIgnoreCase(processGridSubmitValueArrayList.get(i).getPrefix())) {
                                processGridSubmitValueArrayList.set(i, processGridSubmitValue);
                            }
                        }
                    } else {
                        processGridSubmitValueArrayList.add(processGridSubmitValue);
                    }


                    break;
                // Shows the chosen user and marks the assignment for buildData.
                case OTF_REQUEST_CODE:
                    OnTheFlyLaneAssignment onTheFlyLaneAssignment = data.getParcelableExtra("value");
                    specialAssignment.setText(onTheFlyLaneAssignment.getUserName());
                    isSpecialAssignmentSet = true;
                onTheFlyLaneAssignmentSelected = onTheFlyLaneAssignment;
                    break;
                // Back from the data-table list: the listeners are attached again.
                case DATATABLE_REQUEST_CODE:
                    boolean isEditHasLookups = data.getBooleanExtra("IS_HAS_LOOK_UPS", false);
                    setUpFilters();
                    setUpExpression();
                    setupDateTimeConfig();
                    setUpCascadingReferenceValueListener();

                    // When no rows were loaded here, the builder's final rows are used.
                    if (dataTableItems == null || dataTableItems.size() == 0) {
                        dataTableItems = DynamicFormBuilder.getDataTableItemsFinal();
                    }

                    // With lookups, summed expression values are written into the mapped form
                    // fields, and returned items are merged by section.
                    if (isEditHasLookups) {
                        expressionValuesFinal = data.getParcelableArrayListExtra("EXP_VALUES");
                        setDataClickListener();
                        for (int i = 0; i < expressionValuesFinal.size(); i++) {
                            getAllChildren(parent, expressionValuesFinal.get(i).getFormControl(),
                                    Double.valueOf(expressionValuesFinal.get(i).getSum()), true);
                        }
                        String dataTableStringItems = data.getStringExtra("DATA_GRID_ITEMS");
                        List<DataTableItem> tempDataTableItem = new Gson().fromJson(dataTableStringItems, new TypeToken<List<DataTableItem>>() {
                        }.getType());

                        // Per returned item: an existing item with the same section gets its data
                        // tables replaced; when none matches, the item is appended. The first
                        // non-matching existing item is dropped if its section id is null.
                        for (DataTableItem item : tempDataTableItem) {
                            DataTableItem itemToAdd = new DataTableItem();
                            // Set while the item's section is not yet found among the existing items
                            boolean isNewSection = false;
                            Iterator<DataTableItem> dataTableIterator = dataTableItems.iterator();
                            while (dataTableIterator.hasNext()) {
                                DataTableItem dataTableItem = dataTableIterator.next();

                                if (dataTableItem.getSectionId() == null || !dataTableItem.getSectionId().equals(item.getSectionId())) {
                                    if (!isNewSection) {
                                        if (dataTableItem.getSectionId() == null) {
                                            dataTableIterator.remove();
                                        }
                                        itemToAdd = item;
                                        isNewSection = true;
                                    }
                                    continue;
                                }

                                dataTableItem.setDataTables(item.getDataTables());
                                if (isNewSection && (itemToAdd != null || itemToAdd != new DataTableItem())) {
                                    isNewSection = false;
                                }
                                break;
                            }

                            if (isNewSection) {
                                dataTableItems.add(itemToAdd);
                            }
                        }

                    } else {
                        String dataTableStringItems = data.getStringExtra("DATA_GRID_ITEMS");
                        dataTableItems = new Gson().fromJson(dataTableStringItems, new TypeToken<List<DataTableItem>>() {
                        }.getType());
                    }

                    // Saved to preferences, from which checkForChanges can restore it.
                    sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(dataTableItems));
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1111) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This form requires device's location. Please turn on your device's location", "", Modules.WORKFLOW);
        } else if (requestCode == DATATABLE_REQUEST_CODE) {
            setUpFilters();
            setupDateTimeConfig();
            setUpCascadingReferenceValueListener();
        }
    }

    public static void setUserTroyId(String userTroyIdArg) {
        userTroyId = userTroyIdArg;
    }

    public static String getUserTroyId() {
        return userTroyId;
    }

    /**
     * Sets the mode labels, builds the DynamicFormBuilder and registers its submit callback; the
     * views are built in a runnable posted to the main looper.
     */
    private void provideDynamicBuilder() {
        Intent intent = getIntent();
        Gson gson = new Gson();
        String string = intent.getStringExtra("titlesource");
        // Section lists are read again here, replacing those read in onCreate.
        readOnlySections = intent.getStringArrayListExtra("readonly");
        hiddenSections = intent.getStringArrayListExtra("hidden");
        isFromDataTable = intent.getBooleanExtra("FROM_DATA_TABLE", false);
        isEditDataTable = intent.getBooleanExtra("EDIT_DATA_TABLE", false);


        if (isFromEdit || isUpdateDraft) {
            ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        }


        sectionId = getIntent().getStringExtra("section_id");
        position = getIntent().getIntExtra("data_table_item_pos", 0);
        itemPosition = getIntent().getIntExtra("data_table_edit_pos", 0);


        // Mode table: adding a data-table item clears all values and shows Add; editing one shows
        // Save; edit mode shows Save with a locked subject; draft and offline edit keep the
        // earlier label and prompt; a new request shows Submit.
        if (isFromDataTable && !isEditDataTable) {
            clearFormValues();
            ticketSubject.setVisibility(View.GONE);
            submitBtn.setText("Add");
            dialogMessage = "Add this item?";
        } else if (isFromDataTable && isEditDataTable) {
            ticketSubject.setVisibility(View.GONE);
            submitBtn.setText("Save");
            dialogMessage = "Save changes for this item?";
        } else if (isFromEdit || isUpdateDraft || isOfflineEditMode) {
            ticketSubject.setText(intent.getStringExtra("TICKET_SUBJECT"));
            if (isFromEdit) {
                ticketSubject.setFocusableInTouchMode(false);
                submitBtn.setText("Save");
                dialogMessage = "Save changes?";
            }
        } else {
            submitBtn.setText("Submit");
            dialogMessage = "Submit this ticket?";
        }

        // Without a form nothing is built.
        if (form == null) {
            return;
        }


        controlConditionsChecker = new ControlConditionsChecker(activity, form, readOnlySections, hiddenSections);
        controlConditionsChecker.getAllControlWithConditions();


        dynamicFormBuilder = new DynamicFormBuilder(activity, form, readOnlySections, hiddenSections);
        dynamicFormBuilder.setEditableGridSubmitValueList(QRCore.getEditableGridSubmitValueList());

        dynamicFormBuilder.setIsUpdateDraft(isUpdateDraft);
        dynamicFormBuilder.setEditMode(isFromEdit);
        dynamicFormBuilder.setFormForDataGrid(false);

        // The worker only posts to the main looper, so the view work runs on the main thread after
        // this method returns, once the submit listener below is set.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the views, then copies the builder's expression lists into this
                        // activity.
                        dynamicFormBuilder.setUpViews(R.id.submit_button);
                        expressionBuilders.clear();
                        expressionBuilders.addAll(dynamicFormBuilder.getExpressionBuilderArrayList());
                        referenceGridExpressionBuilder.clear();
                        referenceGridExpressionBuilder.addAll(dynamicFormBuilder.getReferenceGridExpressionBuilderArrayList());
                        provideGloabalSearchOnLoad(dynamicFormBuilder.getGlobalSearchOnloadControls());
                        // These act on the views just built, so they run after setUpViews.
                        if (expressionBuilders.size() != 0 && isEditDataTable) {
                            resetFormUI(false);
                        }
                        if (isWithProcessGrid) {
                            disableProcessGridFilters();
                        }
                        lockControls();
                    }


                });

            }
        };

// Execute the runnable in a SingleThreadExecutor
        executor.execute(runnable);
        executor.shutdown();

        // Captured now, so later changes to dialogMessage do not alter this prompt.
        String finalDialogMessage = dialogMessage;
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> hashmapValue) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Confirmation", finalDialogMessage, Modules.WORKFLOW, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (isFromDataTable) {
                            // Values are flattened to strings before the row goes back as JSON.
                            Map<String, Object> convMap = new Gson().fromJson(value, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            JsonObject jsonObject = new JsonObject();
                            Iterator<Map.Entry<String, Object>> iterator = convMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> entry = iterator.next();
                                jsonObject.addProperty(entry.getKey().toString(), entry.getValue().toString());
                                iterator.remove(); // Remove the item from the original map
                            }

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("dataTableControl", jsonObject.toString());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } else if (isFromEdit) {
                            sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            Intent intent = new Intent();

                            if (processGridSubmitValueArrayList.size() > 0) {
                                String editedValueForm = getValueWithProcessGrid(value);
                                intent.putExtra("EDITED_FORM", editedValueForm);
                            } else {
                                intent.putExtra("EDITED_FORM", value);
                            }

                            // Rows loaded here are returned when present, otherwise the builder's
                            // final rows.
                            if (dataTableItems == null || dataTableItems.size() == 0) {
                                intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            } else {
                                intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            }

                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            if (isReferenceGridAvailable) {
                                updateEditableGridSubmitValue(hashmapValue, false, false);

                            } else {
                                buildData(value, board,false);
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
            }
        });


        // Shows the title from the intent in the header.
        provideUI(string, form.getFormName());
    }

    /**
     * In edit mode, makes locked controls non-focusable and then seeds expressions from the stored
     * form values.
     */
    private void lockControls() {
        if ((isFromEdit) && lockedControls.size() > 0) {
            for (int i = 0; i < lockedControls.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.parent);
                CompoundEditText editText = linearLayout.findViewWithTag(lockedControls.get(i));
                if (editText != null) {
                    editText.setFocusableInTouchMode(false);
                }
            }
            updateExpressionValues();
        }
    }

    /**
     * Builds the submission JSON for each lookup grid from the row lists that
     * updateEditableGridSubmitValue prepared, then computes totals or submits. Row k here matches
     * entry k of lookupGridTableJsonValueList because unselected rows are removed from both lists,
     * or from neither when totals are requested.
     */
    private void updateReferenceGridJsonString(HashMap<String, Object> hashmapValue, HashMap<String, Object> jsonValue, boolean isUpdateDraft, boolean isHasReferences, List<List<LookupGridTableJsonValue>> lookupGridTableJsonValueList, List<List<List<HashMap<String, Object>>>> for_total_hashmap) {
        lookupGridTableJsonArrayList.clear();
        ganttDetailsValueList = new GanttDetailsValue();

        for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
            if (editableGridSubmitValueList.get(i).getLookupGrids().size() != 0) {
                for (int j = 0; j < editableGridSubmitValueList.get(i).getLookupGrids().size(); j++) {
                    LookupGridTableJson lookupGridTableJson = null;
                    lookupGridTableJson = new LookupGridTableJson();
                    ArrayList<LookupGridTableJsonDdmValue> lookupGridTableJsonDdmValueList = new ArrayList<>();
                    ArrayList<HashMap> ganttDetailsModels = new ArrayList<>();
                    lookupGridTableJson.setGridTitle(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle());
                    lookupGridTableJson.setUpdateReferencedTable(editableGridSubmitValueList.get(i).getLookupGrids().get(j).isUpdateReferencedTable());
                    for (int k = 0; k < editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().size(); k++) {

                        // The schema id is taken from each row, so the grid keeps the last row's
                        // id.
                        lookupGridTableJson.setSchemaId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                .get(k).getLookups().getSchemaId());

                        HashMap<String, Object> values = new HashMap<>();
                        values = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                .get(k).getLookups().getInitialValues();

                        // Rows without an initial-value map fall back to the JSON string.
                        if(values == null){
                            String initialValuesString = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                    .get(k).getLookups().getInitialValuesString();

                            values = new Gson().fromJson(initialValuesString, HashMap.class);
                        }


                        // The row id is sent separately through setRowId, so it is removed from
                        // the values.
                        values.remove("id");

                        LookupGridTableJsonDdmValue ddmValues = new LookupGridTableJsonDdmValue();

                        // Unselected rows send empty maps.
                        if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).isSelected()) {
                            ddmValues.setAddedControlValues(lookupGridTableJsonValueList.get(i).get(j).getAddedControls().get(k));
                            ddmValues.setDdmValues(lookupGridTableJsonValueList.get(i).get(j).getDdmControls().get(k));
                            ganttDetailsModels.add(lookupGridTableJsonValueList.get(i).get(j).getDdmControls().get(k));


                        } else {
                            ddmValues.setAddedControlValues(new HashMap<>());
                            ddmValues.setDdmValues(new HashMap<>());
                        }

                        ddmValues.setHasChanges(true);
                        ddmValues.setRowId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getRowId());

                        lookupGridTableJsonDdmValueList.add(ddmValues);
                    }

                    lookupGridTableJson.setDdmValues(lookupGridTableJsonDdmValueList);
                    lookupGridTableJsonArrayList.add(lookupGridTableJson);

                    // Gantt details are looked up per grid by section, title and index.
                    setGanttDetails(editableGridSubmitValueList.get(i).getSectionId(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle(),editableGridSubmitValueList.get(i).getLookupGrids().get(j).getIndex(), ganttDetailsModels);
                }
            }
        }
        if (isHasReferences) {
            generateTotalReferenceGrid(sectionIdForTotal, gridPositionForTotal, totalConfigsForTotal,  for_total_hashmap);
        } else {
            // The totals flag arrives as isHasReferences. On submit, keys collected for grid cells
            // are removed so only form-level values stay in the request details.
            hashmapValue.keySet().removeAll(jsonValue.keySet());
            buildData(new Gson().toJson(hashmapValue), board,isUpdateDraft);
        }
    }

    /**
     * Collects the values of editable reference grids from the flat form map into per-row maps. It
     * fills index-aligned structures by section and grid, records dragged controls and, unless
     * totals are being generated, drops unselected rows from the data sources.
     */
    private void updateEditableGridSubmitValue(final HashMap<String, Object> value, final boolean isSaveAsDraft, final boolean isGenerateTotal) {
        final HashMap valueTemp = new HashMap();
        final List<EditableGridDynamicDraggedItem> valueDraged = new ArrayList<>();
        final List<List<LookupGridTableJsonValue>> ddm_lookups_list = new ArrayList<>();
        final List<List<List<HashMap<String, Object>>>> for_total_hashmap = new ArrayList<>();
        for (int sectionPos = 0; sectionPos < editableGridSubmitValueList.size(); sectionPos++) {
            final List<LookupGridTableJsonValue> ddm_list = new ArrayList<>();
            ddm_lookups_list.add(ddm_list);
            final List<List<HashMap<String, Object>>> for_total_hashmap_nested = new ArrayList<>();
            for_total_hashmap.add(for_total_hashmap_nested);
            for (int gridPos = 0; gridPos < editableGridSubmitValueList.get(sectionPos).getLookupGrids().size(); gridPos++) {
                // valueHashMapList is replaced for each grid, so each grid keeps its own list in
                // setValues.
                valueHashMapList = new ArrayList<>();
                final List<EditableGridDataSource> dataSource = new ArrayList<>();
                final List<HashMap<String, Object>> addedcontrolshashlist = new ArrayList<>();
                final List<HashMap<String, Object>> lookupshashlist = new ArrayList<>();
                final List<HashMap<String, Object>> lookupshashlist_coppy = new ArrayList<>();
                final List<HashMap<String, Object>> for_total_hashmap_grid = new ArrayList<>();
                for (int rowPos = 0; rowPos < editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().size(); rowPos++) {
                    // Unselected rows are gathered for removal at the end of the grid.
                    if (!editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected())
                        dataSource.add(editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos));
                    final String initialvalue_string = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getInitialValuesString();
                    HashMap nestedValue = new HashMap();
                    HashMap ddm_hashmap = new HashMap();
                    final HashMap initialNestedValue = new HashMap();
                    final HashMap for_total_hashmap_nested_grid = new HashMap();
                    final HashMap initialvalue = new HashMap();
                    // Initial values are parsed with HashMap.class, so numbers come back as
                    // Double.
                    final HashMap<String, Object> initialvaluehashmap = new Gson().fromJson(initialvalue_string, initialvalue.getClass());
                    final EditableGridLookUps lookups = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups();
                    final String nestedStringName = editableGridSubmitValueList.get(sectionPos).getSectionId() + editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getIndex();
                    final String RowId = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId();
                    if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
                        nestedValue.put("id", editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId());
                        for_total_hashmap_nested_grid.put("id", editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().getRowId());
                    }
                    for (int schemaPos = 0; schemaPos < lookups.getSchema().size(); schemaPos++) {
                        for (int schemaRowPos = 0; schemaRowPos < lookups.getSchema().get(schemaPos).getRows().size(); schemaRowPos++) {
                            for (int columnPos = 0; columnPos < lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().size(); columnPos++) {
                                for (int controlPos = 0; controlPos < lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().get(columnPos).getControls().size(); controlPos++) {
                                    final Controls controls_room_controls = new Controls(lookups.getSchema().get(schemaPos).getRows().get(schemaRowPos).getColumns().get(columnPos).getControls().get(controlPos));
                                    // Form key of a cell: grid id "s10", control "qty", row 12 and
                                    // row id "r9" give "s10$qty12$r9", the name checkFilters gave
                                    // the view.
                                    final String reference = nestedStringName + "$" + controls_room_controls.getName() + rowPos + "$" + RowId;

                                    if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
                                        // A value from the form wins; otherwise the loaded initial
                                        // value is used.
                                        if (value.get(reference) != null) {
                                            ddm_hashmap.put(controls_room_controls.getName(), value.get(reference));
                                            nestedValue.put(controls_room_controls.getName(), value.get(reference));
                                            initialNestedValue.put(controls_room_controls.getName(), value.get(reference));
                                            for_total_hashmap_nested_grid.put(controls_room_controls.getName(), value.get(reference));
                                        } else if (initialvaluehashmap.get(controls_room_controls.getName()) != null) {
                                            ddm_hashmap.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                            nestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                            initialNestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                            for_total_hashmap_nested_grid.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                        }
                                        if (dynamicFormBuilder != null && dynamicFormBuilder.getReferenceGridExpressionBuilderOutputControl() != null) {
                                            // For reference-grid expression outputs, the nested
                                            // and initial maps keep the loaded value, while
                                            // ddm_hashmap and the totals map keep the form's.
                                            if (dynamicFormBuilder.getReferenceGridExpressionBuilderOutputControl().contains(reference) && initialvaluehashmap.get(controls_room_controls.getName()) != null) {
                                                nestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                                initialNestedValue.put(controls_room_controls.getName(), initialvaluehashmap.get(controls_room_controls.getName()));
                                            }
                                        }
                                    }
                                    // valueTemp lists the grid keys to strip from the top-level
                                    // values later.
                                    if (value.get(reference) != null)
                                        valueTemp.put(reference, value.get(reference));
                                    if (value.get(reference + "DefaultValue") != null)
                                        valueTemp.put(reference + "DefaultValue", String.valueOf(value.get(reference + "DefaultValue")));
                                }
                            }
                        }
                    }
                    // The row's initial values are replaced by the collected ones, as map and as
                    // JSON.
                    editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().setInitialValues(initialNestedValue);
                    editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getLookups().setInitialValuesString(new Gson().toJson(initialNestedValue));
                    final List<Controls> fromFromControls = editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getFromFromControls();
                    final HashMap<String, Object> nestedAddedValues = new HashMap<>();
                    for (int i = 0; i < fromFromControls.size(); i++) {
                        final Controls nestedFromFromControls = new Controls(fromFromControls.get(i));
                        // Added template controls are typed: multi-select dropdowns become string
                        // lists, filters UniversalFilterValue, others strings; for totals
                        // everything stays a string. Each value is stored under the row name and
                        // the real name.
                        if (value.get(nestedFromFromControls.getName()) != null) {
                            if (nestedFromFromControls.getType().equals("dropdown") && nestedFromFromControls.isMultiSelect() && !isGenerateTotal) {
                                final Type multiplierType = new TypeToken<List<String>>() {
                                }.getType();
                                final List<String> nestedType = new Gson().fromJson(new Gson().toJson(value.get(nestedFromFromControls.getName())), multiplierType);
                                nestedAddedValues.put(nestedFromFromControls.getRealName(), nestedType);
                                nestedValue.put(nestedFromFromControls.getName(), nestedType);
                                nestedValue.put(nestedFromFromControls.getRealName(), nestedType);
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), nestedType);
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), nestedType);
                            } else if (nestedFromFromControls.getType().equals("filter") && !isGenerateTotal) {
                                final Type multiplierType = new TypeToken<UniversalFilterValue>() {
                                }.getType();
                                final UniversalFilterValue nestedType = new Gson().fromJson(new Gson().toJson(value.get(nestedFromFromControls.getName())), multiplierType);
                                nestedAddedValues.put(nestedFromFromControls.getRealName(), nestedType);
                                nestedValue.put(nestedFromFromControls.getName(), nestedType);
                                nestedValue.put(nestedFromFromControls.getRealName(), nestedType);
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), nestedType);
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), nestedType);
                            } else {
                                nestedAddedValues.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
                                nestedValue.put(nestedFromFromControls.getName(), String.valueOf(value.get(nestedFromFromControls.getName())));
                                nestedValue.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getName(), String.valueOf(value.get(nestedFromFromControls.getName())));
                                for_total_hashmap_nested_grid.put(nestedFromFromControls.getRealName(), String.valueOf(value.get(nestedFromFromControls.getName())));
                            }
                            // Records the row name, real name and row id of each filled template
                            // control.
                            final EditableGridDynamicDraggedItem editableGridDynamicDraggedItem = new EditableGridDynamicDraggedItem();
                            editableGridDynamicDraggedItem.setDynamicName(nestedFromFromControls.getName());
                            editableGridDynamicDraggedItem.setOriginalName(nestedFromFromControls.getRealName());
                            editableGridDynamicDraggedItem.setRowId(RowId);
                            valueDraged.add(editableGridDynamicDraggedItem);
                            if (nestedFromFromControls.isHasLookups()){
                                if (nestedFromFromControls.getType().equals("label")) {
                                    // Expression terms of a label are renamed to controls of the
                                    // same row. Example: label "s10total12$r9" ends in "$r9", so a
                                    // term "qty" becomes "s10qty12$r9".
                                    if (nestedFromFromControls.getLookUpsConfiguration().expression!=null) {
                                        // Point the label's expression at the row-specific control names
                                        List<Expression> lookupExpression = new ArrayList<>(nestedFromFromControls.getLookUpsConfiguration().expression);
                                        for (int j = 0; j < lookupExpression.size(); j++) {
                                            final Expression nestesExpression = new Expression(lookupExpression.get(j));
                                            for (int k = 0; k < fromFromControls.size(); k++) {
                                                if (fromFromControls.get(k).getName().contains(nestedFromFromControls.getName().substring(nestedFromFromControls.getName().lastIndexOf("$")))) {
                                                    if (nestesExpression.getControlName().equals(fromFromControls.get(k).getRealName())) {
                                                        nestesExpression.setControlName(fromFromControls.get(k).getName());
                                                        lookupExpression.set(j, nestesExpression);
                                                        final Controls nestedFormArrContent = new Controls(nestedFromFromControls);
                                                        nestedFormArrContent.setLookUpsConfiguration(new LookUpsConfiguration(nestedFormArrContent.getLookUpsConfiguration()));
                                                        nestedFormArrContent.getLookUpsConfiguration().setExpression(lookupExpression);
                                                        editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).getFromFromControls().set(i, nestedFormArrContent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Unselected rows get a marker map holding "$" = "unselected" in the ddm and
                    // added lists, also kept in a side list for removal.
                    if (editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().get(rowPos).isSelected()) {
                        lookupshashlist.add(ddm_hashmap);
                        addedcontrolshashlist.add(nestedAddedValues);
                        for_total_hashmap_grid.add(for_total_hashmap_nested_grid);
                        valueHashMapList.add(nestedValue);
                    } else {
                        final HashMap<String, Object> empty = new HashMap<>();
                        empty.put("$", "unselected");
                        lookupshashlist.add(empty);
                        addedcontrolshashlist.add(empty);
                        lookupshashlist_coppy.add(empty);
                    }
                }
                final LookupGridTableJsonValue lookupGridTableJsonValue = new LookupGridTableJsonValue();
                lookupGridTableJsonValue.setAddedControls(addedcontrolshashlist);
                lookupGridTableJsonValue.setDdmControls(lookupshashlist);
                ddm_list.add(lookupGridTableJsonValue);
                for_total_hashmap_nested.add(for_total_hashmap_grid);
                // Removal is skipped for totals so every row stays.
                if (!isGenerateTotal) {
                    editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).getDataSource().removeAll(dataSource);
                    // removeAll with the marker maps drops every equal marker.
                    ddm_list.get(gridPos).getDdmControls().removeAll(lookupshashlist_coppy);
                    ddm_list.get(gridPos).getAddedControls().removeAll(lookupshashlist_coppy);
                }
                editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).setValues(valueHashMapList);
                editableGridSubmitValueList.get(sectionPos).getLookupGrids().get(gridPos).setDynamicDraggedControlNames(valueDraged);
            }
        }
        updateReferenceGridJsonString(value, valueTemp, isSaveAsDraft, isGenerateTotal, ddm_lookups_list, for_total_hashmap);
    }

    /**
     * Sums configured columns over the rows prepared for totals, which hold selected rows only,
     * and writes each sum into its form control. Blank and non-numeric cells are skipped: "5", "",
     * "abc" and "2.5" give 7.5. An exception, such as a missing column, ends in a toast.
     */
    private void generateTotalReferenceGrid(String sectionId, int gridIndex, List<TotalConfig> totalGridConfig, List<List<List<HashMap<String, Object>>>> for_total_hashmap) {
        try {
            for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
                if (editableGridSubmitValueList.get(i).getSectionId().equals(sectionId)) {
                    for (int j = 0; j < totalGridConfig.size(); j++) {
                        double total = 0;
                        for (int k = 0; k < for_total_hashmap.get(i).get(gridIndex).size(); k++) {
                            if (!for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString().equals("") && InputValidator.isInputNumeric(for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString())) {
                                total += Double.parseDouble(for_total_hashmap.get(i).get(gridIndex).get(k).get(totalGridConfig.get(j).getLookupGridColumn()).toString());
                            }
                        }
                        totalGridConfig.get(j).setTotal(total);
                    }
                }
            }
            for (int i = 0; i < totalGridConfig.size(); i++) {
                LinearLayout parent = findViewById(R.id.parent);
                // Each total is formatted with its control's decimal format.
                DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(form, totalGridConfig.get(i).getFormControl());
                ((CompoundEditText) parent.findViewWithTag(totalGridConfig.get(i).getFormControl())).setText(decimalFormat.format(totalGridConfig.get(i).getTotal()));
            }
        } catch (Exception e) {
            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something Went Wrong.", "", Modules.WORKFLOW);
        }
    }

    /**
     * Queries the server for requests of the grid's board and lane that match the current filter
     * values, then starts the process-grid chain.
     */
    private void provideProcessGridFilterDialog(final ProcessGrid processGrid, final String rowIds) {
        List<String> nestedControls = processGrid.getConfig().getControls();
        String controls = "";
        // Controls are joined with commas: a, b and c give "a,b,c".
        for (int i = 0; i < nestedControls.size(); i++) {
            if (i == nestedControls.size() - 1)
                controls = controls + nestedControls.get(i);
            else
                controls = controls + nestedControls.get(i) + ",";
        }
        final List<Filter> filterList = processGrid.getConfig().getFilters();
        List<HashMap<String, String>> hashMapList = new ArrayList<>();
        for (int i = 0; i < filterList.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(filterList.get(i).getField(), getFilterInput("", filterList.get(i).getValue()).toLowerCase());
            hashMapList.add(hashMap);
            // Filter source controls become read-only while results are shown; a reset makes them
            // editable again.
            disableEnableControl(parent, filterList.get(i).getValue(), true);
        }
        // Only the first filter is sent; with no filters an empty map is sent.
        // approvalViewModel is static and must be set before this runs.
        approvalViewModel.getFilteredProcessGrid(processGrid.getConfig().getBoard().getId(), processGrid.getConfig().getLane().getId(), controls, new Gson().toJson(hashMapList.isEmpty() ? new HashMap<>() : hashMapList.get(0))).observe(this, new Observer<List<RequestDetail>>() {
            @Override
            public void onChanged(List<RequestDetail> requestDetails) {
                if (requestDetails == null) {

                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    dismissLoader();
                } else {
                    // No match reports 0 and closes the loader; matches continue to provideSchema.
                    if (requestDetails.size() == 0) {
                        onProcessGridFilterResultListener.onResultLoaded(0);
                        dismissLoader();
                    } else
                        provideSchema(requestDetails, processGrid, rowIds, processGrid.getConfig().getDataTableConfig().isHasGrid());
                }

            }
        });
    }

    /**
     * Makes each process-grid filter source control read-only, used when values came with the
     * intent.
     */
    private void disableProcessGridFilters() {
        for (int i = 0; i < form.getJson().size(); i++) {
            if (form.getJson().get(i).getProcessGrid().size() > 0) {
                for (int j = 0; j < form.getJson().get(i).getProcessGrid().size(); j++) {
                    List<Filter> filterList = form.getJson().get(i).getProcessGrid().get(j).getConfig().getFilters();
                    List<HashMap<String, String>> hashMapList = new ArrayList<>();
                    for (int k = 0; k < filterList.size(); k++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(filterList.get(k).getField(), getFilterInput("", filterList.get(k).getValue()).toLowerCase());
                        hashMapList.add(hashMap);
                        disableEnableControl(parent, filterList.get(k).getValue(), true);
                    }
                }
            }
        }
    }

    /**
     * Recursive walk that toggles focusability of views whose transition name matches, ignoring
     * case.
     */
    private ArrayList<View> disableEnableControl(View v, final String pointer, boolean disable) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getTransitionName()!=null)
                if (child.getTransitionName().equalsIgnoreCase(pointer)) {
                    if (disable) {
                        child.clearFocus();
                        child.setFocusableInTouchMode(false);
                    } else {
                        child.clearFocus();
                        child.setFocusableInTouchMode(true);
                    }
                }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(disableEnableControl(child, pointer, disable));
            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Loads the schema of the first request and collects its controls, including data-table row
     * controls, as one flat list.
     */
    private void provideSchema(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, boolean isHasGrid) {
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<Controls> controlsArrayList = new ArrayList<>();
        approvalViewModel.getSchema(requestDetails.get(0).getSchemaValues(), fields)
                .observe(this, new Observer<Form>() {
                    @Override
                    public void onChanged(Form form) {
                        if (form == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                            }
                            return;
                        }

                        // Provide Controls list inside Main Form
                        for (int j = 0; j < form.getJson().size(); j++) {
                            for (int k = 0; k < form.getJson().get(j).getRows().size(); k++) {
                                for (int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                                    for (int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                                        Controls controls = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                                        controlsArrayList.add(controls);
                                    }
                                }
                            }

                            // Provide Datatable Fields inside Main Form
                            if (form.getJson().get(j).getDataTable().size() > 0) {
                                for (int l = 0; l < form.getJson().get(j).getDataTable().size(); l++) {
                                    DataTable dataTable = form.getJson().get(j).getDataTable().get(l);
                                    Rows row = dataTable.getRow();
                                    for (int m = 0; m < row.getColumns().size(); m++) {
                                        for (int n = 0; n < row.getColumns().get(m).getControls().size(); n++) {
                                            Controls controls = row.getColumns().get(m).getControls().get(n);
                                            controlsArrayList.add(controls);
                                        }
                                    }
                                }
                            }
                        }

                        provideExternalDataSet(requestDetails, processGrid, prefix, controlsArrayList, isHasGrid);
                    }
                });
    }
    /**
     * Loads option sets for schema controls that need them; when the last answer arrives, or none
     * were needed, grid data loading starts.
     */
    private void provideExternalDataSet(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        boolean isValid = false;
        for (int j = 0; j < controlsArrayList.size(); j++) {
            Controls c = controlsArrayList.get(j);
            if (c.isHasExternalDataSet()) {
                extDataCount++;
                int finalJ = j;
                approvalViewModel.getExternalDataSet(c.getDataManagementProperties().getTableName(), c.getDataManagementProperties().getColumn())
                        .observe(this, new Observer<ArrayList<Options>>() {
                            @Override
                            public void onChanged(ArrayList<Options> optionsArrayList) {
                                if (optionsArrayList == null) {
                                    toastDialog = new CustomToastDialog(activity);
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                }

                                // A null answer still counts and leaves null options.
                                extDataResponseCount++;
                                c.setOptions(optionsArrayList);
                                controlsArrayList.set(finalJ, c);
                                if (extDataCount == extDataResponseCount) {
                                    provideProcessGridDataGridData(requestDetails, processGrid, prefix , controlsArrayList, isHasGrid);
                                }

                            }
                        });
                isValid = true;
            }
        }

        if (!isValid) {
            provideProcessGridDataGridData(requestDetails, processGrid, prefix , controlsArrayList, isHasGrid);
        }
    }

    /**
     * With a data-table grid, fetches each request's data tables and makes one value per table
     * row, or one empty value for a table without rows. Without a grid it goes straight to
     * lookups.
     */
    private void provideProcessGridDataGridData(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        ProcessGridSubmitValue processGridSubmitValue = new ProcessGridSubmitValue();
        List<ProcessGridValue> processGridValueList = new ArrayList<>();
        processGridSubmitValue.setValue(processGridValueList);
        processGridSubmitValue.setPrefix(prefix);
        if (isHasGrid) {
            for (int i = 0; i < requestDetails.size(); i++) {
                int finalI = i;
                approvalViewModel.getDataTableValues(requestDetails.get(i).getId())
                        .observe(this, new Observer<List<DataTableItem>>() {
                            @Override
                            public void onChanged(List<DataTableItem> dataTableItemList) {
                                if (dataTableItemList == null) {
                                    toastDialog = new CustomToastDialog(activity);
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                    return;
                                }

                                dataTableResponseCount++;
                                for (int j = 0; j < dataTableItemList.size(); j++) {
                                    for (int k = 0; k < dataTableItemList.get(j).getDataTables().size(); k++) {
                                        List<HashMap<String, Object>> hashMapList = dataTableItemList.get(j).getDataTables().get(k);
                                        if (hashMapList.size() == 0) { // if data table have no value in it then add only one record
                                            ProcessGridValue processGridValue = new ProcessGridValue();
                                            processGridValue.setTicketId(requestDetails.get(finalI).getId());
                                            processGridValue.setSelected(false);
                                            processGridValue.setShowRecord(true);
                                            processGridValue.setDataTableDetails(new ArrayList<ProcessGridValueItem>());
                                            processGridValueList.add(processGridValue);
                                        } else {
                                            for (int l = 0; l < hashMapList.size(); l++) {
                                                ProcessGridValue processGridValue = new ProcessGridValue();
                                                processGridValue.setTicketId(requestDetails.get(finalI).getId());
                                                processGridValue.setSelected(false);
                                                processGridValue.setShowRecord(true);
                                                List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();
                                                for (int m = 0; m < controlsArrayList.size(); m++) {
                                                    for (int n = 0; n < processGrid.getConfig().getDataTableConfig().getConfig().getControls().size(); n++) {
                                                        // Only data-table controls listed in the grid config
                                                        // and present in the schema become items; missing
                                                        // cells become empty text.
                                                        if (controlsArrayList.get(m).getName().equalsIgnoreCase(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n))) {
                                                            String value = hashMapList.get(l).get(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n)) != null ? hashMapList.get(l).get(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n)).toString() : "";
                                                            ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                                            processGridValueItem.setFieldName(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n));
                                                            processGridValueItem.setId("");
                                                            processGridValueItem.setValue(value);
                                                            processGridValueItem.setControlType(controlsArrayList.get(m).getType());
                                                            processGridValueItem.setImage(controlsArrayList.get(m).isImage());
                                                            processGridValueItemList.add(processGridValueItem);
                                                            processGridValue.setDataTableDetails(processGridValueItemList);
                                                        }
                                                    }
                                                }
                                                processGridValueList.add(processGridValue);
                                            }
                                        }
                                    }

                                }
                                // After the last request answers, lookups are added and the
                                // counter resets.
                                if (dataTableResponseCount == requestDetails.size()) {
                                    provideProcessGridLookUpsData(processGridSubmitValue, requestDetails, processGrid, controlsArrayList, isHasGrid);
                                    dataTableResponseCount = 0;
                                }
                            }
                        });
            }
        } else {
            provideProcessGridLookUpsData(processGridSubmitValue, requestDetails, processGrid, controlsArrayList, isHasGrid);
        }
    }
    /**
     * Adds main-form fields listed in the grid config to each value, with option text as display.
     * With a data-table grid they attach to each value of the same ticket; otherwise one value per
     * request is created.
     */
    private void provideProcessGridLookUpsData(ProcessGridSubmitValue processGridSubmitValue, List<RequestDetail> requestDetails, ProcessGrid processGrid, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        List<String> processGridControls = processGrid.getConfig().getControls();
        for (int i = 0; i < requestDetails.size(); i++) {
            RequestDetail requestDetail = requestDetails.get(i);
            List<HashMap<String, Object>> hashMapList = new ArrayList<>();
            Gson gson = new Gson();
            // The details JSON is split into single-entry maps, one per field.
            Map<String, Object> parsedHashMap = gson.fromJson(requestDetail.getDetails(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            Iterator<Map.Entry<String, Object>> iterator = parsedHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                HashMap<String, Object> parsedHashMap1 = new HashMap<>();
                parsedHashMap1.put(entry.getKey().toString(), entry.getValue());
                hashMapList.add(parsedHashMap1);
                iterator.remove();
            }

            if (isHasGrid) {
                for (int j = 0; j < processGridSubmitValue.getValue().size(); j++) {
                    ProcessGridValue processGridValue = processGridSubmitValue.getValue().get(j);
                    List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();
                    if (processGridSubmitValue.getValue().get(j).getTicketId().equalsIgnoreCase(requestDetail.getId())) {
                        for (int k = 0; k < controlsArrayList.size(); k++) {
                            for (int l = 0; l < hashMapList.size(); l++) {
                                for (int m = 0; m < processGridControls.size(); m++) {
                                    if (controlsArrayList.get(k).getName().equalsIgnoreCase(processGridControls.get(m)) && hashMapList.get(l).containsKey(processGridControls.get(m))) {
                                        ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                        processGridValueItem.setFieldName(processGridControls.get(m));
                                        processGridValueItem.setId("");
                                        String value = hashMapList.get(l).get(processGridControls.get(m)).toString();
                                        processGridValueItem.setValue(getControlValue(controlsArrayList.get(k), value));
                                        processGridValueItem.setControlType(controlsArrayList.get(k).getType());
                                        processGridValueItem.setImage(controlsArrayList.get(k).isImage());
                                        processGridValueItem.setDisplayValue(getControlValue(controlsArrayList.get(k), value));
                                        processGridValueItemList.add(processGridValueItem);
                                    }
                                }

                            }
                        }
                        processGridValue.setLookups(processGridValueItemList);
                        processGridSubmitValue.getValue().set(j, processGridValue);
                    }
                }
            } else {
                ProcessGridValue processGridValue = new ProcessGridValue();
                processGridValue.setTicketId(requestDetails.get(i).getId());
                processGridValue.setSelected(false);
                processGridValue.setShowRecord(true);
                List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();

                for (int k = 0; k < controlsArrayList.size(); k++) {
                    for (int l = 0; l < hashMapList.size(); l++) {
                        for (int m = 0; m < processGridControls.size(); m++) {
                            if (controlsArrayList.get(k).getName().equalsIgnoreCase(processGridControls.get(m)) && hashMapList.get(l).containsKey(processGridControls.get(m))) {
                                ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                processGridValueItem.setFieldName(processGridControls.get(m));
                                processGridValueItem.setId("");
                                String value = hashMapList.get(l).get(processGridControls.get(m)).toString();
                                processGridValueItem.setValue(getControlValue(controlsArrayList.get(k), value));
                                processGridValueItem.setControlType(controlsArrayList.get(k).getType());
                                processGridValueItem.setImage(controlsArrayList.get(k).isImage());
                                processGridValueItem.setDisplayValue(getControlValue(controlsArrayList.get(k), value));
                                processGridValueItemList.add(processGridValueItem);
                            }
                        }

                    }
                }
                processGridValue.setLookups(processGridValueItemList);
                processGridValue.setDataTableDetails(new ArrayList<ProcessGridValueItem>());
                processGridSubmitValue.getValue().add(processGridValue);
            }
        }
        provideExternalDataForFormFromControls(processGridSubmitValue, processGrid);
    }
    /**
     * Loads option sets for the grid's template controls into the template itself before rows are
     * built; with none needed, rows are built at once.
     */
    private void provideExternalDataForFormFromControls(ProcessGridSubmitValue processGridSubmitValue, ProcessGrid processGrid) {
        extDataCount1 = 0;
        extDataResponseCount1 = 0;
        for (int i = 0; i < processGrid.getRow().getColumns().size(); i++) {
            for (int j = 0; j < processGrid.getRow().getColumns().get(i).getControls().size(); j++) {
                Controls c1 = new Controls(processGrid.getRow().getColumns().get(i).getControls().get(j));
                if (c1.isHasExternalDataSet()) {
                    extDataCount1++;
                    int finalI = i;
                    int finalJ = j;
                    approvalViewModel.getExternalDataSet(c1.getDataManagementProperties().getTableName(), c1.getDataManagementProperties().getColumn())
                            .observe(this, new Observer<ArrayList<Options>>() {
                                @Override
                                public void onChanged(ArrayList<Options> optionsArrayList) {
                                    if (optionsArrayList == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable()) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                        } else {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                        }
                                    }

                                    extDataResponseCount1++;
                                    processGrid.getRow().getColumns().get(finalI).getControls().get(finalJ).setOptions(optionsArrayList);

                                    c1.setOptions(optionsArrayList);
                                    if (extDataCount1 == extDataResponseCount1) {
                                        provideProcessGridForm(processGridSubmitValue, processGrid);
                                    }
                                }
                            });
                }
            }
        }

        if (extDataCount1 == 0) {
            provideProcessGridForm(processGridSubmitValue, processGrid);
        }
    }

    /**
     * Gives each value its own copy of the template controls, named prefix + control name + value
     * index + control index, e.g. "pg1status20".
     */
    private void provideProcessGridForm(ProcessGridSubmitValue processGridSubmitValue, ProcessGrid processGrid) {
        for (int i = 0; i < processGridSubmitValue.getValue().size(); i++) {
            List<Controls> controlsList = new ArrayList<>();
            ProcessGridValue processGridValue = processGridSubmitValue.getValue().get(i);
            for (int j = 0; j < processGrid.getRow().getColumns().size(); j++) {
                for (int k = 0; k < processGrid.getRow().getColumns().get(j).getControls().size(); k++) {
                    Controls controls = new Controls(processGrid.getRow().getColumns().get(j).getControls().get(k));
                    controls.setName(processGridSubmitValue.getPrefix() + processGrid.getRow().getColumns().get(j).getControls().get(k).getName() + i + k);
                    controlsList.add(controls);
                }
            }
            processGridValue.setFromFromControls(controlsList);
            processGridSubmitValue.getValue().set(i, processGridValue);

            // A submit value with the same prefix (case-insensitive) replaces the stored one. A
            // prefix not yet stored is appended.
            boolean isPrefixStored = false;
            if (processGridSubmitValueArrayList.size() > 0) {
                for (int j = 0; j < processGridSubmitValueArrayList.size(); j++) {
                    if (processGridSubmitValue.getPrefix().equalsIgnoreCase(processGridSubmitValueArrayList.get(j).getPrefix())) {
                        processGridSubmitValueArrayList.set(j, processGridSubmitValue);
                        isPrefixStored = true;
                    }
                }
            }
            if (!isPrefixStored) {
                processGridSubmitValueArrayList.add(processGridSubmitValue);
            }

            onProcessGridFilterResultListener.onResultLoaded(processGridSubmitValue.getValue().size());
            dismissLoader();
        }
    }

    // Maps an option key to its display value for dropdown and radio controls
    private String getControlValue(Controls controls, String value) {
        // Matching ignores case, and the last option with a matching key and non-null value wins;
        // without a match the raw value is returned. Example: key "k2" with option k2 to "High"
        // gives "High".
        boolean hasValue = false;
        switch (controls.getType()) {
            case "radio":
            case "dropdown":
                List<Options> options = controls.getOptions();
                String matchedValue = "";
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getKey().equalsIgnoreCase(value) && options.get(i).getValue() != null) {
                        matchedValue = options.get(i).getValue();
                        hasValue = true;
                    }
                }

                if (hasValue) {
                    value = matchedValue;
                }
                return value;
            default:
                return value;
        }
    }

    /**
     * Empties the form for a new data-table item. Checkbox values keep their text with every
     * "true" turned into "false".
     */
    private void clearFormValues() {
        for (int j = 0; j < form.getJson().size(); j++) {
            for (int k = 0; k < form.getJson().get(j).getRows().size(); k++) {
                for (int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                    for (int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                        Controls controls = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                        if (controls.getType().equals("checkbox")) {
                            String newValue = controls.getValue().replace("true", "false");
                            controls.setValue(newValue);
                        } else {
                            controls.setValue("");
                        }
                    }
                }
            }
        }
    }

    private void provideUI(String title, String userName) {
        requestFor.setText(title);
    }

    /**
     * Asks before leaving when the builder reports changes, data-table rows were added or removed
     * outside a data-table item, process-grid values exist, or in edit mode; otherwise it leaves
     * at once. Leaving resets the static data-table flags and need-clear.
     */
    private void checkForChanges() {
        if (dynamicFormBuilder.checkForChanges() || ((DataTableListActivity.isNewItemAdded && !isFromDataTable)
                || (DataTableListActivity.isItemRemoved && !isFromDataTable)) || processGridSubmitValueArrayList.size() > 0 || isFromEdit) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Confirmation", "Are you sure you want to discard changes?", Modules.WORKFLOW, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    if (!isFromDataTable) {
                        if (!sharedPreferencesRepository.getDataGridItemsForSubmission().equalsIgnoreCase("")) {
                            List<DataTableItem> dataTableItems = new Gson().fromJson(sharedPreferencesRepository.getDataGridItemsForSubmission(), new TypeToken<List<DataTableItem>>() {
                            }.getType());
                            DynamicFormBuilder.setDataTableItemsFinal(dataTableItems);
                        }
                        DataTableListActivity.setIsNewItemAdded(false);
                        DataTableListActivity.setIsItemRemoved(false);
                        DynamicFormBuilder.setDataTableItemsFinal(new ArrayList<>());
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                    setIsFormFinal(false);
                    setIsNeedClear(true);
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });
        } else {
            if (!isFromDataTable) {
                DataTableListActivity.setIsNewItemAdded(false);
                DataTableListActivity.setIsItemRemoved(false);
            }
            setIsNeedClear(true);
            finish();
        }
    }

    // Keeps only the selected process grid values and appends them to the form JSON
    private String getValueWithProcessGrid(String value) {
        ArrayList<ProcessGridSubmitValue> selectedList = new ArrayList<>();
        for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {
            ProcessGridSubmitValue gridValue = processGridSubmitValueArrayList.get(i);
            List<ProcessGridValue> selectedValues = new ArrayList<>();
            for (int k = 0; k < gridValue.getValue().size(); k++) {
                if (gridValue.getValue().get(k).isSelected()) {
                    selectedValues.add(gridValue.getValue().get(k));
                }
            }
            gridValue.setValue(selectedValues);
            selectedList.add(gridValue);
        }

        // The value must be a JSON object ending in "}": {"a":1} becomes {"a":1, "QrProcessGrid"
        // :[...]}. setValue also trims the stored submit values to their selected rows.
        String newValue = value.substring(0, value.length() - 1);
        return newValue.concat(", \"QrProcessGrid\" :" + new Gson().toJson(selectedList) + "}");
    }

    private void saveAsDraft(RequestDetail requestData, String templateId) {
        // With no grid row added or removed, a placeholder item for dataTableSectionId is
        // appended, holding one empty inner list. The draft JSON then always has an entry for that
        // section. This also grows the dataTableItems field itself.
        if (!(DataTableListActivity.isNewItemAdded) && !(DataTableListActivity.isItemRemoved)) {
            List dataTables = new ArrayList<>();
            dataTables.add(new ArrayList());
            DataTableItem dataTableItem = new DataTableItem();
            dataTableItem.setSectionId(dataTableSectionId);
            dataTableItem.setDataTables(dataTables);
            dataTableItems.add(dataTableItem);
            requestData.setDataTableJson(new Gson().toJson(dataTableItems));
        } else {
            requestData.setDataTableJson(new Gson().toJson(dataTableItems));
        }

        // New drafts are created with the device time zone id; existing drafts and edits are
        // updated by ticket id.
        if ((!isUpdateDraft) && (!isFromEdit)) {
            TimeZone timeZone = TimeZone.getDefault();
            approvalViewModel.saveAsDraft(requestData, templateId, timeZone.getID()).observe(this, new Observer<CreateTicketResponse>() {
                @Override
                public void onChanged(CreateTicketResponse createTicketResponse) {
                    toastDialog = new CustomToastDialog(activity);
                    if (createTicketResponse != null) {
                        saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                true, requestData, true);
                    } else if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }

                }
            });
        } else {
            approvalViewModel.updateDraft(requestData, templateId, ticketId).observe(this, new Observer<CreateTicketResponse>() {
                @Override
                public void onChanged(CreateTicketResponse createTicketResponse) {
                    // Update outcome: data-table changes alone save rows, reference grids alone
                    // save grid values, both save rows then grid values, neither finishes with a
                    // toast.
                    boolean isDataGridSavedToDraft = (DataTableListActivity.isNewItemAdded) || (DataTableListActivity.isItemRemoved);
                    toastDialog = new CustomToastDialog(activity);
                    if (createTicketResponse != null) {
                        if (isDataGridSavedToDraft && !isReferenceGridAvailable) {
                            saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                    true, requestData, false);
                        } else if (isReferenceGridAvailable && !isDataGridSavedToDraft) {
                            saveReferenceGridValues(createTicketResponse.getEntityResult().getDetails().getTicketId(), true, requestData.getDetails());
                        } else if (isReferenceGridAvailable && isDataGridSavedToDraft) {
                            saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                    true, requestData, true);
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                    "Draft updated successfully", "", Modules.WORKFLOW);
                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                @Override
                                public void onCustomToastDismissed() {
                                    Intent intent = new Intent();
                                    intent.putExtra("IS_DRAFT_UPDATED", true);
                                    intent.putExtra("NEW_VALUE", requestData.getDetails());
                                    QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }

                    } else if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                }
            });
        }
    }

    /**
     * Turns form JSON into a RequestDetail and routes it: online to the server as request or
     * draft, offline edit to the stored outbox entity, otherwise into the outbox.
     */
    private void buildData(String value, SubCategory ticketSource, boolean isSaveAsDraft) {
        // Same append as getValueWithProcessGrid: only selected rows go under QrProcessGrid.
        if (processGridSubmitValueArrayList.size() > 0) {
            ArrayList<ProcessGridSubmitValue> selectedList = new ArrayList<>();
            for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {
                ProcessGridSubmitValue gridValue = processGridSubmitValueArrayList.get(i);
                List<ProcessGridValue> selectedValues = new ArrayList<>();
                for (int k = 0; k < gridValue.getValue().size(); k++) {
                    if (gridValue.getValue().get(k).isSelected()) {
                        selectedValues.add(gridValue.getValue().get(k));
                    }
                }
                gridValue.setValue(selectedValues);
                selectedList.add(gridValue);
            }

            String newValue = value.substring(0, value.length() - 1);
            newValue = newValue.concat(", \"QrProcessGrid\" :" + new Gson().toJson(selectedList) + "}");
            value = newValue;


        }
        // Edit and draft modes also store the new details on the request being updated.
        if (isUpdateDraft || isFromEdit) {
            requestDetailForUpdate.setDetails(value);
        }

        setProgressDialog("Please wait..");
        RequestDetail requestDetail = new RequestDetail();
        requestDetail.setCreateddate(DateUtils.getCurrentDate(DatePicker.postFormatWithTime));
        requestDetail.setSchemaValues(ticketSource.getSourceProcessSchema());
        requestDetail.setSourceName(requestFor.getText().toString());
        requestDetail.setTenantId(userDetail.getTenantId());
        requestDetail.setModifieddate(DateUtils.getCurrentDate(DatePicker.postFormatWithTime));
        requestDetail.setDescription("");
        requestDetail.setDetails(value);
        requestDetail.setTitle(userDetail.getFirstName() + " " + userDetail.getLastName());
        requestDetail.setCreatedById(userDetail.getIdentityId());
        requestDetail.setParentticketid("00000000-0000-0000-0000-000000000000");
        requestDetail.setTicketSubject(ticketSubject.getText());
        requestDetail.setCategoryId(board.getCategoryId());
        // Reference-grid JSON prepared by updateReferenceGridJsonString; an empty list when no
        // grid was processed.
        requestDetail.setLookupGridTableJson(new Gson().toJson(lookupGridTableJsonArrayList));


        if (QRCore.isIsConnectionAvailable() && !isOfflineEditMode) {

            // Without a category, requests go out without the name lookup; drafts still take the
            // lookup below.
            if (board.getCategoryId().isEmpty() && !isSaveAsDraft) {
                requestDetail.setCategoryName("");
                saveRequest(requestDetail, ticketSource.getId());
                return;
            }

            if (isSpecialAssignmentSet) {
                List<OnTheFlyLaneAssignment> lists = new ArrayList<>();
                lists.add(onTheFlyLaneAssignmentSelected);
                requestDetail.setJourney(lists);
            }

            // The category name comes from the list whose id matches the board's category,
            // ignoring case.
            approvalViewModel.getCategories().observe(this, new Observer<List<Category>>() {
                @Override
                public void onChanged(List<Category> categories) {
                    if (categories == null) {
                        toastDialog = new CustomToastDialog(activity);
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                    getString(R.string.error_message), "", Modules.WORKFLOW);
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                    getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                        }
                        return;
                    }
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getId().equalsIgnoreCase(board.getCategoryId())) {
                            requestDetail.setCategoryName(categories.get(i).getName());
                        }
                    }

                    // New drafts send the fresh request; updates send the stored one with its new
                    // details.
                    if (isSaveAsDraft) {
                        if (!(isUpdateDraft) && !(isFromEdit)) {
                            saveAsDraft(requestDetail, ticketSource.getId());
                        } else {
                            saveAsDraft(requestDetailForUpdate, ticketSource.getId());
                        }
                    } else {
                        saveRequest(requestDetail, ticketSource.getId());
                    }
                }
            });

        } else if (isOfflineEditMode) {
            // Offline edit updates the stored entity on a worker thread; the toast is shown
            // without waiting for that write.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                    RequestDetailEntity requestDetailEntity = database.requestDetailDao().getRequestDetailEntityWithId(getIntent().getIntExtra("REQ_DEL_ENTITY_ID", 0));
                    requestDetailEntity.setTicketSubject(ticketSubject.getText());
                    requestDetailEntity.setDetails(requestDetail.getDetails());
                    OfflineModeUtils.updateRequestDetail(activity, requestDetailEntity);
                }
            });
            executor.shutdown();

            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                    "Request updated.", "", Modules.WORKFLOW);
            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                @Override
                public void onCustomToastDismissed() {
                    Intent intent = new Intent();
                    intent.putExtra("NEW_VALUE", requestDetail.getDetails());
                    intent.putExtra("NEW_SUBJECT", requestDetail.getTicketSubject());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {

            // Offline new requests take the category title from the local database and go to the
            // outbox.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                    CategoryEntity categoryEntity = database.categoryEntityDao().getOfflineCategoryWithId(requestDetail.getCategoryId());
                    requestDetail.setCategoryName(categoryEntity.getTitle());
                    OfflineModeUtils.saveRequestDetail(activity, requestDetail, board.getId());
                }
            });
            executor.shutdown();

            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                    "Request saved in outbox.", "", Modules.WORKFLOW);
            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                @Override
                public void onCustomToastDismissed() {
                    finish();
                }
            });
        }
    }

    /**
     * Each setter replaces the static slot and returns the listener it was given.
     */
    public static OnDataTableClickListener setOnDataTableClickListener(OnDataTableClickListener dataTableClickListener) {
        onDataTableClickListener = dataTableClickListener;
        return dataTableClickListener;
    }

    public static OnRefreshClickListener setOnRefreshClickListener(OnRefreshClickListener refreshClickListener) {
        onRefreshClickListener = refreshClickListener;
        return refreshClickListener;
    }

    public static OnGenerateTotalClickListener setOnGenerateTotalClickListener(OnGenerateTotalClickListener onGenerateTotalClickListener) {
        RequestActivity.onGenerateTotalClickListener = onGenerateTotalClickListener;
        return onGenerateTotalClickListener;
    }

    public static OnProcessGridFilterClickListener setOnProcessGridFilterClickListener(OnProcessGridFilterClickListener processGridFilterClickListener) {
        onProcessGridFilterClickListener = processGridFilterClickListener;
        return processGridFilterClickListener;
    }

    public static OnProcessGridListListener setOnProcessGridListListener(OnProcessGridListListener processGridListListener) {
        onProcessGridListListener = processGridListListener;
        return processGridListListener;
    }

    public static OnProcessGridFilterResultListener setOnProcessGridFilterResultListener(OnProcessGridFilterResultListener processGridFilterResultListener) {
        onProcessGridFilterResultListener = processGridFilterResultListener;
        return processGridFilterResultListener;
    }

    private void saveRequest(RequestDetail requestDetail, String ticketSourceId) {
        // Rows added here are sent from the local list, otherwise the builder's final rows.
        if (DataTableListActivity.isNewItemAdded) {
            requestDetail.setDataTableJson(new Gson().toJson(dataTableItems));
        } else {
            requestDetail.setDataTableJson(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
        }
        TimeZone timeZone = TimeZone.getDefault();
        // A successful save continues with data-table rows and then reference-grid values.
        approvalViewModel.saveRequest(requestDetail, ticketSourceId, timeZone.getID()).observe(this,
                new Observer<CreateTicketResponse>() {
                    @Override
                    public void onChanged(CreateTicketResponse createTicketResponse) {
                        dismissLoader();
                        toastDialog = new CustomToastDialog(activity);
                        if (createTicketResponse != null) {
                            saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                    false, requestDetail, true);
                        } else if (QRCore.isIsConnectionAvailable()) {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                    getString(R.string.error_message), "", Modules.WORKFLOW);
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                    getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval;
    }

    /**
     * Saves or updates data-table rows for the ticket. On success it continues with reference-grid
     * values, or clears the static flags and finishes with a toast matching draft, update or
     * submit.
     */
    private void saveDataTableValues(List<DataTableItem> dataTableItems, String targetId, boolean isSaveAsDraft, RequestDetail requestDetail, boolean isSaveReferenceGrid) {
        if (isUpdateDraft || isFromEdit) {
            approvalViewModel.updateDataTableValue(dataTableItems, targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                if (isSaveReferenceGrid) {
                                    saveReferenceGridValues(targetId, isSaveAsDraft, requestDetail.getDetails());
                                } else {
                                    DataTableListActivity.setIsNewItemAdded(false);
                                    DataTableListActivity.setIsItemRemoved(false);
                                    if (isSaveAsDraft) {
                                        if (isUpdateDraft || isFromEdit) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Draft updated successfully", "", Modules.WORKFLOW);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                                    returnIntent.putExtra("NEW_VALUE", requestDetail.getDetails());
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Request saved as draft.", "", Modules.CASE);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                "Request successfully updated!", "", Modules.WORKFLOW);
                                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                            @Override
                                            public void onCustomToastDismissed() {
                                                finish();
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        } else {
            approvalViewModel.saveDataTableValue(dataTableItems, targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                if (isSaveReferenceGrid) {
                                    saveReferenceGridValues(targetId, isSaveAsDraft, requestDetail.getDetails());
                                } else {
                                    DataTableListActivity.setIsNewItemAdded(false);
                                    DataTableListActivity.setIsItemRemoved(false);
                                    if (isSaveAsDraft) {
                                        if (isUpdateDraft || isFromEdit) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Draft updated successfully", "", Modules.WORKFLOW);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                                    returnIntent.putExtra("NEW_VALUE", requestDetail.getDetails());
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Request saved as draft.", "", Modules.CASE);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                "Request successfully submitted!", "", Modules.WORKFLOW);
                                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                            @Override
                                            public void onCustomToastDismissed() {
                                                finish();
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Updates grid values for an existing draft or edit when saving a draft; otherwise saves them
     * with the board title. Success closes the screen after the toast.
     */
    private void saveReferenceGridValues(String targetId, boolean isSaveAsDraft, String requestDetails) {
        if (isSaveAsDraft && (isUpdateDraft || isFromEdit)) {
            approvalViewModel.updateReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                        "Draft updated successfully", "", Modules.WORKFLOW);
                                toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                    @Override
                                    public void onCustomToastDismissed() {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                        returnIntent.putExtra("NEW_VALUE", requestDetails);
                                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                });
                            } else {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        } else {
            approvalViewModel.saveReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), targetId, board.getTitle())
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                if (isSaveAsDraft) {
                                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                            "Request saved as draft.", "", Modules.CASE);
                                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                        @Override
                                        public void onCustomToastDismissed() {
                                            finish();
                                        }
                                    });
                                } else {
                                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                            "Request successfully submitted!", "", Modules.WORKFLOW);
                                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                        @Override
                                        public void onCustomToastDismissed() {
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the gantt project for section + grid title + grid index and stores it with the
     * selected rows; a later grid with a project replaces an earlier one in the single shared
     * object.
     */
    private void setGanttDetails(String sectionName, String gridTitle, int rowPosition, ArrayList<HashMap> data) {
        HashMap<String, Object> hashMap = dynamicFormBuilder.getreferenceGridWithGanttSoure();
        String key = sectionName + gridTitle + rowPosition;

        for (Map.Entry<String, Object> sourceField : hashMap.entrySet()) {
            if (sourceField.getKey().equals(key)) {
                ganttDetailsValueList.setProjectId(sourceField.getValue().toString());
                ganttDetailsValueList.setData(data);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down outside a focused global-search field, hides the keyboard and clears
        // focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {

                try {
                    View view = getCurrentFocus();
                    Rect outRect = new Rect();
                    view.getGlobalVisibleRect(outRect);
                    // Tags may carry a prefix before ":": "x:amount" gives "amount", and a tag
                    // without ":" is used whole.
                    String refferenceId = view.getTag().toString();
                    refferenceId = refferenceId.substring(refferenceId.indexOf(":") + 1);
                    CompoundEditText editor = (CompoundEditText) ((LinearLayout) findViewById(R.id.parent)).findViewWithTag(refferenceId);
                    // Hide the keyboard when touching outside a global search control
                    if (editor != null && sharedUtils.isGlobalSearchControl(form, editor.getTag().toString()) && !outRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    ) {
                        sharedUtils.showHideKeyboard(view, false);
                        view.clearFocus();
                    }
                } catch (Exception ex) {

                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
