package com.gallator.workspace.views.activity;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridDynamicDraggedItem;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookUpsConfiguration;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail screen for an approval ticket. It submits reference grid values, optional Gantt data and
 * lane changes, then closes with RESULT_OK after the success toast is dismissed.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener,
        DynamicViewBuilder.OnViewProcessGridClickListener {

    private ApprovalViewModel approvalViewModel;
    private boolean isMyRequest;
    private String sourceId;
    private String ticketId;
    private RequestDetail requestDetail;
    public CustomToastDialog toastDialog;
    private boolean isOnTheFlyEnabled = false;
    private DynamicViewBuilder dynamicViewBuilder;
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    private boolean isDraft = false;

    private boolean isBeforeDoneLane = false;
    private boolean isReferenceGridWithGantt = false;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    /**
     * Reassigned for every lookup grid in updateEditableGridSubmitValue.
     */
    private List<HashMap<String, Object>> valueHashMapList = new ArrayList<>();
    private List<List<LookupGridTableJsonValue>> lookupGridTableJsonValues = new ArrayList<>();
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();

    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();
    /**
     * Filled by getPreviousStatus and read by position in returnTicketToLane.
     */
    private ArrayList<StatusType> previousLanes = new ArrayList<>();
    /**
     * Set by getLastStatus. It stays null until a lane's sequence matches the lane count minus
     * one.
     */
    private StatusType lastStatus;

    /**
     * Rebuilds each editable grid's submit data from the form values in hashmapValue. Matched grid
     * keys are removed from hashmapValue, so only the values left over are written into the
     * request details at the end.
     */
    private void updateEditableGridSubmitValue(HashMap<String, Object> hashmapValue) {
        // Cleared first so repeated calls do not stack entries for the same grids. Each grid adds
        // one inner list, in the same order as editableGridSubmitValueList.
        lookupGridTableJsonValues.clear();
        for (int m = 0; m < editableGridSubmitValueList.size(); m++) {
            List<LookupGridTableJsonValue> lookupGridTableJsonItemValues = new ArrayList<>();
            lookupGridTableJsonValues.add(lookupGridTableJsonItemValues);
            for (int i = 0; i < editableGridSubmitValueList.get(m).getLookupGrids().size(); i++) {
                // A new list is created for every lookup grid. After the loop, the field holds
                // only the last grid's values.
                valueHashMapList = new ArrayList<>();
                List<EditableGridDataSource> removedList = new ArrayList<>();
                List<EditableGridDynamicDraggedItem> dynamicDraggedItarrayList = new ArrayList<>();
                List<HashMap<String, Object>> addedControlsList = new ArrayList<HashMap<String, Object>>();
                List<HashMap<String, Object>> ddmControlsList = new ArrayList<HashMap<String, Object>>();
                for (int j = 0; j < editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().size(); j++) {
                    // Unselected rows are only collected here and removed after the loop. Removing
                    // them inside the loop would shift the indices j is walking.
                    if (!editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).isSelected())
                        removedList.add(editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j));
                    if (editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).isSelected()) {
                        HashMap<String, Object> initialValuesmap = new HashMap<>();
                        HashMap<String, Object> tempMap = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getInitialValues();
                        // When no map is held, falls back to parsing the JSON string. Gson returns
                        // numeric values as Double in this raw map.
                        if (tempMap == null) {
                            tempMap = new HashMap<>();
                            String tempJsonMap = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().getInitialValuesString();
                            Gson gsonTemp = new Gson();
                            tempMap = gsonTemp.fromJson(tempJsonMap, tempMap.getClass());
                        }
                        HashMap<String, Object> idHashmap = new HashMap<>();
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
                                        // A form value takes precedence over the stored initial
                                        // value. It is removed from hashmapValue so it is not also
                                        // written into the request details.
                                        if (hashmapValue.get(concatName) != null) {
                                            ddmHashMap.put(controls.getName(), hashmapValue.get(concatName));
                                            idHashmap.put(controls.getName(), hashmapValue.get(concatName));
                                            initialValuesmap.put(controls.getName(), hashmapValue.get(concatName));
                                            hashmapValue.remove(concatName);

                                        } else if (tempMap.get(controls.getName()) != null) {
                                            ddmHashMap.put(controls.getName(), tempMap.get(controls.getName()));
                                            idHashmap.put(controls.getName(), tempMap.get(controls.getName()));
                                            initialValuesmap.put(controls.getName(), tempMap.get(controls.getName()));
                                        }
                                        // For expression builder output controls, the id and
                                        // initial value maps go back to the stored value even when
                                        // the form sent one. The ddm map keeps the form value.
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
                        // Both the map and its JSON string are updated so that either form reads
                        // the same values.
                        editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().setInitialValues(initialValuesmap);
                        editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getLookups().setInitialValuesString(new Gson().toJson(initialValuesmap));
                        List<Controls> controlsList = editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().get(j).getFromFromControls();
                        HashMap<String, Object> addedControlHashMap = new HashMap<>();
                        for (int n = 0; n < controlsList.size(); n++) {
                            Controls controls = new Controls(controlsList.get(n));
                            // Values for dragged-in form controls are keyed by dynamic name and
                            // stored as strings. They stay in hashmapValue, so they also reach the
                            // request details.
                            if (hashmapValue.get(controls.getName()) != null) {
                                addedControlHashMap.put(controls.getRealName(), String.valueOf(hashmapValue.get(controls.getName())));
                                idHashmap.put(controls.getName(), String.valueOf(hashmapValue.get(controls.getName())));
                                idHashmap.put(controls.getRealName(), String.valueOf(hashmapValue.get(controls.getName())));
                                EditableGridDynamicDraggedItem dynamicDraggedItem  = new EditableGridDynamicDraggedItem();
                                dynamicDraggedItem.setDynamicName(controls.getName());
                                dynamicDraggedItem.setOriginalName(controls.getRealName());
                                dynamicDraggedItem.setRowId(rowId);
                                dynamicDraggedItarrayList.add(dynamicDraggedItem);
                                if (controls.isHasLookups()) {
                                    if (controls.getType().equals("label")) {
                                        if (controls.getLookUpsConfiguration().expression != null) {
                                            List<Expression> expressionList = new ArrayList<>(controls.getLookUpsConfiguration().expression);
                                            for (int p = 0; p < expressionList.size(); p++) {
                                                Expression expression = new Expression(expressionList.get(p));
                                                for (int q = 0; q < controlsList.size(); q++) {
                                                    // Matches sibling controls by the suffix from the
                                                    // last "$", for example "$r7" from "total$r7". The
                                                    // expression is then pointed at that sibling's
                                                    // dynamic name instead of its real name.
                                                    if (controlsList.get(q).getName().contains(controls.getName().substring(controls.getName().lastIndexOf("$")))) {
                                                        if (expression.getControlName().equals(controlsList.get(q).getRealName())) {
                                                            expression.setControlName(controlsList.get(q).getName());
                                                            expressionList.set(p, expression);

                                                            // Builds a new control and configuration around the
                                                            // rewritten expression list and puts them back at
                                                            // index n. expressionList carries every rewrite made
                                                            // so far for this control.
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
                        ddmControlsList.add(ddmHashMap);
                        addedControlsList.add(addedControlHashMap);
                        valueHashMapList.add(idHashmap);
                    }
                }
                LookupGridTableJsonValue lookupGridTableJsonItemValue = new LookupGridTableJsonValue();
                lookupGridTableJsonItemValue.setAddedControls(addedControlsList);
                lookupGridTableJsonItemValue.setDdmControls(ddmControlsList);
                lookupGridTableJsonItemValues.add(lookupGridTableJsonItemValue);
                // Removal happens only after all rows have been read. See the note on collecting
                // unselected rows.
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).getDataSource().removeAll(removedList);
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).setValues(valueHashMapList);
                editableGridSubmitValueList.get(m).getLookupGrids().get(i).setDynamicDraggedControlNames(dynamicDraggedItarrayList);
            }
        }

        // Runs after the grid loop so the details contain only values not consumed by a grid.
        requestDetail.setDetails(new Gson().toJson(hashmapValue));
        updateReferenceGridJsonString(false);
    }

    /**
     * Sends the grid values, the lookup grid JSON and the Gantt details in one update. The screen
     * closes with RESULT_OK only after a successful toast is dismissed.
     */
    private void submitReferenceGridValue() {
        approvalViewModel.updateReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), ticketId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {
                // updateGanntData shows its result on this dialog instance and does not create its
                // own.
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
                        // The Gantt update replaces the approval toast here. The return skips both
                        // the dismiss listener and dismissLoader, which updateGanntData handles
                        // itself.
                        if (ganttDetailsValueList.getProjectId() != null && isBeforeDoneLane && isReferenceGridWithGantt) {
                            updateGanntData();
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
                    // The listener is attached after showToast. On failure no listener is set, so
                    // the screen stays open.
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

    private void updateGanntData() {
        // Runs only after a successful grid update, chained from submitReferenceGridValue.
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
     * Appends every lane whose sequence is below the current one, skipping sequence 0. Existing
     * entries in previousLanes are kept. Sequences are parsed as integers, so a non-numeric value
     * throws NumberFormatException.
     */
    private void getPreviousStatus(List<StatusType> laneList, StatusType currentStatus) {
        int currentSequenceNumber = Integer.valueOf(currentStatus.getSequence());
        for (int m = 0; m < laneList.size(); m++) {
            if (Integer.valueOf(laneList.get(m).getSequence()) < currentSequenceNumber &&
                    Integer.valueOf(laneList.get(m).getSequence()) != 0) {
                previousLanes.add(laneList.get(m));
            }
        }
    }

    /**
     * Treats the lane whose sequence equals the lane count minus one as the last lane. For
     * example, with 5 lanes it picks sequence 4. If no lane matches, lastStatus keeps its previous
     * value.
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
     * position indexes previousLanes, so getPreviousStatus must have filled that list first.
     */
    private void returnTicketToLane(int position){
        requestDetail.setStatus(previousLanes.get(position));
        // The status and the approval state are set on requestDetail before it is sent.
        requestDetail.setTicketApprovalStatus("2");

        approvalViewModel.updateRequest(requestDetail, sourceId, requestDetail.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccessful) {

                toastDialog = new CustomToastDialog(activity);
                // The loader is dismissed before any toast in this flow, unlike the grid submit
                // flow, which dismisses it last.
                dismissLoader();
                // A null result is handled like false and shows a connection or general error.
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
     * Pending data table items are sent first. Codes 1 and 2 distinguish approve from reject. The
     * on-the-fly dialog is offered only on approval and only when there are no data table items.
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
}
