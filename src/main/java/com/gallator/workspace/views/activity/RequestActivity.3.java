package com.gallator.workspace.views.activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import butterknife.BindView;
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
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestActivity extends BaseActivity {

    @BindView(R.id.parent) ViewGroup parent;
    public static ApprovalViewModel approvalViewModel;
    private Form form;
    private Controls controls;
    private String ticketCode;
    private CustomToastDialog toastDialog;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    private ArrayList<EditableGridSchema> editableGridSchemaList;
    private int pageIndex;
    int dataGridCount,dataGridResponse;
    ArrayList<String> sectionsHidden;

    /**
     * Escapes backslashes and single quotes so the value stays inside a quoted query string literal.
     */
    private static String escapeQueryLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Loads the next page of a lookup data grid in the given section and merges the
     * fetched rows into the form, running the lookup checker once every grid has responded.
     */
    private void loadMoreProcessGrid(String sectionId, int finalDataGridCtr1, int columnPosition, boolean isSelectAllItem) {
        // Held in an array so the observer below can reassign it
        List<Controls>[] controlsList = new List[]{new ArrayList<>()};
        for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
            if (form.getJson().get(sectionsCtr).getSectionId().equalsIgnoreCase(sectionId)) {
                if (form.getJson().get(sectionsCtr).getDataGrid() != null) {
                    String qry = "";
                    for (int rowsCtr = 0; rowsCtr < form.getJson().get(sectionsCtr).getRows().size(); rowsCtr++) {
                        for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().size(); columnsCtr++) {
                            List<Controls> controlsList1 = new ArrayList<>();
                            for (int controlsCtr = 0; controlsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().size(); controlsCtr++) {
                                Controls controls = form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(controlsCtr);
                                if (controls.getType().equals("loadMore") || controls.getType().equals("lookupgridlabel") || controls.getType().equals("lookupgridlabelwithrefresh") || controls.getType().equals("lookupgridlabelwithtotal") || controls.getType().equals("lookupgridlabelwithtotalandfilter")) {
                                    if (Integer.parseInt(controls.getName().replace(controls.getRealName(), "").split(";")[0]) == finalDataGridCtr1) {
                                        if (controls.getType().equals("loadMore")) {
                                            controlsList1.add(controls);
                                        } else {
                                            CheckBox dataGridSelectAllCbox = (CheckBox) ((LinearLayout) activity.findViewById(R.id.parent)).findViewWithTag(controls.getName() + "SelectAllCBox");
                                            if (isSelectAllItem) {
                                                form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(controlsCtr).setSelected(true);
                                                dataGridSelectAllCbox.setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                            form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().removeAll(controlsList1);
                        }
                    }
                    if (!form.getJson().get(sectionsCtr).getDataGrid().isEmpty() &&!sectionsHidden.contains(form.getJson().get(sectionsCtr).getSectionId().toLowerCase()))
                    {
                        dataGridCount++;
                        Rows rows1 = form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getRows();
                        int rowSize = form.getJson().get(sectionsCtr).getRows().size();
                        String selectedColumns = "";
                        for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().size(); columnsCtr++) {
                            if (selectedColumns.length() != 0) {
                                selectedColumns = selectedColumns + ", c['" + form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().get(columnsCtr) + "']";
                            } else {
                                selectedColumns = selectedColumns + "c.id, c['" + form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getColumns().get(columnsCtr) + "']";
                            }
                        }
                        Map<String, String> qryList = new HashMap<>();
                        if (form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().isHasFilter()) {
                            for (int filterCtr = 0; filterCtr < form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getFilters().size(); filterCtr++) {
                                Filter qryFilter = form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getFilters().get(filterCtr);
                                if(Integer.parseInt(qryFilter.getOrigin())==1) {
                                    String value = escapeQueryLiteral(qryFilter.getValue());
                                    ConditionGrid operatorConditionGrid = ConditionGrid.values()[Integer.parseInt(qryFilter.getOperator())];
                                    String condition = sharedUtils.getFilterOperation(qryFilter.getOperator());
                                    if (operatorConditionGrid == ConditionGrid.Equal || operatorConditionGrid == ConditionGrid.NotEqualTo) {
                                        condition += "'" + value + "'";
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "LOWER(" + "c." + qryFilter.getField() + ")" + condition.toLowerCase());
                                        } else {
                                            qryList.put(qryFilter.getField(), "LOWER(" + "c." + qryFilter.getField() + ")" + condition.toLowerCase());
                                        }
                                    } else {
                                        condition += "StringToNumber('" + value + "')";
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "StringToNumber(" + "c." + qryFilter.getField() + ")" + condition);
                                        } else {
                                            qryList.put(qryFilter.getField(), "StringToNumber(" + "c." + qryFilter.getField() + ")" + condition);
                                        }
                                    }
                                }else if(Integer.parseInt(qryFilter.getOrigin())==2) {
                                    if (!ticketCode.equals("")) {
                                        if (qryList.containsKey(qryFilter.getField())) {
                                            qryList.put(qryFilter.getField(), qryList.get(qryFilter.getField()) + " or " + "LOWER(" + "c." + qryFilter.getField() + ")='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'");
                                        } else {
                                            qryList.put(qryFilter.getField(), "LOWER(" + "c." + qryFilter.getField() + ")='" + escapeQueryLiteral(ticketCode.toLowerCase()) + "'");

                                        }

                                    }
                                }
                            }
                        }

                        for (String value : qryList.values()) {
                            if (qry.length() == 0) {
                                if (value.contains(" or ")) {
                                    qry = qry + "(" + value + ")";
                                } else {
                                    qry += value;
                                }
                            } else {
                                if (value.contains(" or ")) {
                                    qry = qry + " and " + "(" + value + ")";
                                } else {
                                    qry = qry + " and " + value;
                                }
                            }
                        }

                        int limit = DataGrid.reference_grid_limit;
                        if(isSelectAllItem){
                            limit = DataGrid.reference_grid_limit_load_all;
                        }

                        int finalSectionCtr1 = sectionsCtr;
                        int finalSectionCtr2 = sectionsCtr;
                        approvalViewModel.getDataGridDataSet(form.getJson().get(sectionsCtr).getDataGrid().get(finalDataGridCtr1).getDdmConfigs().getTableName(), selectedColumns, qry, pageIndex, limit).observe((LifecycleOwner) this, new Observer<ArrayList<JsonObject>>() {
                            @Override
                            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                toastDialog = new CustomToastDialog(activity);
                                if (jsonObjects == null) {
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                    return;
                                } else {
                                    if (jsonObjects.size() == 0) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "End of list", "", Modules.WORKFLOW);
                                        dismissLoader();
                                        return;
                                    } else {
                                        dataGridResponse++;
                                        if(rowSize==0){
                                            List<Rows> rowsNew = new ArrayList<>();
                                            Rows row = new Rows();
                                            List<Columns> columnsNew = new ArrayList<>();
                                            Column column = null;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
