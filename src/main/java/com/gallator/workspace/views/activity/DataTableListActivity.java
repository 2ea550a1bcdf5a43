/*
 * Shows the rows of one data table inside one form section and lets the user add, edit or remove
 * rows. onCreate reads the form, column list, section id, table index and existing grid items from
 * intent extras, and setupDataV2 picks the matching row list, which DynamicViewBuilder then draws.
 * Adding or editing clears the form's control values, and lookUpsChecker fills look-up values and
 * option lists through asynchronous view-model calls; RequestForDataGridActivity opens for a
 * result only once every counted response has arrived. onActivityResult merges the returned row
 * into dataTableItemList, recomputes the expression sums and redraws; leaving returns the grid
 * items as JSON when the static change flags are set.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.ControlViewUtils;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.ExternalApiUtils;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click, delete and edit listener for the rows DynamicViewBuilder draws, so
 * onItemClick, onItemClicked and OnEditClicked are the entry points from the list UI.
 */
public class DataTableListActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener,
        DynamicViewBuilder.OnDeleteItemClickListener, DynamicViewBuilder.OnEditItemClickListener {

    /**
     * Container the rows are drawn into; each redraw clears it through the previous builder and
     * refills it.
     */
    @BindView(R.id.bodyDataTableList)
    LinearLayout bodyDataTableList;
    private DynamicViewBuilder dynamicViewBuilder;

    private ApprovalViewModel approvalViewModel;

    /**
     * Rows shown on screen, one map of control name to value per row. Once setupDataV2 finds the
     * section's table, this is the same list object held inside dataTableItemList, so removing
     * from it also changes the data returned on exit.
     */
    private List<HashMap<String, Object>> jsonObjectList = new ArrayList<>();
    /**
     * Column names passed to DynamicViewBuilder along with the rows.
     */
    private ArrayList<String> dataTableListCols = new ArrayList<>();
    @BindView(R.id.dataTableListFAB)
    FloatingActionButton dataTableListFAB;

    private Form form;
    private UserDetail userDetail;
    private String ticketId;
    private ArrayList<String> readOnlySections = new ArrayList<>();
    private ArrayList<String> hiddenSections = new ArrayList<>();
    private String sectionId;
    /**
     * position is the index of this table within the section entry's list of tables, read from
     * data_table_item_pos and sent to the row editor under the same key.
     */
    private int position, sum;
    private SubCategory board;
    /**
     * Running totals per expression control: each entry names a row key through
     * getDataTableControl and holds its sum. updateTableValues rebuilds them and minusTableValues
     * lowers them on removal; they are returned as EXP_VALUES when the screen was opened with
     * lookups.
     */
    private ArrayList<DataTableExpressionItem> expression_values = new ArrayList<>();
    private ArrayList<DataTableExpressionItem> exp_val = new ArrayList<>();
    private Controls controls;
    private boolean isHasLookUps;
    private boolean isReadOnly;
    private boolean isFormEdited;
    /**
     * Grid data for the whole form: each DataTableItem carries a section id and a list of tables,
     * and each table is a list of rows. It is deserialized from the DATA_GRID_ITEMS extra and
     * serialized back under the same key on exit.
     */
    public List<DataTableItem> dataTableItemList = new ArrayList<>();
    private SharedPreferencesRepository sharedPreferencesRepository;
    private boolean isFromEdit = false;
    private SharedPrefUtil sharedPrefUtil;
    private CustomToastDialog toastDialog;

    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();

    /**
     * Set while lookUpsChecker walks the form; lastControl becomes true only on the final control
     * of the final column of the final row of the final section.
     */
    boolean lastSection = false;
    boolean lastRow = false;
    boolean lastColumn = false;
    boolean lastControl = false;
    /**
     * Request and response counters shared by every lookUpsChecker callback. The next screen opens
     * when lookUpsResponseCount equals lookUpsCount and externalDataResponseCount equals
     * externalDataCount, or straight after the walk when both request counts are zero.
     */
    int lookUpsCount = 0;
    int lookUpsResponseCount = 0;
    int externalDataCount = 0;
    int externalDataResponseCount = 0;
    private CustomMessageDialog customMessageDialog;

    /**
     * Request codes for startActivityForResult: only provideFormForEdit uses EDIT_ITEM, and every
     * other launch of RequestForDataGridActivity, including the ones from lookUpsChecker
     * callbacks, uses ADD_ITEM. onActivityResult dispatches on them.
     */
    public static final int ADD_ITEM = 100;
    public static final int EDIT_ITEM = 200;
    public static final String FROM_DATA_TABLE = "FROM_DATA_TABLE";
    public static final String EDIT_DATA_TABLE = "EDIT_DATA_TABLE";
    /**
     * Static, so these flags are shared with other screens and outlive this instance. This class
     * only ever sets them to true, on add, edit and remove, and reads them on exit to choose
     * between RESULT_OK with data and RESULT_CANCELED.
     */
    public static boolean isNewItemAdded = false;
    /**
     * JSON of the row opened for editing, stored by OnEditClicked.
     */
    public static String itemBeingEdited;
    public static boolean isItemRemoved = false;

    public static boolean isIsNewItemAdded() {
        return isNewItemAdded;
    }
    public static void setIsNewItemAdded(boolean isNewItemAdded) {
        DataTableListActivity.isNewItemAdded = isNewItemAdded;
    }

    public static boolean isIsItemRemoved() {
        return isItemRemoved;
    }

    public static void setIsItemRemoved(boolean isItemRemoved) {
        DataTableListActivity.isItemRemoved = isItemRemoved;
    }

    public static String getItemBeingEdited() {
        return itemBeingEdited;
    }

    public static void setItemBeingEdited(String itemBeingEdited) {
        DataTableListActivity.itemBeingEdited = itemBeingEdited;
    }

    /**
     * Back button in the layout. Unlike onBackPressed, it passes the grid items through
     * validateDataTableItem before serializing, so section entries whose tables are all empty are
     * dropped both from the result and from dataTableItemList itself.
     */
    @OnClick({R.id.back_button_form})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_form:
                // Both exit paths clear RequestActivity's final-form flag before returning.
                RequestActivity.setIsFormFinal(false);
                Intent intent = new Intent();
                // A result carries data only when a row was added, edited or removed; EXP_VALUES
                // and IS_HAS_LOOK_UPS are added only when the screen was opened with HAS_LOOKUPS
                // true.
                if (isNewItemAdded || isItemRemoved){
                    if (isHasLookUps) {
                        intent.putExtra("EXP_VALUES", expression_values);
                        intent.putExtra("IS_HAS_LOOK_UPS", true);
                    }

                    intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(validateDataTableItem(dataTableItemList)));
                    setResult(RESULT_OK, intent);
                } else { setResult(RESULT_CANCELED, intent); }
                finish();
                break;
        }
    }

    /**
     * System back gives the same result as the back button, except that the grid items are
     * serialized as they are, including entries whose tables are empty.
     */
    @Override
    public void onBackPressed() {
        RequestActivity.setIsFormFinal(false);
        Intent intent = new Intent();
        if (isNewItemAdded || isItemRemoved){
            if (isHasLookUps) {
                intent.putExtra("EXP_VALUES", expression_values);
                intent.putExtra("IS_HAS_LOOK_UPS", true);
            }
            intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItemList));
            setResult(RESULT_OK, intent);
        } else { setResult(RESULT_CANCELED, intent); }
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_data_table_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.workflow_color));
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        sharedPrefUtil = new SharedPrefUtil();
        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        userDetail = sharedPrefUtil.getUserDetails();
        form = getIntent().getParcelableExtra("formsource");
        dataTableListCols = getIntent().getStringArrayListExtra("DATA_TABLE_COLUMNS");
        readOnlySections = getIntent().getStringArrayListExtra("readonly");
        hiddenSections = getIntent().getStringArrayListExtra("hidden");
        sectionId = getIntent().getStringExtra("section_id");
        position = getIntent().getIntExtra("data_table_item_pos", 0);
        // May be null when the caller sends no EXPRESSION_VALUES; every method here that changes
        // the sums checks for that first.
        expression_values = getIntent().getParcelableArrayListExtra("EXPRESSION_VALUES");
        isHasLookUps = getIntent().getBooleanExtra("HAS_LOOKUPS", false);
        isFromEdit = getIntent().getBooleanExtra("FROM_EDIT",false);
        isReadOnly = getIntent().getBooleanExtra("IS_READ_ONLY",false);
        isFormEdited = getIntent().getBooleanExtra("IS_FORM_EDITED", false);
        String utilsList = getIntent().getStringExtra("DATA_GRID_ITEMS");
        // Rows arrive as JSON text and are rebuilt through a Gson TypeToken, so the nested lists
        // of maps keep their generic types.
        dataTableItemList = new Gson().fromJson(utilsList, new TypeToken<List<DataTableItem>>() {
        }.getType());
        getIntent().getBooleanExtra("need_clear", false);
        // Read-only screens hide the add button; rows are also drawn read-only in
        // provideDataTableListUIv2.
        if (isReadOnly) {
            dataTableListFAB.setVisibility(View.GONE);
        }
        // The listener is attached even on read-only screens; only the hidden visibility keeps it
        // from being tapped.
        dataTableListFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear all control values before adding a new item
                for (int i = 0; i < form.getJson().size(); i++) {
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).setValue("");
                            }
                        }
                    }
                }

                // Starts the add flow: itemPosition 0 is sent as data_table_edit_pos, and the next
                // screen opens only once lookUpsChecker has collected every pending look-up value
                // and option list.
                lookUpsChecker(form, false, 0);
            }
        });

        setupDataV2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_ITEM) {
                if (data != null) {
                    String dataTableString = data.getStringExtra("dataTableControl");
                    HashMap<String, Object> dataTableMap = (HashMap<String, Object>) data.getSerializableExtra("dataTableControlHash");
                    String dataTableSectionId = data.getStringExtra("sectionId");
                    int dataTableSectionPosition = data.getIntExtra("position", 0);

                    Gson gson = new Gson();
                    JsonObject obj = gson.fromJson(dataTableString, JsonObject.class);
                    // The row comes from the serialized map extra; the sectionId and position
                    // returned by the editor decide where it is stored, with position 0 when that
                    // extra is absent.
                    addJsonObjectListV2(dataTableMap, dataTableSectionId, dataTableSectionPosition);
                    updateTableValues(dataTableSectionId, dataTableSectionPosition);
                    setIsNewItemAdded(true);
                    setupDataV2();
                    RequestActivity.setIsNeedClear(false);
                }
            }
            if (requestCode == EDIT_ITEM) {
                if (data != null) {
                    String dataTableString = data.getStringExtra("dataTableControl");
                    HashMap<String, Object> dataTableMap = (HashMap<String, Object>) data.getSerializableExtra("dataTableControlHash");
                    String dataTableSectionId = data.getStringExtra("sectionId");
                    int dataTableSectionPosition = data.getIntExtra("position", 0);
                    int dataTableItemPosition = data.getIntExtra("itemPosition", 0);
                    Gson gson = new Gson();
                    JsonObject obj = gson.fromJson(dataTableString, JsonObject.class);
                    // Replaces the row at itemPosition in place, so the row count stays the same.
                    editJsonObjectListV2(dataTableMap, dataTableSectionId, dataTableSectionPosition, dataTableItemPosition);
                    updateTableValues(dataTableSectionId, dataTableSectionPosition);
                    // Set after an edit too, so that leaving the screen returns RESULT_OK with the
                    // changed rows.
                    setIsNewItemAdded(true);
                    setupDataV2();
                    RequestActivity.setIsNeedClear(false);
                }
            }
        }
    }

    /**
     * Recomputes every expression sum from scratch. All sums are zeroed, then every row of table
     * pos, in every entry whose section id matches secId ignoring case, adds its numeric value for
     * that expression's control. Missing, non-numeric or empty values are skipped. Example: rows
     * with qty "2", "3.5" and "" give a qty sum of 5.5.
     */
    private void updateTableValues(String secId, int pos) {
        if (expression_values != null) {
            for (int i = 0; i < expression_values.size(); i++) {
                expression_values.get(i).setSum(0);
            }
            // Every matching entry is summed, not only the first one that setupDataV2 uses;
            // entries holding fewer than pos + 1 tables contribute nothing.
            for (int k = 0; k < dataTableItemList.size(); k++){
                if (dataTableItemList.get(k).getSectionId() != null && dataTableItemList.get(k).getSectionId().equalsIgnoreCase(secId)){
                    if (dataTableItemList.get(k).getDataTables().size()-1 >= pos) {
                        List<HashMap<String, Object>> jsonlist = dataTableItemList.get(k).getDataTables().get(pos);
                        for (int j = 0; j < jsonlist.size(); j++) {
                            HashMap<String, Object> obj = jsonlist.get(j);
                            for (int i = 0; i < expression_values.size(); i++) {
                                if (obj.get(expression_values.get(i).getDataTableControl()) == null ||
                                        !InputValidator.isInputNumeric(obj.get(expression_values.get(i).getDataTableControl()).toString()) ||
                                        obj.get(expression_values.get(i).getDataTableControl()).toString().isEmpty()) continue;
                                double objInt = Double.parseDouble(obj.get(expression_values.get(i).getDataTableControl()).toString());

                                objInt += expression_values.get(i).getSum();
                                expression_values.get(i).setSum(objInt);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one row's values, given as JSON, onto the running sums; with isEdit true all sums are
     * zeroed first, so the result is that row's values alone. A matching key whose value is
     * missing, non-numeric or empty adds 0.
     */
    private void addTableValues(String obj, boolean isEdit) {
        if (expression_values != null) {
            if (isEdit) {
                for (int i = 0; i < expression_values.size(); i++) {
                    expression_values.get(i).setSum(0);
                }
            }
            for (int i = 0; i < expression_values.size(); i++) {
                // The JSON is parsed again for each expression because the loop below removes
                // every entry it visits, leaving the map empty after one pass.
                Map<String, Object> map = new Gson().fromJson(obj, new TypeToken<HashMap<String, Object>>() {
                }.getType());

                Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    if (entry.getKey().toString().equals(expression_values.get(i).getDataTableControl())) {
                        Double objInt = 0.0;
                        if (entry.getValue() != null &&
                                InputValidator.isInputNumeric(entry.getValue().toString())
                                && !entry.getValue().toString().isEmpty()) {
                            objInt = Double.valueOf(entry.getValue().toString());
                        }
                        objInt += expression_values.get(i).getSum();
                        expression_values.get(i).setSum(objInt);
                    }
                    iter.remove();
                }
            }
        }
    }

    /**
     * Subtracts one removed row's numeric values, given as JSON, from the sums; keys with null or
     * non-numeric values leave their sum as it was. Example: a qty sum of 5.5 and a removed row
     * with qty "2" leave 3.5.
     */
    private void minusTableValues(String obj) {
        obj.replaceAll("\\s+", "");
        if (expression_values != null) {
            for (int i = 0; i < expression_values.size(); i++) {
                // As in addTableValues, the map is rebuilt for each expression because iter.remove
                // empties it.
                Map<String, Object> map = new Gson().fromJson(obj, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    if (entry.getKey().equals(expression_values.get(i).getDataTableControl())) {
                        if (entry.getValue() != null &&
                                InputValidator.isInputNumeric(entry.getValue().toString())) {
                            double objInt = Double.valueOf(entry.getValue().toString());
                            objInt = expression_values.get(i).getSum() - objInt;
                            expression_values.get(i).setSum(objInt);
                        }
                    }
                    iter.remove();
                }
            }
        }
    }

    /**
     * Chooses which rows to show, then redraws. When no entry matches sectionId, or the matching
     * entry has no table at position, jsonObjectList keeps the list it already held, which is
     * empty on first start.
     */
    private void setupDataV2() {
        if (dataTableItemList.size() > 0) {
            boolean sectionExists = false;
            int k = 0;
            // Only the first item of the matching section is considered
            for (int i = 0; i < dataTableItemList.size(); i++) {
                // Section ids match ignoring case; entries without a section id are skipped.
                if (dataTableItemList.get(i).getSectionId() != null && dataTableItemList.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                    if (dataTableItemList.get(i).getDataTables().size()-1 >= position) {
                        k = i;
                        sectionExists = true;
                    }
                    break;
                }
            }
            if (sectionExists) {
                jsonObjectList = dataTableItemList.get(k).getDataTables().get(position);
            }
        }
        // The list is redrawn on every call, even when no table was selected.
        provideDataTableListUIv2();
    }

    /**
     * Rebuilds the list view from scratch: old views are removed, a new DynamicViewBuilder
     * receives the current rows, columns and form, and this activity is registered for file,
     * delete and edit clicks. Each call replaces the previous builder.
     */
    private void provideDataTableListUIv2() {
        clearListUI();
        dynamicViewBuilder = new DynamicViewBuilder(activity, bodyDataTableList, jsonObjectList, dataTableListCols, form, "");
        if (isReadOnly) {
            dynamicViewBuilder.parseSchemaDataTable(true);
        } else {
            dynamicViewBuilder.parseSchemaDataTable(false);
        }
        dynamicViewBuilder.setOnClickListener(this);
        dynamicViewBuilder.setModule(Modules.WORKFLOW);
        dynamicViewBuilder.setOnDeleteItemClickListener(this);
        dynamicViewBuilder.setOnEditItemClickListener(this);
    }

    private void clearListUI() {
        if (dynamicViewBuilder != null) {
            dynamicViewBuilder.clearParentView();
        }
    }

    /**
     * Stores a new row under sectionId at table index position. An empty grid is first seeded from
     * the items saved for submission in SharedPreferencesRepository. Unlike setupDataV2, the
     * search does not stop at the first match, so the last entry whose section id matches is used.
     */
    public void addJsonObjectListV2(HashMap<String, Object> jsonObject, String sectionId, int position) {

        if (dataTableItemList.size() == 0) {
            Gson gson = new Gson();
            List<DataTableItem> dataTableItems = gson.fromJson(sharedPreferencesRepository.getDataGridItemsForSubmission(),
                    new TypeToken<List<DataTableItem>>() {}.getType());
            dataTableItemList.addAll(dataTableItems);
        }
        boolean isAdded = false;
        int pos = 0;
        for (int i = 0; i < dataTableItemList.size(); i++) {
            if (dataTableItemList.get(i).getSectionId() != null &&  dataTableItemList.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                isAdded = true;
                pos = i;
            }
        }
        if (isAdded) {
            // The table already exists, so the row is appended to it.
            if (dataTableItemList.get(pos).getDataTables().size()-1 >= position) {
                dataTableItemList.get(pos).getDataTables().get(position).add(jsonObject);
            }
            else {
                List<HashMap<String, Object>> jsonObjectList = new ArrayList<>();
                jsonObjectList.add(jsonObject);
                // Missing tables before position are padded with empty lists so that the new table
                // lands at exactly that index. Example: two existing tables and position 4 add
                // empty tables at indexes 2 and 3, then the new one at 4.
                while (dataTableItemList.get(pos).getDataTables().size() < position) {
                    dataTableItemList.get(pos).getDataTables().add(new ArrayList<>());
                }
                dataTableItemList.get(pos).getDataTables().add(jsonObjectList);
            }
        } else {
            // A new section entry gets this row's table at index position, with empty tables
            // before it.
            DataTableItem dataTableItem = new DataTableItem();
            dataTableItem.setSectionId(sectionId);
            List<List<HashMap<String, Object>>> list = new ArrayList<>();
            List<HashMap<String, Object>> jsonObjectList = new ArrayList<>();
            jsonObjectList.add(jsonObject);
            while (list.size() < position) {
                list.add(new ArrayList<>());
            }
            list.add(jsonObjectList);
            dataTableItem.setDataTables(list);
            dataTableItemList.add(dataTableItem);
        }
    }

    /**
     * Replaces row itemPosition of table position in the last entry whose section id matches; with
     * no match nothing changes. The table and row must already exist, since List.get and List.set
     * throw for an index out of range.
     */
    public void editJsonObjectListV2(HashMap<String, Object> jsonObject, String sectionId, int position, int itemPosition) {
        int pos = -1;
        for (int i = 0; i < dataTableItemList.size(); i++) {
            if (dataTableItemList.get(i).getSectionId() != null && dataTableItemList.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                pos = i;
            }
        }
        if (pos < 0) {
            return;
        }
        List<HashMap<String, Object>> jsonHashMapList = dataTableItemList.get(pos).getDataTables().get(position);
        jsonHashMapList.set(itemPosition, jsonObject);
    }

    /**
     * Prepares the form before the row editor opens by walking every control in section, row,
     * column order. Controls with lookups get their value from fetchLookUps or from their
     * configured value; other controls with an external data set get options from one of three
     * sources. Each asynchronous request raises a counter and each response raises its partner.
     * Whichever callback, or the check after the walk, sees all of them answered opens
     * RequestForDataGridActivity, or calls provideFormForEdit when isEdit is true.
     */
    private void lookUpsChecker(Form finalForm, boolean isEdit, int itemPosition) {
        for (int m = 0; m < finalForm.getJson().size(); m++) {
            lastSection = (finalForm.getJson().size() - 1) == m;
            for (int n = 0; n < finalForm.getJson().get(m).getRows().size(); n++) {
                lastRow = lastSection && ((finalForm.getJson().get(m).getRows().size() - 1) == n);
                for (int p = 0; p < finalForm.getJson().get(m).getRows().get(n).getColumns().size(); p++) {
                    lastColumn = lastRow && ((finalForm.getJson().get(m).getRows().get(n).getColumns().size() - 1) == p);
                    for (int q = 0; q < finalForm.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().size(); q++) {
                        Controls control = finalForm.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().get(q);
                        lastControl = lastColumn && ((finalForm.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().size() - 1) == q);
                        // Label controls are never resolved here, even when they have lookups.
                        if (control.isHasLookups() && !control.getType().equals("label")) {
                            // A table name means the value is fetched; the request is keyed by
                            // that table, the current user's id in upper case, the identifier key
                            // and the column.
                            if (control.getLookUpsConfiguration().getRulePropertyTableName() != null) {
                                lookUpsCount++;
                                MutableLiveData<List<JsonObject>> LookUpResult = approvalViewModel.fetchLookUps(
                                        control.getLookUpsConfiguration().getRulePropertyTableName(),
                                        userDetail.getId().toUpperCase(),
                                        control.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                        control.getLookUpsConfiguration().getRulePropertyColumnName());

                                // Copies of the loop indexes for the callback, which runs after
                                // the loops have moved on and finds its control again by these
                                // indexes.
                                int finalM = m;
                                int finalN = n;
                                int finalP = p;
                                int finalQ = q;
                                LookUpResult.observe(this, new Observer<List<JsonObject>>() {
                                    @Override
                                    public void onChanged(List<JsonObject> lookUpOptions) {
                                        // Counted before any branch, so a null or empty response
                                        // still counts toward completion.
                                        lookUpsResponseCount++;
                                        boolean islast = false;
                                        if (lookUpOptions != null && !lookUpOptions.isEmpty()) {
                                            // Only the first result object is read; the key equal
                                            // to the configured column supplies the value, which
                                            // is that element's JSON text with every match of the
                                            // string resource string_remove removed.
                                            for (Map.Entry<String, JsonElement> entry : (lookUpOptions.get(0).entrySet())) {
                                                if (entry.getKey().equals(control.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                    // islast is true only when this is the final lookup
                                                    // response and the external option lists were either
                                                    // not requested or have all been answered;
                                                    // provideFinalForm then opens the next screen.
                                                    if (lookUpsResponseCount == lookUpsCount && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                        islast = true;
                                                    }
                                                    provideFinalForm(finalForm, true, entry.getValue().toString().replaceAll(getString(R.string.string_remove), ""), finalM, finalN, finalP, finalQ, board, islast, isEdit, itemPosition);
                                                }
                                            }
                                        } else {
                                            // A null result gets a toast whose text depends on
                                            // connectivity, while an empty list gets none; both
                                            // fall back to the value No matching value.
                                            if (lookUpOptions == null) {
                                                toastDialog = new CustomToastDialog(activity);
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            }
                                            if (lookUpsResponseCount == lookUpsCount && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                islast = true;
                                            }
                                            provideFinalForm(finalForm, true, "No matching value", finalM, finalN, finalP, finalQ, board, islast, isEdit, itemPosition);
                                        }
                                    }
                                });
                            } else {
                                // Look-up value configured directly on the control
                                if (control.getType().equals("text") || control.getType().equals("look-up") || control.getType().equals("number") || control.getType().equals("date") || control.getType().equals("time")) {
                                    // Only origin 2 is handled; controls with other origins are
                                    // left untouched.
                                    if (control.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
                                        boolean islast = false;
                                        provideFinalForm(finalForm, true, control.getLookUpsConfiguration().getRulePropertyValue(), m, n, p, q, board, islast, isEdit, itemPosition);
                                        // This value is set synchronously and is not counted, so
                                        // the next screen opens from the callbacks or from the
                                        // check after the loops.
                                    }
                                }
                            }
                        } else {
                            // Counted before the source is chosen; the non-GET external API branch
                            // takes this count back.
                            if (control.isHasExternalDataSet()) {
                                externalDataCount++;
                                // Controls not referenced by the expression builder take their
                                // options straight from getExternalDataSet.
                                if (!control.isExpressionBuilderReference()) {
                                    int finalM = m;
                                    int finalN = n;
                                    int finalP = p;
                                    int finalQ = q;
                                    approvalViewModel.getExternalDataSet(control.getDataManagementProperties().getTableName(), control.getDataManagementProperties().getColumn()).observe(this, new Observer<ArrayList<Options>>() {
                                        @Override
                                        public void onChanged(ArrayList<Options> options) {

                                            // A null list still counts as a response and is stored
                                            // on the control as its options.
                                            if (options == null) {
                                                toastDialog = new CustomToastDialog(activity);
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong. User have no access on record associated with this ticket.", "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            }
                                            externalDataResponseCount++;
                                            // Stores the options on the control in finalForm;
                                            // every caller passes the form field, so this is the
                                            // same form sent to the next screen.
                                            controls = finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().get(finalQ);
                                            controls.setOptions(options);
                                            finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().set(finalQ, controls);


                                            // Completion check shared by all three option sources:
                                            // once the last option list arrives, the next screen
                                            // opens if there were no lookups or all lookups have
                                            // answered; otherwise the last lookup callback opens
                                            // it.
                                            if (externalDataCount == externalDataResponseCount) {
                                                if (lookUpsCount == 0) {
                                                    if (isEdit) {
                                                        provideFormForEdit(itemPosition);
                                                    } else {
                                                        Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                        intent.putExtra("formsource", form);
                                                        intent.putExtra("titlesource", "Table");
                                                        intent.putExtra(FROM_DATA_TABLE, true);
                                                        intent.putExtra("readonly", readOnlySections);
                                                        intent.putExtra("hidden", hiddenSections);
                                                        intent.putExtra("section_id", sectionId);
                                                        intent.putExtra("data_table_item_pos", position);
                                                        intent.putExtra("data_table_edit_pos", itemPosition);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        // Launched with ADD_ITEM; data_table_edit_pos
                                                        // carries the itemPosition given to lookUpsChecker.
                                                        activity.startActivityForResult(intent, ADD_ITEM);
                                                        dismissLoader();
                                                    }
                                                } else {
                                                    if (lookUpsCount == lookUpsResponseCount) {
                                                        if (isEdit) {
                                                            provideFormForEdit(itemPosition);
                                                        } else {
                                                            Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                            intent.putExtra("formsource", form);
                                                            intent.putExtra("titlesource", "Table");
                                                            intent.putExtra(FROM_DATA_TABLE, true);
                                                            intent.putExtra("readonly", readOnlySections);
                                                            intent.putExtra("hidden", hiddenSections);
                                                            intent.putExtra("section_id", sectionId);
                                                            intent.putExtra("data_table_item_pos", position);
                                                            intent.putExtra("data_table_edit_pos", itemPosition);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            activity.startActivityForResult(intent, ADD_ITEM);
                                                            dismissLoader();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else if (!control.isUseExternalApi()) {
                                    // Builds the column list for the query: the id, the display
                                    // column and, when it differs, the value column. Example:
                                    // column name and value column code give c.id, c.name, c.code;
                                    // if both are name the list is c.id, c.name.
                                    String dataSetColumns = control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getValueColumn())
                                            ? "c.id, c." + control.getDataManagementProperties().getColumn()
                                            : "c.id, c." + control.getDataManagementProperties().getColumn() + ", c." + control.getDataManagementProperties().getValueColumn();
                                    int finalM = m;
                                    int finalN = n;
                                    int finalP = p;
                                    int finalQ = q;
                                    approvalViewModel.getDataGridDataSet(control.getDataManagementProperties().getTableName(), dataSetColumns, "", 0, DataGrid.options_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                                        @Override
                                        public void onChanged(ArrayList<JsonObject> dataSetOptions) {

                                            if (dataSetOptions == null) {
                                                toastDialog = new CustomToastDialog(activity);
                                                toastDialog = new CustomToastDialog(activity);
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                                // A null result still counts as a response and
                                                // leaves the control with an empty option list.
                                                dataSetOptions = new ArrayList<>();
                                            }
                                            ArrayList<Options> optionList = new ArrayList<>();
                                            for (int i = 0; i < dataSetOptions.size(); i++) {
                                                Options options = new Options();
                                                // Each row becomes an option: the key from id, the
                                                // display value from the column and the actual value
                                                // from the value column. Every double quote is
                                                // removed from the Gson JSON text of each element,
                                                // so a string element "Alpha" becomes Alpha and a
                                                // number stays as written.
                                                options.setKey(new Gson().toJson(dataSetOptions.get(i).get("id")).replace("\"", ""));
                                                options.setValue(new Gson().toJson(dataSetOptions.get(i).get(control.getDataManagementProperties().getColumn())).replace("\"", ""));
                                                options.setActualValue(new Gson().toJson(dataSetOptions.get(i).get(control.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                                optionList.add(options);
                                            }

                                            externalDataResponseCount++;
                                            controls = finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().get(finalQ);
                                            controls.setOptions(optionList);
                                            finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().set(finalQ, controls);

                                            if (externalDataCount == externalDataResponseCount) {
                                                if (lookUpsCount == 0) {
                                                    if (isEdit) {
                                                        provideFormForEdit(itemPosition);
                                                    } else {
                                                        Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                        intent.putExtra("formsource", form);
                                                        intent.putExtra("titlesource", "Table");
                                                        intent.putExtra(FROM_DATA_TABLE, true);
                                                        intent.putExtra("readonly", readOnlySections);
                                                        intent.putExtra("hidden", hiddenSections);
                                                        intent.putExtra("section_id", sectionId);
                                                        intent.putExtra("data_table_item_pos", position);
                                                        intent.putExtra("data_table_edit_pos", itemPosition);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        activity.startActivityForResult(intent, ADD_ITEM);
                                                        dismissLoader();
                                                    }
                                                } else {
                                                    if (lookUpsCount == lookUpsResponseCount) {
                                                        if (isEdit) {
                                                            provideFormForEdit(itemPosition);
                                                        } else {
                                                            Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                            intent.putExtra("formsource", form);
                                                            intent.putExtra("titlesource", "Table");
                                                            intent.putExtra(FROM_DATA_TABLE, true);
                                                            intent.putExtra("readonly", readOnlySections);
                                                            intent.putExtra("hidden", hiddenSections);
                                                            intent.putExtra("section_id", sectionId);
                                                            intent.putExtra("data_table_item_pos", position);
                                                            intent.putExtra("data_table_edit_pos", itemPosition);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            activity.startActivityForResult(intent, ADD_ITEM);
                                                            dismissLoader();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Headers combine the authorization map for the configured
                                    // mode with the configured headers; the headers are added
                                    // second, so a header with the same name replaces the
                                    // authorization entry. Endpoint parameters are passed
                                    // separately.
                                    ExternalApiUtils externalApiUtils = new ExternalApiUtils();
                                    String externalAPIURL = control.getExternalApiConfig().getEndpointAddress();
                                    HashMap<String, String> externalAPIAuthHeaders = new HashMap<>();
                                    HashMap<String, String> externalAPIParams = new HashMap<>();
                                    HashMap<String, String> authMap = externalApiUtils.getAuthorization(control.getExternalApiConfig().getMode());
                                    externalAPIAuthHeaders.putAll(authMap);
                                    HashMap<String, String> headerMap = externalApiUtils.getHeaders(control.getExternalApiConfig().getHeaders());
                                    externalAPIAuthHeaders.putAll(headerMap);
                                    HashMap<String, String> paramMap = externalApiUtils.getParameters(control.getExternalApiConfig().getEndpointParameters());
                                    externalAPIParams.putAll(paramMap);
                                    // Only GET endpoints are called.
                                    if (control.getExternalApiConfig().getOperationType().equals("GET")) {

                                        int finalM = m;
                                        int finalN = n;
                                        int finalP = p;
                                        int finalQ = q;
                                        MutableLiveData<ArrayList<JsonObject>> DetailsResponse = approvalViewModel.getDetailsViaExternalAPI(externalAPIURL, externalAPIAuthHeaders, externalAPIParams);

                                        DetailsResponse.observe(this, new Observer<ArrayList<JsonObject>>() {
                                            @Override
                                            public void onChanged(ArrayList<JsonObject> detailsResponse) {

                                                if (detailsResponse == null) {
                                                    toastDialog = new CustomToastDialog(activity);
                                                    if (QRCore.isIsConnectionAvailable()) {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                                    } else {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                    }
                                                    // As for the data grid set, a null result still
                                                    // counts as a response.
                                                    detailsResponse = new ArrayList<>();
                                                }
                                                // Counted whether or not the list is empty.
                                                externalDataResponseCount++;

                                                ArrayList<Options> options = new ArrayList<>();
                                                for (int i = 0; i < detailsResponse.size(); i++) {
                                                    // Each row yields id, display and actual values from
                                                    // the columns named in the API's own data management
                                                    // properties; quotes are stripped and each value
                                                    // passes through sanitize_value.
                                                    String objID = new Gson().toJson(detailsResponse.get(i).get(control.getExternalApiConfig().getDataManagementProperties().getIdColumn())).replaceAll("\"", "");
                                                    String objValue = new Gson().toJson(detailsResponse.get(i).get(control.getExternalApiConfig().getDataManagementProperties().getColumn())).replaceAll("\"", "");
                                                    String objActualValue = new Gson().toJson(detailsResponse.get(i).get(control.getExternalApiConfig().getDataManagementProperties().getValueColumn())).replaceAll("\"", "");
                                                    Options option = new Options();
                                                    option.setKey(new SharedUtils().sanitize_value(objID));
                                                    option.setValue(new SharedUtils().sanitize_value(objValue));
                                                    option.setActualValue(new SharedUtils().sanitize_value(objActualValue));
                                                    options.add(option);
                                                    // The options are stored on the control inside the
                                                    // loop, so an empty response leaves the control's
                                                    // earlier options in place.
                                                    controls = finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().get(finalQ);
                                                    controls.setOptions(options);
                                                    finalForm.getJson().get(finalM).getRows().get(finalN).getColumns().get(finalP).getControls().set(finalQ, controls);

                                                }
                                                if (externalDataCount == externalDataResponseCount) {
                                                    if (lookUpsCount == 0) {
                                                        if (isEdit) {
                                                            provideFormForEdit(itemPosition);
                                                        } else {
                                                            Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                            intent.putExtra("formsource", form);
                                                            intent.putExtra("titlesource", "Table");
                                                            intent.putExtra(FROM_DATA_TABLE, true);
                                                            intent.putExtra("readonly", readOnlySections);
                                                            intent.putExtra("hidden", hiddenSections);
                                                            intent.putExtra("section_id", sectionId);
                                                            intent.putExtra("data_table_item_pos", position);
                                                            intent.putExtra("data_table_edit_pos", itemPosition);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            activity.startActivityForResult(intent, ADD_ITEM);
                                                            dismissLoader();
                                                        }
                                                    } else {
                                                        if (lookUpsCount == lookUpsResponseCount) {
                                                            if (isEdit) {
                                                                provideFormForEdit(itemPosition);
                                                            } else {
                                                                Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                                                                intent.putExtra("formsource", form);
                                                                intent.putExtra("titlesource", "Table");
                                                                intent.putExtra(FROM_DATA_TABLE, true);
                                                                intent.putExtra("readonly", readOnlySections);
                                                                intent.putExtra("hidden", hiddenSections);
                                                                intent.putExtra("section_id", sectionId);
                                                                intent.putExtra("data_table_item_pos", position);
                                                                intent.putExtra("data_table_edit_pos", itemPosition);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                                activity.startActivityForResult(intent, ADD_ITEM);
                                                                dismissLoader();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // No request is made for other operation types, so the
                                        // count raised above is taken back and completion does not
                                        // wait for a response.
                                        externalDataCount--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached right after the walk. When nothing asynchronous was counted, for example a form
        // whose only lookups are configured values of origin 2, this opens the next screen;
        // otherwise the callbacks do it later.
        if(lookUpsCount == 0 && externalDataCount == 0){
            if (isEdit) {
                provideFormForEdit(itemPosition);
            } else {
                Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                intent.putExtra("formsource", form);
                intent.putExtra("titlesource", "Table");
                intent.putExtra(FROM_DATA_TABLE, true);
                intent.putExtra("readonly", readOnlySections);
                intent.putExtra("hidden", hiddenSections);
                intent.putExtra("section_id", sectionId);
                intent.putExtra("data_table_item_pos", position);
                intent.putExtra("data_table_edit_pos", itemPosition);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, ADD_ITEM);
            }
            dismissLoader();
        }
    }

    /**
     * Writes a resolved lookup value into the control at the given indexes and, when islastitem is
     * true, moves on to the edit or add screen. Every caller in this class passes isLookUp true,
     * so the control's type is switched to look-up along with its value.
     */
    private void provideFinalForm(Form finalForm, boolean isLookUp, String appendedValue, int m, int n, int p, int q, SubCategory board, boolean islastitem, boolean isEdit, int itemPosition) {

        if (isLookUp) {
            controls = finalForm.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().get(q);
            controls.setType("look-up");
            controls.setValue(appendedValue);
            finalForm.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().set(q, controls);
        }

        if (islastitem) {
            if (isEdit) {
                provideFormForEdit(itemPosition);
            } else {
                Intent intent = new Intent(activity, RequestForDataGridActivity.class);
                intent.putExtra("formsource", form);
                intent.putExtra("titlesource", "Table");
                intent.putExtra(FROM_DATA_TABLE, true);
                intent.putExtra("readonly", readOnlySections);
                intent.putExtra("hidden", hiddenSections);
                intent.putExtra("section_id", sectionId);
                intent.putExtra("data_table_item_pos", position);
                intent.putExtra("data_table_edit_pos", itemPosition);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, ADD_ITEM);
                dismissLoader();
            }
        }
    }

    /**
     * Fills the form with the row being edited and opens the row editor for EDIT_ITEM. For each
     * control, the row at itemPosition is searched for a key equal to the control's name; a
     * non-null value is converted to text for the control's type by ControlViewUtils and replaces
     * any looked-up value. A null or missing value leaves the control as clearFormValues and
     * lookUpsChecker left it.
     */
    private void provideFormForEdit(int itemPosition) {
        for (int m = 0; m < form.getJson().size(); m++) {
            for (int n = 0; n < form.getJson().get(m).getRows().size(); n++) {
                for (int p = 0; p < form.getJson().get(m).getRows().get(n).getColumns().size(); p++) {
                    for (int q = 0; q < form.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().size(); q++) {
                        Controls con = form.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().get(q);
                        // Rows are read from jsonObjectList, so itemPosition indexes the rows
                        // currently shown.
                        HashMap<String, Object> map = jsonObjectList.get(itemPosition);
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (con.getName().equals(key)) {
                                if (value != null) {
                                    con.setValue(ControlViewUtils.getControlValueInString(con.getType(), value));
                                }
                                form.getJson().get(m).getRows().get(n).getColumns().get(p).getControls().set(q, con);
                            }
                        }
                    }
                }
            }
        }
        Intent intent = new Intent(activity, RequestForDataGridActivity.class);
        intent.putExtra("formsource", form);
        intent.putExtra("titlesource", "Table");
        intent.putExtra(FROM_DATA_TABLE, true);
        // EDIT_DATA_TABLE marks the launch as an edit, and the same itemPosition is sent as
        // data_table_edit_pos.
        intent.putExtra(EDIT_DATA_TABLE, true);
        intent.putExtra("readonly", readOnlySections);
        intent.putExtra("hidden", hiddenSections);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("data_table_item_pos", position);
        intent.putExtra("data_table_edit_pos", itemPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, EDIT_ITEM);
    }

    /**
     * Removes every item whose tables are all null or empty from the given list itself and returns
     * that same list. An item with no tables at all is removed too, since its count of empty
     * tables, zero, equals its table count. Example: tables [[], [row]] keep the item; [[], []]
     * drop it.
     */
    private List<DataTableItem> validateDataTableItem(List<DataTableItem> dataTables) {
        List<DataTableItem> tempDataTables = new ArrayList<>();
        for (DataTableItem dataTableItem: dataTables){
            List<List<HashMap<String, Object>>> dt = new ArrayList<>();
            for (List<HashMap<String, Object>> dt2: dataTableItem.getDataTables()){
                if (dt2 == null || dt2.size() == 0){
                    dt.add(dt2);
                }
            }
            // Drop items whose tables are all empty
            if (dt.size() == dataTableItem.getDataTables().size()){
                tempDataTables.add(dataTableItem);
            }
        }
        // Removal happens after the scan because removing inside the for-each over the same list
        // would throw a ConcurrentModificationException.
        for (DataTableItem dt: tempDataTables){
            dataTables.remove(dt);
        }
        return dataTables;
    }

    @Override
    public void onItemClick(String url, boolean isImage) {
        boolean isSign = false;
        if (url.contains("%SIGNATURE%")) {
            isSign = true;
        }

        if (url.isEmpty()) {
            toastDialog = new CustomToastDialog(activity);
            if (isImage) {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No image available", "", Modules.TASK);
            } else {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No file available", "", Modules.TASK);
            }
        } else if (isImage && !isSign) {
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtra("IMAGE_URL", url);
            startActivity(intent);
        } else if (isSign) {
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtra("IMAGE_URL", url.replace("%SIGNATURE%", ""));
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, WebFilePreviewActivity.class);
            intent.putExtra("FILE_URL", url);
            startActivity(intent);
        }

    }

    private void setUpRecyclerViewData() {
    }

    @Override
    public void onItemClicked(int dataTablePosition) {
        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                "Confirmation", "Remove this item?", Modules.WORKFLOW, "Cancel", "Yes");
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The sums are lowered before the row is removed, because minusTableValues reads
                // the row's values from the list.
                if (expression_values != null) {
                    minusTableValues(new Gson().toJson(jsonObjectList.get(dataTablePosition)));
                }
                // Removing from jsonObjectList also removes the row from dataTableItemList when
                // setupDataV2 took the list from there.
                jsonObjectList.remove(dataTablePosition);
                isItemRemoved = true;
                // Re-selects the table and redraws, so the positions passed to later clicks match
                // the shortened list.
                setupDataV2();
                clearListUI();
                provideDataTableListUIv2();
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    @Override
    public void OnEditClicked(int position) {
        boolean isEdit = true;
        clearFormValues();
        lookUpsChecker(form, isEdit, position);
        setItemBeingEdited(new Gson().toJson(jsonObjectList.get(position)));
    }

    /**
     * Sets every control's value in the form to an empty string, the same reset the add button
     * performs, so values from an earlier row do not carry over.
     */
    private void clearFormValues() {
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).setValue("");
                    }
                }
            }
        }
    }
}
