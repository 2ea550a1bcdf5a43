package com.gallator.workspace.views.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.ConditionalConfig;
import com.gallator.workspace.model.ConditionalSelfConfig;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataGrid;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.utils.CustomGsonType;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.FormUtils;
import com.gallator.workspace.utils.GlobalSearch;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApprovalDetailsActivity extends BaseActivity implements
        DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner,
        DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {

    private String ticketId;
    private String sectionId;

    private boolean isForResubmit = false;
    private boolean isMyRequest;

    private boolean isFormEdited = false;
    private Form formSelected;

    private boolean isReferenceGridAvailable = false;
    private boolean isOnTheFlyEnabled = false;

    private SharedPreferencesRepository sharedPreferencesRepository;
    private List<OnTheFlyLaneAssignment> onTheFlyLaneAssignmentList = new ArrayList<>();

    private ApprovalViewModel approvalViewModel;
    private RequestDetail requestDetail;
    private String sourceId;
    private List<DataTableItem> dataTableItems = new ArrayList<>();

    public CustomToastDialog toastDialog;
    private boolean isDraft = false;

    private int universalFilterCount = 0;
    private int universalFilterResultCount = 0;

    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    /**
     * Static, so edits survive across instances of this screen until approveTicket merges them
     * into the request details and clears the map.
     */
    public static HashMap<String, Object> editedHashMap = new HashMap<>();
    
    private void provideOnTheFlyDialog() {

        // Holds one slot more than the user list, because "Auto" always sits first.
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

                        // Position 0 is the "Auto" entry and leaves the journey as it is; any
                        // other position maps to user which - 1, because the list is shifted by
                        // that one extra item.
                        if (which == 0) {
                            approveTicket();
                        } else {

                            List<OnTheFlyLaneAssignment> users = new ArrayList<>();
                            users.add(onTheFlyLaneAssignmentList.get(which - 1));
                            // The journey is replaced with a one-element list holding only the
                            // chosen user.
                            requestDetail.setJourney(users);

                            approveTicket();
                        }

                    }
                })
                .create();

        dialog.show();
    }

    private void approveTicket() {

        // Edited values are put after the stored details, so an edited key replaces the stored
        // value and untouched keys keep theirs. The static map is cleared afterwards so the next
        // approval, in this or any later instance, does not resend the same edits.
        if (editedHashMap.size() > 0) {

            HashMap<String, Object> result = new HashMap<>();

            // The custom adapter is registered only for reading the stored details. The merged
            // result is written back with a plain Gson instance.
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

        // The data table items are always attached, even when there are no field edits to merge.
        requestDetail.setDataTableJson(new Gson().toJson(dataTableItems));

        approvalViewModel.approveRequest(requestDetail, sourceId, requestDetail.getId()).observe(ApprovalDetailsActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAssigned) {

                toastDialog = new CustomToastDialog(activity);

                // A null result means the call itself failed. The connection state only chooses
                // between the generic error and the no-internet message.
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

                        // On success with a reference grid, the loader stays up and the grid step
                        // decides the next action. It fetches grid values only when nothing in the
                        // form or the editable grid changed, and submits the grid values
                        // otherwise.
                        if (isReferenceGridAvailable) {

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

                            // The screen closes with RESULT_OK only after the user dismisses the
                            // confirmation toast, not when the call returns.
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

    private void rejectTicket() {
        approvalViewModel.rejectRequest(requestDetail, sourceId, requestDetail.getId()).observe(ApprovalDetailsActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAssigned) {

                toastDialog = new CustomToastDialog(activity);
                // Unlike approval, the loader is dismissed before the result is checked, since
                // rejection has no follow-up step.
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
                        // As with approval, the screen finishes with RESULT_OK only after the
                        // success toast is dismissed.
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

    private void updateDataTableItems(int scenario, int position) {

        setProgressDialog("Saving changes...");

        approvalViewModel.updateDataTableValue(dataTableItems, ticketId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {

                toastDialog = new CustomToastDialog(activity);
                dismissLoader();

                DataTableListActivity.setIsNewItemAdded(false);
                DataTableListActivity.setIsItemRemoved(false);
                // Both list flags and the stored pending grid items are reset whether or not the
                // save succeeded.
                sharedPreferencesRepository.setDataGridItemsForSubmission("");

                if (isSuccess) {

                    // Scenario 1 approves, or first asks for a lane assignee when on-the-fly
                    // assignment is enabled; 2 rejects; 3 returns to origin; 4 returns to a lane.
                    // Any other value does nothing after the save.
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
                            // The dialog list offsets lanes by one, so the selected position is
                            // shifted back by one to index the lane list.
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

    private void provideSnackbar(String text) {

        // The layout must contain a view with id parent_view, or Snackbar.make has no view to
        // attach to.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), text, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));

        snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
        snackbar.show();
    }

    private boolean areRequiredFieldsFiledUp() {

        boolean allFilledUp = true;

        // Every control is scanned even after a missing one is found; the result is false if any
        // required field is empty.
        for (int i = 0; i < formSelected.getJson().size(); ++i) {
            for (int j = 0; j < formSelected.getJson().get(i).getRows().size(); ++j) {
                for (int k = 0; k < formSelected.getJson().get(i).getRows().get(j).getColumns().size(); ++k) {
                    for (int l = 0; l < formSelected.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); ++l) {

                        Controls control = formSelected.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);

                        // Required controls are checked only when their conditions pass and their
                        // section is neither read-only nor hidden. Section ids are lowercased
                        // before lookup, so both lists must hold lowercase ids.
                        if (control.isRequired() && areConditionsPassed(control) &&
                                !sectionsReadOnly.contains(formSelected.getJson().get(i).getSectionId().toLowerCase()) &&
                                !sectionsHidden.contains(formSelected.getJson().get(i).getSectionId().toLowerCase())) {

                            if (control.getType().equalsIgnoreCase("checkbox")) {
                                // A checkbox counts as filled when its value contains "true"
                                // anywhere in the string. Other controls need a non-empty value.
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
     * Only self configs are evaluated. A control with no conditional config, a non-self config or
     * an empty self-config list always passes.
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
     * Returns a map with "isHasData" and "details". It stops at the first required, visible table
     * that has no entries and names that table in the message. Any exception reports a generic
     * failure instead.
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

                            // A data table counts as required when at least one control in its row
                            // template is required and passes its conditions. Scanning stops at
                            // the first such control.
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

                                // The table index j from the form section is reused to index that
                                // section's entry in dataTableItems, so both lists must keep the
                                // same table order.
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
     * True as soon as any data grid in any section has auto-select on load. The outer break stops
     * the section scan once a match is found.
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

        // Entries are moved out of the parsed map one by one, leaving it empty. Only the copy in
        // requestDetails is used afterwards.
        Iterator<HashMap.Entry<String, Object>> iter = hashmap.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry<String, Object> entry = iter.next();
            requestDetails.put(entry.getKey().toString(), entry.getValue());
            iter.remove();
        }

        // Current form values are put last, so they override stored request details that share a
        // key.
        result.putAll(requestDetails);
        result.putAll(hashMap);

        updateEditableGridSubmitValue(result);
    }

    private void provideGlobalSearcListener() {
        DynamicViewBuilder.setOnFilterValueListener(new DynamicViewBuilder.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String value, Controls control) {

                // The loader is shown only for the first outstanding filter request, and only if
                // one is not already visible. Every request raises the counter so the loader can
                // wait for all of them.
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

    private void getUniversalFilterResult(String value, Controls control) {
        GlobalSearch globalSearchUtils = new GlobalSearch(activity, control);
        DataManagementProperties dataManagementProperties = globalSearchUtils.getDataManagementProperties();

        FormUtils formUtils = new FormUtils();
        HashMap<String, String> formData = formUtils.getFormStringValues(formSelected, sectionsHidden, false, false);
        HashMap universalParams = globalSearchUtils.buildParams(value, formData);

        // buildParams must return both "columns" and "filter" keys; a missing key would make
        // toString fail here.
        String columns = universalParams.get("columns").toString();
        String filter = universalParams.get("filter").toString();

        // The table name is passed for both of the first two arguments.
        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(),
                columns, filter).observe(this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjectList) {

                // Counted before the null check, so a failed response still lets the loader close.
                universalFilterResultCount += 1;

                // A null list means the lookup failed. Values are mapped into the form only on a
                // non-null result.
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
     * The loader is hidden only once every filter request sent has answered. Both counters then
     * return to zero for the next burst. Example: three selections give count 3, and the loader
     * closes on the third response.
     */
    private void dismissUniversalFilterLoader() {
        if (universalFilterResultCount == universalFilterCount) {
            universalFilterCount = 0;
            universalFilterResultCount = 0;
            dismissLoader();
        }
    }
}
