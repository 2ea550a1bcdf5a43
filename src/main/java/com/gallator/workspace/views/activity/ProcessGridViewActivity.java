/*
 * Shows the submitted entries of one process grid as read-only labels, and lets the user preview
 * or download files attached to them. onCreate reads the grid config and the submitted values from
 * the launch intent. If values exist, provideProcessGrid asks the view model for request details
 * filtered by the grid's board, lane and controls, and passes the first detail's schema values to
 * provideSchema. provideSchema fetches the form and builds one section that a DynamicViewBuilder
 * renders, then registers this activity for file taps. A download choice in onItemClick stores the
 * URL and image flag in fields before asking for storage permissions, because
 * onRequestPermissionsResult reads them back to open the download confirmation.
 */
package com.gallator.workspace.views.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.service.download_manager.DownloadService;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DynamicViewBuilder.OnClickListener so that taps on file controls in the built view
 * arrive at onItemClick.
 */
public class ProcessGridViewActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener {

    @BindView(R.id.processGridViewRV) RecyclerView processGridViewRV;
    @BindView(R.id.processGridViewContainer) LinearLayout processGridViewContainer;
    @BindView(R.id.placeholderDetails) LinearLayout placeholderDetails;
    @BindView(R.id.processGridLabel) TextView processGridLabel;
    @BindView(R.id.emptyListLabel) TextView emptyListLabel;

    /**
     * Public and static, so other classes can reach it; each onCreate replaces it with the
     * ViewModel scoped to the newest instance.
     */
    public static ApprovalViewModel approvalViewModel;
    private ProcessGrid processGrid;
    /**
     * Its getValue() list gives one rendered group per submitted item; onCreate only lets
     * provideSchema run when that list is non-null.
     */
    private ProcessGridSubmitValue processGridSubmitValue;

    private DynamicViewBuilder dynamicViewBuilder;

    private CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;

    /**
     * One request code serves both download branches of onItemClick and is the only code
     * onRequestPermissionsResult acts on.
     */
    public static final int REQUEST_READ_WRITE = 3000;

    /**
     * Set just before the permission request, because the permission callback receives no URL and
     * has to rebuild the download dialog from these fields.
     */
    private String fileUrl = "";
    private boolean isImageFile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // processGridLabel is used right after this call, so the bound view fields must already be
        // set when super.onCreate returns.
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));

        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        // The extra keys must match the sender exactly, including the trailing underscore in
        // "PROCESS_GRID_".
        processGridSubmitValue = getIntent().getParcelableExtra("PROCESS_GRID_SUBMIT_VALUE");
        processGrid = getIntent().getParcelableExtra("PROCESS_GRID_");

        processGridLabel.setText(processGrid.getGridTitle());

        // A null value list shows the empty label and makes no request; an empty but non-null list
        // still goes through provideProcessGrid.
        if(processGridSubmitValue.getValue() == null){
            emptyListLabel.setVisibility(View.VISIBLE);
            placeholderDetails.setVisibility(View.GONE);
        } else{

            provideProcessGrid(processGrid);

        }

    }

    @OnClick(R.id.back_button_form)
    public void OnClick(View view){
        // Only the back button is handled; any other view passed here is ignored.
        if(view.getId() == R.id.back_button_form){
            finish();
        }
    }

    @Override
    protected int getLayoutResourceId() {

        return R.layout.activity_process_grid_view;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result, READ_EXTERNAL_STORAGE in the requested list, decides the
        // outcome; an empty result array, as from a cancelled request, does nothing.
        if(requestCode == REQUEST_READ_WRITE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                provideDialogForDownload(fileUrl, isImageFile);
            } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.TASK);
            }
        }

    }

    private void provideProcessGrid(ProcessGrid processGrid){

        String ctrlValName = "";

        //auto populate controls of card
        List<String> controls = processGrid.getConfig().getControls();

        // Joins the control names with commas and no trailing comma: ["title","status","owner"]
        // gives "title,status,owner", one name gives "title", and an empty list gives "".
        for(int j = 0; j < controls.size(); j++){
            if(j == controls.size() - 1){
                ctrlValName += controls.get(j);
            } else{
                ctrlValName = ctrlValName + controls.get(j) + ",";
            }
        }

        //auto populate filters of process grid
        List<Filter> filters = processGrid.getConfig().getFilters();

        // Each filter becomes its own one-entry map with an empty value, such as {"status":""}.
        // Only the first map is serialized and sent; with no filters an empty map is sent.
        List<HashMap<String,Object>> filterField = new ArrayList<>();
        for(int k = 0; k < filters.size(); k++){
            HashMap<String,Object> filterMap = new HashMap<>();
            filterMap.put(filters.get(k).getField(), "");
            filterField.add(filterMap);
        }

        // The LiveData is observed with this activity as owner. A null result means the request
        // failed, an empty list shows the empty label, and otherwise the first detail drives the
        // schema load.
        approvalViewModel.getFilteredProcessGrid(processGrid.getConfig().getBoard().getId(), processGrid.getConfig().getLane().getId(), ctrlValName, new Gson().toJson(filterField.isEmpty() ? new HashMap<>() : filterField.get(0))).observe(this, new Observer<List<RequestDetail>>() {
            @Override
            public void onChanged(List<RequestDetail> requestDetails) {
                if(requestDetails == null){

                    toastDialog = new CustomToastDialog(activity);
                    // The message depends on QRCore's connection flag; the placeholder stays
                    // visible after a failure.
                    if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);

                } else if(requestDetails.isEmpty()){

                    emptyListLabel.setVisibility(View.VISIBLE);
                    placeholderDetails.setVisibility(View.GONE);

                } else{

                    // Only the first RequestDetail is used, because its schema values decide which
                    // form layout applies to every submitted item.
                    provideSchema(requestDetails.get(0));

                }
            }
        });

    }

    private void provideSchema(RequestDetail requestDetail) {

        List<String> schemaNames = new ArrayList<>();
        // The form's controls act only as templates: each one whose name matches a submitted field
        // is copied and given the submitted value.
        approvalViewModel.getSchema(requestDetail.getSchemaValues(), schemaNames).observe(this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                if(form == null){

                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                    else toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);

                } else{

                    List<Rows> rows = new ArrayList<>();
                    List<Columns> columns = new ArrayList<>();
                    List<Controls> controls = new ArrayList<>();
                    List<DynamicData> dynamicData = new ArrayList<>();

                    // Builds one section, one row and one column that all share the same controls
                    // list by reference, so every control added to it below ends up inside this
                    // section.
                    DynamicData masterData = new DynamicData();
                    masterData.setSectionId("processGridSection");
                    masterData.setRows(rows);
                    dynamicData.add(masterData);

                    Rows masterRow = new Rows();
                    masterRow.setColumns(columns);
                    rows.add(masterRow);

                    Columns masterColumn = new Columns();
                    masterColumn.setControls(controls);
                    columns.add(masterColumn);

                    // For each item, in order, this adds an "Item #n" label numbered from 1, then
                    // copies of form controls matched by the item's lookups, then copies matched
                    // by its data-table details, then its own extra controls. With two items the
                    // list reads "Item #1", item 1's fields, "Item #2", item 2's fields.
                    for(int i = 0; i < processGridSubmitValue.getValue().size(); i++){

                        Controls controlName = new Controls();
                        controlName.setType("label");
                        controlName.setName("Item #" + (i+1));
                        controlName.setValue("Item #" + (i+1));
                        controlName.setPlaceHolder("Item #" + (i+1));
                        controlName.setRequired(false);
                        controls.add(controlName);


                        for(int j = 0; j < form.getJson().size(); j++){
                            for(int k = 0; k < form.getJson().get(j).getRows().size(); k++){
                                for(int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++){
                                    for(int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++){
                                        Controls ctrl = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);

                                        // Matching ignores case, and the results follow the form's
                                        // control order, not the lookup order; a control that two
                                        // lookups match is added twice.
                                        if(processGridSubmitValue.getValue().get(i).getLookups().size() != 0){
                                            for(int x = 0; x < processGridSubmitValue.getValue().get(i).getLookups().size(); x++){
                                                if(processGridSubmitValue.getValue().get(i).getLookups().get(x).getFieldName().equalsIgnoreCase(ctrl.getName())){
                                                    // Copying keeps the form's template control
                                                    // unchanged, so each later item starts from the
                                                    // template and not from an earlier item's value.
                                                    Controls controlCopy = new Controls(ctrl);
                                                    controlCopy.setValue(processGridSubmitValue.getValue().get(i).getLookups().get(x).getValue());
                                                    controls.add(controlCopy);
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                            // Data-table rows are scanned once per form section, inside the same
                            // section loop, so their matches come after that section's regular
                            // controls.
                            if(form.getJson().get(j).getDataTable().size() > 0){
                                for(int n = 0; n < form.getJson().get(j).getDataTable().size(); n++){
                                    Rows row = form.getJson().get(j).getDataTable().get(n).getRow();
                                    for(int p = 0; p < row.getColumns().size(); p++){
                                        for(int q = 0; q < row.getColumns().get(p).getControls().size(); q++){
                                            Controls ctrl = row.getColumns().get(p).getControls().get(q);
                                            if(processGridSubmitValue.getValue().get(i).getDataTableDetails().size() != 0){
                                                for(int z = 0; z < processGridSubmitValue.getValue().get(i).getDataTableDetails().size(); z++){
                                                    if(processGridSubmitValue.getValue().get(i).getDataTableDetails().get(z).getFieldName().equalsIgnoreCase(ctrl.getName())){
                                                        Controls controlCopy = new Controls(ctrl);
                                                        controlCopy.setValue(processGridSubmitValue.getValue().get(i).getDataTableDetails().get(z).getValue());
                                                        controls.add(controlCopy);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        // The item's own controls are copied without any matching and are appended
                        // after all controls matched from the form.
                        if(processGridSubmitValue.getValue().get(i).getFromFromControls().size() > 0){
                            for(int r = 0; r < processGridSubmitValue.getValue().get(i).getFromFromControls().size(); r++){
                                Controls ctrl = new Controls(processGridSubmitValue.getValue().get(i).getFromFromControls().get(r));
                                controls.add(ctrl);
                            }
                        }

                    }

                    Form dynamicForm = new Form();
                    dynamicForm.setJson(dynamicData);

                    // The builder renders the synthetic form into processGridViewContainer;
                    // dynamicViewBuilder is null until this line, so the click listener can only
                    // be set after it.
                    dynamicViewBuilder = new DynamicViewBuilder(activity, processGridViewContainer, dynamicForm);
                    dynamicViewBuilder.parseSchemaProcessGrid();

                    setUpClickListener();

                    // The placeholder is hidden only here, after a successful build.
                    placeholderDetails.setVisibility(View.GONE);

                }
            }
        });
    }

    private void setUpClickListener(){
        dynamicViewBuilder.setOnClickListener(this);
    }

    @Override
    public void onItemClick(final String imageUrl, final boolean isImage) {

        // An empty URL only shows a warning; no dialog opens.
        if(imageUrl.isEmpty()){
            //Error dialog

            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No file available", "", Modules.TASK);


        } else{

            List<String> supportedImageFormat = new ArrayList<>(Arrays.asList(".png", ".jpeg", ".jpg", ".bmp"));

            // The extension is everything from the last dot, lowercased: "scan.JPG" gives ".jpg"
            // and gets the image choices, "report.pdf" gets the file choices, and "a.png?x=1"
            // gives ".png?x=1", which also takes the file branch.
            if(supportedImageFormat.contains(imageUrl.substring(imageUrl.lastIndexOf(".")).toLowerCase())){

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Please choose how to open file");
                builder.setItems(new CharSequence[]
                                {"Open Preview", "Download"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 opens an in-app preview and index 1 starts the download
                                // path; both dialogs use the same positions.
                                if (which == 0) {

                                    Intent viewImageIntent = new Intent(activity, ViewImageActivity.class);
                                    viewImageIntent.putExtra("IMAGE_URL", imageUrl);
                                    startActivity(viewImageIntent);

                                } else if(which == 1){

                                    // Stored before the permission request, because the download
                                    // dialog is opened from onRequestPermissionsResult and not
                                    // from here.
                                    fileUrl = imageUrl;
                                    isImageFile = true;

                                    String[] permissionList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(activity, permissionList, REQUEST_READ_WRITE);

                                }
                            }
                        });

                builder.create().show();

            } else{

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Please choose how to open file");
                builder.setItems(new CharSequence[]
                                {"Open Preview using Google Docs", "Download"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {

                                    // Files other than the listed image types are previewed in
                                    // WebFilePreviewActivity, which receives the URL under
                                    // "FILE_URL".
                                    Intent previewFile = new Intent(activity, WebFilePreviewActivity.class);
                                    previewFile.putExtra("FILE_URL", imageUrl);
                                    startActivity(previewFile);

                                } else if(which == 1){

                                    fileUrl = imageUrl;
                                    isImageFile = false;

                                    String[] permissionList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(activity, permissionList, REQUEST_READ_WRITE);
                                }
                            }
                        });

                builder.create().show();

            }

        }

    }

    /**
     * The parameters shadow the fields of the same names; the callback gets the stored values from
     * onRequestPermissionsResult. The dialog and toast texts differ only by the image flag, and
     * Cancel does nothing.
     */
    private void provideDialogForDownload(String fileUrl, boolean isImageFile){
        String downloadMessage = "";
        if(isImageFile) downloadMessage = "Download this image?";
        else downloadMessage = "Download this file?";

        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", downloadMessage, Modules.TASK, "Cancel", "Yes");

        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {

                String toastMessage = "";
                if(isImageFile) toastMessage = "Downloading image. Please check notification bar for status.";
                else toastMessage = "Downloading file. Please check notification bar for status.";

                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), toastMessage, "", Modules.TASK);

                // The third argument passed to DownloadService is the string "DownloadManager/".
                startService(DownloadService.getDownloadService(activity, fileUrl, "DownloadManager".concat("/")));

            }

            @Override
            public void onNegativeButtonClick() {

            }
        });

    }
}
