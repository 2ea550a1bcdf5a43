/*
 * Shows a searchable list of options for a form control and hands the row the user taps back to
 * the calling activity as a result intent. Intent extras choose one of three paths when the
 * activity starts: an on-the-fly lane assignment list, a cascading list whose query is built from
 * the values of other controls on the current form, or a plain option list. A plain list comes
 * from the intent, from a view model call, or from the control itself. Each path ends in one of
 * the three provideRecyclerViewData methods, which build the adapter, wire the search box to the
 * adapter's filter and dismiss the loader. onCreate creates the shared approvalViewModel and the
 * toolbar before provideData reads the intent fields that those methods depend on.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.GenericListAdapter;
import com.gallator.workspace.adapters.OnTheFlyAdapter;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.OnTheFlyLaneAssignment;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.model.User;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Callers read the result from the extras set in the click handlers. Plain lists return value,
 * actual_value, selected_option and options_list. Cascading lists return cascading_value.
 * On-the-fly lists return value holding an OnTheFlyLaneAssignment. Back returns RESULT_CANCELED,
 * and refresh finishes without setting any result.
 */
public class ListActivity extends BaseActivity {
    /**
     * Static, so other classes can reach it. Each onCreate replaces it with a view model scoped to
     * the newest instance.
     */
    public static ApprovalViewModel approvalViewModel;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    @BindView(R.id.optionListSearchView)
    SearchView optionListSearchView;

    /**
     * The control whose options are listed, read from the CONTROL extra. On the on-the-fly path it
     * stays null. provideRecyclerViewData reads it, so every path that reaches that method must
     * supply it.
     */
    Controls controls;
    /**
     * Set only on the cascading path, to either QRCore's current form or its current data table
     * form. Its json tree is scanned for the parent controls named by the lookups.
     */
    Form form;
    String title;
    /**
     * Column list for the paged data grid query, kept so each later page request in
     * onBottomReached asks for the same columns. For example, column name and value column code
     * give "c.id, c.name, c.code".
     */
    String columnName = "";
    String errorNoAccess = "User have no access on record associated with this form.";
    boolean isFilter = false;
    boolean isOnTheFly = false;
    boolean isCascading = false;
    /**
     * When true, rows with an empty display value are dropped, and so are later rows whose display
     * value repeats an earlier one. The first occurrence is kept.
     */
    boolean isUnique = false;
    /**
     * Set true once a list has been shown, and set false when a page request returns no more rows.
     */
    boolean isLoading = false;
    private CustomToastDialog toastDialog;
    /**
     * Filled from the OTF_LANE_ASSIGNMENTS extra. Only the lane assignments of the first element
     * are shown.
     */
    List<OnTheFly> onTheFlyLaneAssignments = new ArrayList<>();
    /**
     * Built from cascading query rows. provideRecyclerViewDataCascading appends to this field and
     * hands it to the adapter.
     */
    List<Options> cascadingOptions = new ArrayList<>();
    /**
     * The full list last passed to provideRecyclerViewData, before any uniqueness filtering. It is
     * sent back whole under options_list.
     */
    ArrayList<Options> optionsList = new ArrayList<>();

    /**
     * Receives the same intent that was set as the activity result. It is called right after
     * finish() from the plain and cascading click handlers.
     */
    public interface OnClickListener {
        void onClickListener(Intent data);
    }
    /**
     * Called with true when the refresh menu item is tapped.
     */
    public interface OnResetListener {
        void onResetListener(boolean isRefresh);
    }

    /**
     * These listeners are static, so one of each serves every instance and the last call to the
     * setter wins. A tap on a row or refresh skips the one that has not been set.
     */
    private static OnClickListener onClickListener;
    private static OnResetListener onResetListener;

    /**
     * Returns its argument, so a caller can keep the listener it just registered.
     */
    public static OnClickListener setOnClickListener(OnClickListener onClickListener_) {
        onClickListener = onClickListener_;

        return onClickListener_;
    }

    public static OnResetListener setOnResetListener(OnResetListener onResetListener_) {
        onResetListener = onResetListener_;

        return onResetListener_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The view model is obtained for this activity's lifecycle and stored in the static field
        // used by every fetch below.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        // The navigation and refresh handlers are wired before provideData runs. provideData sets
        // the toolbar title and can return early on the cascading path.
        provideToolbar();
        provideData();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_list;
    }

    /**
     * Reads the mode flags from the intent and starts the matching path. Fetching branches show a
     * progress dialog that the render methods or the error handlers later dismiss.
     */
    private void provideData() {
        toastDialog = new CustomToastDialog(activity);
        Intent intent = getIntent();
        isFilter = intent.getBooleanExtra("IS_FILTER",false);
        isOnTheFly = intent.getBooleanExtra("IS_ON_THE_FLY", false);
        isCascading = intent.getBooleanExtra("IS_CASCADING_CTRL", false);
        isUnique = intent.getBooleanExtra("IS_UNIQUE", false);
        // The search box is made visible only for filter and on-the-fly lists. The other lists
        // still attach query listeners, but the box stays hidden.
        if (isFilter || isOnTheFly) {
            // Search
            optionListSearchView.setVisibility(View.VISIBLE);
        }

        // The on-the-fly flag is checked before the cascading flag, so it wins when both are set.
        if (isOnTheFly) {
            toolbar.setTitle("Special Assignment");
            onTheFlyLaneAssignments = intent.getParcelableArrayListExtra("OTF_LANE_ASSIGNMENTS");

            provideRecyclerViewDataOTF(onTheFlyLaneAssignments);
        }
        else if (isCascading) {
            setProgressDialog("Loading list...");
            controls = intent.getParcelableExtra("CONTROL");
            Boolean isGridControl = intent.getBooleanExtra("isGridControl", false);
            List<String> cascading_ctrls = new ArrayList<>();
            List<String> cascading_heads = new ArrayList<>();
            HashMap<String, String> hashMap_filters = new HashMap<>();
            // For grid controls, only the first lookup or first header decides which form is
            // scanned. Its isFromMainCanvas flag selects the current form when true and the
            // current data table form otherwise.
            if (isGridControl) {
                if (!controls.getDataManagementProperties().isHasMultipleHeaders()) {
                    if (controls.getDataManagementProperties().getFormLookUps().get(0).isFromMainCanvas()) {
                        form = QRCore.getCurrentForm();
                    } else {
                        form = QRCore.getCurrentDataTableForm();
                    }
                }
                else {
                    if (controls.getDataManagementProperties().getMultipleHeaders().get(0).getFormLookUp().isFromMainCanvas()) {
                        form = QRCore.getCurrentForm();
                    } else {
                        form = QRCore.getCurrentDataTableForm();
                    }
                }
            }
            else {
                form = QRCore.getCurrentForm();
            }
            toolbar.setTitle(controls.getPlaceHolder());
            // Walks every section, row, column and control in the form's json, looking for the
            // parent controls named by this control's lookups.
            for (int i = 0; i < form.getJson().size(); i++) {
                for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                    for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                        for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                            Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                            // With a single header, only the first form lookup is matched, and the
                            // parent's values feed one IN clause.
                            if (!controls.getDataManagementProperties().isHasMultipleHeaders()) {
                                if (control.getName() != null && control.getName().equals(controls.getDataManagementProperties().getFormLookUps().get(0).getName())) {
                                    List<String> filterValues = getCascadingFilterV1(control);
                                    // A null result means the helper already dismissed the loader
                                    // and asked the user to select the parent first, so nothing is
                                    // queried.
                                    if (filterValues == null)
                                        return;

                                    cascading_ctrls.addAll(filterValues);
                                    getCascadingValues(controls, cascading_ctrls, control.getName(), cascading_heads, hashMap_filters, false);
                                    // The break leaves only the innermost control loop. The outer
                                    // loops go on scanning, so another control with the same name
                                    // elsewhere on the form would start a second query.
                                    break;
                                }
                            }
                            else {
                                // With multiple headers, each header's lookup name is compared
                                // with this control. Matches are collected in hashMap_filters,
                                // keyed by control name, until every header has an entry.
                                for (int m = 0; m < controls.getDataManagementProperties().getMultipleHeaders().size(); m++) {
                                    if (control.getName() != null && control.getName().equals(controls.getDataManagementProperties().getMultipleHeaders().get(m).getFormLookUp().getName())) {
                                        String value = getCascadingFilterV2(control, controls.getDataManagementProperties().getMultipleHeaders().get(m).isUseFormLookupDisplayvalue());
                                        if (value == null)
                                            return;

                                        // An empty value marks the header as unselected. Its name
                                        // goes into cascading_heads, which keeps it out of the
                                        // query and names it in the prompt if no header has a
                                        // value.
                                        if (value.equalsIgnoreCase(""))
                                            cascading_heads.add(control.getName());

                                        cascading_ctrls.add(value);
                                        hashMap_filters.put(control.getName(), value);

                                        // The query runs only once the map holds one entry per
                                        // header. For two headers A and B, the map has size 1
                                        // after A and nothing happens; after B it reaches 2 and
                                        // the request is sent. Repeated names overwrite entries,
                                        // so the count is of distinct control names.
                                        if (hashMap_filters.size() == controls.getDataManagementProperties().getMultipleHeaders().size()) {
                                            if (cascading_heads.size() != 0) {
                                                // When some header is unselected, the first
                                                // unselected name is passed so any "Please select"
                                                // prompt names that control.
                                                getCascadingValues(controls, cascading_ctrls, cascading_heads.get(0), cascading_heads, hashMap_filters, true);
                                            }
                                            else {
                                                getCascadingValues(controls, cascading_ctrls, control.getName(), cascading_heads, hashMap_filters, true);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Plain list path. The branches below are tested in order, and the first match chooses
            // where the options come from.
            controls = intent.getParcelableExtra("CONTROL");
            title = intent.getStringExtra("data_title");
            toolbar.setTitle(title);
            // An external dataset that is not an expression builder reference is fetched by table
            // name and display column.
            if (controls.isHasExternalDataSet() && !controls.isExpressionBuilderReference()) {
                setProgressDialog("Fetching options...");
                approvalViewModel.getExternalDataSet(controls.getDataManagementProperties().getTableName(), controls.getDataManagementProperties().getColumn()).observe(this, new Observer<ArrayList<Options>>() {
                    @Override
                    public void onChanged(ArrayList<Options> optionsList) {
                        // A null list means the fetch failed. The message shown depends on whether
                        // QRCore reports a connection.
                        if (optionsList==null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                            }
                            dismissLoader();
                        } else {
                            provideRecyclerViewData(optionsList);
                            isLoading = true;
                        }
                    }
                });
            }
            else if (controls.getType().equals("filter")) {
                setProgressDialog("Fetching options...");
                approvalViewModel.getExternalDataSet(controls.getDataManagementProperties().getTableName(), controls.getDataManagementProperties().getSearchableColumn()).observe(this, new Observer<ArrayList<Options>>() {
                    @Override
                    public void onChanged(ArrayList<Options> optionsList) {
                        if (optionsList==null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                            }
                            else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                            }
                            dismissLoader();
                        } else {
                            provideRecyclerViewData(optionsList);
                            isLoading = true;
                        }
                    }
                });
            }
            else if (controls.isHasExternalDataSet() && controls.isExpressionBuilderReference() && !controls.isUseExternalApi()) {
                setProgressDialog("Fetching options...");
                // When the display and value columns are the same column, it is requested only
                // once.
                if(controls.getDataManagementProperties().getColumn().equals(controls.getDataManagementProperties().getValueColumn())) {
                    this.columnName = "c.id, c." +controls.getDataManagementProperties().getColumn();
                } else {
                    this.columnName = "c.id, c." +controls.getDataManagementProperties().getColumn()+", c."+ controls.getDataManagementProperties().getValueColumn();
                }
                approvalViewModel.getDataGridDataSet(controls.getDataManagementProperties().getTableName(), this.columnName,"", 0, DataGrid.options_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                    @Override
                    public void onChanged(ArrayList<JsonObject> jsonObjects) {
                        if (jsonObjects==null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                            }
                            else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                            }
                            dismissLoader();
                        } else {
                            ArrayList < Options > optionsList_ = new ArrayList<>();
                            for (int i = 0; i < jsonObjects.size(); i++) {
                                Options options_ = new Options();
                                // Gson writes each JSON element as JSON text, and every double
                                // quote in that text is then removed. A string id "42" therefore
                                // becomes 42, and quotes inside the value are removed as well.
                                options_.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"", ""));
                                options_.setValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getColumn())).replace("\"", ""));
                                options_.setActualValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                optionsList_.add(options_);
                            }
                            provideRecyclerViewData(optionsList_);
                            isLoading = true;
                        }
                    }
                });
            }
            else if (controls.isHasExternalDataSet() && controls.isExpressionBuilderReference() && controls.isUseExternalApi()) {
                provideRecyclerViewData(controls.getOptions());
                isLoading = true;
            } else if (controls.getType().equals("user_list")) {
                setProgressDialog("Fetching options...");
                approvalViewModel.getUsersListForDropdown().observe(this, new Observer<List<User>>() {
                    @Override
                    public void onChanged(List<User> users) {
                        ArrayList <Options> optionsList= new ArrayList<>();
                        if (users == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                            }
                            else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                            }
                            dismissLoader();
                            return;
                        }
                        for(int i = 0; i < users.size(); i++) {
                            Options options = new Options();
                            options.setKey(users.get(i).getKey());
                            options.setValue(users.get(i).getValue());
                            options.setActualValue(users.get(i).getValue());
                            optionsList.add(options);
                        }
                        controls.setOptions(optionsList);
                        provideRecyclerViewData(optionsList);
                        isLoading = true;
                    }
                });
            } else {
                // get options as array from previous activity
                ArrayList<Options> list = intent.getParcelableArrayListExtra("data_list");
                // Options passed in by the previous activity. provideRecyclerViewData reads their
                // size, so the data_list extra must be present on this path.
                provideRecyclerViewData(list);
                isLoading = true;
            }
        }
    }

    /**
     * Turns the selection of one parent control into the list of strings that the single-header
     * query matches against. It returns null after prompting the user when the parent has no
     * options to resolve. In display-value mode, selected keys are mapped to option display
     * values. Otherwise the raw stored values are used, split or parsed according to the control
     * type.
     */
    private List<String> getCascadingFilterV1(Controls cascading_control) {
        int watch=0;
        toastDialog = new CustomToastDialog(activity);

        List<String> v1_cascading_values = new ArrayList<>();
        if (controls.getDataManagementProperties().isUseFormLookupDisplayvalue()) {
            // The && binds tighter than the ||. The prompt shows when options are null, or when
            // they are empty and the form has no records. Empty options on a form with records
            // fall through to the else branch, where no key matches and the fallbacks apply.
            if (cascading_control.getOptions() == null || cascading_control.getOptions().size()==0 && !form.isRecords()) {
                dismissLoader();
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName()  +" first.", "", Modules.TASK);
                return null;
            }
            else {
                // For a single select, the option whose key equals the stored value gives the
                // display value. Failing that, the default value is used if it has one, and
                // otherwise the raw value.
                if (!cascading_control.isMultiSelect()) {
                    for(int i=0; i < cascading_control.getOptions().size(); i++) {
                        if (cascading_control.getOptions().get(i).getKey().equals(cascading_control.getValue())) {
                            v1_cascading_values.add(cascading_control.getOptions().get(i).getValue());
                            watch = 1;
                            break;
                        }
                    }
                    if (watch == 0) {
                        if(cascading_control.getDefaultValue() !=null && cascading_control.getDefaultValue().getValue() != null) {
                            v1_cascading_values.add(cascading_control.getDefaultValue().getValue());
                        }
                        else {
                            v1_cascading_values.add(cascading_control.getValue());
                        }
                    }
                }
                else {
                    String[] parts;
                    // The multi-select value is stripped of brackets, spaces and double quotes,
                    // then split on commas. For example, ["a", "b"] becomes the parts a and b.
                    // Spaces inside keys are removed too.
                    parts = cascading_control.getValue().replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    watch = 0;
                    for (int i = 0; i < parts.length; i++) {
                        for (int j = 0; j < cascading_control.getOptions().size(); j++) {
                            if (cascading_control.getOptions().get(j).getKey().equals(parts[i])) {
                                v1_cascading_values.add(cascading_control.getOptions().get(j).getValue());
                                watch = 1;
                                break;
                            }
                        }
                    }
                    // The raw parts are used only when none of them matched an option. If some
                    // matched, the unmatched parts are dropped: with parts a and b and only a
                    // known, the result is a's display value alone.
                    if (watch == 0) {
                        for (int i = 0; i < parts.length; i++) {
                            v1_cascading_values.add(parts[i]);
                        }
                    }
                }
            }
        }
        else {
            // Raw-value mode. Multi-select dropdowns return their split keys as stored, without
            // mapping them to display values.
            if (cascading_control.isMultiSelect() && cascading_control.getType().equalsIgnoreCase("dropdown")){
                if (cascading_control.getOptions() == null || cascading_control.getOptions().size()==0) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName() + " first.", "", Modules.TASK);
                    return null;
                }
                else {
                    String[] parts_dropdown_multi;
                    parts_dropdown_multi = cascading_control.getValue().replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    for (int i=0; i < parts_dropdown_multi.length; i++) {
                        v1_cascading_values.add(parts_dropdown_multi[i]);
                    }
                }
            }
            else if (cascading_control.getType().equalsIgnoreCase("checkbox")) {
                if (cascading_control.getOptions() == null || cascading_control.getOptions().size()==0) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName() +" first.", "", Modules.TASK);
                    return null;
                }
                else {
                    String[] parts_ctrl_vals;
                    // The checkbox value is cut into chunks at each "},". An option counts as
                    // selected when some chunk contains both "true" and the option's key text.
                    // Matching is by substring, so a key that appears inside another option's
                    // chunk also matches.
                    parts_ctrl_vals = cascading_control.getValue().replace("},", "%").split("%");
                    for (int i=0; i<cascading_control.getOptions().size(); i++) {
                        for (int j=0; j<parts_ctrl_vals.length; j++) {
                            if (parts_ctrl_vals[j].contains("true") && parts_ctrl_vals[j].contains(cascading_control.getOptions().get(i).getKey())) {
                                v1_cascading_values.add(cascading_control.getOptions().get(i).getValue());
                            }
                        }
                    }
                }
            } else if (cascading_control.getType().equalsIgnoreCase("filter")) {
                // The filter value is parsed as a UniversalFilterValue and its name is used. A
                // parse error falls back to the raw value. A null result or a missing name adds
                // nothing.
                try {
                    Type type = new TypeToken <UniversalFilterValue>() {
                    }.getType();
                    UniversalFilterValue value = new Gson().fromJson(cascading_control.getValue(), type);
                    if (value != null && value.getName() != null) {
                        v1_cascading_values.add(value.getName());
                    }
                } catch (Exception ignored) {
                    v1_cascading_values.add(cascading_control.getValue());
                }
            }
            else { v1_cascading_values.add(cascading_control.getValue()); }
        }
        return v1_cascading_values;
    }

    /**
     * Same resolution as getCascadingFilterV1, but for one header of a multi-header lookup. Values
     * are joined with ", " into one string, and getCascadingValues splits them again. It returns
     * null after prompting. Unlike V1, the empty-options check does not consider whether the form
     * has records.
     */
    private String getCascadingFilterV2(Controls cascading_control, boolean isUseFormLookupDisplayValue) {
        int watch=0;
        toastDialog = new CustomToastDialog(activity);
        StringBuilder v2_cascading_values = new StringBuilder();
        if (isUseFormLookupDisplayValue) {
            if (cascading_control.getOptions() == null || cascading_control.getOptions().size() == 0) {
                dismissLoader();
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName() + " first.", "", Modules.TASK);
                return null;
            } else {
                if (!cascading_control.isMultiSelect()) {
                    for (int i = 0; i < cascading_control.getOptions().size(); i++) {
                        if (cascading_control.getOptions().get(i).getKey().equals(cascading_control.getValue())) {
                            if (v2_cascading_values.length() == 0) {
                                v2_cascading_values.append(cascading_control.getOptions().get(i).getValue());
                            }
                            else {
                                v2_cascading_values.append(", ").append(cascading_control.getOptions().get(i).getValue());
                            }
                            watch = 1;
                            break;
                        }
                    }
                    // As in V1, the default value is used only when no option key matched, and the
                    // raw value only when there is no default.
                    if (watch == 0) {
                        if(cascading_control.getDefaultValue() !=null && cascading_control.getDefaultValue().getValue() != null) {
                            v2_cascading_values.append(cascading_control.getDefaultValue().getValue());
                        }
                        else {
                            v2_cascading_values.append(cascading_control.getValue());
                        }
                    }
                } else {
                    String[] parts1;
                    parts1 = cascading_control.getValue().replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    watch = 0;
                    for (String s : parts1) {
                        for (int j = 0; j < cascading_control.getOptions().size(); j++) {
                            if (cascading_control.getOptions().get(j).getKey().equals(s)) {
                                if (v2_cascading_values.length() == 0) {
                                    v2_cascading_values.append(cascading_control.getOptions().get(j).getValue());
                                }
                                else {
                                    v2_cascading_values.append(", ").append(cascading_control.getOptions().get(j).getValue());
                                }
                                watch = 1;
                                break;
                            }
                        }
                    }

                    // The raw parts are joined only when no part matched an option key. For
                    // example, parts x and y with no match give "x, y".
                    if (watch == 0) {
                        for (String s : parts1) {
                            if (v2_cascading_values.length() == 0) {
                                v2_cascading_values.append(s);
                            }
                            else {
                                v2_cascading_values.append(", ").append(s);
                            }
                        }
                    }
                }
            }
        }
        else {
            if (cascading_control.isMultiSelect() && cascading_control.getType().equalsIgnoreCase("dropdown")){
                if (cascading_control.getOptions() == null || cascading_control.getOptions().size()==0) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName() + " first.", "", Modules.TASK);
                    return null;
                }
                else {
                    String[] parts_dropdown_multi_v2;
                    parts_dropdown_multi_v2 = cascading_control.getValue().replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    for (String s : parts_dropdown_multi_v2) {
                        if (v2_cascading_values.length() == 0) {
                            v2_cascading_values.append(s);
                        }
                        else {
                            v2_cascading_values.append(", ").append(s);
                        }
                    }
                }
            }
            else if (cascading_control.getType().equalsIgnoreCase("checkbox")) {
                if (cascading_control.getOptions() == null || cascading_control.getOptions().size()==0) {
                    dismissLoader();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_control.getName() +" first.", "", Modules.TASK);
                    return null;
                }
                else {
                    String[] parts_ctrl_vals_v2;
                    parts_ctrl_vals_v2 = cascading_control.getValue().replace("},", "%").split("%");
                    for (int i=0; i<cascading_control.getOptions().size(); i++) {
                        for (String s : parts_ctrl_vals_v2) {
                            if (s.contains("true") && s.contains(cascading_control.getOptions().get(i).getKey())) {
                                if (v2_cascading_values.length() == 0) {
                                    v2_cascading_values.append(cascading_control.getOptions().get(i).getValue());
                                }
                                else {
                                    v2_cascading_values.append(", ").append(cascading_control.getOptions().get(i).getValue());
                                }
                            }
                        }
                    }
                }
            } else if (cascading_control.getType().equalsIgnoreCase("filter")) {
                try {
                    Type type = new TypeToken <UniversalFilterValue>() {
                    }.getType();
                    UniversalFilterValue value = new Gson().fromJson(cascading_control.getValue(), type);
                    if (value != null && value.getName() != null) {
                        v2_cascading_values.append(value.getName());
                    }
                } catch (Exception ignored) {
                    v2_cascading_values.append(cascading_control.getValue());
                }
            }
            else { v2_cascading_values.append(cascading_control.getValue()); }
        }
        // An empty string means the header has no selection, and provideData records it in
        // cascading_heads.
        return v2_cascading_values.toString();
    }

    // Escapes a value for use inside a single-quoted query literal
    private static String escapeQueryValue(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example, O'Brien becomes O\'Brien.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Checks that some parent value is set, builds the column list and the filter condition, sends
     * them to getUniversalFilterResult, and renders the returned rows. Every value and column name
     * placed inside quotes goes through escapeQueryValue.
     */
    private void getCascadingValues(Controls controls, List<String> cascading_values, String cascading_name, List<String> cascading_heads, HashMap<String, String> hashMap_filters, boolean isMultipleHeader) {
        boolean hasVal = false;
        String out = "";

        // For multiple headers, at least one non-empty value is required. If all are empty, the
        // user is prompted with cascading_name.
        if (isMultipleHeader) {
            for (int i = 0; i < cascading_values.size(); i++) {
                if (cascading_values.get(i).equals("")) {
                    continue;
                }
                hasVal = true;
                break;
            }
            if (!hasVal) {
                dismissLoader();
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Please select " + cascading_name + " first.", "", Modules.TASK);
                return;
            }
        }
        else {
            // For a single header, an empty list, or a list holding one empty string, counts as no
            // selection.
            if ((cascading_values.size() == 1 && cascading_values.get(0).equalsIgnoreCase("")) || cascading_values.size() == 0) {
                dismissLoader();
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select " + cascading_name + " first.", "", Modules.TASK);
                return;
            }
        }

        DataManagementProperties dataManagementProperties = controls.getDataManagementProperties();
        // The query always returns id and the returned column. Expression builder references also
        // return the value column when it differs, which is later stored as each option's actual
        // value.
        String columns = "c.id, c['"+escapeQueryValue(dataManagementProperties.getReturnedColumn())+"']";
        if (controls.isExpressionBuilderReference()) {
            if(dataManagementProperties.getReturnedColumn().equals(dataManagementProperties.getValueColumn())) {
                columns = "c.id, c['"+escapeQueryValue(dataManagementProperties.getReturnedColumn())+"']";
            } else {
                columns = "c.id, c['"+escapeQueryValue(dataManagementProperties.getReturnedColumn())+"'], c['" +escapeQueryValue(dataManagementProperties.getValueColumn())+"']";
            }
        }

        if (!isMultipleHeader) {
            // Both sides are lowercased, so the match ignores case. Values Paris and Rome against
            // searchable column city give c.id != '' AND LOWER(ToString(c['city'])) IN
            // (LOWER('Paris'),LOWER('Rome')).
            out = "c.id != '' AND LOWER(ToString(c['"+escapeQueryValue(dataManagementProperties.getSearchableColumn())+"'])) IN ";
            for (int i = 0; i < cascading_values.size(); i++) {
                if (i==0) {
                    out = out + "(LOWER('" + escapeQueryValue(cascading_values.get(i)) + "')";
                }
                else {
                    out = out + ",LOWER('" + escapeQueryValue(cascading_values.get(i)) + "')";
                }
            }
            out = out + ")";
        }
        else {
            // One IN clause is added per header that has a value, each on that header's own
            // searchable column. The clauses are joined with AND, so a row must match every
            // selected header.
            for (int i = 0; i < dataManagementProperties.getMultipleHeaders().size(); i++) {
                if (!cascading_heads.contains(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName())) {
                    StringBuilder parts_out = new StringBuilder();
                    boolean found = false;
                    Iterator<Map.Entry<String, String>> iterator = hashMap_filters.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getKey().equals(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName())) {
                            // The ", "-joined string from getCascadingFilterV2 is split back into
                            // separate values. "A, B" gives (LOWER('A'),LOWER('B')), while a
                            // single value gives a one-element list.
                            String[] parts = entry.getValue().split(", ");
                            if (parts.length > 1) {
                                for(String part: parts) {
                                    if (parts_out.length() == 0) {
                                        parts_out = new StringBuilder("(LOWER('" + escapeQueryValue(part) + "')");
                                    }
                                    else {
                                        parts_out.append(",LOWER('").append(escapeQueryValue(part)).append("')");
                                    }
                                }
                                parts_out.append(")");
                            }
                            else {
                                parts_out.append("(LOWER('").append(escapeQueryValue(entry.getValue())).append("'))");
                            }
                            found = true;
                            break;
                        }
                    }
                    // headers without a selected filter value are left out of the query
                    if (!found) {
                        continue;
                    }
                    // The first clause carries the c.id != '' guard, and later clauses are
                    // appended with AND.
                    if (out.isEmpty()) {
                        out = "c.id != '' AND LOWER(ToString(c['" + escapeQueryValue(dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn()) + "'])) IN " + parts_out;
                    }
                    else {
                        out = out + " AND LOWER(ToString(c['"+escapeQueryValue(dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn())+"'])) IN " + parts_out;
                    }
                }
            }
        }
        // The table name is passed as both of the first two arguments. A null result is shown as
        // an error and leaves the list empty.
        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), columns,out).observe(this, new Observer <ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList <JsonObject> jsonObjects) {
                if (jsonObjects==null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                    }
                    else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                    dismissLoader();
                }
                else {
                    provideRecyclerViewDataCascading(jsonObjects, controls);
                }
            }
        });
    }

    /**
     * Shows the lane assignments of the first on-the-fly entry. A null or empty list shows a "No
     * record/s found" toast and leaves the list unset.
     */
    private void provideRecyclerViewDataOTF(List<OnTheFly> onTheFlyLaneAssignments) {
        if (onTheFlyLaneAssignments == null || onTheFlyLaneAssignments.size() < 1) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No record/s found.", "", Modules.TASK);
            dismissLoader();
            return;
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        OnTheFlyAdapter onTheFlyAdapter = new OnTheFlyAdapter(onTheFlyLaneAssignments.get(0).getLaneAssignments(), activity);
        recyclerView.setAdapter(onTheFlyAdapter);

        onTheFlyAdapter.setOnClickListener(new OnTheFlyAdapter.OnClickListener() {
            @Override
            public void onClickListener(int positionRowIndex, OnTheFlyLaneAssignment data) {
                Intent returnIntent = new Intent();
                // Returns the tapped lane assignment under value. The static click listener is not
                // called on this path.
                returnIntent.putExtra("value", data);
                setResult(RESULT_OK,returnIntent);

                finish();
            }
        });

        optionListSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onTheFlyAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onTheFlyAdapter.getFilter().filter(newText);
                return false;
            }
        });

        dismissLoader();
    }

    /**
     * Builds options from the query rows, using id as key, the returned column as display value
     * and, for expression builder references, the value column as actual value. It then shows them
     * with a GenericListAdapter.
     */
    private void provideRecyclerViewDataCascading(ArrayList<JsonObject> dataResponse, Controls control) {
        List<String> genericList = new ArrayList<>();

        // With no rows, a toast is shown, but an empty adapter is still attached and the loader is
        // dismissed.
        if (dataResponse.size() < 1) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No record/s found.", "", Modules.TASK);
        }
        for (JsonObject data: dataResponse) {
            String key;
            String value;
            String actual_value = "";
            // Each field is the element's JSON text with all double quotes removed, the same
            // conversion used for the data grid rows.
            if (new Gson().toJson(data.get("id")).replace("\"", "") != null) {
                key = new Gson().toJson(data.get("id")).replace("\"", "");
            } else {key = "";}
            if (new Gson().toJson(data.get(control.getDataManagementProperties().getReturnedColumn())).replace("\"", "") != null) {
                value = new Gson().toJson(data.get(control.getDataManagementProperties().getReturnedColumn())).replace("\"", "");
            } else {value = "";}
            if (new Gson().toJson(data.get(control.getDataManagementProperties().getValueColumn())).replace("\"", "") != null) {
                actual_value = new Gson().toJson(data.get(control.getDataManagementProperties().getValueColumn())).replace("\"", "");
            }
            // In unique mode, genericList doubles as the set of display values already seen, which
            // removes both empty values and duplicates.
            if (isUnique) {
                if (!value.isEmpty()) {
                    if (!genericList.contains(value)) {
                        genericList.add(value);
                        Options options = new Options();
                        options.setKey(key);
                        options.setValue(value);
                        if (control.isExpressionBuilderReference()) {
                            options.setActualValue(actual_value);
                        }
                        cascadingOptions.add(options);
                    }
                }
            }
            else {
                genericList.add(value);
                Options options = new Options();
                options.setKey(key);
                options.setValue(value);
                if (control.isExpressionBuilderReference()) {
                    options.setActualValue(actual_value);
                }
                cascadingOptions.add(options);
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets the options together with their display strings in the same order.
        GenericListAdapter genericListAdapter = new GenericListAdapter(cascadingOptions, genericList, activity);
        recyclerView.setAdapter(genericListAdapter);

        genericListAdapter.setOnClickListener(new GenericListAdapter.OnClickListener() {
            @Override
            public void onClickListener(int positionRowIndex, String value, Options control_values) {
                Intent returnIntent = new Intent();
                // The chosen Options goes back under cascading_value. The static listener then
                // receives the same intent.
                returnIntent.putExtra("cascading_value", control_values);
                setResult(RESULT_OK,returnIntent);
                finish();
                if (onClickListener != null) onClickListener.onClickListener(returnIntent);
            }
        });

        optionListSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                genericListAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                genericListAdapter.getFilter().filter(newText);
                return false;
            }
        });

        dismissLoader();
    }

    /**
     * Shows a plain option list and, on the paged data grid path, loads more rows when the bottom
     * is reached. Each call builds a new adapter.
     */
    private void provideRecyclerViewData(ArrayList<Options> options) {
        List<String> genericList = new ArrayList<>();
        List<Options> optionsList = new ArrayList<>();
        // An empty list shows a toast, but the adapter is still built so that the search box and
        // the click handler stay wired.
        if (options.size() < 1) {
            dismissLoader();
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No record/s found.", "", Modules.TASK);
        }
        if (isUnique) {
            for (Options option: options) {
                if (!option.getValue().isEmpty()) {
                    if (!genericList.contains(option.getValue())) {
                        optionsList.add(option);
                        genericList.add(option.getValue());
                    }
                }
            }
        }
        else {
            for (Options option: options) {
                genericList.add(option.getValue());
            }
            // Without the uniqueness filter, the adapter shows the passed list itself rather than
            // a copy.
            optionsList = options;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        GenericListAdapter genericListAdapter = new GenericListAdapter(optionsList, genericList, activity);
        recyclerView.setAdapter(genericListAdapter);
        // The unfiltered list is kept for the options_list extra, even when the adapter shows the
        // deduplicated list.
        this.optionsList = options;
        // Paging applies only on the data grid path, the same condition that chose the first-page
        // fetch in provideData.
        if (controls.isHasExternalDataSet() && controls.isExpressionBuilderReference() && !controls.isUseExternalApi()) {
            genericListAdapter.setOnBottomReachedListener(new GenericListAdapter.OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {
                    // The offset is the number of rows already held. If the first page returned 25
                    // rows, the next request starts at 25 and asks for DataGrid.options_limit
                    // more.
                    approvalViewModel.getDataGridDataSet(controls.getDataManagementProperties().getTableName(), columnName,"", options.size(), DataGrid.options_limit).observe((LifecycleOwner) activity, new Observer<ArrayList<JsonObject>>() {
                        @Override
                        public void onChanged(ArrayList<JsonObject> jsonObjects) {
                            toastDialog = new CustomToastDialog(activity);
                            if (jsonObjects==null) {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                                }
                                else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                }
                                dismissLoader();
                            } else {
                                if (jsonObjects.size() != 0) {
                                    // New rows are appended to the list already shown.
                                    // Re-rendering it creates a fresh adapter, which registers a
                                    // fresh bottom-reached listener for the next page.
                                    ArrayList <Options> optionsList_ = options;
                                    for (int i = 0; i < jsonObjects.size(); i++) {
                                        Options options_ = new Options();
                                        options_.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"", ""));
                                        options_.setValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getColumn())).replace("\"", ""));
                                        options_.setActualValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                        optionsList_.add(options_);
                                    }
                                    provideRecyclerViewData(optionsList_);
                                }
                                else {
                                    // An empty page means there are no more rows. The listener is
                                    // replaced with one that does nothing, so further scrolling
                                    // sends no requests.
                                    genericListAdapter.setOnBottomReachedListener(new GenericListAdapter.OnBottomReachedListener() {
                                        @Override
                                        public void onBottomReached(int position) { }
                                    });
                                    dismissLoader();
                                    isLoading = false;
                                }
                            }
                            // Four seconds after any page response, a toast still showing through
                            // the static CustomToastDialog.dialog is dismissed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CustomToastDialog.dialog != null && CustomToastDialog.dialog.isShowing()) {
                                        toastDialog.dismissToast();
                                    }
                                }
                            }, 4000);
                        }
                    });
                }
            });
        }
        genericListAdapter.setOnClickListener(new GenericListAdapter.OnClickListener() {
            @Override
            public void onClickListener(int positionRowIndex, String value, Options option) {
                Intent returnIntent = new Intent();
                // value holds the tapped row's position in the adapter, and actual_value holds the
                // string the adapter passes for that row.
                returnIntent.putExtra("value", positionRowIndex);
                returnIntent.putExtra("actual_value", value);
                returnIntent.putExtra("selected_option", option);
                // Sends back the full list as last loaded, including any appended pages.
                returnIntent.putParcelableArrayListExtra("options_list", ListActivity.this.optionsList);
                setResult(RESULT_OK,returnIntent);
                finish();
                if (onClickListener != null) onClickListener.onClickListener(returnIntent);
            }
        });
        optionListSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                genericListAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                genericListAdapter.getFilter().filter(newText);
                return false;
            }
        });

        dismissLoader();
    }

    /**
     * Inflates the toolbar menu. The navigation button goes through onBackPressed, so it cancels
     * the same way as the back key.
     */
    private void provideToolbar() {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.general_actionbar));
        toolbar.inflateMenu(R.menu.custom_toolbar_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Refresh finishes without setting a result, so the caller gets Android's default
                // RESULT_CANCELED. The static reset listener is then asked to refresh.
                if (id == R.id.refresh) {
                    finish();
                    if (onResetListener != null) onResetListener.onResetListener(true);
                }
                return false;
            }
        });
    }
    /**
     * Back always returns RESULT_CANCELED with an empty intent, so the caller gets no selection
     * extras.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
