package com.gallator.workspace.views.activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DatePicker;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.OfflineModeUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class RequestActivity extends BaseActivity {

    public static ApprovalViewModel approvalViewModel;
    public static OnDataTableClickListener onDataTableClickListener;
    public static OnRefreshClickListener onRefreshClickListener;
    public static OnGenerateTotalClickListener onGenerateTotalClickListener;
    public static OnProcessGridFilterClickListener onProcessGridFilterClickListener;
    public static OnProcessGridListListener onProcessGridListListener;
    public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;
    public static String dataTableSectiondId;
    private DynamicFormBuilder dynamicFormBuilder;
    private List<DataTableItem> dataTableItems;
    private SubCategory board;
    @BindView(R.id.requestFor)
    TextView requestFor;
    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    private String ticketId;
    private boolean isUpdateDraft;
    private boolean isSpecialAssignmentSet;
    private OnTheFlyLaneAssignment onTheFlyLaneAssignmentSelected;
    private RequestDetail requestDetailForUpdate;
    private CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    private boolean isFromDataTable;
    private boolean isFromEdit;
    private boolean isOfflineEditMode;
    private UserDetail userDetail;
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList;
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList;
    private boolean isReferenceGridAvailable;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    SharedPreferencesRepository sharedPreferencesRepository;

    /**
     * Notified when a row of a data table section is tapped, with its position and the expressions
     * and edit/delete permissions that apply to it.
     */
    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form model, String sectionId, int rowPosition, ArrayList<DataTableExpressionItem> dataTableExpressionItems,
                                      boolean isEditEnabled, boolean isDeleteEnabled);
    }

    public interface OnRefreshClickListener {
        void onRefresh(String formId, String sectionId);
    }

    /**
     * Asks for a total to be generated for a field, using applyFrom and the given total settings.
     */
    public interface OnGenerateTotalClickListener {
        void onGenerateTotal(String formId, String fieldName, int applyFrom, List<TotalConfig> totalConfigList);
    }

    public interface OnProcessGridFilterClickListener {
        void onClicked(ProcessGrid processGrid, String filterName, boolean isClearEnabled);
    }

    public interface OnProcessGridListListener {
        void onClicked(String rowId, String gridId, ProcessGrid processGrid);
    }

    /**
     * Reports the position of the filter result that has loaded.
     */
    public interface OnProcessGridFilterResultListener {
        void onResultLoaded(int position);
    }

    private void checkForChanges() {
        // Asks for confirmation if the form changed, if a grid row was added or removed (counted
        // only when not opened from a data table), if any process grid value exists, or in edit
        // mode. Otherwise it closes at once.
        if (dynamicFormBuilder.checkForChanges() || ((DataTableListActivity.isNewItemAdded && !isFromDataTable)
                || (DataTableListActivity.isItemRemoved && !isFromDataTable)) || processGridSubmitValueArrayList.size() > 0 || isFromEdit) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Confirmation", "Are you sure you want to discard changes?", Modules.WORKFLOW, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    // The flags on DataTableListActivity are static and shared across screens.
                    // They are reset only when this screen was not opened from a data table.
                    if (!isFromDataTable) {
                        // The stored grid JSON is read only when the preference holds something.
                        // An empty string skips the Gson parse.
                        if (!sharedPreferencesRepository.getDataGridItemsForSubmission().equalsIgnoreCase("")) {
                            List<DataTableItem> dataTableItems = new Gson().fromJson(sharedPreferencesRepository.getDataGridItemsForSubmission(), new TypeToken<List<DataTableItem>>() {
                            }.getType());
                            DynamicFormBuilder.setDataTableItemsFinal(dataTableItems);
                        }
                        DataTableListActivity.setIsNewItemAdded(false);
                        DataTableListActivity.setIsItemRemoved(false);
                        DynamicFormBuilder.setDataTableItemsFinal(new ArrayList<>());
                    }
                    // finish() does not stop this method, so the two flag setters below still run
                    // after it.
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
        ArrayList<ProcessGridSubmitValue> dummyList = new ArrayList<>();
        for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {
            ProcessGridSubmitValue dummyModel = processGridSubmitValueArrayList.get(i);
            List<ProcessGridValue> dummyValueArray = new ArrayList<>();
            // Trims each grid's values to the selected rows only. setValue replaces the list on
            // the same object held in processGridSubmitValueArrayList, so unselected rows are gone
            // from the field too, and a second call finds only the selected ones.
            for (int k = 0; k < dummyModel.getValue().size(); k++) {
                if (((ProcessGridValue) dummyModel.getValue().get(k)).isSelected()) {
                    dummyValueArray.add((ProcessGridValue) dummyModel.getValue().get(k));
                }
            }
            dummyModel.setValue(dummyValueArray);
            dummyList.add(dummyModel);
        }

        // Assumes value is a JSON object ending in its closing brace. The brace is cut off, the
        // key is added and the brace is put back, so {"a":1} becomes {"a":1, "QrProcessGrid"
        // :[...]}. An empty value makes substring throw.
        String newValue = value.substring(0, value.length() - 1);
        return newValue.concat(", \"QrProcessGrid\" :" + new Gson().toJson(dummyList) + "}");
    }

    private void saveAsDraft(RequestDetail requestData, String templateId) {
        // With no grid row added or removed, a placeholder item for dataTableSectiondId is
        // appended, holding one empty inner list. The draft JSON then always has an entry for that
        // section. This also grows the dataTableItems field itself.
        if (!(DataTableListActivity.isNewItemAdded) && !(DataTableListActivity.isItemRemoved)) {
            List dataTables = new ArrayList<>();
            dataTables.add(new ArrayList());
            DataTableItem dataTableItem = new DataTableItem();
            dataTableItem.setSectionId(dataTableSectiondId);
            dataTableItem.setDataTables(dataTables);
            dataTableItems.add(dataTableItem);
            requestData.setDataTableJson(new Gson().toJson(dataTableItems));
        } else {
            requestData.setDataTableJson(new Gson().toJson(dataTableItems));
        }

        // A new draft is created only when neither updating a draft nor editing. Both of those
        // modes go through updateDraft with the existing ticketId instead.
        if ((!isUpdateDraft) && (!isFromEdit)) {
            TimeZone timeZone = TimeZone.getDefault();
            // observe(this) ties the callback to this activity's lifecycle. It is delivered only
            // while the activity is started and removed on destroy.
            approvalViewModel.saveAsDraft(requestData, templateId, timeZone.getID()).observe(this, new Observer<CreateTicketResponse>() {
                @Override
                public void onChanged(CreateTicketResponse createTicketResponse) {
                    toastDialog = new CustomToastDialog(activity);
                    // A null response means the call failed. Connectivity is checked again at that
                    // moment to pick between the generic error and the no-connection message.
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
                    // Captured when the response arrives, not when the request was sent.
                    boolean isDataGridSavedToDraft = (DataTableListActivity.isNewItemAdded) || (DataTableListActivity.isItemRemoved);
                    toastDialog = new CustomToastDialog(activity);
                    if (createTicketResponse != null) {
                        // Data grid changed, no reference grid: only the data table values are
                        // saved.
                        if (isDataGridSavedToDraft && !isReferenceGridAvailable) {
                            saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                    true, requestData, false);
                        } else if (isReferenceGridAvailable && !isDataGridSavedToDraft) {
                            saveReferenceGridValues(createTicketResponse.getEntityResult().getDetails().getTicketId(), true, requestData.getDetails());
                        } else if (isReferenceGridAvailable && isDataGridSavedToDraft) {
                            saveDataTableValues(dataTableItems, createTicketResponse.getEntityResult().getDetails().getTicketId(),
                                    true, requestData, true);
                        } else {
                            // Neither present: nothing else to save, so the screen closes once the
                            // success toast is dismissed.
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                    "Draft updated successfully", "", Modules.WORKFLOW);
                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                @Override
                                public void onCustomToastDismissed() {
                                    Intent intent = new Intent();
                                    intent.putExtra("IS_DRAFT_UPDATED", true);
                                    intent.putExtra("NEW_VALUE", requestData.getDetails());
                                    // The editable grid list is handed to QRCore before finish(),
                                    // so the caller can read it when handling RESULT_OK.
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
     * Builds the RequestDetail and sends it along one of three paths: online (create, draft or
     * update), editing an offline row, or queueing a new request in the local outbox.
     */
    private void buildData(String value, SubCategory ticketSource, boolean isSaveAsDraft) {
        if (isUpdateDraft || isFromEdit) {
            requestDetailForUpdate.setDetails(value);
        }
        if (processGridSubmitValueArrayList.size() > 0) {
            ArrayList<ProcessGridSubmitValue> dummyList = new ArrayList<>();
            for (int i = 0; i < processGridSubmitValueArrayList.size(); i++) {
                // The same in-place filter as getValueWithProcessGrid. The objects in
                // processGridSubmitValueArrayList keep only their selected values afterwards.
                ProcessGridSubmitValue dummyModel = processGridSubmitValueArrayList.get(i);
                List<ProcessGridValue> dummyValueArray = new ArrayList<>();
                for (int k = 0; k < dummyModel.getValue().size(); k++) {
                    if (((ProcessGridValue) dummyModel.getValue().get(k)).isSelected()) {
                        dummyValueArray.add((ProcessGridValue) dummyModel.getValue().get(k));
                    }
                }
                dummyModel.setValue(dummyValueArray);
                dummyList.add(dummyModel);
            }

            // Same splice as getValueWithProcessGrid: the trailing brace of the form JSON is
            // dropped, the "QrProcessGrid" array is appended, and the brace is restored. An empty
            // value throws here.
            String newValue = value.substring(0, value.length() - 1);
            newValue = newValue.concat(", \"QrProcessGrid\" :" + new Gson().toJson(dummyList) + "}");
            value = newValue;


        }

        // Closed by dismissLoader() in the saveRequest callback.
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
        requestDetail.setLookupGridTableJson(new Gson().toJson(lookupGridTableJsonArrayList));


        // Online handling needs both a connection and not being in offline edit mode. Offline edit
        // mode always takes the local update path, even with a connection.
        if (QRCore.isIsConnectionAvailable() && !isOfflineEditMode) {

            if (board.getCategoryId().isEmpty()) {
                requestDetail.setCategoryName("");
                saveRequest(requestDetail, ticketSource.getId());
            }

            // A journey is attached only when a special assignment was chosen, and it holds just
            // that one lane.
            if (isSpecialAssignmentSet) {
                List<OnTheFlyLaneAssignment> lists = new ArrayList<>();
                lists.add(onTheFlyLaneAssignmentSelected);
                requestDetail.setJourney(lists);
            }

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
                    // Category ids are matched ignoring case. With several matches the last one
                    // wins; with none, the category name stays unset.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getId().equalsIgnoreCase(board.getCategoryId())) {
                            requestDetail.setCategoryName(categories.get(i).getName());
                        }
                    }

                    // A new draft is sent as the freshly built requestDetail. An existing draft or
                    // edit is sent as requestDetailForUpdate, which carries ticket data loaded
                    // earlier.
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
            // Room queries are kept off the main thread, so the lookup and update run on a
            // background executor.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                    // The row to update is found by the "REQ_DEL_ENTITY_ID" extra, which defaults
                    // to 0 when absent.
                    RequestDetailEntity requestDetailEntity = database.requestDetailDao().getRequestDetailEntityWithId(getIntent().getIntExtra("REQ_DEL_ENTITY_ID", 0));
                    requestDetailEntity.setTicketSubject(ticketSubject.getText());
                    requestDetailEntity.setDetails(requestDetail.getDetails());
                    OfflineModeUtils.updateRequestDetail(activity, requestDetailEntity);
                }
            });

            // The toast is shown right away and does not wait for the background update to finish.
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                    "Request updated.", "", Modules.WORKFLOW);
            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                @Override
                public void onCustomToastDismissed() {
                    Intent intent = new Intent();
                    // The caller gets the new details and subject back, so it can refresh without
                    // reloading the row.
                    intent.putExtra("NEW_VALUE", requestDetail.getDetails());
                    intent.putExtra("NEW_SUBJECT", requestDetail.getTicketSubject());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                    // The category name comes from the locally cached category, because the server
                    // cannot be reached on this path.
                    CategoryEntity categoryEntity = database.categoryEntityDao().getOfflineCategoryWithId(requestDetail.getCategoryId());
                    requestDetail.setCategoryName(categoryEntity.getTitle());
                    // Stored under the board id so the outbox entry can be sent later.
                    OfflineModeUtils.saveRequestDetail(activity, requestDetail, board.getId());
                }
            });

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
     * Listeners are static, so only one of each exists per process and a later call replaces the
     * earlier one. The argument is returned so the caller can assign it in the same statement.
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
        // Uses the local dataTableItems when a grid row was added. Otherwise it uses the list held
        // statically by DynamicFormBuilder.
        if (DataTableListActivity.isNewItemAdded) {
            requestDetail.setDataTableJson(new Gson().toJson(dataTableItems));
        } else {
            requestDetail.setDataTableJson(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
        }
        TimeZone timeZone = TimeZone.getDefault();
        approvalViewModel.saveRequest(requestDetail, ticketSourceId, timeZone.getID()).observe(this,
                new Observer<CreateTicketResponse>() {
                    @Override
                    public void onChanged(CreateTicketResponse createTicketResponse) {
                        // Closes the "Please wait.." loader opened in buildData before any toast
                        // is shown.
                        dismissLoader();
                        toastDialog = new CustomToastDialog(activity);
                        if (createTicketResponse != null) {
                            // After the ticket is created, its id is used to save the data table
                            // values against it.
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
}
