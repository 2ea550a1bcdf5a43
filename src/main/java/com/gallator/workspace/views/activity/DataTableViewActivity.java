/*
 * Shows one data table's rows read-only and lets the user preview or download the images and files
 * attached to them. onCreate reads the form, the column list, the section id, the table position
 * and several flags from the launching Intent. It then either decodes edited rows passed in as
 * JSON or fetches the rows for the approval ticket through ApprovalViewModel. In both paths the
 * table at index position in the matching section goes to provideDataTableListUI, which hands it
 * to DynamicViewBuilder and registers this activity for item clicks. A download first asks for
 * storage permission, and the chosen URL and image flag are kept in fields so
 * onRequestPermissionsResult can show the confirmation afterwards.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.service.download_manager.DownloadService;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DynamicViewBuilder.OnClickListener so that taps on image or file cells in the built
 * table come back to onItemClick.
 */
public class DataTableViewActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener{
    @BindView(R.id.headerDataTableView)
    LinearLayout headerView;
    @BindView(R.id.bodyDataTableView)
    LinearLayout bodyDataTableView;
    @BindView(R.id.dataTableTitle)
    TextView dataTableTitleTV;

    /**
     * Column headers for the table, replaced in onCreate by the DATA_TABLE_COLUMNS extra and
     * passed to DynamicViewBuilder.
     */
    private ArrayList<String> columns = new ArrayList<>();
    private Form form;
    private CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    private DynamicViewBuilder dynamicViewBuilder;
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    /**
     * position indexes into a section's list of data tables when the table to show is picked.
     */
    private int sectionPosition,position;
    private String sectionId,dataTableTitle;
    private boolean isFormEdited;
    private ApprovalViewModel approvalViewModel;

    /**
     * Set when the user picks Download and read back in onRequestPermissionsResult, because the
     * permission result arrives in a separate callback that carries nothing about the tapped item.
     */
    private String fileUrl = "";
    private boolean isImageFile = false;
    /**
     * Request code that identifies the storage permission result; any other code falls through the
     * switch unhandled.
     */
    public static final int REQUEST_READ_WRITE = 3000;
    /**
     * True when the screen is opened for the user's own request; it switches the header, the
     * status bar colour and the DynamicViewBuilder module to the case styling.
     */
    private boolean isMyRequest = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_data_table_view;
    }

    @OnClick({R.id.back_button_form})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.back_button_form:
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // System back behaves the same as the back button and reports RESULT_OK rather than
        // cancelled.
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_WRITE:
                // grantResults follows the order of the requested permissions, so index 0 is
                // READ_EXTERNAL_STORAGE; an empty array, as when the request is interrupted, does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    provideDialogForDownload(fileUrl,isImageFile);
                else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true,ContextCompat.getDrawable(activity,R.drawable.ic_msgbox__warning),"Permission is required to continue operation","", Modules.TASK);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Set to a general colour first, then overwritten below by the case or task colour.
        getWindow().setStatusBarColor(getResources().getColor(R.color.general_actionbar));
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);

        SharedPreferencesRepository sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        this.form = getIntent().getParcelableExtra("formsource");
        this.columns = getIntent().getStringArrayListExtra("DATA_TABLE_COLUMNS");
        this.sectionPosition =  getIntent().getIntExtra("SECTION_POSITION",0);
        this.position =  getIntent().getIntExtra("DTI_POSITION",0);
        this.sectionId =  getIntent().getStringExtra("SECTION_ID");

        this.dataTableTitle = getIntent().getStringExtra("DATA_TABLE_TITLE");
        dataTableTitleTV.setText(dataTableTitle);

        this.isFormEdited =  getIntent().getBooleanExtra("IS_FORM_EDITED",false);

        this.isMyRequest =  getIntent().getBooleanExtra("IS_MY_REQUEST",false);

        if(isMyRequest) {
            headerView.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_header_bg_cases_big));
            getWindow().setStatusBarColor(getResources().getColor(R.color.case_color));
        }else{
            getWindow().setStatusBarColor(getResources().getColor(R.color.task_color));
        }

        String approvalTicketId =  getIntent().getStringExtra("APPROVAL_TICKET_ID");

        // The edited-data path runs only when the form is edited and DataTableListActivity has
        // flagged an added or removed item; otherwise the rows are fetched again for the ticket.
        // Both flags are static fields on DataTableListActivity, so they are shared state rather
        // than Intent data.
        if(isFormEdited && (!isFormEdited || DataTableListActivity.isNewItemAdded || DataTableListActivity.isItemRemoved) ){
            String dataGridItems = getIntent().getStringExtra("DATA_GRID_ITEMS");
            Gson gson = new Gson();
            // Decodes the JSON array of DataTableItem passed in DATA_GRID_ITEMS; the TypeToken
            // keeps the generic list type for Gson.
            dataTableItems = gson.fromJson(dataGridItems, new TypeToken<List<DataTableItem>>(){}.getType());
            boolean hasMatch = false;
            int index = 0;
            // The loop has no break, so when several items share the section id (compared
            // case-insensitively) the last one wins; with no match nothing is rendered and the
            // body stays empty.
            for(int i=0; i<dataTableItems.size(); i++){
                if(dataTableItems.get(i).getSectionId()!=null && dataTableItems.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                    hasMatch = true;
                    index = i ;
                }
            }
            if(hasMatch) {
                List<HashMap<String,Object>> jsonObjectList = new ArrayList<>();
                // getDataTables holds one row list per table and position picks one of them; for
                // example, position 2 is the third table in that section.
                jsonObjectList = dataTableItems.get(index).getDataTables().get(position);
                provideDataTableListUI(jsonObjectList);
            }
        }else{
            provideDataTableData(approvalTicketId);
        }

    }

    /**
     * Loads the ticket's data tables asynchronously; the observer is tied to this activity's
     * lifecycle, so it stops after destruction and runs again if the LiveData emits new values.
     */
    private void provideDataTableData(String ticketNo){
        List<List<HashMap<String,Object>>> jsonObjectList = new ArrayList<>();
        jsonObjectList = new ArrayList<>();
        approvalViewModel.getDataTableValues(ticketNo).observe(this, new Observer<List<DataTableItem>>(){
            @Override
            public void onChanged(@Nullable List<DataTableItem> dataTableItems) {
                // A null list means the request failed; QRCore's connection flag chooses between
                // the generic error text and the no-connection text.
                if(dataTableItems == null){
                    toastDialog = new CustomToastDialog(activity);
                    if(QRCore.isIsConnectionAvailable())
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),getString(R.string.error_message),"", Modules.TASK);
                    else
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),getString(R.string.no_internet_connection),"", Modules.TASK);
                }else{
                    boolean hasMatch = false;
                    // Unlike the edited path, this takes the first matching section and stops.
                    for(int i=0; i<dataTableItems.size(); i++){
                        if(dataTableItems.get(i).getSectionId()!=null && dataTableItems.get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                            List<HashMap<String,Object>> dataTablesItem = new ArrayList<>();
                            dataTablesItem = dataTableItems.get(i).getDataTables().get(position);
                            hasMatch = true;
                            provideDataTableListUI(dataTablesItem);
                            break;
                        }
                    }
                    // When no section matches, an empty row list is still passed on, so the
                    // builder runs with zero rows.
                    if(!hasMatch){
                        List<HashMap<String,Object>> jsonObjectList = new ArrayList<>();
                        jsonObjectList = new ArrayList<>();
                        provideDataTableListUI(jsonObjectList);
                    }
                }
            }
        });
    }

    private void provideDataTableListUI(List<HashMap<String,Object>> jsonObjectList){
        // A new builder is created on each call and draws into bodyDataTableView, so a repeated
        // observer emission builds the table again.
        dynamicViewBuilder = new DynamicViewBuilder(activity, bodyDataTableView, jsonObjectList, columns, form,"");
        if(isMyRequest)
            dynamicViewBuilder.setModule(Modules.CASE);
        else
            dynamicViewBuilder.setModule(Modules.TASK);
        dynamicViewBuilder.parseSchemaDataTable(true);
        // Taps reach onItemClick only through this registration, which is made after the table
        // views are built.
        dynamicViewBuilder.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before downloading; only the positive button acts, starting
     * DownloadService with the URL and a DownloadManager/ folder, while the toast points the user
     * to the notification bar for progress.
     */
    private void provideDialogForDownload(String fileUrl,boolean isImage){
        String messageBody = isImage ? "Download this image?" : "Download this file?";
        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", messageBody, Modules.WORKFLOW, "Cancel", "Yes");

        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                toastDialog = new CustomToastDialog(activity);
                String messageToast = isImage ? "Downloading image. Please check notification bar for status." : "Downloading file. Please check notification bar for status.";
                toastDialog.showToast(true,ContextCompat.getDrawable(activity,R.drawable.ic_toast_check),messageToast,"",Modules.TASK);
                startService(DownloadService.getDownloadService(activity, fileUrl, "DownloadManager" + "/"));
            }
            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    @Override
    public void onItemClick(String imageUrl,boolean isImage) {
        // Signature images carry a %SIGNATURE% marker in their URL; the marker decides the branch
        // below and is stripped before the image is shown. imageUrl must be non-null because
        // contains runs before the empty check.
        boolean isSignature = imageUrl.contains("%SIGNATURE%") ? true : false;

        // An empty URL means the cell has no attachment; the toast wording follows isImage.
        if(imageUrl.isEmpty()){
            toastDialog = new CustomToastDialog(activity);
            if(isImage)
                toastDialog.showToast(true,ContextCompat.getDrawable(activity,R.drawable.ic_msgbox__warning),"No image available","",Modules.TASK);
            else
                toastDialog.showToast(true,ContextCompat.getDrawable(activity,R.drawable.ic_msgbox__warning),"No file available","",Modules.TASK);
        }else if(isImage && !isSignature){
            // Ordinary images offer an in-app preview or a download.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please choose how to open file");
            builder.setItems(new CharSequence[]
                            {"Open Preview", "Download"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: // View image
                                    Intent intent = new Intent(activity, ViewImageActivity.class);
                                    intent.putExtra("IMAGE_URL", imageUrl);
                                    startActivity(intent);
                                    break;

                                case 1: // Download file
                                    // Stored for the permission callback; the confirmation dialog
                                    // only appears once permission is granted.
                                    fileUrl = imageUrl;
                                    isImageFile = true;

                                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    // The answer arrives in onRequestPermissionsResult; when the
                                    // permissions are already held, that callback still fires with
                                    // granted results, so the confirmation dialog appears either
                                    // way.
                                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_WRITE);
                                    break;
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else if(isSignature){
            // Signatures open straight in the image viewer after the marker is removed, with no
            // download option.
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtra("IMAGE_URL", imageUrl.replace("%SIGNATURE%",""));
            startActivity(intent);
        }else{
            // Any other file offers a web preview in WebFilePreviewActivity or the same download
            // path with isImageFile false, which changes only the wording of the dialog and the
            // toast.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please choose how to open file");
            builder.setItems(new CharSequence[]
                            {"Open Preview using Google Docs", "Download"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: // Preview file
                                    Intent intent = new Intent(activity, WebFilePreviewActivity.class);
                                    intent.putExtra("FILE_URL", imageUrl);
                                    startActivity(intent);
                                    break;

                                case 1: // Download file
                                    fileUrl = imageUrl;
                                    isImageFile = false;

                                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_WRITE);
                                    break;
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
