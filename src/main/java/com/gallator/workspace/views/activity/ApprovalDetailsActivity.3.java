package com.gallator.workspace.views.activity;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookupGridTableJsonValue;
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
 * Approval details screen. Loads the form schema, the editable and reference grids,
 * and checks whether those grids hold any values.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener,
        DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener,
        DynamicViewBuilder.OnViewProcessGridClickListener {

    public CustomToastDialog toastDialog;
    private ApprovalViewModel approvalViewModel;
    private String ticketId;
    private String schemaValue;
    private Form formSelected;

    private boolean isReferenceGridAvailable = false;
    private boolean isReferenceGridWithGantt = false;
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    int editableGridCount = 0;
    int editableGridResponse = 0;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();
    private List<List<LookupGridTableJsonValue>> lookupGridTableJsonValues = new ArrayList<>();
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();
    private boolean isReferenceGridValuesEmpty = true;
    /**
     * Loads the form schema for the given controls. On a null form only a toast is shown, and
     * nothing further is loaded.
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
                    // The message depends on connectivity: no connection shows the no-internet
                    // text, anything else the generic error.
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
     * Queues one schema request per editable grid in the filtered sections and builds one submit
     * value per filtered section. Grids that are Gantt sources fetch the Gantt schema; all others
     * fetch the DDM schema of their table.
     */
    private void checkForEditableGrid() {
        for (int row = 0; row < formSelected.getJson().size(); row++) {
            if (formSelected.getJson().get(row).getDataGrid() != null) {
                EditableGridSubmitValue editableGridSubmitValue = new EditableGridSubmitValue();
                List<EditableGridSubmitValueItem> data = new ArrayList<>();
                if (!formSelected.getJson().get(row).getDataGrid().isEmpty()) {
                    for (int item = 0; item < formSelected.getJson().get(row).getDataGrid().size(); item++) {
                        if (formSelected.getJson().get(row).getDataGrid().get(item).isAllowEdit()) {
                            // This is set for any editable grid, before the section filter, so it
                            // is true even when that grid's section is filtered out.
                            isReferenceGridAvailable = true;
                            // A section takes part if its lowercased id is in either list, or if
                            // both lists are empty, which means no section filter applies. Entries
                            // in those lists only match when they are lowercase.
                            if (sectionsEditable.contains(formSelected.getJson().get(row).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(row).getSectionId().toLowerCase())
                                    || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) {
                                editableGridCount++;
                                EditableGridSubmitValueItem editableGridSubmitValueItem = new EditableGridSubmitValueItem();
                                editableGridSubmitValueItem.setGridTitle(formSelected.getJson().get(row).getDataGrid().get(item).getGridTitle());
                                editableGridSubmitValueItem.setUpdateReferencedTable(formSelected.getJson().get(row).getDataGrid().get(item).isUpdateReferencedTable());
                                // The index is the grid's position among all grids in the section,
                                // not only the editable ones. isRefGridValuesEmpty looks grids up
                                // by this value.
                                editableGridSubmitValueItem.setIndex(item);
                                editableGridSubmitValueItem.setDataSource(new ArrayList<>());
                                editableGridSubmitValueItem.setDynamicDraggedControlNames(new ArrayList<>());
                                editableGridSubmitValueItem.setValues(new ArrayList<>());
                                data.add(editableGridSubmitValueItem);
                                if (!formSelected.getJson().get(row).getDataGrid().get(item).isGanntChartSource()) {
                                    int finalSectionCtr = row;
                                    int finalDataGridCtr = item;
                                    approvalViewModel.getDdmSchema(formSelected.getJson().get(row).getDataGrid().get(item).getDdmConfigs().getTableId()).observe(this, new Observer<Form>() {
                                        @Override
                                        public void onChanged(Form form) {
                                            toastDialog = new CustomToastDialog(activity);
                                            // Failed responses are counted as well, so
                                            // editableGridResponse reaches editableGridCount only
                                            // once every queued grid has answered.
                                            editableGridResponse++;
                                            if (form != null) {
                                                EditableGridSchema editableGridSchema = new EditableGridSchema();
                                                // The grid id is the section id with the grid's
                                                // position appended, so section "s1" with grid 2
                                                // gives "s12".
                                                editableGridSchema.setGridId(formSelected.getJson().get(finalSectionCtr).getSectionId() + finalDataGridCtr);
                                                editableGridSchema.setSchema(form.getSchema());
                                                editableGridSchemaList.add(editableGridSchema);
                                                // The reference grid values are loaded only by
                                                // whichever successful response brings the counter
                                                // level with editableGridCount.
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
                                    // The Gantt schema is requested by the user's tenant id, not
                                    // by the grid's table.
                                    approvalViewModel.getGanttSchema(new SharedPrefUtil().getUserDetails().getTenantId()).observe(this, new Observer<Form>() {
                                        @Override
                                        public void onChanged(Form formGantt) {
                                            toastDialog = new CustomToastDialog(activity);
                                            editableGridResponse++;
                                            if (formGantt == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    // Gantt failures are reported under the workflow
                                                    // module, while the other failures use the task
                                                    // module.
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                }
                                                // This response has already been counted, but
                                                // returning here skips the completion check, so it
                                                // does not start the value load itself.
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
                editableGridSubmitValue.setSectionId(formSelected.getJson().get(row).getSectionId());
                editableGridSubmitValue.setLookupGrids(data);
                // This uses the same filter as above. A filtered-in section with no editable grids
                // is still added, with an empty lookup grid list.
                if (sectionsEditable.contains(formSelected.getJson().get(row).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(row).getSectionId().toLowerCase())
                        || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) {
                    editableGridSubmitValueList.add(editableGridSubmitValue);
                }
            }
        }
        // With no editable grid queued, no schema response will arrive to continue the flow, so
        // the data grid check runs directly.
        if (editableGridCount == 0) {
            checkForDataGrid();
        }
    }

    /**
     * Loads the saved grid values for the ticket and merges them with the locally built sections.
     * isForSubmit is only passed on to updateReferenceGridJsonString.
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
                    // When the server returns no rows, the locally built list and
                    // lookupGridTableJsonValues are left unchanged.
                    if (!editableGridSubmitValues.getDatarow().isEmpty()) {
                        // Merge the locally built grids into the saved rows
                        for (int currentRow = 0; currentRow < editableGridSubmitValueList.size(); currentRow++) {
                            boolean isReferenceGridValueExists = false;
                            for (int row = 0; row < editableGridSubmitValues.getDatarow().size(); row++) {
                                // Section ids are matched case-sensitively here, while
                                // isRefGridValuesEmpty ignores case.
                                if (editableGridSubmitValueList.get(currentRow).getSectionId().equals(editableGridSubmitValues.getDatarow().get(row).getSectionId())) {
                                    isReferenceGridValueExists = true;
                                    // A saved row that already has lookup grids keeps them, and
                                    // the locally built grids for that section are dropped. Only
                                    // an empty saved row is filled from them.
                                    if (editableGridSubmitValues.getDatarow().get(row).getLookupGrids().isEmpty()) {
                                        List<EditableGridSubmitValueItem> data = new ArrayList<>();
                                        // Only the list is copied, so both rows refer to the same
                                        // item objects.
                                        data.addAll(editableGridSubmitValueList.get(currentRow).getLookupGrids());
                                        editableGridSubmitValues.getDatarow().get(row).getLookupGrids().addAll(data);
                                    }
                                }
                            }
                            // Sections with no saved row are appended after the saved rows.
                            if (!isReferenceGridValueExists) {
                                editableGridSubmitValues.getDatarow().add(editableGridSubmitValueList.get(currentRow));
                            }
                        }
                        // This is rebuilt from scratch so that entry n lines up with section n of
                        // editableGridSubmitValueList, and with one entry per lookup grid inside
                        // it.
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
                                // The entry is added before any match is looked for, so a grid
                                // with no matching DDM data keeps its empty control lists.
                                lookupGridTableJsonValueList.add(lookupGridTableJsonValue);
                                if (editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getDataSource() != null) {
                                    for (int dataSource = 0; dataSource < editableGridSubmitValueList.get(listSize).getLookupGrids().get(i).getDataSource().size(); dataSource++) {
                                        boolean isDDMFound = false;
                                        for (int lookupGridTableJsonValueListCtr = 0; lookupGridTableJsonValueListCtr < editableGridSubmitValues.getLookupGridTableJson().size(); lookupGridTableJsonValueListCtr++) {
                                            // Table entries with no DDM values are skipped even if
                                            // their schema id and title match.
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
                                                    // addedControls receives each row's added-control
                                                    // values and ddmControls its DDM values, whatever
                                                    // the local list names say.
                                                    lookupGridTableJsonValue.setAddedControls(lookupGridTableJsonValueDdmValuesList);
                                                    lookupGridTableJsonValue.setDdmControls(lookupGridTableJsonValueAddedValuesList);
                                                    // The first matching table entry wins. The outer
                                                    // break then stops at the first data source that
                                                    // found a match.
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
                    // A null Gantt detail keeps whatever value was held before.
                    if (editableGridSubmitValues.getGanttDetails() != null) {
                        ganttDetailsValueList = editableGridSubmitValues.getGanttDetails();
                    }
                    // The empty-values check runs only on the first load. Reloads made to update
                    // the JSON string go to updateReferenceGridJsonString instead.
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
     * Sets isReferenceGridValuesEmpty to false if any grid in any section holds data, then
     * continues to the data grid check.
     */
    private void checkIfReferenceGridValuesIsEmpty() {
        for (int current = 0; current < editableGridSubmitValueList.size(); current++) {
            for (int i = 0; i < editableGridSubmitValueList.get(current).getLookupGrids().size(); i++) {
                // A grid counts as holding values only when both its values and its data source
                // are non-null and non-empty.
                if (editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues() != null &&
                        !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getValues().isEmpty() &&
                        editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource() != null &&
                        !editableGridSubmitValueList.get(current).getLookupGrids().get(i).getDataSource().isEmpty()) {
                    // The flag only moves from true to false here and is never reset, so it
                    // reflects every grid checked since it was set up.
                    isReferenceGridValuesEmpty = false;
                }
            }
        }
        // The data grid check always follows, whether or not any values were found.
        checkForDataGrid();
    }

    /**
     * Returns false only when the grid at this index in the matching section has both values and a
     * data source. Section ids are compared case-insensitively.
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
                                // This also clears the class-wide flag, so calling this method
                                // changes isReferenceGridValuesEmpty as a side effect.
                                isReferenceGridValuesEmpty = false;
                            }
                        }
                    }
                }
            }
        }
        return isRefGridValuesEmpty;
    }

}
