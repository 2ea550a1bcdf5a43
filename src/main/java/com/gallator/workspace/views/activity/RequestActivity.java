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

public class RequestActivity extends BaseActivity {

    public interface OnProcessGridFilterResultListener {
        void onResultLoaded(int resultCount);
    }

    public interface OnProcessGridListListener {
        void onClicked(String sectionId, String controlId, ProcessGrid processGrid);
    }

    public interface OnProcessGridFilterClickListener {
        void onClicked(ProcessGrid processGrid, String sectionId, boolean isFilter);
    }

    public interface OnGenerateTotalClickListener {
        void onGenerateTotal(String sectionId, String controlId, int gridPosition, List<TotalConfig> totalConfigs);
    }

    public interface OnRefreshClickListener {
        void onRefresh(String sectionId, String controlId);
    }

    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form form, String sectionId, int position,
                ArrayList<DataTableExpressionItem> expressionItems, boolean isEdit, boolean isFromDataTable);
    }

    public interface OnFileSelectedListener {
        void onFileSelected(String fileName);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(String imageName, String imagePath);
    }

    int position, itemPosition;
    private CustomToastDialog toastDialog;
    @BindView(R.id.parent)
    ViewGroup parent;

    /**
     * Because this flag is static, it is shared by every instance of this activity and outlives
     * any single one. Both ways out read it through isIsImageStillUploading.
     */
    public static boolean isImageStillUploading;
    FusedLocationProviderClient mFusedLocationClient;

    SharedPreferencesRepository sharedPreferencesRepository;
    private SharedPrefUtil sharedPrefUtil;


    private int gridPositionForTotal;
    private String sectionIdForTotal;
    private List<TotalConfig> totalConfigsForTotal;

    private String cameraFilePath, filename;

    /**
     * The request codes are distinct (1000 to 7000 in steps of 1000), so each returning result can
     * be matched to the screen that started it. A new code must not reuse one of these values.
     */
    final int REQUEST_CAMERA = 1000;
    final int GALLERY_REQUEST_CODE = 2000;
    final int REQUEST_FILES = 3000;
    final int DATATABLE_REQUEST_CODE = 4000;
    final int AUTOCOMPLETE_REQUEST_CODE = 5000;
    private static boolean isFormFinal;

    private static Form finalForm;
    private DynamicFormBuilder dynamicFormBuilder;

    /**
     * These byte arrays and strings are static, so their contents are shared across instances and
     * stay set after this activity finishes until they are overwritten.
     */
    public static byte[] fileBytes;
    public static byte[] signatureBytes;
    public static String userTroyId;
    private boolean isFormEdited;
    private CustomMessageDialog customMessageDialog;
    /**
     * These key strings are public so that every class writing or reading the values uses the same
     * constants.
     */
    public static final String DATA_TABLE_EDIT_POSITION = "data_table_edit_pos";
    public static final String DATA_TABLE_ITEM_POSITION = "data_table_item_pos";
    public static final String NEED_CLEAR = "need_clear";
    public static final String SECTION_ID = "section_id";
    private int dataTableItemPosition;

    private boolean isEditDataTable;

    private boolean isFromDataTable;
    private boolean isFromEdit;
    private boolean isForResubmit;
    private boolean isOfflineEditMode;
    private boolean isSectionReadOnly;
    private boolean isWithProcessGrid;

    private ControlConditionsChecker controlConditionsChecker;
    private Controls controls;

    final int PROCESS_GRID_REQUEST_CODE = 6000;

    final int OTF_REQUEST_CODE = 7000;

    private OutboxViewModel outboxViewModel;

    private RequestDetail requestDetailForUpdate;
    private UserDetail userDetail;

    private ArrayList<JsonObject> lookUpsList = new ArrayList<>();
    private ArrayList<ExpressionBuilder> expressionBuilders = new ArrayList<>();
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder = new ArrayList<>();

    private List<DataTableItem> dataTableItems = new ArrayList<>();

    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList = new ArrayList<>();

    private SubCategory board;
    private String ticketCode = "";
    public static String dataTableSectiondId;

    String sectionId;
    private String sectionIdFinal;
    private ArrayList<DataTableExpressionItem> expressionValuesFinal = new ArrayList<>();

    public static boolean isNeedClear = true;

    private OnTheFlyLaneAssignment onTheFlyLaneAssignmentSelected;
    @BindView(R.id.onTheFly)
    CompoundEditText specialAssignment;
    private boolean isSpecialAssignmentSet = false;
    ArrayList<String> readOnlySections = new ArrayList<>();
    ArrayList<String> hiddenSections = new ArrayList<>();
    ArrayList<String> lockedControls = new ArrayList<>();
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();

    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();

    private List<HashMap<String, Object>> valueHashMapList = new ArrayList<>();

    private int pageIndex = 0;

    private List<GridPageIndex> pageIndexList = new ArrayList<>();

    int universalFilterCount = 0;
    int universalFilterResultCount = 0;

    int dataGridCount = 0;
    int dataGridResponse = 0;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;


    private String value_ = "";
    private String sectionId_ = "";

    /**
     * These listeners are static, so a callback set here stays reachable from any class until it
     * is replaced.
     */
    public static OnProcessGridListListener onProcessGridListListener;

    public static OnProcessGridFilterClickListener onProcessGridFilterClickListener;

    public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;

    public static OnGenerateTotalClickListener onGenerateTotalClickListener;
    public static OnRefreshClickListener onRefreshClickListener;
    public static OnFileSelectedListener onFileSelectedListener;
    public static OnImageSelectedListener onImageSelectedListener;
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    boolean lastSection = false;
    boolean lastRow = false;
    boolean lastColumn = false;
    boolean lastControl = false;


    /**
     * Each count has a matching response count, and both start at zero.
     */
    int lookUpsCount = 0, lookUpsResponseCount = 0,
            externalDataCount = 0, externalDataResponseCount = 0;

    int dataTableResponseCount = 0;
    ArrayList<String> searchTableStringList = new ArrayList<>();

    private int extDataCount = 0;
    private int extDataResponseCount = 0;
    private int extDataCount1 = 0;
    private int extDataResponseCount1 = 0;

    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    private String ticketId;
    @BindView(R.id.downloadBtn)
    ImageView downloadBtn;
    @BindView(R.id.requestFor)
    TextView requestFor;

    String dialogMessage = "";

    private boolean isFormAvailableOffline;

    private boolean isReferenceGridAvailable;
    private boolean isHasLookUpsFinal;

    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();

    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;

    @BindView(R.id.back_button_form)
    TextView back_button_form;

    public static OnDataTableClickListener onDataTableClickListener;

    public static ApprovalViewModel approvalViewModel;

    private Form form;

    private boolean isUpdateDraft;
    @BindView(R.id.draft_button)
    ImageView saveAsDraftBtn;
    @BindView(R.id.nestedScrollView)
    ViewGroup nestedScrollView;

    @BindView(R.id.submit_button)
    Button submitBtn;

    public static String base64Img;


    /**
     * Back and download share one handler that dispatches on the clicked view's id. The back
     * branch repeats onBackPressed, so both ways out are held while an image upload is running.
     */
    @OnClick({R.id.back_button, R.id.downloadBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Leaving is refused while an upload is running. The snackbar asks the user to
                // wait and nothing else happens, so back must be pressed again once the upload
                // ends.
                if (isIsImageStillUploading()) {
                    Snackbar snackbar = Snackbar
                            .make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                    snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    snackbar.show();
                } else {
                    // Leaving goes through checkForChanges only when no upload is running.
                    checkForChanges();
                }
                break;

            case R.id.downloadBtn:
                // A new toast dialog is built on every tap. The two branches that report a result
                // use it, and the delete branch does not.
                toastDialog = new CustomToastDialog(activity);
                // The offline check comes first, so a stored form can be removed without a
                // connection. Saving a form needs the connection check below.
                if (isFormAvailableOffline) {
                    // Form is already stored offline: ask before removing it
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Confirmation", "Are you sure you want to delete this form?", Modules.WORKFLOW, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            outboxViewModel.getRequestDetailEntityWithSchema(form.getId());

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    });
                } else if (QRCore.isIsConnectionAvailable()) {
                    // To be saved for offline use, the form must pass the offline-mode check
                    // against the read-only and hidden section lists.
                    if (OfflineModeUtils.isWorkflowValidForOfflineMode(form, readOnlySections, hiddenSections)) {
                        // The "Form saved" toast is shown before the schema is written.
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                "Form saved", "", Modules.WORKFLOW);

                        OfflineModeUtils.saveFormSchema(activity, form, sectionsHidden, sectionsReadOnly, board);
                        updateDownloadBtnUI(false);

                        // This logs the whole serialized form under a fixed tag, through the
                        // helper for long strings.
                        LogUtils.logLongString(new Gson().toJson(form), "tagger302");

                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                "Form is not valid for offline mode", "", Modules.WORKFLOW);
                    }

                } else {
                    // With no stored copy and no connection, the form can be neither saved nor
                    // removed, so only this warning is shown.
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // This is the same upload guard as the back button. The system back press is swallowed
        // while an upload runs, so the activity stays open.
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


}
