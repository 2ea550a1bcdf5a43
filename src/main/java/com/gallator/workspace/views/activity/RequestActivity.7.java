package com.gallator.workspace.views.activity;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestActivity extends BaseActivity {
    private List<DataTableItem> dataTableItems;
    public static ApprovalViewModel approvalViewModel;
    private int dataTableItemPosition;
    private String sectionIdFinal, ticketId;
    private boolean isHasLookUpsFinal;
    private ArrayList<DataTableExpressionItem> expressionValuesFinal;
    private static Form finalForm;
    private static boolean isFormFinal;
    private boolean isFormEdited;
    public static boolean isNeedClear = true;
    public static byte[] signatureBytes,fileBytes;
    private boolean isUpdateDraft, isFromEdit, isSectionReadOnly;
    private CustomToastDialog toastDialog;
    private Controls controls;
    private Form form;
    int position;
    String sectionId;
    ArrayList<String> sectionsReadOnly;
    ArrayList<String> sectionsHidden;

    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form form, String sectionId, int pos, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookups, boolean isReadOnly);
    }

    public static OnDataTableClickListener onDataTableClickListener;

    private String ticketCode;

    /**
     * Builds the source filter payload for one data grid. Every filter that resolves to a
     * non-empty value becomes a {fieldName, fieldValue, fieldType} map, sorted into "andFilters"
     * or "orFilters". With filters on fields A, B, A, only B is left in duplicates, so B's mapping
     * goes to and, and both A mappings go to or.
     */
    private HashMap<String, Object> getGanttSourcefilters(int pos, int dataGridPos, String section) {
        HashMap<String, Object> sourceFilters = new HashMap<>();
        List<HashMap<String, Object>> mappings = new ArrayList<>();
        // a field seen an odd number of times ends up here and goes to the "and" filters
        List<String> duplicates = new ArrayList<>();
        if (form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().isHasFilter()) {
            for (int i = 0; i < form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().getFilters().size(); i++) {
                Filter filter = form.getJson().get(pos).getDataGrid().get(dataGridPos).getDdmConfigs().getFilters().get(i);
                HashMap<String, Object> hashMap = new HashMap<>();
                if (!duplicates.contains(filter.getField())) {
                    duplicates.add(filter.getField());
                } else {
                    duplicates.remove(filter.getField());
                }
                String fieldValue;
                // Origin 1 takes the filter's literal value and origin 2 the lowercased ticket
                // code. Any other origin reads the current form input whose control name equals
                // the filter's value. A non-numeric origin throws NumberFormatException.
                if (Integer.parseInt(filter.getOrigin()) == 1) {
                    fieldValue = filter.getValue();
                } else if (Integer.parseInt(filter.getOrigin()) == 2) {
                    if (!ticketCode.equals("")) fieldValue = ticketCode.toLowerCase();
                    else fieldValue = "";
                } else {
                    if (!getFilterInput(section, filter.getValue()).equalsIgnoreCase("")
                            && !getFilterInput(section, filter.getValue()).equalsIgnoreCase("[]")) {
                        fieldValue = getFilterInput(section, filter.getValue());
                        // Multi-select lookups come back as a bracketed list, and every bracket is
                        // removed, so "['north', 'south']" is sent as "'north', 'south'".
                        if (fieldValue.startsWith("[") && fieldValue.endsWith("]"))
                            fieldValue = fieldValue.replace("[", "").replace("]", "");
                    } else fieldValue = "";
                }
                hashMap.put("fieldName", filter.getField());
                hashMap.put("fieldValue", fieldValue);
                hashMap.put("fieldType", filter.getOperator());
                // A filter whose value resolves to "" is dropped here, so it reaches neither list.
                if (!fieldValue.equals("")) mappings.add(hashMap);
            }
        }
        List<HashMap<String, Object>> andList = new ArrayList<>();
        List<HashMap<String, Object>> orList = new ArrayList<>();
        // Both keys are always present, even when the grid has no filters and both lists stay
        // empty.
        sourceFilters.put("andFilters", andList);
        sourceFilters.put("orFilters", orList);
        for (int m = 0; m < mappings.size(); m++) {
            // The target list depends only on the fieldName entry; the loop stops at the first
            // entry with any other key.
            for (Map.Entry<String, Object> map : mappings.get(m).entrySet()) {
                if (map.getKey().equals("fieldName")) {
                    if (duplicates.contains(map.getValue())) {
                        andList.add(mappings.get(m));
                    } else {
                        orList.add(mappings.get(m));
                    }
                } else {
                    break;
                }
            }
        }
        return sourceFilters;
    }

    /**
     * Searches every control of every section for one whose name, or name plus
     * "ExpressionBuilder", equals filterName, ignoring case. The search does not stop at a match,
     * so the last match in form order wins. No match yields "", and the result is always
     * lowercased.
     */
    private String getFilterInput(String value, String filterName) {
        String filterValue = "";
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int p = 0; p < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); p++) {
                        Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(p);
                        // An "ExpressionBuilder" name asks for option display values instead of
                        // the stored keys.
                        boolean isFilterExpression = (control.getName() + "ExpressionBuilder").equalsIgnoreCase(filterName);
                        if (
                                control.getName().equalsIgnoreCase(filterName) || (control.getName() + "ExpressionBuilder").equalsIgnoreCase(filterName)
                        ) {
                            switch (control.getType()) {
                                case "dropdown":
                                case "radio":
                                case "cascading":
                                    if (control.isMultiSelect()) {
                                        // Every option whose key appears in the value adds its
                                        // display text. Options {k1: North, k2: South} with both
                                        // keys selected give "['North', 'South']", lowercased on
                                        // return. With nothing selected the result is "[]", which
                                        // the caller treats as empty.
                                        if (isFilterExpression) {
                                            for (int l = 0; l < control.getOptions().size(); l++) {
                                                if (control.getValue().contains(control.getOptions().get(l).getKey())) {
                                                    if (filterValue.isEmpty()) {
                                                        filterValue = "'" + control.getOptions().get(l).getValue() + "'";
                                                    } else
                                                        filterValue = filterValue + ", '" + control.getOptions().get(l).getValue() + "'";
                                                }
                                            }
                                            filterValue = "[" + filterValue + "]";
                                        } else filterValue = control.getValue();
                                    } else {
                                        // Single select takes the display text of the option whose
                                        // key equals the value; if none matches, filterValue keeps
                                        // what it already held.
                                        if (isFilterExpression) {
                                            for (int l = 0; l < control.getOptions().size(); l++) {
                                                if (control.getOptions().get(l).getKey().equals(control.getValue())) {
                                                    filterValue = control.getOptions().get(l).getValue();
                                                    break;
                                                }
                                            }
                                        } else filterValue = control.getValue();
                                    }
                                    break;

                                case "filter":
                                    // A filter control stores JSON and only its name is used. An
                                    // empty value leaves the result unchanged.
                                    if (!control.getValue().isEmpty()) {
                                        Type type = new TypeToken<UniversalFilterValue>() {
                                        }.getType();
                                        UniversalFilterValue filterTxt = new Gson().fromJson(control.getValue(), type);
                                        filterValue = filterTxt.getName();
                                    }
                                    break;
                                default:
                                    filterValue = control.getValue();

                            }
                        }
                    }
                }
            }
        }
        return filterValue.toLowerCase();
    }

    private void setDataClickListener() {
        setOnDataTableClickListener(new OnDataTableClickListener() {
            @Override
            public void onDataTableClickListener(Form form, String sectionId, int pos, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookups, boolean isReadOnly) {
                sectionIdFinal = sectionId;
                dataTableItemPosition = pos;
                isSectionReadOnly = isReadOnly;
                // Expression values are merged only when both lists exist, so a null running list
                // stays null. An empty running list adopts the incoming one, which then matches
                // itself below and is not added twice.
                if (expressionValuesFinal != null && expressionValues != null) {
                    if (expressionValuesFinal.size() == 0) {
                        expressionValuesFinal = expressionValues;
                    }
                    // If any incoming control already appears in the running list, the whole
                    // incoming batch is skipped; otherwise it is appended in full.
                    boolean isFound = false;
                    for (int i = 0; i < expressionValues.size(); i++) {
                        for (int j = 0; j < expressionValuesFinal.size(); j++) {
                            if (expressionValues.get(i).getDataTableControl().equalsIgnoreCase(expressionValuesFinal.get(j).getDataTableControl())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            break;
                        }
                    }
                    if (!isFound) {
                        expressionValuesFinal.addAll(expressionValues);
                    }
                }
                isHasLookUpsFinal = isHasLookups;
                // While editing a ticket or a draft, grid rows are fetched before the list screen
                // opens. If rows were added or removed in the list screen, the rows held here are
                // reused instead.
                if ((isFromEdit || isUpdateDraft) &&
                        !(DataTableListActivity.isNewItemAdded || DataTableListActivity.isItemRemoved)) {
                    setProgressDialog("Please wait...");
                    getDataGridValues(form, sectionId, pos, expressionValues, isHasLookups, isReadOnly);
                } else {
                    Intent intent = new Intent(activity, DataTableListActivity.class);
                    intent.putExtra("APPROVAL_TICKET_ID", ticketId);
                    intent.putExtra("formsource", form);
                    intent.putExtra("section_id", sectionIdFinal);
                    intent.putExtra("data_table_item_pos", dataTableItemPosition);
                    intent.putExtra("need_clear", isNeedClear());
                    intent.putExtra("readonly", sectionsReadOnly);
                    intent.putExtra("hidden", sectionsHidden);
                    intent.putExtra("IS_FORM_EDITED", isFormEdited);
                    intent.putExtra("FROM_EDIT", isFromEdit);
                    intent.putExtra("EXPRESSION_VALUES", expressionValuesFinal);
                    intent.putExtra("HAS_LOOKUPS", isHasLookUpsFinal);
                    intent.putExtra("IS_READ_ONLY", isReadOnly);
                    // Rows travel as a JSON string, not as a list extra.
                    intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                    // The list screen reports back under request code 4000, the same code
                    // getDataGridValues uses.
                    activity.startActivityForResult(intent, 4000);
                }
            }
        });
    }

    /**
     * Loads the ticket's grid rows, then opens the list screen with the same extras as the direct
     * path. Here expression values are only adopted when the running list is empty, never merged.
     */
    private void getDataGridValues(Form dataForm, String sectionId, int pos, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookups, boolean isReadOnly) {
        approvalViewModel.getDataTableValues(ticketId)
                .observe(this, new Observer<List<DataTableItem>>() {
                    @Override
                    public void onChanged(List<DataTableItem> jsonObjects) {
                        dismissLoader();
                        // A null result means the load failed. The message shown depends on
                        // connectivity, and the list screen is not opened.
                        if (jsonObjects == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable())
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.error_message),
                                        "", Modules.WORKFLOW);
                            else
                                toastDialog.showToast(true,
                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                        getString(R.string.no_internet_connection),
                                        "", Modules.WORKFLOW);
                            return;
                        }
                        // Replaces the held rows in place rather than appending to them.
                        dataTableItems.clear();
                        dataTableItems.addAll(jsonObjects);
                        sectionIdFinal = sectionId;
                        dataTableItemPosition = pos;
                        isSectionReadOnly = isReadOnly;
                        if (expressionValuesFinal != null && expressionValuesFinal.size() == 0) {
                            expressionValuesFinal = expressionValues;
                        }
                        isHasLookUpsFinal = isHasLookups;
                        Intent intent = new Intent(activity, DataTableListActivity.class);
                        intent.putExtra("APPROVAL_TICKET_ID", ticketId);
                        intent.putExtra("formsource", dataForm);
                        intent.putExtra("section_id", sectionIdFinal);
                        intent.putExtra("data_table_item_pos", dataTableItemPosition);
                        intent.putExtra("need_clear", isNeedClear());
                        intent.putExtra("readonly", sectionsReadOnly);
                        intent.putExtra("hidden", sectionsHidden);
                        intent.putExtra("IS_FORM_EDITED", isFormEdited);
                        intent.putExtra("FROM_EDIT", isFromEdit);
                        intent.putExtra("EXPRESSION_VALUES", expressionValuesFinal);
                        intent.putExtra("HAS_LOOKUPS", isHasLookUpsFinal);
                        intent.putExtra("IS_READ_ONLY", isSectionReadOnly);
                        intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                        activity.startActivityForResult(intent, 4000);

                    }
                });
    }

    /**
     * These statics are shared by all instances and outlive the activity. The byte setters keep
     * the caller's array, not a copy.
     */
    public static Form getFinalForm() {
        return finalForm;
    }

    public static void setFinalForm(Form value) {
        finalForm = value;
    }

    public static void setIsFormFinal(boolean value) {
        isFormFinal = value;
    }

    public static byte[] getSignatureBytes() {
        return signatureBytes;
    }

    public static void setSignatureBytes(byte[] value) {
        signatureBytes = value;
    }

    public static byte[] getFileBytes() {
        return fileBytes;
    }

    public static void setFileBytes(byte[] value) {
        fileBytes = value;
    }
}
