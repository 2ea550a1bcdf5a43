/*
 * Lets the user pick several options from a searchable list and hands the picks back to the
 * caller. onCreate reads the preselected ids and the control from the intent. provideData then
 * picks the option source: a list in the intent, the control's own options, or a fetch through the
 * view model. provideRecyclerview turns those options into rows, marks the preselected ones, and
 * wires paging, tapping and search. Three parallel lists (keys, names, actual values) plus
 * selectedItemsId hold the selection; the done button returns them with the option list, both as
 * the activity result and through a static listener.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.MultiselectListAdapter;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.MultiselectItem;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiselectListActivity extends BaseActivity {

    /**
     * Static, so each onCreate overwrites the one reference shared by every instance.
     */
    public static ApprovalViewModel approvalViewModel;
    @BindView(R.id.rv_list_multiselect)
    RecyclerView recyclerView;
    @BindView(R.id.optionListSearchView)
    SearchView optionListSearchView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.done_buton)
    Button doneButton;
    private MultiselectListAdapter multiselectListAdapter;
    /**
     * Keys of the picked rows; selectedName and selectedActualValue hold the same rows' display
     * and actual values in the same order, and the three lists are always added to and removed
     * from together.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ArrayList<String> selectedName = new ArrayList<>();
    private ArrayList<String> selectedActualValue = new ArrayList<>();
    private CustomToastDialog toastDialog;
    /**
     * Filled in onCreate from the SELECTED_ITEMS extra.
     */
    private String[] separated;

    /**
     * Read from the IS_DATA_GRID extra, false when absent.
     */
    private boolean isFormForDataGrid;
    private Controls controls;
    /**
     * Static, so a listener registered through setOnClickListener serves every instance of this
     * activity until it is replaced.
     */
    private static OnClickListener onClickListener;
    private static OnResetListener onResetListener;

    /**
     * Holds the same list object that provideRecyclerview last received, so options appended by
     * paging are also in the list returned by the done button.
     */
    private ArrayList<Options> optionsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        approvalViewModel = ViewModelProviders.of(MultiselectListActivity.this).get(ApprovalViewModel.class);

        // Bracketed, comma-joined text of the preselected items; rows are actually matched against
        // SELECTED_ITEMS_ID instead.
        String selectedItems = getIntent().getStringExtra("SELECTED_ITEMS");
        // Overwrites the field's initial empty list with the caller's ids; setSelectedItems marks
        // rows from this list, and the tap handler keeps it in step with the selection.
        selectedItemsId = getIntent().getStringArrayListExtra("SELECTED_ITEMS_ID");
        isFormForDataGrid = getIntent().getBooleanExtra("IS_DATA_GRID", false);

        // Strips the brackets and splits on commas, e.g. "[a, b]" gives "a" and " b", keeping the
        // space after each comma.
        separated = selectedItems.replace("[", "").replace("]", "").split(",");

        // The toolbar must be set up before provideData, which sets its title.
        provideToolbar();
        provideData();


        // Sends back the three parallel selection lists and the current option list, so the caller
        // also gets any pages loaded while scrolling.
        doneButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("value", selected);
            intent.putStringArrayListExtra("valueName", selectedName);
            intent.putStringArrayListExtra("actualValue", selectedActualValue);
            intent.putParcelableArrayListExtra("options_list", optionsList);
            setResult(Activity.RESULT_OK, intent);

            finish();
            // Runs after finish() has been called, so a registered listener gets the same intent
            // that went to setResult, in addition to the normal activity result.
            if (onClickListener != null) onClickListener.onClickListener(intent);

        });
    }

    /**
     * Stores the listener in the static field shared by all instances and returns the same object;
     * it has to be set before the done button is pressed to be called.
     */
    public static OnClickListener setOnClickListener(OnClickListener onClickListener) {
        MultiselectListActivity.onClickListener = onClickListener;
        return onClickListener;
    }

    /**
     * Works like setOnClickListener, but for the refresh item in the toolbar menu.
     */
    public static OnResetListener setOnResetListener(OnResetListener onClickListener) {
        MultiselectListActivity.onResetListener = onClickListener;
        return onClickListener;
    }

    private void provideToolbar() {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.general_actionbar));
        toolbar.inflateMenu(R.menu.custom_toolbar_menu);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        toolbar.setOnMenuItemClickListener(item -> {

            // Refresh closes the screen without setting a result and reports true to the reset
            // listener; the handler returns false for every item, refresh included.
            if (item.getItemId() == R.id.refresh) {
                finish();
                if (onResetListener != null) onResetListener.onResetListener(true);
            }
            return false;
        });
    }

    /**
     * Chooses where the options come from. With no external data set they come from the data_list
     * extra; otherwise a loader is shown and the options are fetched or taken from the control.
     * Each path ends in provideRecyclerview once the options are known.
     */
    private void provideData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("data_title");
        controls = intent.getParcelableExtra("CONTROL");
        // Read here, before any path reaches provideRecyclerview, which uses it to decide whether
        // rows with equal display values are merged.
        isUnique = intent.getBooleanExtra("IS_UNIQUE", false);
        toolbar.setTitle(title);

        if (controls.isHasExternalDataSet()) {

            setProgressDialog("Fetching options...");

            if (controls.isExpressionBuilderReference()) {

                String columns;

                // Builds the query's column list, naming a column only once when the display and
                // value columns are the same: column "name" with value column "code" gives "c.id,
                // c.name, c.code", while both "name" gives "c.id, c.name".
                if (controls.getDataManagementProperties().getColumn().equals(controls.getDataManagementProperties().getValueColumn()))
                    columns = "c.id, c." + controls.getDataManagementProperties().getColumn();
                else
                    columns = "c.id, c." + controls.getDataManagementProperties().getColumn() + ", c." + controls.getDataManagementProperties().getValueColumn();

                if(!controls.isUseExternalApi()) {

                    // Loads the first page, at offset 0 with up to DataGrid.options_limit rows;
                    // later pages are requested from provideRecyclerview when the list's bottom is
                    // reached.
                    approvalViewModel.getDataGridDataSet(controls.getDataManagementProperties().getTableName(), columns, "", 0, DataGrid.options_limit).observe(this, jsonObjects -> {


                        // A null result stops here with a toast: with a connection it reports no
                        // access, without one it reports no internet. The loader is dismissed in
                        // both cases.
                        if (jsonObjects == null) {
                            toastDialog = new CustomToastDialog(activity);
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                            }
                            dismissLoader();
                            return;
                        }

                        ArrayList<Options> options = new ArrayList<>();

                        for (int i = 0; i < jsonObjects.size(); i++) {

                            Options option = new Options();

                            // Gson serialises each field back to JSON and the quote marks are
                            // stripped, so a string "abc" becomes abc and a number stays as its
                            // digits; a field missing from the row comes out as the text null.
                            option.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"",""));
                            option.setValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getColumn())).replace("\"",""));
                            option.setActualValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getValueColumn())).replace("\"",""));

                            options.add(option);

                        }

                        dismissLoader();
                        provideRecyclerview(options);


                    });
                }else {
                    // With an external API the control already carries its options, so no fetch is
                    // made and no paging is wired later.
                    dismissLoader();
                    provideRecyclerview(controls.getOptions());
                }

            } else {

                // Other external data sets are fetched in one call by table and column, with no
                // paging.
                approvalViewModel.getExternalDataSet(controls.getDataManagementProperties().getTableName(), controls.getDataManagementProperties().getColumn())
                        .observe(this, optionsArrayList -> {
                            // The loader is dismissed before the null check, so it closes on both
                            // outcomes.
                            dismissLoader();
                            if (optionsArrayList == null) {
                                toastDialog = new CustomToastDialog(activity);
                                if (QRCore.isIsConnectionAvailable()) {
                                    // Uses the errorNoAccess text field here, where the other
                                    // paths use the error_no_access string resource.
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                }
                            }
                            provideRecyclerview(optionsArrayList);
                        });
            }

        } else {
            // Without an external data set, the caller supplies the options directly in the
            // data_list extra.
            provideRecyclerview(intent.getParcelableArrayListExtra("data_list"));
        }
    }

    /**
     * Treats null like an empty list, so callers need not check for null first.
     */
    private boolean isEmptyList(List itemList) {
        return itemList == null || itemList.isEmpty();
    }

    /**
     * Set selected field to item that matches id.
     *
     * @return dropDownItemList.
     */
    private List<MultiselectItem> setSelectedItems(List<String> selectedItems, List<MultiselectItem> dropDownItemList) {

        /*
        If selectedItems list or dropDownItemList is Empty return an empty list
        */
        if (isEmptyList(selectedItems) || isEmptyList(dropDownItemList)) return new ArrayList<>();

        // For each id, the first row whose key matches ignoring case is marked, and its key, name
        // and actual value are appended. For example, ids [B7] with rows A1 and b7 marks b7 and
        // adds "b7" to selected. Rows change in place, so the caller can ignore the returned list,
        // and a duplicate id appends the same row again.
        for (String itemId : selectedItems) {
            for (MultiselectItem item : dropDownItemList) {
                if (item.getKey().equalsIgnoreCase(itemId)) {
                    selected.add(item.getKey());
                    selectedName.add(item.getValue());
                    selectedActualValue.add(item.getActualValue());
                    item.setSelected(true);
                    break;
                }
            }
        }
        return dropDownItemList;
    }

    /**
     * Filter list to only unique value's.
     *
     * @return list.
     */
    private List<MultiselectItem> filterDropDownListToUnique(HashMap<String, MultiselectItem> dropDownItemList) {
        // Copies the map's values, so the result follows HashMap iteration order, not the order of
        // the incoming options.
        List<MultiselectItem> list = new ArrayList<>();

        for (MultiselectItem multiselectItem : dropDownItemList.values()) {
            list.add(multiselectItem);
        }
        return list;
    }

    /**
     * Map dropdownItem list as required for the dropList
     *
     * @return dropDownItemList.
     */
    private List<MultiselectItem> getDropDownListItems(boolean unique, List<Options> options) {

        // Every row starts unselected; setSelectedItems marks the preselected ones afterwards.
        List<MultiselectItem> dropDownItemList = new ArrayList<>();

        // If the provided options list is empty return an empty list
        if (isEmptyList(options)) return dropDownItemList;

        // In unique mode rows are keyed by display value and only the first option with each value
        // is kept: options (1,"A"), (2,"B"), (3,"A") give rows with keys 1 and 2, so a preselected
        // id 3 matches no row.
        if (unique) {
            HashMap<String, MultiselectItem> tempDropDownItemList = new HashMap<>();

            for (Options option : options) {
                MultiselectItem item = new MultiselectItem();
                item.setKey(option.getKey());
                item.setValue(option.getValue());
                item.setActualValue(option.getActualValue());
                item.setSelected(false);

                if (tempDropDownItemList.containsKey(option.getValue()))
                    continue;

                tempDropDownItemList.put(option.getValue(), item);

            }

            return filterDropDownListToUnique(tempDropDownItemList);
        } else {
            // Otherwise every option becomes one row, in the incoming order.
            for (Options option : options) {
                MultiselectItem item = new MultiselectItem();
                item.setKey(option.getKey());
                item.setValue(option.getValue());
                item.setActualValue(option.getActualValue());
                item.setSelected(false);

                dropDownItemList.add(item);
            }
            return dropDownItemList;
        }

    }

    /**
     * Set from IS_UNIQUE in provideData and read each time the rows are rebuilt.
     */
    boolean isUnique = false;
    String errorNoAccess = "User have no access on record associated with this form.";
    /**
     * Replaced in onCreate by the SELECTED_ITEMS_ID extra.
     */
    private List<String> selectedItemsId = new ArrayList<>();

    private void provideRecyclerview(ArrayList<Options> options) {
        // Keeps the same list object, so later pages appended to options also show up in
        // optionsList.
        optionsList = options;

        // A local list handed to the adapter, so the paging callback can clear and refill it in
        // place and then notify the adapter.
        List<MultiselectItem> dropDownItemList = new ArrayList<>();
        dropDownItemList.addAll(getDropDownListItems(isUnique, options));

        // select the items assigned in the actual selectedItemsId
        setSelectedItems(selectedItemsId, dropDownItemList);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(verticalLayoutManager);
        multiselectListAdapter = new MultiselectListAdapter(activity, dropDownItemList);
        recyclerView.setAdapter(multiselectListAdapter);
        // add scroll listener to get more data
        if (controls.isHasExternalDataSet() && controls.isExpressionBuilderReference() && !controls.isUseExternalApi()) {
            // Paging is wired only for fetched expression-builder data, the same case that loaded
            // the first page in provideData. Each time the bottom is reached, the next page is
            // requested at offset options.size(): with 20 rows loaded, the request starts at
            // offset 20.
            multiselectListAdapter.setOnBottomReachedListener(position -> {

                String columns;

                if (controls.getDataManagementProperties().getColumn().equals(controls.getDataManagementProperties().getValueColumn()))
                    columns = "c.id, c." + controls.getDataManagementProperties().getColumn();
                else
                    columns = "c.id, c." + controls.getDataManagementProperties().getColumn() + ", c." + controls.getDataManagementProperties().getValueColumn();

                // Observes with the activity as lifecycle owner, so the callback stops once the
                // activity is destroyed.
                approvalViewModel.getDataGridDataSet(controls.getDataManagementProperties().getTableName(), columns, "", options.size(), DataGrid.options_limit).observe(((LifecycleOwner) activity), jsonObjects -> {

                    // On null a toast is shown and nothing is appended, so the offset stays the
                    // same and the next bottom-reached event asks for the same page.
                    if (jsonObjects == null) {

                        toastDialog = new CustomToastDialog(activity);
                        if (QRCore.isIsConnectionAvailable()) {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.TASK);
                        } else {
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        }
                        return;
                    } else {
                        if (jsonObjects.size() != 0) {
                            for (int i = 0; i < jsonObjects.size(); i++) {

                                Options option = new Options();

                                option.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"",""));
                                option.setValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getColumn())).replace("\"",""));
                                option.setActualValue(new Gson().toJson(jsonObjects.get(i).get(controls.getDataManagementProperties().getValueColumn())).replace("\"",""));


                                options.add(option);

                            }

                            // The selection lists are emptied and rebuilt from selectedItemsId,
                            // which the tap handler keeps current, so taps made before the page
                            // arrived survive the rebuild.
                            selected.clear();
                            selectedName.clear();
                            selectedActualValue.clear();
                            dropDownItemList.clear();
                            dropDownItemList.addAll(getDropDownListItems(isUnique, options));

                            setSelectedItems(selectedItemsId, dropDownItemList);

                            multiselectListAdapter.notifyDataSetChanged();

                        } else {
                            // An empty page means there are no more rows, so the bottom listener
                            // is replaced with one that does nothing, ending paging for this list.
                            multiselectListAdapter.setOnBottomReachedListener(position1 -> {
                            });
                        }
                        // After any non-null response, a toast dialog still showing is dismissed
                        // 4000 ms later.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (CustomToastDialog.dialog != null && CustomToastDialog.dialog.isShowing()) {
                                    toastDialog.dismissToast();
                                }
                            }
                        };

                        handler.postDelayed(runnable, 4000);
                    }
                });

            });
        }

        /*
        To Handle toggling bahaviour of the selected list
         */
        multiselectListAdapter.setOnClickListener(position -> {
            // The position is the tapped row's among the shown rows, which a search narrows.
            MultiselectItem item = multiselectListAdapter.getItem(position);
            // The tapped row's key decides the toggle. If it is in selected, that key, name and
            // actual value are removed from every list, selectedItemsId included; if not, they are
            // added. For example, with selected [k1], a tap on k1 leaves all four lists without
            // it.
            if (selected.contains(item.getKey())) {
                selected.remove(item.getKey());
                selectedName.remove(item.getValue());
                selectedActualValue.remove(item.getActualValue());
                selectedItemsId.remove(item.getKey());
            } else {
                selected.add(item.getKey());
                selectedName.add(item.getValue());
                selectedActualValue.add(item.getActualValue());
                selectedItemsId.add(item.getKey());
            }
        });

        // Both submitted and typed text go to the adapter's filter, so the list narrows as the
        // user types; returning false leaves the SearchView's default handling in place.
        optionListSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                multiselectListAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                multiselectListAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_multiselect_list;
    }

    /**
     * Receives the same intent that the done button passes to setResult.
     */
    public interface OnClickListener {
        void onClickListener(Intent intent);
    }

    /**
     * Receives true when the refresh menu item closes the screen.
     */
    public interface OnResetListener {
        void onResetListener(boolean isReset);
    }

}
