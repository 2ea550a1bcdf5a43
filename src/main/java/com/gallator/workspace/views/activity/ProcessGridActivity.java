/*
 * Shows process grid items as a dynamic form and lets the user mark items, filter to the marked
 * ones, or search by a table field, then hands the edited items back to the caller. The item list
 * is the processGridSubmitValueFinal object held by the application, so selection and field
 * changes are made in place on that object. Each change of view (filter switch or search) first
 * merges the current form values through updateValues and then rebuilds the form with buildForm.
 * Handlers for item checkbox and file clicks are published through two static listener fields set
 * in onCreate. File downloads go through a storage permission request before a confirmation
 * dialog.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ProcessGridAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.ProcessGridValueItem;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.service.download_manager.DownloadService;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnItemSelectedListener so the search dialog's spinner can report the chosen table
 * field through onItemSelected.
 */
public class ProcessGridActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.processGridRV)
    RecyclerView processGridRV;

    @BindView(R.id.doneButtonPG)
    Button doneButtonPG;

    @BindView(R.id.filterSwitch)
    ToggleButton filterSwitch;

    @BindView(R.id.emptyLabel)
    TextView emptyLabel;

    @BindView(R.id.processGridLabel)
    TextView processGridLabel;

    private Form form;
    /**
     * Item list being edited; it is the same object the application holds, so setSelected and
     * control updates change it for every holder of that reference.
     */
    private ProcessGridSubmitValue processGridSubmitValue;

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_WRITE = 3000;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_process_grid;
    }
    private ProcessGridAdapter adapter;
    private ArrayList<String> searchTables = new ArrayList<>();
    private DynamicFormBuilder dynamicFormBuilder;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    /**
     * URL and type of the file waiting to be downloaded, kept in fields because the permission
     * result arrives in a later callback that only receives the request code and grant results.
     */
    private String fileUrl = "";
    private boolean isImageFile = false;

    public interface OnProcessGridCheckboxListener {
        void onCheckboxClicked(String title, boolean isChecked);
    }

    public interface OnProcessGridViewFileListener {
        void onViewFileClicked(String fileUrl, boolean isImage);
    }

    /**
     * Static, so they can be reached without a reference to this activity; each onCreate replaces
     * them with handlers bound to the newest instance.
     */
    public static OnProcessGridCheckboxListener onProcessGridCheckboxListener;
    public static OnProcessGridViewFileListener onProcessGridViewFileListener;

    /**
     * Stores the listener in the static field and returns the same instance; the file view setter
     * below follows the same pattern.
     */
    public static OnProcessGridCheckboxListener setOnProcessGridCheckboxListener(OnProcessGridCheckboxListener listener) {
        onProcessGridCheckboxListener = listener;
        return listener;
    }

    public static OnProcessGridViewFileListener setOnProcessGridViewFileListener(OnProcessGridViewFileListener listener) {
        onProcessGridViewFileListener = listener;
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        // The list is read from the application object rather than the intent, so edits made here
        // are visible there without copying.
        processGridSubmitValue = ((QRCore) activity.getApplicationContext()).processGridSubmitValueFinal;
        form = getIntent().getParcelableExtra("PROCESS_GRID_FORM");
        // Field names offered in the search dialog's spinner.
        searchTables = getIntent().getStringArrayListExtra("PROCESS_GRID_TABLES_SEARCH");
        pgTitle = getIntent().getStringExtra("PROCESS_GRID_TITLE");
        processGridLabel.setText(pgTitle);
        // The first build shows every item, expanded, with no search filter.
        buildForm(true, false);

        // Marks the item named by the title as selected or not, directly on the shared list.
        setOnProcessGridCheckboxListener(new OnProcessGridCheckboxListener() {
            @Override
            public void onCheckboxClicked(String title, boolean isChecked) {
                // Control names are built as "Item #" plus a 1-based position, so "Item #3" maps
                // back to index 2; a title in any other form makes Integer.valueOf throw
                // NumberFormatException.
                int index = Integer.valueOf(title.replace("Item #", "")) - 1;
                processGridSubmitValue.getValue().get(index).setSelected(isChecked);
            }
        });


        setOnProcessGridViewFileListener(new OnProcessGridViewFileListener() {
            @Override
            public void onViewFileClicked(String fileUrl, boolean isImage) {
                // An empty URL only shows a warning toast, worded for an image or for a file
                // depending on isImage.
                if (fileUrl.isEmpty()) {
                    toastDialog = new CustomToastDialog(activity);

                    if (isImage)
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No image available", "", Modules.TASK);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No file available", "", Modules.TASK);
                } else {
                    if (isImage) {
                        // Choice 0 opens ViewImageActivity with the URL under IMAGE_URL; choice 1
                        // saves the URL and type and asks for storage permissions, and the
                        // download itself starts from onRequestPermissionsResult.
                        CharSequence[] values = {"Open Preview", "Download"};
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Please choose how to open file");
                        builder.setItems(values, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent_1 = new Intent(activity, ViewImageActivity.class );
                                        intent_1.putExtra("IMAGE_URL", fileUrl);
                                        startActivity(intent_1);
                                        break;
                                    case 1:
                                        // Qualified with ProcessGridActivity.this because the
                                        // callback parameter fileUrl shadows the field.
                                        ProcessGridActivity.this.fileUrl = fileUrl;
                                        isImageFile = true;
                                        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

                                        ActivityCompat.requestPermissions(activity, perms, REQUEST_READ_WRITE );
                                        break;
                                }
                            }
                        });
                        builder.create().show();
                    } else {
                        // Non-image files preview in WebFilePreviewActivity with the URL under
                        // FILE_URL; download follows the same permission path as images.
                        CharSequence[] values = {"Open Preview using Google Docs", "Download"};
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Please choose how to open file");
                        builder.setItems(values, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(activity, WebFilePreviewActivity.class );
                                        intent.putExtra("FILE_URL", fileUrl);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        ProcessGridActivity.this.fileUrl = fileUrl;
                                        isImageFile = false;
                                        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

                                        ActivityCompat.requestPermissions(activity, perms, REQUEST_READ_WRITE );
                                        break;
                                }
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Current entries are read and merged into processGridSubmitValue before the view
                // is cleared, so the rebuilt controls start from the edited values; a checked
                // switch shows all items, an unchecked one only the selected items.
                String processGridValue = dynamicFormBuilder.getFormValues();
                dynamicFormBuilder.clearParentView();
                updateValues(processGridValue, false);
                buildForm(isChecked, false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_WRITE) {
            // Only the first grant result, the read permission, is checked; a grant continues to
            // the confirmation dialog with the URL and type saved before the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String fileUrl = this.fileUrl;
                boolean isImageFile = this.isImageFile;
                provideDialogForDownload(fileUrl, isImageFile);
            } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.TASK);
            }
        }
    }

    /**
     * Field name chosen in the search spinner; together with inputSearchString it is compared
     * case-insensitively in buildForm when isSearch is true.
     */
    private String tableSearchString;
    private TextInputEditText searchInput;
    private TextInputLayout searchInputLayout;
    private String inputSearchString;
    private String pgTitle;
    /**
     * Builds a single-section form: one DynamicData with one row and one column holding every
     * control. The lists are attached to their parents before they are filled, so controls added
     * later still reach the form. Each shown item adds a process_grid_item header control named
     * "Item #n", with n 1-based, holding the item as JSON and its selected flag. After the header
     * comes a Controls built from each of the item's own form controls.
     */
    private void buildForm(boolean isExpanded, boolean isSearch) {
        List<Rows> rows = new ArrayList<>();
        List<Columns> columns = new ArrayList<>();
        List<Controls> controlsList = new ArrayList<>();
        List<DynamicData> dd = new ArrayList<>();

        DynamicData dynamicData = new DynamicData();
        dynamicData.setSectionId("processGridSection");
        dynamicData.setRows(rows);
        dd.add(dynamicData);

        Rows rows_ = new Rows();
        rows_.setColumns(columns);
        rows.add(rows_);

        Columns columns_ = new Columns();
        columns_.setControls(controlsList);
        columns.add(columns_);

        // Iterates by position because the 1-based position names each header control and is
        // decoded again by the checkbox listener.
        for (int i = 0; i < processGridSubmitValue.getValue().size(); i++) {
            // When not expanded only selected items pass; with three items where only the second
            // is selected, just "Item #2" and its controls are built.
            if (isExpanded || (!isExpanded && processGridSubmitValue.getValue().get(i).isSelected())) {
                // In search mode an item is added for each lookup and each data table detail whose
                // field name equals tableSearchString and whose value equals inputSearchString,
                // ignoring case.
                if (isSearch) {
                    if (processGridSubmitValue.getValue().get(i).getLookups().size() > 0) {
                        for (int j = 0; j < processGridSubmitValue.getValue().get(i).getLookups().size(); j++) {
                            if (processGridSubmitValue.getValue().get(i).getLookups().get(j).getFieldName().equalsIgnoreCase(tableSearchString)
                                    && processGridSubmitValue.getValue().get(i).getLookups().get(j).getValue().equalsIgnoreCase(inputSearchString)) {
                                Controls control = new Controls();
                                control.setType("process_grid_item");
                                control.setName("Item #" + (i+1));
                                control.setValue(new Gson().toJson(processGridSubmitValue.getValue().get(i)));
                                control.setRequired(false);
                                control.setSelected(processGridSubmitValue.getValue().get(i).isSelected());
                                controlsList.add(control);


                                if (processGridSubmitValue.getValue().get(i).getFromFromControls().size() > 0) {
                                    for (int k = 0; k < processGridSubmitValue.getValue().get(i).getFromFromControls().size(); k++) {
                                        controlsList.add(new Controls(processGridSubmitValue.getValue().get(i).getFromFromControls().get(k)));
                                    }
                                }
                            }
                        }
                    }

                    if (processGridSubmitValue.getValue().get(i).getDataTableDetails().size() > 0) {
                        for (int j = 0; j < processGridSubmitValue.getValue().get(i).getDataTableDetails().size(); j++) {
                            if (processGridSubmitValue.getValue().get(i).getDataTableDetails().get(j).getFieldName().equalsIgnoreCase(tableSearchString)
                                    && processGridSubmitValue.getValue().get(i).getDataTableDetails().get(j).getValue().equalsIgnoreCase(inputSearchString)) {
                                Controls control = new Controls();
                                control.setType("process_grid_item");
                                control.setName("Item #" + (i+1));
                                control.setValue(new Gson().toJson(processGridSubmitValue.getValue().get(i)));
                                control.setRequired(false);
                                control.setSelected(processGridSubmitValue.getValue().get(i).isSelected());
                                controlsList.add(control);


                                if (processGridSubmitValue.getValue().get(i).getFromFromControls().size() > 0) {
                                    for (int k = 0; k < processGridSubmitValue.getValue().get(i).getFromFromControls().size(); k++) {
                                        controlsList.add(new Controls(processGridSubmitValue.getValue().get(i).getFromFromControls().get(k)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Controls control = new Controls();
                    control.setType("process_grid_item");
                    control.setName("Item #" + (i+1));
                    control.setValue(new Gson().toJson(processGridSubmitValue.getValue().get(i)));
                    control.setRequired(false);
                    control.setSelected(processGridSubmitValue.getValue().get(i).isSelected());
                    controlsList.add(control);

                    if (processGridSubmitValue.getValue().get(i).getFromFromControls().size() > 0) {
                        for (int j = 0; j < processGridSubmitValue.getValue().get(i).getFromFromControls().size(); j++) {
                            controlsList.add(new Controls(processGridSubmitValue.getValue().get(i).getFromFromControls().get(j)));
                        }
                    }
                }
            }
        }

        Form form = new Form();
        form.setJson(dd);

        // emptyLabel appears when no item passed the filter or the search.
        if (controlsList.size() == 0)
            emptyLabel.setVisibility(View.VISIBLE);
        else
            emptyLabel.setVisibility(View.GONE);


        // A new builder replaces the previous one on each rebuild, so later getFormValues calls
        // read from the newest form.
        dynamicFormBuilder = new DynamicFormBuilder(activity, form);
        dynamicFormBuilder.setEditMode(false);
        dynamicFormBuilder.setFormForDataGrid(false);
        // The done button's id is handed to the builder; submit results come back through
        // onSubmitListener with isThroughSubmit set, which ends the screen.
        dynamicFormBuilder.setUpViews(R.id.doneButtonPG);
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> object) {
                updateValues(value, true);
            }
        });
    }

    /**
     * Merges a JSON object that maps control names to values into the form controls of every item.
     * The string is parsed anew for each control, and an entry whose key equals the control name,
     * ignoring case, overwrites that control's value.
     */
    private void updateValues(String str_values, boolean isThroughSubmit) {
        // An empty "{}" result from a submit returns the current values and closes the screen.
        if (str_values.equalsIgnoreCase("{}") && isThroughSubmit) {
            Intent result = new Intent();
            result.putExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValue);
            setResult(Activity.RESULT_OK, result);

            finish();
        } else {
            for (int j = 0; j < processGridSubmitValue.getValue().size(); j++) {
                if (processGridSubmitValue.getValue().get(j).getFromFromControls().size() > 0) {
                    for (int k = 0; k < processGridSubmitValue.getValue().get(j).getFromFromControls().size(); k++) {
                        Controls control = processGridSubmitValue.getValue().get(j).getFromFromControls().get(k);

                        // Gson reads numbers into an Object map as Double, so {"qty": 5} stored
                        // through toString becomes "5.0".
                        Map<String, Object> map = new Gson().fromJson(str_values,
                                new TypeToken<HashMap<String, Object>>() {
                                }.getType());

                        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, Object> entry = it.next();

                            if (control.getName().equalsIgnoreCase(entry.getKey())) {
                                // Checkbox values, and geolocation or filter values that already
                                // hold a non-empty value, are stored as JSON; every other type
                                // stores the entry's toString.
                                if (control.getType().equals("checkbox") || (control.getType().equals("geolocation") && !"".equals(control.getValue()) && control.getValue() != null) || (control.getType().equals("filter") && !"".equals(control.getValue()) && control.getValue() != null))
                                    control.setValue(new Gson().toJson(entry.getValue()));
                                else
                                    control.setValue(entry.getValue().toString());

                                processGridSubmitValue.getValue().get(j).getFromFromControls().set(k, control);
                            }

                            // Each entry is removed once it has been compared; this only empties
                            // the map parsed for the current control.
                            it.remove();
                        }
                    }
                }

                // A submit finishes with RESULT_OK after the last item has been merged; with an
                // empty item list the loop body never runs, so no result is set here.
                if (j == processGridSubmitValue.getValue().size() - 1 && isThroughSubmit) {
                    Intent result = new Intent();
                    result.putExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValue);
                    setResult(Activity.RESULT_OK, result);

                    finish();
                }
            }
        }
    }

    /**
     * Both ids are routed here by the binding class.
     */
    @OnClick({R.id.searchBtn, R.id.back_button_form})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_form:
                // Closes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;

            case R.id.searchBtn:
                provideSearchDialog();
                break;
        }
    }

    /**
     * Builds the search dialog: a spinner over searchTables that reports through onItemSelected,
     * and a text field that must not be empty.
     */
    private void provideSearchDialog() {
        LayoutInflater linf = LayoutInflater.from(activity);
        final View dialogView = linf.inflate(R.layout.dialog_search_process_grid, null);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle("Search");
        final android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        Spinner scannerType = (Spinner) dialog.findViewById(R.id.spinner);
        // With an empty searchTables no choice is reported, so tableSearchString keeps its last
        // value (null at first) and equalsIgnoreCase against null matches nothing.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, searchTables);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scannerType.setAdapter(spinnerArrayAdapter);
        scannerType.setOnItemSelectedListener(this);

        searchInput = (TextInputEditText) dialog.findViewById(R.id.search_input);
        searchInputLayout = (TextInputLayout) dialog.findViewById(R.id.search_input_layout);

        Button doneButton = (Button) dialog.findViewById(R.id.searchButtonPG);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry keeps the dialog open with an error; otherwise the current
                // entries are merged and the form is rebuilt expanded in search mode, so the
                // filter switch has no effect on search results.
                inputSearchString = searchInput.getText().toString();

                if (inputSearchString.isEmpty())
                    searchInputLayout.setError("This is a required field");
                else {
                    dialog.dismiss();
                    String processGridValue = dynamicFormBuilder.getFormValues();
                    dynamicFormBuilder.clearParentView();
                    updateValues(processGridValue, false);
                    buildForm(true, true);
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchTables, the same list given to the spinner's adapter.
        tableSearchString = searchTables.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Asks for confirmation; Yes shows a status toast and starts DownloadService with the URL and
     * the "DownloadManager/" path, while Cancel does nothing.
     */
    private void provideDialogForDownload(String fileUrl, boolean isImage) {
        String msg = "";

        if (isImage)
            msg = "Download this image?";
        else
            msg = "Download this file?";

        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", msg, Modules.TASK, "Cancel", "Yes");
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                String statusMsg = "";

                if (isImage)
                    statusMsg = "Downloading image. Please check notification bar for status.";
                else
                    statusMsg = "Downloading file. Please check notification bar for status.";

                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), statusMsg, "", Modules.TASK);
                startService(DownloadService.getDownloadService(activity, fileUrl, "DownloadManager" + "/"));
            }

            @Override
            public void onNegativeButtonClick() {
            }
        });
    }
}
