package com.gallator.workspace.views.activity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.LookupGridTableJsonDdmValue;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.utils.ControlConditionsChecker;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.ImageAndFileUploadUtils;
import com.gallator.workspace.utils.LocationUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts a dynamically built form, used to create a ticket, edit or update one, or add or edit a
 * single data-table row. The submit button's label and the confirmation text depend on which of
 * these modes the intent selects.
 */
public class RequestActivity extends BaseActivity {

    /**
     * This is static, so the value is shared by every instance and stays set after the activity
     * finishes.
     */
    public static String userTroyId;
    String dialogMessage;
    int itemPosition;
    String sectionId;
    int position;
    SharedPreferencesRepository sharedPreferencesRepository;
    @BindView(R.id.submit_button)
    Button submitBtn;
    @BindView(R.id.onTheFly)
    CompoundEditText specialAssignment;
    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    @BindView(R.id.parent)
    ViewGroup parent;
    ArrayList<String> readOnlySections;
    ArrayList<String> hiddenSections;
    private String cameraFilePath;
    private Form form;
    private SubCategory board;
    private boolean isFromEdit;
    private boolean isUpdateDraft;
    private boolean isFromDataTable;
    private boolean isEditDataTable;

    private boolean isReferenceGridAvailable;
    private String sectionIdForTotal;
    private int gridPositionForTotal;
    private List<TotalConfig> totalConfigsForTotal;


    private ArrayList<ExpressionBuilder> expressionBuilders;
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder;
    private List<DataTableItem> dataTableItems;
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList;
    private boolean isWithProcessGrid;
    private ArrayList<DataTableExpressionItem> expressionValuesFinal;
    private String ticketId;
    private DynamicFormBuilder dynamicFormBuilder;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    private ControlConditionsChecker controlConditionsChecker;
    private boolean isSpecialAssignmentSet = false;

    private OnTheFlyLaneAssignment onTheFlyLaneAssignmentSelected;
    ArrayList<String> lockedControls;

    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    private boolean isOfflineEditMode;


    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList;
    private GanttDetailsValue ganttDetailsValueList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form builder receives every result first, whatever the request or result code,
        // before this activity handles its own codes.
        dynamicFormBuilder.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    String filePath = cameraFilePath.replace("file://", "");
                    new ImageAndFileUploadUtils(activity).uploadImage(filePath, FormType.DEFAULT);
                    break;
                case 1111:
                    new LocationUtils(activity, form, readOnlySections, hiddenSections).provideDeviceLocation();
                    break;
                case 2000:
                    Uri imageUri = data.getData();
                    ImageAndFileUploadUtils imageAndFileUploadUtils = new ImageAndFileUploadUtils(activity);
                    String encodeFileFromUriString = imageAndFileUploadUtils.getImageDecodableStringFromGallery(imageUri);
                    imageAndFileUploadUtils.uploadImage(encodeFileFromUriString.replace("file://", ""), FormType.DEFAULT);
                    break;
                case 888:
                    String qrData = data.getStringExtra("QR_DATA");
                    QrCodeScannerActivity.onQrScanListener.onQrScanned(qrData);
                    break;
                case 999:
                    String signatureUrl = data.getStringExtra("SIGNATURE_URL");
                    SignatureCaptureActivity.onSignatureSaveListener.onSignatureSaved(signatureUrl);
                    break;
                case 6000:
                    ProcessGridSubmitValue processGridSubmitValue = data.getParcelableExtra("PROCESS_GRID_SUBMIT_VALUE");
                    // Entries are matched by prefix, ignoring case, and every matching entry is
                    // replaced. An incoming value is only appended when the list is empty. Once
                    // the list holds anything, a value whose prefix matches no entry is not added.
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
                case 7000:
                    OnTheFlyLaneAssignment onTheFlyLaneAssignment = data.getParcelableExtra("value");
                    specialAssignment.setText(onTheFlyLaneAssignment.getUserName());
                    isSpecialAssignmentSet = true;
                onTheFlyLaneAssignmentSelected = onTheFlyLaneAssignment;
                    break;
                case 4000:
                    boolean isEditHasLookups = data.getBooleanExtra("IS_HAS_LOOK_UPS", false);
                    setUpFilters();
                    setUpExpression();
                    setupDateTimeConfig();
                    setUpCascadingReferenceValueListener();

                    // With no items held yet, the builder's static item list becomes the base that
                    // returned grid items are merged into.
                    if (dataTableItems == null || dataTableItems.size() == 0) {
                        dataTableItems = DynamicFormBuilder.getDataTableItemsFinal();
                    }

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

                        // Each returned item is merged by section id. If an existing item has the
                        // same section, it takes over the returned data tables and nothing is
                        // added. Otherwise the returned item is appended. Only the first
                        // mismatching entry scanned for an item is checked for a null section and
                        // removed. If the list is empty, the loop body never runs and no returned
                        // item is added.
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
                        // Without lookups, the returned grid items replace the held list outright,
                        // with no merging.
                        String dataTableStringItems = data.getStringExtra("DATA_GRID_ITEMS");
                        dataTableItems = new Gson().fromJson(dataTableStringItems, new TypeToken<List<DataTableItem>>() {
                        }.getType());
                    }

                    // The merged list is persisted so a later submission reads the same grid items
                    // shown here.
                    sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(dataTableItems));
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1111) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This form requires device's location. Please turn on your device's location", "", Modules.WORKFLOW);
        } else if (requestCode == 4000) {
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

    private void provideDynamicBuilder() {
        Intent intent = getIntent();
        Gson gson = new Gson();
        String string = intent.getStringExtra("titlesource");
        readOnlySections = intent.getStringArrayListExtra("readonly");
        hiddenSections = intent.getStringArrayListExtra("hidden");
        isFromDataTable = intent.getBooleanExtra("FROM_DATA_TABLE", false);
        isEditDataTable = intent.getBooleanExtra("EDIT_DATA_TABLE", false);


        // The ticket id is only read in edit or draft-update mode. In every other mode it keeps
        // its previous value.
        if (isFromEdit || isUpdateDraft) {
            ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        }


        sectionId = getIntent().getStringExtra("section_id");
        position = getIntent().getIntExtra("data_table_item_pos", 0);
        itemPosition = getIntent().getIntExtra("data_table_edit_pos", 0);


        // Data-table mode is checked first, so it takes precedence over edit, draft and offline
        // flags set at the same time.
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

        // Without a form, only the header controls above are configured. No builder or submit
        // listener is created.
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

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The background task only posts back to the main thread, so setUpViews and the refill of
        // both expression lists run after this method has returned.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dynamicFormBuilder.setUpViews(R.id.submit_button);
                        expressionBuilders.clear();
                        expressionBuilders.addAll(dynamicFormBuilder.getExpressionBuilderArrayList());
                        referenceGridExpressionBuilder.clear();
                        referenceGridExpressionBuilder.addAll(dynamicFormBuilder.getReferenceGridExpressionBuilderArrayList());
                        provideGloabalSearchOnLoad(dynamicFormBuilder.getGlobalSearchOnloadControls());
                    }


                });

            }
        };

// Execute the runnable in a SingleThreadExecutor
        executor.execute(runnable);

        // This runs before the posted block, so it sees the views and expression lists as they
        // were before setUpViews.
        if (isWithProcessGrid) {
            disableProcessGridFilters();
        }

        // This check also runs before the posted refill, so the size it reads is the list's
        // earlier contents.
        if(expressionBuilders.size() != 0 && isEditDataTable) {
            resetFormUI(false);
        }

        // The lambda needs an effectively final copy. It captures the message as set by the mode
        // branches above.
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
                            // Every value is flattened to its string form. Gson parses JSON
                            // numbers into Double, so {"qty":5} is returned as "5.0". Entries are
                            // removed from the parsed map as they are copied.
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
                            // Builder grid items are persisted before returning, so the caller's
                            // submission matches the edited form.
                            sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            Intent intent = new Intent();

                            // Process-grid results are folded into the edited form only when at
                            // least one was returned from the process-grid screen.
                            if (processGridSubmitValueArrayList.size() > 0) {
                                String editedValueForm = getValueWithProcessGrid(value);
                                intent.putExtra("EDITED_FORM", editedValueForm);
                            } else {
                                intent.putExtra("EDITED_FORM", value);
                            }

                            // Held grid items are preferred. The builder's static list is only
                            // used when none are held.
                            if (dataTableItems == null || dataTableItems.size() == 0) {
                                intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            } else {
                                intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            }

                            // The editable grid list is published to QRCore before finishing, so
                            // the caller can read it after the result arrives.
                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Forms with reference grids are submitted through the editable-grid
                            // path, which rebuilds lookup and Gantt data before building the
                            // submission.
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


        lockControls();

        provideUI(string, form.getFormName());
    }

    private void lockControls() {
        // Locks apply only in edit mode. Each locked entry is a view tag under the parent layout,
        // and tags with no matching view are skipped.
        if ((isFromEdit) && lockedControls.size() > 0) {
            for (int i = 0; i < lockedControls.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.parent);
                CompoundEditText editText = linearLayout.findViewWithTag(lockedControls.get(i));
                if (editText != null) {
                    editText.setFocusableInTouchMode(false);
                }
            }
            // Expression values are recalculated only when at least one control was locked.
            updateExpressionValues();
        }
    }


    /**
     * Rebuilds the lookup-grid JSON list from scratch on every call. The i, j and k indices of
     * lookupGridTableJsonValueList must line up with the editable grids, their lookup grids and
     * their data-source rows.
     */
    private void updateReferenceGridJsonString(HashMap<String, Object> hashmapValue, HashMap<String, Object> jsonValue, boolean isUpdateDraft, boolean isHasReferences, List<List<LookupGridTableJsonValue>> lookupGridTableJsonValueList, List<List<List<HashMap<String, Object>>>> for_total_hashmap) {
        lookupGridTableJsonArrayList.clear();
        // Gantt details are reset on each call, so only grids processed in this call contribute.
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

                        // This is set once per row, so the grid ends up with the last row's schema
                        // id.
                        lookupGridTableJson.setSchemaId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                .get(k).getLookups().getSchemaId());

                        HashMap<String, Object> values = new HashMap<>();
                        values = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                .get(k).getLookups().getInitialValues();

                        // If no parsed map is present, the stored JSON string is parsed instead.
                        if(values == null){
                            String initialValuesString = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource()
                                    .get(k).getLookups().getInitialValuesString();

                            values = new Gson().fromJson(initialValuesString, HashMap.class);
                        }


                        values.remove("id");

                        LookupGridTableJsonDdmValue ddmValues = new LookupGridTableJsonDdmValue();

                        // Unselected rows are still emitted, with empty maps, so every data-source
                        // row yields an entry. Only selected rows feed the Gantt details.
                        if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).isSelected()) {
                            ddmValues.setAddedControlValues(lookupGridTableJsonValueList.get(i).get(j).getAddedControls().get(k));
                            ddmValues.setDdmValues(lookupGridTableJsonValueList.get(i).get(j).getDdmControls().get(k));
                            ganttDetailsModels.add(lookupGridTableJsonValueList.get(i).get(j).getDdmControls().get(k));


                        } else {
                            ddmValues.setAddedControlValues(new HashMap<>());
                            ddmValues.setDdmValues(new HashMap<>());
                        }

                        // Every emitted row is flagged as changed, whether or not it is selected.
                        ddmValues.setHasChanges(true);
                        ddmValues.setRowId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getRowId());

                        lookupGridTableJsonDdmValueList.add(ddmValues);
                    }

                    lookupGridTableJson.setDdmValues(lookupGridTableJsonDdmValueList);
                    lookupGridTableJsonArrayList.add(lookupGridTableJson);

                    setGanttDetails(editableGridSubmitValueList.get(i).getSectionId(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle(),editableGridSubmitValueList.get(i).getLookupGrids().get(j).getIndex(), ganttDetailsModels);
                }
            }
        }
        // With references, totals are generated and no data is built in this call.
        if (isHasReferences) {
            generateTotalReferenceGrid(sectionIdForTotal, gridPositionForTotal, totalConfigsForTotal,  for_total_hashmap);
        } else {
            // This removes the JSON keys from hashmapValue itself, so the caller's map is changed
            // too.
            hashmapValue.keySet().removeAll(jsonValue.keySet());
            buildData(new Gson().toJson(hashmapValue), board,isUpdateDraft);
        }
    }

}
