package com.gallator.workspace.views.activity;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.ProcessGridValueItem;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds process grid rows through a chain of observed calls: schema, external option sets, data
 * table values, lookups from request details, option sets for the grid's own controls, and finally
 * per-row form controls handed to onProcessGridFilterResultListener.
 */
public class RequestActivity extends BaseActivity {

    // User Interface
    @BindView(R.id.requestFor)
    TextView requestFor;

    // Data
    public static ApprovalViewModel approvalViewModel;
    private Form form;
    private List<DataTableItem> dataTableItems;
    private CustomToastDialog toastDialog;
    private Controls controls;
    /**
     * Must be set before a load finishes, because provideProcessGridForm calls it with no null
     * check.
     */
    public static OnProcessGridFilterResultListener onProcessGridFilterResultListener;

    // Process Grid Implementation
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList;

    /**
     * Flattens every control of the schema into one list: for each section, row controls come
     * first and then data table row controls. A null form shows a warning toast and ends the
     * chain.
     */
    private void provideSchema(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, boolean isHasGrid) {
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<Controls> controlsArrayList = new ArrayList<>();
        // Only the first request's schema values are used for all requests, so requestDetails must
        // not be empty.
        approvalViewModel.getSchema(requestDetails.get(0).getSchemaValues(), fields)
                .observe(this, new Observer<Form>() {
                    @Override
                    public void onChanged(Form form) {
                        // A null form means the schema call failed. The connection check picks
                        // between the generic error and the no-connection message.
                        if (form == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                            }
                            return;
                        }

                        // Provide Controls list inside Main Form
                        for (int j = 0; j < form.getJson().size(); j++) {
                            for (int k = 0; k < form.getJson().get(j).getRows().size(); k++) {
                                for (int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                                    for (int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                                        Controls controls = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                                        controlsArrayList.add(controls);
                                    }
                                }
                            }

                            // Provide Datatable Fields inside Main Form
                            if (form.getJson().get(j).getDataTable().size() > 0) {
                                for (int l = 0; l < form.getJson().get(j).getDataTable().size(); l++) {
                                    DataTable dataTable = form.getJson().get(j).getDataTable().get(l);
                                    Rows row = dataTable.getRow();
                                    for (int m = 0; m < row.getColumns().size(); m++) {
                                        for (int n = 0; n < row.getColumns().get(m).getControls().size(); n++) {
                                            Controls controls = row.getColumns().get(m).getControls().get(n);
                                            controlsArrayList.add(controls);
                                        }
                                    }
                                }
                            }
                        }

                        provideExternalDataSet(requestDetails, processGrid, prefix, controlsArrayList, isHasGrid);
                    }
                });
    }

    /**
     * Count of option-set calls issued and answered. The next step starts when the two are equal.
     */
    private int extDataCount;
    private int extDataResponseCount;
    /**
     * Loads option sets for controls that have an external data set, then continues to the data
     * table step once all have answered.
     */
    private void provideExternalDataSet(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        boolean isValid = false;
        for (int j = 0; j < controlsArrayList.size(); j++) {
            Controls c = controlsArrayList.get(j);
            if (c.isHasExternalDataSet()) {
                extDataCount++;
                int finalJ = j;
                approvalViewModel.getExternalDataSet(c.getDataManagementProperties().getTableName(), c.getDataManagementProperties().getColumn())
                        .observe(this, new Observer<ArrayList<Options>>() {
                            @Override
                            public void onChanged(ArrayList<Options> optionsArrayList) {
                                // A null result still counts as a response and is stored as the
                                // control's options. This lets the join below complete even when a
                                // lookup fails.
                                if (optionsArrayList == null) {
                                    toastDialog = new CustomToastDialog(activity);
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                }

                                extDataResponseCount++;
                                c.setOptions(optionsArrayList);
                                // Writing back at the same index keeps the list order that later
                                // matching depends on.
                                controlsArrayList.set(finalJ, c);
                                if (extDataCount == extDataResponseCount) {
                                    provideProcessGridDataGridData(requestDetails, processGrid, prefix , controlsArrayList, isHasGrid);
                                }

                            }
                        });
                // Records that at least one call was issued. Without this, a form with no external
                // data sets would never reach the next step.
                isValid = true;
            }
        }

        if (!isValid) {
            provideProcessGridDataGridData(requestDetails, processGrid, prefix , controlsArrayList, isHasGrid);
        }
    }

    /**
     * With a grid, this builds one row per data table record for each request. Without a grid, it
     * goes straight to lookups, which then create one row per request.
     */
    private void provideProcessGridDataGridData(List<RequestDetail> requestDetails, ProcessGrid processGrid, String prefix, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        ProcessGridSubmitValue processGridSubmitValue = new ProcessGridSubmitValue();
        List<ProcessGridValue> processGridValueList = new ArrayList<>();
        // The list is attached before the async calls fill it. Every callback adds rows to this
        // same list that the submit value already holds.
        processGridSubmitValue.setValue(processGridValueList);
        processGridSubmitValue.setPrefix(prefix);
        if (isHasGrid) {
            for (int i = 0; i < requestDetails.size(); i++) {
                int finalI = i;
                approvalViewModel.getDataTableValues(requestDetails.get(i).getId())
                        .observe(this, new Observer<List<DataTableItem>>() {
                            @Override
                            public void onChanged(List<DataTableItem> dataTableItemList) {
                                // A null response returns before the counter is bumped, so the
                                // join below is never reached for this load and lookups are not
                                // built.
                                if (dataTableItemList == null) {
                                    toastDialog = new CustomToastDialog(activity);
                                    if (QRCore.isIsConnectionAvailable()) {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                    } else {
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                    }
                                    return;
                                }

                                dataTableResponseCount++;
                                for (int j = 0; j < dataTableItemList.size(); j++) {
                                    for (int k = 0; k < dataTableItemList.get(j).getDataTables().size(); k++) {
                                        List<HashMap<String, Object>> hashMapList = dataTableItemList.get(j).getDataTables().get(k);
                                        // The placeholder row has empty data table details, so the
                                        // request still shows in the grid.
                                        if (hashMapList.size() == 0) { // if data table have no value in it then add only one record
                                            ProcessGridValue processGridValue = new ProcessGridValue();
                                            processGridValue.setTicketId(requestDetails.get(finalI).getId());
                                            processGridValue.setSelected(false);
                                            processGridValue.setShowRecord(true);
                                            processGridValue.setDataTableDetails(new ArrayList<ProcessGridValueItem>());
                                            processGridValueList.add(processGridValue);
                                        } else {
                                            for (int l = 0; l < hashMapList.size(); l++) {
                                                ProcessGridValue processGridValue = new ProcessGridValue();
                                                processGridValue.setTicketId(requestDetails.get(finalI).getId());
                                                processGridValue.setSelected(false);
                                                processGridValue.setShowRecord(true);
                                                List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();
                                                // An item is added only when a form control name
                                                // matches a configured data table control, ignoring
                                                // case. The record is then read by the configured
                                                // name exactly, and a missing or null entry gives
                                                // "".
                                                for (int m = 0; m < controlsArrayList.size(); m++) {
                                                    for (int n = 0; n < processGrid.getConfig().getDataTableConfig().getConfig().getControls().size(); n++) {
                                                        if (controlsArrayList.get(m).getName().equalsIgnoreCase(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n))) {
                                                            String value = hashMapList.get(l).get(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n)) != null ? hashMapList.get(l).get(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n)).toString() : "";
                                                            ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                                            processGridValueItem.setFieldName(processGrid.getConfig().getDataTableConfig().getConfig().getControls().get(n));
                                                            processGridValueItem.setId("");
                                                            processGridValueItem.setValue(value);
                                                            processGridValueItem.setControlType(controlsArrayList.get(m).getType());
                                                            processGridValueItem.setImage(controlsArrayList.get(m).isImage());
                                                            processGridValueItemList.add(processGridValueItem);
                                                            // The same list is set again on each match, so the
                                                            // row ends up holding every matched item.
                                                            processGridValue.setDataTableDetails(processGridValueItemList);
                                                        }
                                                    }
                                                }
                                                processGridValueList.add(processGridValue);
                                            }
                                        }
                                    }

                                }
                                // This is the join: lookups run only after every request's data
                                // table call has answered. The counter is reset so a later load
                                // starts again from zero.
                                if (dataTableResponseCount == requestDetails.size()) {
                                    provideProcessGridLookUpsData(processGridSubmitValue, requestDetails, processGrid, controlsArrayList, isHasGrid);
                                    dataTableResponseCount = 0;
                                }
                            }
                        });
            }
        } else {
            provideProcessGridLookUpsData(processGridSubmitValue, requestDetails, processGrid, controlsArrayList, isHasGrid);
        }
    }

    /**
     * Number of data table responses received for the current load.
     */
    int dataTableResponseCount;
    /**
     * For each request, matches the process grid's configured controls to form controls by name,
     * ignoring case, and takes each value from the request details by exact key. With a grid, the
     * lookups go onto every existing row whose ticket id equals the request id, ignoring case.
     */
    private void provideProcessGridLookUpsData(ProcessGridSubmitValue processGridSubmitValue, List<RequestDetail> requestDetails, ProcessGrid processGrid, ArrayList<Controls> controlsArrayList, boolean isHasGrid) {
        List<String> processGridControls = processGrid.getConfig().getControls();
        for (int i = 0; i < requestDetails.size(); i++) {
            RequestDetail requestDetail = requestDetails.get(i);
            List<HashMap<String, Object>> hashMapList = new ArrayList<>();
            Gson gson = new Gson();
            // Gson reads untyped JSON numbers as Double, so a details value of 5 reaches
            // toString() below as "5.0".
            Map<String, Object> parsedHashMap = gson.fromJson(requestDetail.getDetails(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            Iterator<Map.Entry<String, Object>> iterator = parsedHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                HashMap<String, Object> parsedHashMap1 = new HashMap<>();
                parsedHashMap1.put(entry.getKey().toString(), entry.getValue());
                hashMapList.add(parsedHashMap1);
                // The parsed map is emptied while it is split into single-entry maps. From here on
                // only hashMapList holds the request's values.
                iterator.remove();
            }

            if (isHasGrid) {
                for (int j = 0; j < processGridSubmitValue.getValue().size(); j++) {
                    ProcessGridValue processGridValue = processGridSubmitValue.getValue().get(j);
                    List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();
                    if (processGridSubmitValue.getValue().get(j).getTicketId().equalsIgnoreCase(requestDetail.getId())) {
                        for (int k = 0; k < controlsArrayList.size(); k++) {
                            for (int l = 0; l < hashMapList.size(); l++) {
                                for (int m = 0; m < processGridControls.size(); m++) {
                                    if (controlsArrayList.get(k).getName().equalsIgnoreCase(processGridControls.get(m)) && hashMapList.get(l).containsKey(processGridControls.get(m))) {
                                        ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                        processGridValueItem.setFieldName(processGridControls.get(m));
                                        processGridValueItem.setId("");
                                        // Both the stored value and the display value go through
                                        // getControlValue. For radio and dropdown controls they
                                        // become the option text, not the key.
                                        String value = hashMapList.get(l).get(processGridControls.get(m)).toString();
                                        processGridValueItem.setValue(getControlValue(controlsArrayList.get(k), value));
                                        processGridValueItem.setControlType(controlsArrayList.get(k).getType());
                                        processGridValueItem.setImage(controlsArrayList.get(k).isImage());
                                        processGridValueItem.setDisplayValue(getControlValue(controlsArrayList.get(k), value));
                                        processGridValueItemList.add(processGridValueItem);
                                    }
                                }

                            }
                        }
                        processGridValue.setLookups(processGridValueItemList);
                        processGridSubmitValue.getValue().set(j, processGridValue);
                    }
                }
            } else {
                // Without a grid, each request becomes exactly one row with empty data table
                // details.
                ProcessGridValue processGridValue = new ProcessGridValue();
                processGridValue.setTicketId(requestDetails.get(i).getId());
                processGridValue.setSelected(false);
                processGridValue.setShowRecord(true);
                List<ProcessGridValueItem> processGridValueItemList = new ArrayList<>();

                for (int k = 0; k < controlsArrayList.size(); k++) {
                    for (int l = 0; l < hashMapList.size(); l++) {
                        for (int m = 0; m < processGridControls.size(); m++) {
                            if (controlsArrayList.get(k).getName().equalsIgnoreCase(processGridControls.get(m)) && hashMapList.get(l).containsKey(processGridControls.get(m))) {
                                ProcessGridValueItem processGridValueItem = new ProcessGridValueItem();
                                processGridValueItem.setFieldName(processGridControls.get(m));
                                processGridValueItem.setId("");
                                String value = hashMapList.get(l).get(processGridControls.get(m)).toString();
                                processGridValueItem.setValue(getControlValue(controlsArrayList.get(k), value));
                                processGridValueItem.setControlType(controlsArrayList.get(k).getType());
                                processGridValueItem.setImage(controlsArrayList.get(k).isImage());
                                processGridValueItem.setDisplayValue(getControlValue(controlsArrayList.get(k), value));
                                processGridValueItemList.add(processGridValueItem);
                            }
                        }

                    }
                }
                processGridValue.setLookups(processGridValueItemList);
                processGridValue.setDataTableDetails(new ArrayList<ProcessGridValueItem>());
                processGridSubmitValue.getValue().add(processGridValue);
            }
        }
        provideExternalDataForFormFromControls(processGridSubmitValue, processGrid);
    }

    /**
     * A separate pair of counters for option sets of the grid's own form controls.
     */
    private int extDataCount1;
    private int extDataResponseCount1;
    private void provideExternalDataForFormFromControls(ProcessGridSubmitValue processGridSubmitValue, ProcessGrid processGrid) {
        for (int i = 0; i < processGrid.getRow().getColumns().size(); i++) {
            for (int j = 0; j < processGrid.getRow().getColumns().get(i).getControls().size(); j++) {
                // Works on a copy of the control. The grid's control itself gets its options at
                // the set call below.
                Controls c1 = new Controls(processGrid.getRow().getColumns().get(i).getControls().get(j));
                if (c1.isHasExternalDataSet()) {
                    extDataCount1++;
                    int finalI = i;
                    int finalJ = j;
                    approvalViewModel.getExternalDataSet(c1.getDataManagementProperties().getTableName(), c1.getDataManagementProperties().getColumn())
                            .observe(this, new Observer<ArrayList<Options>>() {
                                @Override
                                public void onChanged(ArrayList<Options> optionsArrayList) {
                                    if (optionsArrayList == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable()) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                        } else {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                        }
                                    }

                                    extDataResponseCount1++;
                                    // Options go onto the grid's own control because
                                    // provideProcessGridForm builds every row's copies from
                                    // processGrid. Setting them only on c1 would leave those
                                    // copies without options.
                                    processGrid.getRow().getColumns().get(finalI).getControls().get(finalJ).setOptions(optionsArrayList);

                                    c1.setOptions(optionsArrayList);
                                    if (extDataCount1 == extDataResponseCount1) {
                                        provideProcessGridForm(processGridSubmitValue, processGrid);
                                    }
                                }
                            });
                }
            }
        }

        // When no grid control has an external data set, no callback will run, so the form is
        // built directly.
        if (extDataCount1 == 0) {
            provideProcessGridForm(processGridSubmitValue, processGrid);
        }
    }

    private void provideProcessGridForm(ProcessGridSubmitValue processGridSubmitValue, ProcessGrid processGrid) {
        for (int i = 0; i < processGridSubmitValue.getValue().size(); i++) {
            List<Controls> controlsList = new ArrayList<>();
            ProcessGridValue processGridValue = processGridSubmitValue.getValue().get(i);
            for (int j = 0; j < processGrid.getRow().getColumns().size(); j++) {
                for (int k = 0; k < processGrid.getRow().getColumns().get(j).getControls().size(); k++) {
                    Controls controls = new Controls(processGrid.getRow().getColumns().get(j).getControls().get(k));
                    // Each row gets its own copies of the grid's form controls, named prefix +
                    // control name + row index + index within the column, so the same control
                    // stays distinct across rows. For example, prefix "pg_", control "status", row
                    // 2 and first control in its column give "pg_status20".
                    controls.setName(processGridSubmitValue.getPrefix() + processGrid.getRow().getColumns().get(j).getControls().get(k).getName() + i + k);
                    controlsList.add(controls);
                }
            }
            processGridValue.setFromFromControls(controlsList);
            processGridSubmitValue.getValue().set(i, processGridValue);

            // A submit value with the same prefix (case-insensitive) replaces the stored one. A
            // new one is appended only while the list is still empty.
            if (processGridSubmitValueArrayList.size() > 0) {
                for (int j = 0; j < processGridSubmitValueArrayList.size(); j++) {
                    if (processGridSubmitValue.getPrefix().equalsIgnoreCase(processGridSubmitValueArrayList.get(j).getPrefix())) {
                        processGridSubmitValueArrayList.set(j, processGridSubmitValue);
                    }
                }
            } else {
                processGridSubmitValueArrayList.add(processGridSubmitValue);
            }

            // This runs once per row and always passes the total row count. With no rows, neither
            // the listener nor dismissLoader is called.
            onProcessGridFilterResultListener.onResultLoaded(processGridSubmitValue.getValue().size());
            dismissLoader();
        }
    }
    
    // Maps an option key to its display value for dropdown and radio controls
    private String getControlValue(Controls controls, String value) {
        boolean hasValue = false;
        switch (controls.getType()) {
            case "radio":
            case "dropdown":
                List<Options> options = controls.getOptions();
                String matchedValue = "";
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getKey().equalsIgnoreCase(value) && options.get(i).getValue() != null) {
                        matchedValue = options.get(i).getValue();
                        hasValue = true;
                    }
                }

                if (hasValue) {
                    value = matchedValue;
                }
                return value;
            default:
                return value;
        }
    }

    /**
     * Checkbox values keep their shape, with every "true" becoming "false", so "true,false,true"
     * becomes "false,false,false". All other controls are set to "". Requires form to be non-null.
     */
    private void clearFormValues() {
        for (int j = 0; j < form.getJson().size(); j++) {
            for (int k = 0; k < form.getJson().get(j).getRows().size(); k++) {
                for (int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                    for (int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                        Controls controls = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                        if (controls.getType().equals("checkbox")) {
                            String newValue = controls.getValue().replace("true", "false");
                            controls.setValue(newValue);
                        } else {
                            controls.setValue("");
                        }
                    }
                }
            }
        }
    }

    private void provideUI(String title, String userName) {
        requestFor.setText(title);
    }
}
