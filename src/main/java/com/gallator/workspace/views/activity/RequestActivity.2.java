package com.gallator.workspace.views.activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GridPageIndex;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.ControlValidator;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.OfflineModeUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.OutboxViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Screen for filling in and submitting a workflow request form. It covers new requests, edits,
 * resubmits, draft updates and offline edits, chosen by the boolean intent extras read in
 * onCreate.
 */
public class RequestActivity extends BaseActivity {
    private DynamicFormBuilder dynamicFormBuilder;
    private Form form;
    private Controls controls;
    String dialogMessage, sectionId;
    private CustomMessageDialog customMessageDialog;
    private SharedPrefUtil sharedPrefUtil;
    private boolean isFormEdited, isFromEdit, isForResubmit, isUpdateDraft, isWithProcessGrid,
            isReferenceGridAvailable, isOfflineEditMode, isFormAvailableOffline;
    private UserDetail userDetail;
    private int gridPositionForTotal;
    private String sectionIdForTotal;
    private List<TotalConfig> totalConfigsForTotal;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    @BindView(R.id.onTheFly)
    CompoundEditText specialAssignment;
    @BindView(R.id.parent)
    ViewGroup parent;
    @BindView(R.id.submit_button)
    Button submitBtn;
    @BindView(R.id.downloadBtn)
    ImageView downloadBtn;
    @BindView(R.id.draft_button)
    ImageView saveAsDraftBtn;
    private RequestDetail requestDetailForUpdate;
    private String ticketCode;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    private ArrayList<EditableGridSchema> editableGridSchemaList;
    /**
     * These two fields are static, so the most recently created instance replaces whatever an
     * earlier instance set.
     */
    public static ApprovalViewModel approvalViewModel;
    private OutboxViewModel outboxViewModel;
    public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;
    private CustomToastDialog toastDialog;
    SharedPreferencesRepository sharedPreferencesRepository;
    private SubCategory board;
    private int pageIndex;
    private List<DataTableItem> dataTableItems;
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList;
    private List<GridPageIndex> pageIndexList;
    private String value_, sectionId_;
    ArrayList<String> readOnlySections;
    ArrayList<String> hiddenSections;
    ArrayList<String> lockedControls;
    ArrayList<String> searchTableStringList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(getResources().getColor(R.color.workflow_color));
        toolbarLabel.setText("Submit New Request");
        sharedPrefUtil = new SharedPrefUtil();
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        outboxViewModel = ViewModelProviders.of(this).get(OutboxViewModel.class);
        userDetail = sharedPrefUtil.getUserDetails();

        CreateRequestActivity.setIsLoadingForm(false);
        saveAsDraftBtn.setVisibility(View.VISIBLE);

        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        setUserTroyId(userDetail.getId());
        setIsNeedClear(true);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this 20 is 20 px on every screen density, not 20 dp.
        lp.setMargins(0, 20, 0, 20);
        ticketSubject.setLayoutParams(lp);
        specialAssignment.setLayoutParams(lp);

        form = QRCore.getCurrentForm();
        board = getIntent().getParcelableExtra("ticketsource");
        readOnlySections = getIntent().getStringArrayListExtra("readonly");
        hiddenSections = getIntent().getStringArrayListExtra("hidden");
        isFormEdited = getIntent().getBooleanExtra("IS_FORM_EDITED", false);
        isWithProcessGrid = getIntent().getBooleanExtra("IS_WITH_PROCESS_GRID", false);
        isReferenceGridAvailable = getIntent().getBooleanExtra("IS_THERE_REFERENCE_GRID_PRESENT", false);
        isOfflineEditMode = getIntent().getBooleanExtra("IS_OFFLINE_EDIT_MODE", false);
        // Process-grid values are read only when the flag is set. Otherwise
        // processGridSubmitValueArrayList stays null, and the listeners below that loop over it
        // rely on it being set.
        if (isWithProcessGrid) {
            processGridSubmitValueArrayList = getIntent().getParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE");
            form.setProcessGridSubmitValueList((ArrayList<ProcessGridSubmitValue>) processGridSubmitValueArrayList);
        }

        String value = getIntent().getStringExtra("DATA_GRID_ITEMS");

        if (value != null) {
            // A TypeToken keeps the List<DataTableItem> element type through erasure, so Gson
            // builds DataTableItem objects. Without the extra, dataTableItems stays null.
            Type listOfDataGridValue = new TypeToken<List<DataTableItem>>() {
            }.getType();
            dataTableItems = new Gson().fromJson(value, listOfDataGridValue);
        }

        isFromEdit = getIntent().getBooleanExtra("FROM_EDIT", false);
        isForResubmit = getIntent().getBooleanExtra("IS_FOR_RESUBMIT", false);
        isUpdateDraft = getIntent().getBooleanExtra("UPDATE_DRAFT", false);
        // Button rules: a resubmit cannot be saved as a draft, and a draft opened without
        // FROM_EDIT can only be saved again, not submitted.
        if (isForResubmit)
            saveAsDraftBtn.setVisibility(View.GONE);
        if (isUpdateDraft && !isFromEdit)
            submitBtn.setVisibility(View.GONE);
        // Offline edit turns submit into "Update" and hides draft and download, since the form is
        // already stored on the device.
        if (isOfflineEditMode) {
            submitBtn.setText("Update");
            dialogMessage = "Save changes?";
            saveAsDraftBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
        } else {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        // Edit and draft paths rebuild the form from the request detail held in QRCore.
        // runOnUiThread called from onCreate runs the Runnable at once on this thread.
        if (isFromEdit || isUpdateDraft) {
            requestDetailForUpdate = QRCore.getRequestDetail();
            lockedControls = getIntent().getStringArrayListExtra("LOCKED_CONTROLS");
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
            if (QRCore.isIsConnectionAvailable()) {


                checkIfOnTheFlyEnabled(0);
            } else {
                saveAsDraftBtn.setVisibility(View.GONE);
                provideDynamicBuilder();
            }
        }


        setUpDownloadBtn();
        setUpExpression();
        setUpFilters();
        setDataClickListener();
        setupDateTimeConfig();
        setUpCascadingReferenceValueListener();
        setUpReferenceGridExpression();
        setUpExternalControlMapping();
        editableGridSubmitValueList = QRCore.getEditableGridSubmitValueList();
        editableGridSchemaList = QRCore.getEditableGridSchemaList();

        setOnProcessGridFilterClickListener(new
                                                    OnProcessGridFilterClickListener() {
                                                        @Override
                                                        public void onClicked
                                                                (ProcessGrid processGrid, String prefix, boolean isReset) {
                                                            // On reset, each filter control listed in the grid
                                                            // config is passed back with false, then the stored
                                                            // submit value for this prefix is dropped.
                                                            if (isReset) {
                                                                List<Filter> filters =
                                                                        processGrid.getConfig().getFilters();

                                                                for (int i = 0; i < filters.size(); i++) {

                                                                    disableEnableControl(parent, filters.get(i).getValue(), false);
                                                                }

                                                                ProcessGridSubmitValue confirmProcessGridSubmitValue = new ProcessGridSubmitValue();
                                                                // If several entries share the prefix, ignoring
                                                                // case, the last one is the one removed.
                                                                for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {

                                                                    if (processGridSubmitValueArrayList.get(i).getPrefix().equalsIgnoreCase(prefix)) {
                                                                        confirmProcessGridSubmitValue = processGridSubmitValueArrayList.get(i);

                                                                    }
                                                                }
                                                                processGridSubmitValueArrayList.remove(confirmProcessGridSubmitValue);


                                                                // -1 tells the result listener that this is a reset
                                                                // rather than a loaded result.
                                                                onProcessGridFilterResultListener.onResultLoaded(-1);

                                                            } else {
                                                                setProgressDialog("Please wait...");
                                                                provideProcessGridFilterDialog
                                                                        (processGrid, prefix);

                                                            }
                                                        }
                                                    });

        setOnProcessGridListListener(new OnProcessGridListListener() {
            @Override
            public void onClicked(String pgFilterName, String pgTitle, ProcessGrid processGrid) {
                toastDialog = new CustomToastDialog(activity);
                // searchTableStringList must already be non-null. It is refilled on every click
                // with the grid's controls, plus the data table's controls when the config has a
                // grid.
                searchTableStringList.clear();
                searchTableStringList.addAll(processGrid.getConfig().getControls());
                if (processGrid.getConfig().getDataTableConfig().isHasGrid()) {
                    searchTableStringList.addAll(processGrid.getConfig().getDataTableConfig().getConfig().getControls());
                }
                boolean hasValue = false;
                ProcessGridSubmitValue submitValue = new ProcessGridSubmitValue();
                // Last matching prefix wins. The match is handed to ProcessGridActivity through
                // the application object instead of the intent.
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
                    activity.startActivityForResult(intent, 6000);
                } else {

                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No list found", "", Modules.WORKFLOW);
                }
            }
        });

        ControlView.setOnLoadMoreClickListener(new ControlView.OnLoadMoreClicked() {
            @Override
            public void onLoadMoreClicked(String sectionId, int gridPosition, int columnPosition, boolean isSelectAllItem) {
                setProgressDialog("Please wait...");
                boolean isExist = false;
                // Paging is tracked per (sectionId, gridPosition) pair. The first load-more sets
                // the index to one reference_grid_limit, and each later one adds another, so it
                // goes limit, 2×limit, 3×limit.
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

                // sectionId_ must be set before this runs. A different section loads more
                // process-grid rows, and the same section re-runs the filters with the saved
                // value_.
                if (!sectionId_.equalsIgnoreCase(sectionId)) {
                    loadMoreProcessGrid(sectionId, gridPosition, columnPosition, isSelectAllItem);
                } else {
                    checkFilters(form, value_, sectionId_, true, isSelectAllItem);
                }

            }
        });

        saveAsDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation",
                        "Save as draft?", Modules.WORKFLOW, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // A draft is saved only when the validator accepts the current inputs.
                        // Hidden and read-only sections are passed so it can treat them apart.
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
                sectionId = appended[0];
                String gridPosition = appended[1];
                String itemPosition = appended[2];
                // Only the first section whose id matches is updated. The same row is then marked
                // in the form schema, so the submit values and the schema agree.
                for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
                    if (editableGridSubmitValueList.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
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

                dynamicFormBuilder.selectAllRefGridItem(isSelected, sectionId, controls);
            }
        });

        setOnGenerateTotalClickListener(new OnGenerateTotalClickListener() {
            @Override
            public void onGenerateTotal(String data, String sectionId, int gridPosition, List<TotalConfig> totalConfigs) {
                // Section, grid and totals are stored in fields so the result of
                // updateEditableGridSubmitValue can be applied to the right grid later.
                sectionIdForTotal = sectionId;
                gridPositionForTotal = gridPosition;
                totalConfigsForTotal = totalConfigs;
                HashMap<String, Object> formHashMapValues = new HashMap<>();
                Gson gson = new Gson();
                // Parsing into a raw HashMap class gives Gson no value types. JSON numbers come
                // back as Double and nested objects as LinkedTreeMap.
                formHashMapValues = gson.fromJson(data, formHashMapValues.getClass());
                boolean isSaveDraft = false;
                boolean isGenerateTotal = true;
                updateEditableGridSubmitValue(formHashMapValues, isSaveDraft, isGenerateTotal);
            }
        });

        outboxViewModel.isSafeToDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPossibleToDelete) {

                toastDialog = new CustomToastDialog(activity);
                // On a successful delete, the offline schema is removed, the icon goes back to
                // "download", and the screen closes once the toast is dismissed.
                if (isPossibleToDelete) {

                    OfflineModeUtils.deleteFormSchema(activity, form.getId());
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Form deleted", "", Modules.WORKFLOW);

                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                        @Override
                        public void onCustomToastDismissed() {
                            finish();
                        }
                    });
                    updateDownloadBtnUI(true);
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Cannot delete. There are pending requests under this form", "", Modules.WORKFLOW);
                }
            }
        });
    }

    /**
     * Marks the lookup-grid control for one row of one section as selected or not. Any exception
     * during the walk shows a generic toast, and selections already changed stay changed.
     */
    private void updateReferenceGridItemSelection(String sectionId, String gridPosition, String itemPosition, boolean isSelected) {

        try {

            for (int i = 0; i < form.getJson().size(); i++) {

                if (form.getJson().get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {

                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                if (controls.isLookUpGridItem() && controls.getRealName() != null) {

                                    // The control name holds sectionId, grid position and item position around the real name
                                    String[] nameRaw1 = controls.getName().split("\\$");
                                    String sectionIdKey = controls.getName().replace(controls.getRealName(), "");
                                    String drop2 = nameRaw1[nameRaw1.length - 1];
                                    String sectionIdKey1 = sectionIdKey.replace(drop2, "").replace("$", "");
                                    String sectionIdKey2 = form.getJson().get(i).getSectionId() + gridPosition + itemPosition;
                                    if (controls.isLookUpGridItem() && sectionIdKey2.equals(sectionIdKey1)) {
                                        form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).setSelected(isSelected);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {

            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong.", "", Modules.WORKFLOW);

        }

    }


    /**
     * Room rejects queries on the main thread by default, so the lookup runs on a new
     * single-thread executor on each call.
     */
    private void setUpDownloadBtn() {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                updateDownloadBtnUI(SteerDatabase.getDatabase(activity).formEntityDao().getFormEntityWithId(form.getId()) == null);
            }
        });
    }

    /**
     * isNull true means the form has no stored offline copy: download icon shown and
     * isFormAvailableOffline false. Otherwise the downloaded icon is shown and the flag is true.
     */
    private void updateDownloadBtnUI(boolean isNull) {

        if (isNull) {
            downloadBtn.setImageResource(R.drawable.ic_download_btn);

            isFormAvailableOffline = false;
        } else {
            downloadBtn.setImageResource(R.drawable.ic_downloaded_btn);

            isFormAvailableOffline = true;
        }
    }


    public interface OnProcessGridListListener {
        void onClicked(String pgFilterName, String pgTitle, ProcessGrid processGrid);
    }

    /**
     * isReset true clears the grid's filters and its stored value. False opens the filter dialog
     * for that prefix.
     */
    public interface OnProcessGridFilterClickListener {
        void onClicked(ProcessGrid processGrid, String prefix, boolean isReset);
    }

    /**
     * data is the form's values as a JSON object, parsed into a map before totals are generated.
     */
    public interface OnGenerateTotalClickListener {

        void onGenerateTotal(String data, String sectionId, int gridPosition, List<TotalConfig> totalConfigs);
    }

}
