package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridSchema;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.download_manager.DownloadService;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener,
        DynamicViewBuilder.OnDataTableClickListerner,
        DynamicViewBuilder.OnEditableFieldClickListener,
        DynamicViewBuilder.OnViewProcessGridClickListener {

    /**
     * Callback that receives the loaded process grid submit values.
     */
    public interface OnProcessGridValueListener {
        void onValueLoaded(ArrayList<ProcessGridSubmitValue> processGridValues);
    }

    /**
     * Section position, row position and section id of the last clicked data table, set in
     * onDataTableClick.
     */
    private int position;
    private int sectionPosition;
    private String sectionId;
    private CustomMessageDialog customMessageDialog;

    public static OnProcessGridValueListener onProcessGridValueListener;
    public CustomToastDialog toastDialog;

    private DataTable dataTable;
    private Form formSelected;
    /**
     * Holds the form that was showing before a data table row view replaced formSelected.
     */
    private Form mainForm;
    private DynamicViewBuilder dynamicViewBuilder;
    private RequestDetail requestDetail;

    private String ticketId;
    private String ticketCode = "";
    private SubCategory subCategorySelected;
    private boolean isForResubmit = false;
    private boolean isFormEdited = false;
    private boolean isReferenceGridAvailable = false;

    private String fileUrl = "";
    private boolean isImageFile = false;
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    private ArrayList<ProcessGridSubmitValue> processGridSubmitValueList = new ArrayList<>();

    private ArrayList<Controls> controlsArrayList = new ArrayList<>();
    private ArrayList<String> controlNameList= new ArrayList<>();
    private ArrayList<String> controlsTobeLocked = new ArrayList<>();

    ArrayList<String> sectionsReadOnly = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();
    private ArrayList<EditableGridSchema> editableGridSchemaList = new ArrayList<>();
    private GanttDetailsValue ganttDetailsValueList = new GanttDetailsValue();
    /**
     * Pairs of counts for requests issued and responses received, reset together in
     * onDataTableClick.
     */
    int externalDataCount = 0;
    int externalDataResponseCount = 0;

    int cascadingCount = 0;
    int cascadingResponseCount = 0;

    boolean isEditBtnClicked = false;

    public void onItemClick(String url, boolean isImage) {
        this.toastDialog = new CustomToastDialog(this.activity);
        // Signature images carry a "%SIGNATURE%" marker in their URL
        boolean isSign = url.contains("%SIGNATURE%");
        // Checked before the signature branch, so a URL that is only the marker counts as empty
        // rather than opening a blank image.
        if (url.isEmpty() || url.equals("%SIGNATURE%")) {
            if (isImage) {
                this.toastDialog.showToast(true, ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "No image available", "", Modules.TASK);
            } else {
                this.toastDialog.showToast(true, ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "No file available", "", Modules.TASK);
            }
        } else if (!isImage || isSign) {
            // Signatures always open straight in the image viewer with the marker stripped, even
            // when isImage is false.
            if (isSign) {
                Intent intent = new Intent(this.activity, ViewImageActivity.class);
                intent.putExtra("IMAGE_URL", url.replace("%SIGNATURE%", ""));
                startActivity(intent);
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
            alertDialogBuilder.setTitle("Please choose how to open file");
            alertDialogBuilder.setItems(new CharSequence[]{"Open Preview using Google Docs", "Download"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(ApprovalDetailsActivity.this.activity, WebFilePreviewActivity.class);
                        intent.putExtra("FILE_URL", url);
                        ApprovalDetailsActivity.this.startActivity(intent);
                    } else if (which == 1) {
                        // The URL and its kind are kept in fields because requestPermissions
                        // returns before the user answers. The result arrives later under request
                        // code 3000.
                        ApprovalDetailsActivity.this.fileUrl = url;
                        ApprovalDetailsActivity.this.isImageFile = false;
                        ActivityCompat.requestPermissions(ApprovalDetailsActivity.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3000);
                    }
                }
            });
            alertDialogBuilder.create().show();
        } else {
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this.activity);
            alertDialogBuilder2.setTitle("Please choose how to open file");
            alertDialogBuilder2.setItems(new CharSequence[]{"Open Preview", "Download"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(ApprovalDetailsActivity.this.activity, ViewImageActivity.class);
                        intent.putExtra("IMAGE_URL", url);
                        ApprovalDetailsActivity.this.startActivity(intent);
                    } else if (which == 1) {
                        ApprovalDetailsActivity.this.fileUrl = url;
                        ApprovalDetailsActivity.this.isImageFile = true;
                        ActivityCompat.requestPermissions(ApprovalDetailsActivity.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3000);
                    }
                }
            });
            alertDialogBuilder2.create().show();
        }
    }

    /**
     * Asks for confirmation first. The download starts only on "Yes", and Cancel does nothing.
     */
    private void provideDialogForDownload(final String url, final boolean isImage) {
        String message = "Download this file?";
        if (isImage) {
            message = "Download this image?";
        }
        this.customMessageDialog = new CustomMessageDialog(this.activity);
        this.customMessageDialog.showMessage(ContextCompat.getDrawable(this.activity, R.drawable.ic_msgbox__warning), "Confirmation", message, Modules.TASK, "Cancel", "Yes");
        this.customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            public void onPositiveButtonClick() {
                ApprovalDetailsActivity approvalDetailsActivity = ApprovalDetailsActivity.this;
                approvalDetailsActivity.toastDialog = new CustomToastDialog(approvalDetailsActivity.activity);
                String fileName = "Downloading file. Please check notification bar for status.";
                if (isImage) {
                    fileName = "Downloading image. Please check notification bar for status.";
                }
                ApprovalDetailsActivity.this.toastDialog.showToast(true, ContextCompat.getDrawable(ApprovalDetailsActivity.this.activity, R.drawable.ic_toast_check), fileName, "", Modules.TASK);
                ApprovalDetailsActivity approvalDetailsActivity2 = ApprovalDetailsActivity.this;
                // Files are saved under the "DownloadManager/" folder passed to the download
                // service.
                approvalDetailsActivity2.startService(DownloadService.getDownloadService(approvalDetailsActivity2.activity, url, "DownloadManager".concat("/")));
            }

            public void onNegativeButtonClick() {
            }
        });
    }

    /**
     * Shows progress, then swaps the current form for a one-row form built from the clicked row,
     * keeping the previous form in mainForm.
     */
    public void onDataTableClick(DataTable dataTable2, int sPosition, int position2, String sId) {
        setProgressDialog("Please wait...");
        this.dataTable = dataTable2;
        this.sectionPosition = sPosition;
        this.position = position2;
        this.sectionId = sId;
        List<Rows> rows = new ArrayList<>();
        rows.add(dataTable2.getRow());
        DynamicData dynamicData = new DynamicData();
        dynamicData.setRows(rows);
        List<DynamicData> jsonDynamicData = new ArrayList<>();
        jsonDynamicData.add(dynamicData);
        Form formRowView = new Form();
        formRowView.setJson(jsonDynamicData);
        this.mainForm = this.formSelected;
        this.formSelected = formRowView;
        // All request and response counters start from zero, so counts from an earlier load are
        // not mixed into this one.
        this.externalDataCount = 0;
        this.externalDataResponseCount = 0;
        this.cascadingCount = 0;
        this.cascadingResponseCount = 0;
        checkForExternalData(true);
    }

    /**
     * Opens the request screen for editing, at most once while isEditBtnClicked is set. This stops
     * repeated taps from stacking several RequestActivity instances.
     */
    public void onEditableFieldClick() {
        if(!isEditBtnClicked){
            Intent intent = new Intent(this.activity, RequestActivity.class);
            intent.putExtra("FROM_EDIT", true);
            intent.putExtra("TICKET_SUBJECT", this.requestDetail.getTicketSubject());
            intent.putExtra("IS_FORM_EDITED", this.isFormEdited);
            intent.putExtra("IS_THERE_REFERENCE_GRID_PRESENT", this.isReferenceGridAvailable);
            intent.putExtra("IS_FOR_RESUBMIT", this.isForResubmit);
            intent.putExtra("ticketsource", this.subCategorySelected);
            intent.putExtra("APPROVAL_TICKET_ID", this.ticketId);
            intent.putExtra("titlesource", this.requestDetail.getSourceName());
            intent.putExtra("readonly", this.sectionsReadOnly);
            intent.putExtra("hidden", this.sectionsHidden);
            intent.putExtra("APPROVAL_TICKET_CODE", this.ticketCode);
            intent.putExtra("LOCKED_CONTROLS", this.controlsTobeLocked);
            // The form, request detail and editable grid lists go through QRCore rather than as
            // intent extras.
            QRCore.setCurrentForm(this.formSelected);
            QRCore.setRequestDetail(this.requestDetail);
            QRCore.setEditableGridSubmitValueList(this.editableGridSubmitValueList);
            QRCore.setEditableGridSchemaList(this.editableGridSchemaList);
            // IS_WITH_PROCESS_GRID and the process grid values are only added when there is at
            // least one value, so an empty list sends neither extra.
            if (this.processGridSubmitValueList.size() > 0) {
                intent.putParcelableArrayListExtra("PROCESS_GRID_SUBMIT_VALUE", this.processGridSubmitValueList);
                intent.putExtra("IS_WITH_PROCESS_GRID", true);
            }
            // The table items travel as a JSON string.
            intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(this.dataTableItems));
            overridePendingTransition(0, 0);
            startActivityForResult(intent, 1000);
            isEditBtnClicked = true;
        }
    }

    /**
     * The section name is expected as three colon-separated parts, e.g. "PG:S1:0". Part 1 is the
     * section id, part 2 is the index into that section's process grid list, and the prefix to
     * match is the name with colons removed ("PGS10"). Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric index throws NumberFormatException.
     */
    public void OnProcessGridClicked(String sectionName) {
        String[] sectionNameSplit = sectionName.split(":");
        String sectionNameParam = sectionName.replace(":", "");
        ProcessGridSubmitValue processGridSubmitValue = new ProcessGridSubmitValue();
        for (int mCtr = 0; mCtr < this.processGridSubmitValueList.size(); mCtr++) {
            // Matching ignores case, and if several values match, the last one wins. With no
            // match, an empty ProcessGridSubmitValue is passed on.
            if (this.processGridSubmitValueList.get(mCtr).getPrefix().equalsIgnoreCase(sectionNameParam)) {
                processGridSubmitValue = this.processGridSubmitValueList.get(mCtr);
            }
        }
        ProcessGrid processGrid = new ProcessGrid();
        for (int mCtr2 = 0; mCtr2 < this.formSelected.getJson().size(); mCtr2++) {
            if (this.formSelected.getJson().get(mCtr2).getSectionId().equalsIgnoreCase(sectionNameSplit[1])) {
                // With no matching section, an empty ProcessGrid is sent to the viewer.
                processGrid = this.formSelected.getJson().get(mCtr2).getProcessGrid().get(Integer.valueOf(sectionNameSplit[2]).intValue());
            }
        }
        Intent intent = new Intent(this.activity, ProcessGridViewActivity.class);
        intent.putExtra("PROCESS_GRID_SUBMIT_VALUE", processGridSubmitValue);
        intent.putExtra("PROCESS_GRID_", processGrid);
        this.activity.startActivity(intent);
    }

    /**
     * Flattens every control of every section, row and column in form order. controlNameList stays
     * index-aligned with controlsArrayList. Both lists are appended to without clearing, so a
     * second call adds duplicates.
     */
    private void provideControlList(){
        for(int ctr = 0; ctr < formSelected.getJson().size(); ctr++){
            for(int ctr1 = 0; ctr1 < formSelected.getJson().get(ctr).getRows().size(); ctr1++){
                for(int ctr2 = 0; ctr2 < formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().size(); ctr2++){
                    for(int ctr3 = 0; ctr3 < formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().get(ctr2).getControls().size(); ctr3++){
                        Controls tempControl = formSelected.getJson().get(ctr).getRows().get(ctr1).getColumns().get(ctr2).getControls().get(ctr3);
                        controlsArrayList.add(tempControl);
                        controlNameList.add(tempControl.getName());
                    }
                }
            }
        }
    }

    private void setGanttDetails(String sectionId, String gridName, int position, ArrayList<HashMap> ganttDetails) {
        HashMap<String, Object> referenceGridWithGantt = dynamicViewBuilder.getreferenceGridWithGanttSoure();
        // The key is the three parts joined with no separator, e.g. "S1" + "Grid" + 2 gives
        // "S1Grid2".
        String gridID = sectionId + gridName + position;

        // If no key matches, ganttDetailsValueList is left unchanged.
        for (Map.Entry<String, Object> entry : referenceGridWithGantt.entrySet()) {
            if (entry.getKey().equals(gridID)) {
                ganttDetailsValueList.setProjectId(entry.getValue().toString());
                ganttDetailsValueList.setData(ganttDetails);
                break;
            }
        }
    }

    /**
     * Replaces the single static listener shared by all instances and returns the same listener.
     */
    public static OnProcessGridValueListener setOnProcessGridValueListener(OnProcessGridValueListener listener) {
        onProcessGridValueListener = listener;
        return listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval_details;
    }

}
