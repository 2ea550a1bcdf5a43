package com.gallator.workspace.views.activity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridLookUps;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {



    private Form formSelected;
    private RequestDetail requestDetail;
    private String ticketCode = "";
    private ApprovalViewModel approvalViewModel;


    public CustomToastDialog toastDialog;
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();

    private boolean isReferenceGridValuesEmpty=true;
    int dataGridCount = 0;
    int dataGridResponse = 0;
    String errorNoAccess = "User have no access on record associated with this form.";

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

                if ((sectionsEditable.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase()) || sectionsReadOnly.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase()) || (sectionsEditable.isEmpty() && sectionsReadOnly.isEmpty())) && !formSelected.getJson().get(sectionCtr).getDataGrid().isEmpty()) {

                    for (dataGridCtr = 0; dataGridCtr < formSelected.getJson().get(sectionCtr).getDataGrid().size(); dataGridCtr++) {

                        final Rows row = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getRows();
                        final Controls controls = new Controls();
                        controls.setName(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle() + dataGridCtr);
                        controls.setRealName(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle());
                        controls.setPlaceHolder(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle());
                        controls.setSelected(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAutoSelectOnLoad());
                        controls.setRequired(false);
                        controls.setLookUpGridItem(true);
                        if(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().isHasFilter() && isReferenceGridValuesEmpty)
                            controls.setType("lookupgridlabelwithrefresh");
                        else
                            controls.setType("lookupgridlabel");

                        rowCtr = formSelected.getJson().get(sectionCtr).getRows().size();


                        String filter = "";
                        if (formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAllowEdit() && !isRefGridValuesEmpty(formSelected.getJson().get(sectionCtr).getSectionId(), dataGridCtr)) {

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


                            for (submitCtr = 0; submitCtr < editableGridSubmitValueList.size(); submitCtr++) {
                                if (editableGridSubmitValueList.get(submitCtr).getSectionId().equals(formSelected.getJson().get(sectionCtr).getSectionId())) {
                                    String schemeId = formSelected.getJson().get(sectionCtr).getSectionId() + dataGridCtr;
                                    for (valueCtr = 0; valueCtr < editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().size(); valueCtr++) {

                                        if (!editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getValues().get(valueCtr).isEmpty()) {

                                            for (columnCtr = 0; columnCtr < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size(); columnCtr++) {

                                                EditableGridLookUps lookups = editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups();
                                                lookups.setInitialValuesString(new Gson().toJson(lookups.getInitialValues()));
                                                boolean isSelected = editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).isSelected();

                                                for (schemaCtr = 0; schemaCtr < lookups.getSchema().size(); schemaCtr++) {

                                                    for (schemaRowCtr = 0; schemaRowCtr < lookups.getSchema().get(schemaCtr).getRows().size(); schemaRowCtr++) {
                                                        for (schemaColumnCtr = 0; schemaColumnCtr < lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().size(); schemaColumnCtr++) {
                                                            for (schemaControlCtr = 0; schemaControlCtr < lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().size(); schemaControlCtr++) {

                                                                Controls lokkupControls = new Controls(lookups.getSchema().get(schemaCtr).getRows().get(schemaRowCtr).getColumns().get(schemaColumnCtr).getControls().get(schemaControlCtr));

                                                                if (lokkupControls.getName().equals(formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(columnCtr))) {

                                                                    if (!formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getEditableColumns().contains(lokkupControls.getName()))
                                                                        lokkupControls.setLocked(true);

                                                                    if (editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName()) != null && !"null".equals(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName())))
                                                                        lokkupControls.setValue(String.valueOf(editableGridSubmitValueList.get(submitCtr).getLookupGrids().get(dataGridCtr).getDataSource().get(valueCtr).getLookups().getInitialValues().get(lokkupControls.getName())));
                                                                    else
                                                                        lokkupControls.setValue("");

                                                                    lokkupControls.setLookUpGridItem(true);
                                                                    lokkupControls.setRealName(lokkupControls.getName());// to get lookup grid values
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

                            dataGridCount++;
                            String columns = "";


                            //Fetch max rows allowed in grid
                            int maxReferenceLimit = DataGrid.reference_grid_limit;
                            boolean isLoadAllRecords = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isAutoSelectOnLoad();
                            if (isLoadAllRecords) {
                                maxReferenceLimit = DataGrid.reference_grid_limit_load_all;
                            }

                            filter = "";
                            HashMap<String, Object> hashMap = new HashMap<>();
                            boolean isGanttChartSource = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource();
                            if (isGanttChartSource) {
                                hashMap.put("projectId", formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getTableId());
                                hashMap.put("tenantId", new SharedPrefUtil().getUserDetails().getTenantId());
                                hashMap.put("columns", formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns());


                                HashMap<String, Object> filterCondtions = getGanttSourcefilters(sectionCtr, dataGridCtr, requestDetail.getDetails());
                                hashMap.putAll(filterCondtions);
                            } else {
                                for (int k = 0; k < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size(); k++) {
                                    if (columns.length() != 0) {
                                        columns = columns + ",c." + formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(k);
                                    } else {
                                        columns = columns + "c.id ,c." + formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().get(k);
                                    }
                                }


                                //Generate Filter
                                HashMap<String, String> filterCondition = new HashMap<>();

                                String conditionText = "";
                                String newFilterCondition = "";
                                for (int k = 0; k < formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getFilters().size(); k++) {

                                    Filter filterObj = formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getFilters().get(k);

                                    if (Integer.parseInt(filterObj.getOrigin()) == 1) {
                                        String fiterVlue = escapeFilterValue(filterObj.getValue());
                                        ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filterObj.getOperator())];
                                        conditionText = sharedUtils.getFilterOperation(filterObj.getOperator());
                                        if (conditionGrid == ConditionGrid.Equal || conditionGrid == ConditionGrid.NotEqualTo) {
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
                                        String fiterVlue = getFilterInput(requestDetail.getDetails(), filterObj.getValue());

                                        if (!fiterVlue.equalsIgnoreCase("") && !fiterVlue.equalsIgnoreCase("[]")) {
                                            ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filterObj.getOperator())];
                                            conditionText = sharedUtils.getFilterOperation(filterObj.getOperator());
                                            if (fiterVlue.startsWith("[") && fiterVlue.endsWith("]")) {
                                                fiterVlue = fiterVlue.replace("[", "(");
                                                fiterVlue = fiterVlue.replace("]", ")");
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
                                hashMap.put("offset", 0);
                                hashMap.put("limit", maxReferenceLimit);
                            }

                            Controls finalControls = controls;
                            MutableLiveData<ArrayList<JsonObject>> jsonObjectLiveData = approvalViewModel.getDataGridDataSetV2(hashMap, formSelected.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource());

                            int rowNumber = rowCtr, dataGridRow = sectionCtr, controlNumber = dataGridCtr;
                            List<Controls>[] finalControlsList = controlsList;
                            boolean isAutoSelectOnLoad = isLoadAllRecords;
                            boolean finalIsGanttChartSource = isGanttChartSource;
                            Observer<ArrayList<JsonObject>> observer = new Observer<ArrayList<JsonObject>>() {
                                @Override
                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                    toastDialog = new CustomToastDialog(activity);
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
                                        if (formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber ).isAllowEdit() && !sectionsReadOnly.contains(formSelected.getJson().get(dataGridRow).getSectionId().toLowerCase())) {
                                            for (int k = 0; k < editableGridSubmitValueList.size(); k++) {
                                                if (editableGridSubmitValueList.get(k).getSectionId().equals(formSelected.getJson().get(dataGridRow).getSectionId())) {
                                                    editableGridSubmitValueList.get(k).getLookupGrids().get(controlNumber).setDataSource(editableGridDataSourceList);
                                                }
                                            }
                                        }

                                        int totalRows = 0;
                                        for (int p = 0; p < jsonObjects.size(); p++) {
                                            Columns columns1 = new Columns();
                                            List<Controls> controlsList1 = new ArrayList<>();
                                            columns1.setControls(controlsList1);

                                            EditableGridDataSource editableGridDataSource = new EditableGridDataSource();
                                            editableGridDataSourceList.add(editableGridDataSource);
                                            editableGridDataSource.setSelected(isAutoSelectOnLoad);

                                            EditableGridLookUps lookups = new EditableGridLookUps();
                                            editableGridDataSource.setLookups(lookups);

                                            List<Controls> fromFromControls = new ArrayList<>();
                                            editableGridDataSource.setFromFromControls(fromFromControls);

                                            Controls control = new Controls();
                                            HashMap<String, String> initialValues = new HashMap<>();


                                            String rowId = "";
                                            if (!finalIsGanttChartSource)
                                                rowId = jsonObjects.get(p).get("id").getAsString();
                                            else
                                                rowId = jsonObjects.get(p).get("taskId").getAsString();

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
                                                control.setValue(formSelected.getJson().get(dataGridRow).getSectionId() + ";" + controlNumber + ";" + p + ";" + rowId);
                                                controlsList1.add(control);
                                            }
                                            String columnName = "";
                                            String tableName = "";

                                            for (int controlCtr = 0; controlCtr < formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getColumns().size(); controlCtr++) {

                                                control = new Controls();
                                                columnName = formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getColumns().get(controlCtr);
                                                tableName = formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).getDdmConfigs().getTableName();

                                                if (formSelected.getJson().get(dataGridRow).getDataGrid().get(controlNumber).isAllowEdit()) {

                                                    String schemeId = formSelected.getJson().get(dataGridRow).getSectionId() + controlNumber;

                                                    for (int schemaCtr = 0; schemaCtr < editableGridSchemaList.size(); schemaCtr++) {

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
                                                                                    if (jsonObjects.get(p).get(columnName) != null) {
                                                                                        try {
                                                                                            control1.setValue(jsonObjects.get(p).get(columnName).getAsString());
                                                                                        } catch (UnsupportedOperationException e) {
                                                                                            control1.setValue(!jsonObjects.get(p).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(p).get(columnName)) : "");
                                                                                        }
                                                                                    }

                                                                                    lookups.setSchema(editableGridSchemaList.get(schemaCtr).getSchema());
                                                                                    lookups.setRowId(rowId);
                                                                                    lookups.setSchemaId(tableName);

                                                                                    control = new Controls(control1);
                                                                                    control.setName(schemeId + "$" + control1.getName() + p + "$" + rowId);
                                                                                    control.setRealName(control1.getName());

                                                                                    if (jsonObjects.get(p).get(columnName) != null) {
                                                                                        try {
                                                                                            control.setValue(jsonObjects.get(p).get(columnName).getAsString());
                                                                                        } catch (UnsupportedOperationException e) {
                                                                                            control.setValue(!jsonObjects.get(p).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(p).get(columnName)) : "");
                                                                                        }
                                                                                    }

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

                                                if ((controlCtr + 1) == length)
                                                    control.setLastItem(true);
                                                totalRows = formSelected.getJson().get(dataGridRow).getRows().size();
                                                controlsList1.add(control);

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

                                            List<Columns> columnsList1 = formSelected.getJson().get(dataGridRow).getRows().get(totalRows - 1).getColumns();
                                            columnsList1.add(columns1);
                                            formSelected.getJson().get(dataGridRow).getRows().get(totalRows - 1).setColumns(columnsList1);
                                        }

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
        if (dataGridCount == 0) {
            checkForExternalData(false);
        }

    }

    private String escapeFilterValue(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }



}
