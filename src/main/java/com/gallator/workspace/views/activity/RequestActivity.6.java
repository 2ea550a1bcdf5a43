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
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestActivity extends BaseActivity {

    public static ApprovalViewModel approvalViewModel;
    private boolean isReferenceGridAvailable = false;
    private CustomToastDialog toastDialog;
    private String ticketCode;
    private Controls controls;
    private int pageIndex = 0;
    private SharedPrefUtil sharedPrefUtil;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    private ArrayList<EditableGridSchema> editableGridSchemaList;
    int dataGridResponse, dataGridCount;
    ArrayList<String> sectionsHidden;

    // Builds the data grid lookups of a section: gathers filters and columns, loads the rows
    // asynchronously and attaches the resulting controls to the section.
    private void checkFilters(Form finalForm, String search, String id, boolean isLoadMoreItem, boolean isSelectAll) {
        List<Controls>[] controlList = new List[1];
        controlList[0] = new ArrayList<Controls>();

        for (int x = 0; x < finalForm.getJson().size(); x++) {
            if (finalForm.getJson().get(x).getSectionId().equalsIgnoreCase(id)) {

                if (finalForm.getJson().get(x).getDataGrid() != null) {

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

                    if (!finalForm.getJson().get(x).getDataGrid().isEmpty() && !sectionsHidden.contains(finalForm.getJson().get(x).getSectionId().toLowerCase())) {

                        for (int i = 0; i < finalForm.getJson().get(x).getDataGrid().size(); i++) {
                            dataGridCount++;

                            Rows row = finalForm.getJson().get(x).getDataGrid().get(i).getRows();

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

                            int itemSize = finalForm.getJson().get(x).getRows().size();
                            int refGridLimit = DataGrid.reference_grid_limit;

                            if (isSelectAll) {
                                refGridLimit = DataGrid.reference_grid_limit_load_all;
                            }

                            HashMap<String, Object> obj = new HashMap<>();

                            if (finalForm.getJson().get(x).getDataGrid().get(i).isGanntChartSource()) {
                                obj.put("projectId", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getTableId());
                                obj.put("tenantId", sharedPrefUtil.getUserDetails().getTenantId());
                                obj.put("columns", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getColumns());
                                obj.putAll(getGanttSourcefilters(x, i, search));

                            } else {
                                String column = "";
                                String query = "";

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
                                        if (!getFilterInput(search, filters.getValue()).equalsIgnoreCase("") && !getFilterInput(search, filters.getValue()).equalsIgnoreCase("[]")) {
                                            value = getFilterInput(search, filters.getValue());
                                            String value1;
                                            ConditionGrid conditionGrid = ConditionGrid.values()[Integer.parseInt(filters.getOperator())];
                                            String sign = sharedUtils.getFilterOperation(filters.getOperator());
                                            if (value.startsWith("[") && value.endsWith("]")) {
                                                value = value.replace("[", "(").replace("]", ")");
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

                                obj.put("tableName", finalForm.getJson().get(x).getDataGrid().get(i).getDdmConfigs().getTableName());
                                obj.put("columnName", query);
                                obj.put("filter", column);
                                obj.put("offset", pageIndex);
                                obj.put("limit", refGridLimit);

                            }
                            MutableLiveData<ArrayList<JsonObject>> data = approvalViewModel.getDataGridDataSetV2(obj, finalForm.getJson().get(x).getDataGrid().get(i).isGanntChartSource());
                            int sectionCtr = x;
                            int dataGridCtr = i;
                            data.observe(this, new Observer<ArrayList<JsonObject>>() {

                                @Override
                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                    dataGridResponse++;
                                    if (jsonObjects == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable()) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                        } else {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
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
                                        for (int y = 0; y < jsonObjects.size(); y++) {

                                            //region セクションの各fields
                                            Columns columns = new Columns();
                                            List<Controls> controlList = new ArrayList<>();
                                            columns.setControls(controlList);

                                            //region セクー内に保存しとく
                                            EditableGridDataSource object = new EditableGridDataSource();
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
                                                    String sectionId = finalForm.getJson().get(sectionCtr).getSectionId() + dataGridCtr;
                                                    //region 参照グリッドのjsonを保存してる
                                                    for (int len = 0; len < editableGridSchemaList.size(); len++) {
                                                        if (editableGridSchemaList.get(len).getGridId().equalsIgnoreCase((sectionId))) {
                                                            for (int v = 0; v < editableGridSchemaList.get(len).getSchema().size(); v++) {
                                                                for (int g = 0; g < editableGridSchemaList.get(len).getSchema().size(); g++) {
                                                                    for (int size = 0; size < editableGridSchemaList.get(len).getSchema().get(g).getRows().size(); size++) {
                                                                        for (int sizee = 0; sizee < editableGridSchemaList.get(len).getSchema().get(g).getRows().get(size).getColumns().size(); sizee++) {
                                                                            for (int sizeee = 0; sizeee < editableGridSchemaList.get(len).getSchema().get(g).getRows().get(size).getColumns().get(sizee).getControls().size(); sizeee++) {
                                                                                Controls control1 = editableGridSchemaList.get(len).getSchema().get(g).getRows().get(size).getColumns().get(sizee).getControls().get(sizeee);
                                                                                if (!control1.getName().equals(columnName)) {
                                                                                    continue;
                                                                                }
                                                                                if (control1.isHasExternalDataSet()) {
                                                                                    int finalLen = len;
                                                                                    int finalG = g;
                                                                                    int finalSize = size;
                                                                                    int finalSizee = sizee;
                                                                                    int finalSizeee = sizeee;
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
                                                                                                editableGridSchemaList.get(finalLen).getSchema().get(finalG).getRows().get(finalSize).getColumns().get(finalSizee).getControls().get(finalSizeee).setOptions(options);
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }

                                                                                if (jsonObjects.get(y).get(columnName) != null) {
                                                                                    try {
                                                                                        control1.setValue(jsonObjects.get(y).get(columnName).getAsString());
                                                                                    } catch (UnsupportedOperationException e) {
                                                                                        control1.setValue(!jsonObjects.get(y).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(y).get(columnName)) : "");
                                                                                    }
                                                                                }
                                                                                // 元schema情報をコピーして、そして
                                                                                editableGridLookUps.setSchema(editableGridSchemaList.get(len).getSchema());
                                                                                editableGridLookUps.setRowId(rowId);
                                                                                editableGridLookUps.setSchemaId(tableName);
                                                                                control = new Controls(control1);
                                                                                control.setName(sectionId + "$" + control1.getName() + (pageIndex + y) + "$" + rowId);
                                                                                control.setRealName(control1.getName());
                                                                                if (jsonObjects.get(y).get(columnName) != null) {
                                                                                    try {
                                                                                        control.setValue(jsonObjects.get(y).get(columnName).getAsString());
                                                                                    } catch (UnsupportedOperationException e) {
                                                                                        control.setValue(!jsonObjects.get(y).get(columnName).isJsonNull() ? new Gson().toJson(jsonObjects.get(y).get(columnName)) : "");
                                                                                    }
                                                                                }

                                                                                if (!finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getEditableColumns().contains(columnName)) {
                                                                                    originalMap.put(control.getRealName(), control1.getValue());
                                                                                    control.setLocked(true);
                                                                                }
                                                                                originalMap.put("id", rowId);
                                                                                editableGridLookUps.setInitialValues(originalMap);
                                                                                editableGridLookUps.setInitialValuesString(new Gson().toJson(originalMap));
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
                                                    if (jsonObjects.get(y).get(columnName) == null) {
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

                                                position++;
                                                if (position == finalForm.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getColumns().size()) {
                                                    control.setLastItem(true);
                                                }
                                                rowCount = finalForm.getJson().get(sectionCtr).getRows().size();
                                                int size = finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).getColumns().size();
                                                controlList.add(control);
                                            }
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

                                            for (int c = 0; c < row.getColumns().size(); c++) {
                                                for (int zz = 0; zz < row.getColumns().get(c).getControls().size(); zz++) {
                                                    Controls controls = new Controls(row.getColumns().get(c).getControls().get(zz));
                                                    controls.setRealName(controls.getName());
                                                    controls.setName(finalForm.getJson().get(sectionCtr).getSectionId() + dataGridCtr + controls.getName() + (pageIndex + y) + "$" + rowId);
                                                    controls.setLookUpGridItem(true);
                                                    controls.setSelected(isSelectAll);
                                                    controlList.add(controls);
                                                }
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

                                            List<Columns> totalFinalList = finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).getColumns();
                                            totalFinalList.add(columns);
                                            finalForm.getJson().get(sectionCtr).getRows().get(rowCount - 1).setColumns(totalFinalList);
                                            //endregion
                                        }

                                    }
                                    if (dataGridCount == dataGridResponse ){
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
                            if (!finalForm.getJson().get(x).getDataGrid().isEmpty() && sectionsHidden.contains(finalForm.getJson().get(x).getSectionId().toLowerCase())) {
                                lookUpsChecker(finalForm);
                            }
                        }
                    }
                } else {
                    lookUpsChecker(finalForm);
                }
            }
        }
    }

    // Escapes a value so it stays inside a single-quoted string literal of the filter expression.
    private static String escapeQueryLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

}
