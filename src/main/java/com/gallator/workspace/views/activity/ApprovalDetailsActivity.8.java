package com.gallator.workspace.views.activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.LookupGridTableJsonDdmValue;
import com.gallator.workspace.model.LookupGridTableJsonValue;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail screen for a request moving through status lanes. It receives the DynamicViewBuilder
 * callbacks and drives approve, return and reject through ApprovalViewModel.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {

    StatusType currentStatus;
    private CustomMessageDialog customMessageDialog;
    public CustomToastDialog toastDialog;
    private ApprovalViewModel approvalViewModel;
    private String json;
    private StatusType nextStatus;
    private RequestDetail requestDetail;
    private String sourceId;
    private StatusType statusType;
    private boolean isFormEdited = false;
    private boolean isReferenceGridAvailable = false;
    private HashMap<String, Object> hashMapFinalValue = new HashMap<>();
    private boolean isOnTheFlyEnabled = false;
    private List<OnTheFlyLaneAssignment> onTheFlyLaneAssignmentList = new ArrayList<>();
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    private boolean isBeforeDoneLane = false;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    /**
     * Indexed [section][grid] in step with editableGridSubmitValueList and its lookup grids.
     * updateReferenceGridJsonString reads both with the same i and j, so the two lists must stay
     * aligned.
     */
    private List<List<LookupGridTableJsonValue>> lookupGridTableJsonValues = new ArrayList<>();
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList = new ArrayList<>();
    /**
     * Lanes a ticket can be returned to. If this list is empty, the return dialog offers only
     * "Create".
     */
    private ArrayList<StatusType> previousLanes = new ArrayList<>();

    /**
     * Own requests show the confirmation under Modules.CASE and others under Modules.TASK. Approve
     * takes priority over review, and when neither flag is set the ticket is updated as not
     * approved.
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
                    if (isReferenceGridAvailable) {
                        if (isFormEdited) {
                            // With no grid submit values loaded yet, they are fetched first,
                            // whether or not the form was edited.
                            if (editableGridSubmitValueList.size() == 0) {
                                getReferenceGridValues(false, true);
                            } else {
                                updateEditableGridSubmitValue(hashMapFinalValue);
                            }
                        } else {
                            if (editableGridSubmitValueList.size() == 0) {
                                getReferenceGridValues(false, true);
                            } else {
                                // An unedited form with nothing selected in the reference grid
                                // skips reading form values. The grid JSON is rebuilt and the
                                // ticket is updated directly.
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
     * Item 0 is always "Create" and item n is previousLanes[n - 1]. In step 1 only item 0 exists.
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
                // Choosing "Create", or any choice in step 1, returns the ticket to its origin.
                // Pending data table items are saved first when there are any.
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
                        // Shifts past the "Create" entry. For example, item 2 returns to
                        // previousLanes[1].
                        returnTicketToLane(item - 1);
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void returnToOrigin() {

        // The observer gets null for an error, true for success and false for a failure. A failure
        // shows the no-connection text only when QRCore reports no connection.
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
                    // The screen closes with RESULT_OK only after the success toast is dismissed,
                    // so the caller sees the result after the user has read it.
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
     * Expects statusType to be set. currentStatus is replaced, and previous lanes collected, only
     * when its id is found in statusTypes. The sequence is parsed as an int, so a non-numeric
     * value throws NumberFormatException.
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

    private void checkIfBeforeDoneLane(String sequence, List<StatusType> statusTypes) {

        // True when the sequence is the second-to-last index. For example, with 5 statuses,
        // sequence "3" sets it. The flag is never reset here.
        if (Integer.parseInt(sequence) == statusTypes.size() - 2) {
            isBeforeDoneLane = true;
        }
    }

    private void getNextStatus(List<StatusType> statusTypes, StatusType currentStatus) {

        int currentSequence = Integer.valueOf(currentStatus.getSequence());
        for (int i = 0; i < statusTypes.size(); i++) {
            // The int on the right unboxes the Integer, so this compares values. The first status
            // at sequence + 1 wins, and nextStatus is left unchanged if none matches.
            if (Integer.valueOf(statusTypes.get(i).getSequence()) == currentSequence + 1) {
                nextStatus = statusTypes.get(i);
                break;
            }
        }
    }

    private void checkIfOnTheFlyEnabled(int currentSequence) {

        approvalViewModel.checkIfOnTheFlyIsEnabled(sourceId, currentSequence).observe(this, new Observer<ArrayList<OnTheFly>>() {
            @Override
            public void onChanged(ArrayList<OnTheFly> onTheFly) {

                // Only the first OnTheFly entry is checked. Its lane assignments are appended to
                // the existing list.
                if (onTheFly!=null&&onTheFly.size() > 0 && onTheFly.get(0).isManualAssignmentEnabled()) {
                    isOnTheFlyEnabled = true;
                    onTheFlyLaneAssignmentList.addAll(onTheFly.get(0).getLaneAssignments());
                }
            }
        });
    }

    private void updateReferenceGridJsonString(boolean isForSubmit) {

        // The list and Gantt details are reset so each call rebuilds them from the current grid
        // state.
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

                            // This is set once per data source row, so the last row's schema id is
                            // kept. A grid with no rows leaves it unset.
                            lookupGridTableJson.setSchemaId(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getSchemaId());
                            // Rows are collected only when the grid has values. Otherwise the grid
                            // is sent with an empty ddm value list.
                            if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getValues() != null && !editableGridSubmitValueList.get(i).getLookupGrids().get(j).getValues().isEmpty()) {
                                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                                LookupGridTableJsonDdmValue lookupGridTableJsonDdmValue2 = new LookupGridTableJsonDdmValue();
                                stringObjectHashMap = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValues();
                                if (stringObjectHashMap == null) {
                                    stringObjectHashMap = new HashMap<>();
                                    String jsonInnerObject = editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValuesString();
                                    Gson gson = new Gson();
                                    // Gson maps JSON numbers in an untyped map to Double.
                                    stringObjectHashMap = gson.fromJson(jsonInnerObject, stringObjectHashMap.getClass());
                                }
                                stringObjectHashMap.remove("id");
                                lookupGridTableJsonDdmValue2.setDdmValues(editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).getLookups().getInitialValues());
                                if (editableGridSubmitValueList.get(i).getLookupGrids().get(j).getDataSource().get(k).isSelected()) {
                                    // Selected rows take their added-control and ddm values from
                                    // lookupGridTableJsonValues at [i][j][k]. Their ddm maps also
                                    // feed the Gantt details below.
                                    lookupGridTableJsonDdmValue2.setAddedControlValues(lookupGridTableJsonValues.get(i).get(j).getAddedControls().get(k));
                                    lookupGridTableJsonDdmValue2.setDdmValues(lookupGridTableJsonValues.get(i).get(j).getDdmControls().get(k));
                                    hashMapArrayList.add(lookupGridTableJsonValues.get(i).get(j).getDdmControls().get(k));
                                } else {
                                    // Unselected rows are still sent with their row id and
                                    // hasChanges, but with empty value maps.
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
                        setGanttDetails(editableGridSubmitValueList.get(i).getSectionId(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getGridTitle(), editableGridSubmitValueList.get(i).getLookupGrids().get(j).getIndex(), hashMapArrayList);
                    }
                }
            }
        }
        // The whole rebuilt list replaces the request's lookup grid JSON before it is submitted or
        // the ticket is updated.
        requestDetail.setLookupGridTableJson(new Gson().toJson(lookupGridTableJsonArrayList));
        if (isForSubmit) {
            submitReferenceGridValue();
        } else {
            updateTicket(true);
        }
    }

}
