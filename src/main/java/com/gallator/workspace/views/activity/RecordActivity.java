/*
 * Runs a dynamically built form that creates a new record or edits an existing one, then sends the
 * values through RecordsManagementViewModel. onCreate reads the form, the title and the edit flag
 * from the intent. In create mode it blanks every control first. provideDynamicFormBuilder then
 * registers listeners on the static ControlView hooks, builds the views and routes submit through
 * a confirmation dialog to saveRecord or updateRecord. onRequestPermissionsResult starts the
 * camera, gallery, file picker, QR scanner or location lookup once access is granted, and
 * onActivityResult hands each result to the upload helpers, a WorkManager job or static listeners
 * on other activities. Several public static fields (upload bytes, upload flag, listeners, the
 * approval view model) are shared with other classes and outlive any single instance.
 */
package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Mapping;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.utils.CoreImageUploadWorker;
import com.gallator.workspace.utils.CurrencyUtils;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.GlobalSearch;
import com.gallator.workspace.utils.GpsUtils;
import com.gallator.workspace.utils.ImageAndFileUploadUtils;
import com.gallator.workspace.utils.LocationUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;

import ir.androidexception.filepicker.dialog.SingleFilePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordActivity extends BaseActivity {

    /**
     * Form schema from the intent, nested as sections, rows, columns and controls. Blanking,
     * filter results and cascading resets change control values in place here, and the builder
     * reads them back from this tree.
     */
    private Form form;
    /**
     * Shown in recordTitle each time the builder is set up. getStringExtra gives null when the
     * extra is absent.
     */
    private String formTitle = "";
    /**
     * Picks the button labels and confirmation text in onCreate, and whether a confirmed submit
     * calls updateRecord or saveRecord.
     */
    private boolean isEdit;
    /**
     * Original record passed in edit mode, assigned only when isEdit is true. updateRecord reads
     * only its schemaId, id, createdBy and dateCreated entries.
     */
    private HashMap hashMapValue;
    @BindView(R.id.submit_button)
    Button submitBtn;
    @BindView(R.id.toolbarLabel)
    TextView toolbarLabel;
    @BindView(R.id.recordTitle)
    TextView recordTitle;

    private RecordsManagementViewModel recordsManagementViewModel;
    public static ApprovalViewModel approvalViewModel;
    /**
     * Confirmation text set once in onCreate according to isEdit, and shown by every submit
     * dialog.
     */
    private String dialogMsg;
    private DynamicFormBuilder dynamicFormBuilder;
    private CustomMessageDialog customMessageDialog;
    private CustomToastDialog toastDialog;
    private String cameraFilePath;
    /**
     * Overwritten by both the file picker callback and the REQUEST_FILES result branch.
     */
    private String filename;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * These public static fields belong to the class, not to one screen, so their values persist
     * after the activity finishes and are visible to any class through the static accessors below.
     */
    public static String base64Img = null;
    public static byte[] fileBytes;
    public static String filePath = null;
    /**
     * Set to true here only when a file upload is enqueued. While it is true, checkForChanges will
     * not let the activity close. It is reset only through setIsImageStillUploading.
     */
    public static boolean isImageStillUploading = false;
    public static OnImageSelectedListener onImageSelectedListener;
    public static OnFileSelectedListener onFileSelectedListener;
    /**
     * REQUEST_CAMERA and REQUEST_FILES serve both as permission request codes and as activity
     * request codes, so each appears in both result callbacks.
     */
    final int REQUEST_CAMERA = 1000;
    final int GALLERY_REQUEST_CODE = 2000;
    final int REQUEST_FILES = 3000;
    final int AUTOCOMPLETE_REQUEST_CODE = 4000;

    /**
     * The toolbar back button takes the same path as the system back key, so both are held by a
     * running upload or unsaved changes.
     */
    @OnClick(R.id.back_button_form)
    public void OnClick(View v) {
        if (v.getId() == R.id.back_button_form) {
            checkForChanges();
        }
    }

    /**
     * The view models are obtained before the builder is set up because the filter listener later
     * uses approvalViewModel. The intent extras are read before either form path runs, since both
     * depend on form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.record_color));
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        // Stored in a public static field, so the reference is replaced by each new instance of
        // this activity and remains reachable from other classes.
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        form = getIntent().getParcelableExtra("formsource");
        formTitle = getIntent().getStringExtra("titlesource");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        // Only cameraFilePath is restored. The form itself is read again from the intent on every
        // creation.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
        // Edit mode keeps the values already in the form's controls so the builder shows the
        // record. Create mode blanks them in provideAddNewRecordItemForm before building.
        if (isEdit) {
            hashMapValue = (HashMap) getIntent().getSerializableExtra("RECORD_HASHMAP_VALUE");
            submitBtn.setText("Save");
            toolbarLabel.setText("Edit Record");
            dialogMsg = "Are you sure you want to update this record?";
            provideDynamicFormBuilder(false);

        } else {
            submitBtn.setText("Create");
            toolbarLabel.setText("Create Record");
            dialogMsg = "Are you sure you want to add this record?";
            provideAddNewRecordItemForm();
        }
    }

    /**
     * Back does not finish directly. checkForChanges decides whether to block, confirm or close.
     */
    @Override
    public void onBackPressed() {
        checkForChanges();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record;
    }

    /**
     * Only the first entry of grantResults is checked. An empty array, as when the request is
     * interrupted, matches neither branch and nothing happens. On a grant, requestCode picks what
     * to start: a source chooser, a file picker, the scanner or a location lookup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The item index passed to onClick follows the order of items, so 0 means
                    // camera and 1 means gallery.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Select source");
                    final CharSequence[] items = {"Camera", "Gallery"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    try {
                                        //send camera intent
                                        File imageFile = ImageAndFileUploadUtils.createImageFile();
                                        cameraFilePath = "file://" + imageFile.getAbsolutePath();
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera app writes into imageFile through a content
                                        // URI from FileProvider. The authority string has to match
                                        // a provider declared for the app, or getUriForFile
                                        // throws.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.gallator.workspace.provider", imageFile));
                                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    //send gallery intent
                                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                    pickIntent.setType("image/*");
                                    String[] mimeTypes = {"image/jpeg", "image/png"};
                                    pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    break;
                case REQUEST_FILES:
                    toastDialog = new CustomToastDialog(activity);
                    // Cancelling shows a toast. On selection only files[0] is used, and the value
                    // returned by uploadFile replaces filename.
                    new SingleFilePickerDialog(this, () -> {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Canceled!", "", Modules.RECORD);
                    }, files -> {
                        filename = new ImageAndFileUploadUtils(activity).uploadFile(files[0].getPath(), FormType.RECORD);
                    }).show();
                    break;
                // Starts the scanner for result code 888 with the scanner type currently held by
                // ControlView. onActivityResult hands the scanned text on.
                case 8000:
                    Intent intent = new Intent(activity, QrCodeScannerActivity.class);
                    intent.putExtra("SCANNER_TYPE", ControlView.getScannerType());
                    activity.startActivityForResult(intent, 888);
                    break;
                case ControlView.REQUEST_LOCATION:
                    // With location services on, a LocationUtils built on this form and two empty
                    // lists fetches the device location. Otherwise GpsUtils asks to turn GPS on,
                    // and the status it reports back is ignored.
                    if (LocationUtils.isLocationEnabled(activity)) {
                        LocationUtils locationUtils = new LocationUtils(activity, form, new ArrayList<>(), new ArrayList<>());
                        locationUtils.provideDeviceLocation();
                    } else {
                        GpsUtils gpsUtils = new GpsUtils(activity);
                        gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                            @Override
                            public void gpsStatus(boolean isGPSEnable) {

                            }
                        });
                    }
                    break;
            }
        } else if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Any denied request, whatever its code, gets the same generic toast.
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Permission is required to continue operation", "", Modules.RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast helper is created before branching so every case below can use it. Results
        // other than RESULT_OK and RESULT_CANCELED are ignored.
        toastDialog = new CustomToastDialog(activity);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    String realFilePath = cameraFilePath.replace("file://", "");
                    new ImageAndFileUploadUtils(activity).uploadImage(realFilePath, FormType.RECORD);
                    break;
                case GALLERY_REQUEST_CODE:
                    Uri imageGallery = data.getData();
                    ImageAndFileUploadUtils imageAndFileUploadUtils = new ImageAndFileUploadUtils(activity);
                    String realGalleryPath = imageAndFileUploadUtils.getImageDecodableStringFromGallery(imageGallery);
                    realGalleryPath = realGalleryPath.replace("file://", "");
                    imageAndFileUploadUtils.uploadImage(realGalleryPath, FormType.RECORD);
                    break;
                case REQUEST_FILES:
                    Uri uri = data.getData();
                    // The name is the text after the last slash of the Uri path. For a path
                    // ".../Docs/report.PDF" the name is "report.PDF" and the extension ".PDF",
                    // which matches ".pdf" because the comparison ignores case. A name like
                    // "a.tar.txt" yields ".txt".
                    filename = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                    // A file name without a dot has no extension and is rejected below
                    int dotIndex = filename.lastIndexOf(".");
                    String fileExtension = dotIndex >= 0 ? filename.substring(dotIndex) : "";
                    // The loop stops at the first matching extension through the break at the end
                    // of the match block, so one file is enqueued once at most.
                    ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(".pdf", ".doc", ".xlsx", ".xlsm", ".xml", ".txt", ".docx", ".xls", ".dat"));
                    boolean isMatched = false;
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (fileExtension.equalsIgnoreCase(arrayList.get(j))) {
                            // The listener is told the file name before the bytes are read, so it
                            // still receives the name if reading fails later.
                            onFileSelectedListener.onFileSelected(filename);
                            isMatched = true;
                            InputStream iStream = null;
                            try {
                                iStream = activity.getContentResolver().openInputStream(data.getData());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Unable to open the selected file", "", Modules.RECORD);
                                // This break leaves the extension loop with isMatched already
                                // true, so neither the upload nor the "not supported" toast
                                // follows.
                                break;
                            }
                            try {
                                // The bytes go into a static field shared by every instance. If
                                // the stream failed to open, the loop was left above.
                                fileBytes = getBytes(iStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    iStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The worker receives the Uri path, the file name and a record flag,
                            // but not the bytes. Those stay in the static fileBytes, since
                            // WorkManager's Data only holds small payloads.
                            Data inputData = new Data.Builder()
                                    .putString("img_type", "file_attachment")
                                    .putString("img_path", uri.getPath())
                                    .putString("img_file_name", filename)
                                    .putBoolean("is_record", true)
                                    .build();

                            OneTimeWorkRequest uploadWorkRequest =
                                    new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class)
                                            .setInputData(inputData)
                                            .build();
                            // The flag is raised right after enqueueing, so from this point back
                            // navigation is refused until something resets it.
                            WorkManager.getInstance().enqueue(uploadWorkRequest);
                            setIsImageStillUploading(true);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your file is being uploaded please check notification for status.", "", Modules.RECORD);
                            break;
                        }
                    }
                    if (!isMatched) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "File format not supported", "", Modules.RECORD);
                    }
                    break;
                // 888 is the request code used when the scanner was started from
                // onRequestPermissionsResult.
                case 888:
                    String scannedData = data.getStringExtra("QR_DATA");
                    // The scanned text is handed to the static listener held by
                    // QrCodeScannerActivity, and is dropped when that listener is not set.
                    if (QrCodeScannerActivity.onQrScanListener != null) QrCodeScannerActivity.onQrScanListener.onQrScanned(scannedData);
                    break;
                // 999 carries a signature URL, which is forwarded the same way as the scan result.
                case 999:
                    String url = data.getStringExtra("SIGNATURE_URL");
                    // The signature URL goes to the static listener on SignatureCaptureActivity,
                    // if one is set.
                    if (SignatureCaptureActivity.onSignatureSaveListener != null) SignatureCaptureActivity.onSignatureSaveListener.onSignatureSaved(url);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Among cancelled results only request code 1111 is reported, with a warning that the
            // form needs the device location. Other cancellations pass silently.
            switch (requestCode) {
                case 1111:
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This form requires device's location. Please turn on your device's location", "", Modules.RECORD);
                    break;
            }
        }
    }

    /**
     * The static accessors let other classes read and replace the shared upload state without
     * holding an instance of this activity.
     */
    public static String getBase64Img() {
        return base64Img;
    }

    public static void setBase64Img(String base64Img) {
        RecordActivity.base64Img = base64Img;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String filePath) {
        RecordActivity.filePath = filePath;
    }

    public static byte[] getFileBytes() {
        return fileBytes;
    }

    public static void setFileBytes(byte[] fileBytes) {
        RecordActivity.fileBytes = fileBytes;
    }

    public static boolean isIsImageStillUploading() {
        return isImageStillUploading;
    }

    public static void setIsImageStillUploading(boolean isImageStillUploading) {
        RecordActivity.isImageStillUploading = isImageStillUploading;
    }

    /**
     * The ControlView hooks are static, so registering them here points filter and cascading
     * events at the current instance before the controls are built. A new builder is created on
     * each call, replacing the previous one. isUIreload is true only when called from clearValues.
     */
    private void provideDynamicFormBuilder(boolean isUIreload) {
        setUpFilters();
        setUpCascadingReferenceValueListener();
        recordTitle.setText(formTitle);
        dynamicFormBuilder = new DynamicFormBuilder(activity, form, new ArrayList<>(), new ArrayList<>());
        // The builder's edit mode is false in both create and edit flows. The difference between
        // them shows only in the submit callback, which checks isEdit.
        dynamicFormBuilder.setEditMode(false);
        dynamicFormBuilder.setFormForDataGrid(false);
        dynamicFormBuilder.setFormForRecord(true);
        if (isUIreload) {
            dynamicFormBuilder.setUiReload(true);
        }
        dynamicFormBuilder.setUpViews(R.id.submit_button);
        // Submit always asks for confirmation first. Yes routes the builder's collected values by
        // isEdit, and Cancel leaves the form as it is.
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> hashmapValue) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", dialogMsg, Modules.RECORD, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (isEdit) {
                            updateRecord(hashmapValue);
                        } else {
                            saveRecord(hashmapValue);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
            }
        });
    }

    /**
     * The loader is shown before the call and dismissed after either outcome. Success offers to
     * add another record; failure shows the generic error toast and keeps the entered values.
     */
    private void saveRecord(HashMap<String, Object> hashMap) {
        setProgressDialog("Please wait...");
        recordsManagementViewModel.saveRecord(form.getFormName(), hashMap).observe(this, isSuccess -> {
            if (isSuccess) {
                provideResubmitDialog();
            } else {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
            }
            dismissLoader();
        });
    }

    /**
     * The identity and audit keys are copied from the original record over anything the form
     * produced under the same names. schemaId and id must be non-null because both are turned into
     * strings for the call. Only success is handled: it returns the merged map as EDITED_VALUE
     * with RESULT_OK and finishes.
     */
    private void updateRecord(HashMap<String, Object> hashMap) {
        hashMap.put("schemaId", hashMapValue.get("schemaId"));
        hashMap.put("id", hashMapValue.get("id"));
        hashMap.put("createdBy", hashMapValue.get("createdBy"));
        hashMap.put("dateCreated", hashMapValue.get("dateCreated"));
        recordsManagementViewModel.updateRecord(hashMap.get("schemaId").toString(), hashMap.get("id").toString(), hashMap).observe(this, isSuccess -> {
            if (isSuccess) {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Record Changes Saved", "", Modules.RECORD);
                Intent intent = new Intent();
                intent.putExtra("EDITED_VALUE", hashMap);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Reached only after a successful save. Yes clears the form and rebuilds it for another entry.
     * Cancel returns RESULT_OK to the caller and finishes.
     */
    private void provideResubmitDialog() {
        customMessageDialog = new CustomMessageDialog(activity);
        customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Record saved!", "Do you want to add another record?", Modules.RECORD, "Cancel", "Yes", false);
        customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                clearValues();
            }

            @Override
            public void onNegativeButtonClick() {
                Intent intent = new Intent();
                // The caller sees RESULT_OK after the record was saved, even
                // when the user declines adding another.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The existing views are removed first, then every control is reset the same way as for a new
     * record, and the builder is rebuilt in reload mode.
     */
    private void clearValues() {
        dynamicFormBuilder.clearRecordParentView();
        for (int secCtr = 0; secCtr < form.getJson().size(); secCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(secCtr).getRows().size(); rowCtr++) {
                for (int columnCtr = 0; columnCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls control = form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                        // For checkboxes each "true" in the value text becomes "false", so "true"
                        // gives "false" and "true,false" gives "false,false". All other controls
                        // get an empty value and a null default, so the builder has nothing to
                        // refill.
                        if (control.getType().equals("checkbox")) {
                            control.setValue(control.getValue().replace("true", "false"));
                        } else {
                            control.setValue("");
                            control.setDefaultValue(null);
                        }
                        // The control was already changed in place, so writing it back at the same
                        // index leaves the list's contents as they were.
                        form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().set(controlCtr, control);
                    }
                }
            }
        }
        provideDynamicFormBuilder(true);
    }

    /**
     * Same reset as clearValues but without clearing existing views, and the builder is set up as
     * a first build rather than a reload.
     */
    private void provideAddNewRecordItemForm() {
        for (int secCtr = 0; secCtr < form.getJson().size(); secCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(secCtr).getRows().size(); rowCtr++) {
                for (int columnCtr = 0; columnCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls control = form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                        if (control.getType().equals("checkbox")) {
                            control.setValue(control.getValue().replace("true", "false"));
                        } else {
                            control.setValue("");
                            control.setDefaultValue(null);
                        }
                        form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().set(controlCtr, control);
                    }
                }
            }
        }
        provideDynamicFormBuilder(false);
    }

    /**
     * Assigns the single static slot and returns the new listener, so the most recent caller
     * replaces any earlier one.
     */
    public static OnImageSelectedListener setOnImageSelectedListener(OnImageSelectedListener listener) {
        return onImageSelectedListener = listener;
    }

    public static OnFileSelectedListener setOnFileSelectedListener(OnFileSelectedListener listener) {
        return onFileSelectedListener = listener;
    }

    /**
     * Its callback receives the image content and a view type; the matching static listener slot
     * holds one implementation at a time.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(String base64Img, String imgViewType);
    }

    /**
     * Called from the REQUEST_FILES branch with the picked file's name only, before the bytes are
     * read.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(String filename);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and appends each chunk. For a 2500-byte
     * stream the reads give 1024, 1024 and 452 bytes. The whole content ends up in memory, and the
     * stream is left open for the caller to close.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * The upload check comes first and returns without a result. Otherwise the builder reports
     * whether values changed; if they did, closing needs confirmation. Every exit that closes
     * returns RESULT_CANCELED.
     */
    private void checkForChanges() {
        if (isIsImageStillUploading()) {
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
            snackbar.show();
            return;
        }
        if (dynamicFormBuilder.checkForChanges()) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.RECORD, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * ControlView reports the position and name of a control whose referenced value changed. The
     * control is cleared only if the control at that position carries the same name. Both its view
     * and its model value and default are emptied.
     */
    private void setUpCascadingReferenceValueListener() {
        ControlView.setOnCascadingReferenceValueChangeListener(new ControlView.OnCascadingReferenceValueChangeListener() {
            @Override
            public void onCascadingReferenceValueChanged(int secCtr, int rowCtr, int columnCtr, int controlCtr, String controlName) {
                // Any exception, such as an index outside the form or no view with that tag, is
                // swallowed, so a mismatched report just does nothing.
                try {
                    if (form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).getName().equals(controlName)) {
                        LinearLayout parentLayout = findViewById(R.id.parent);
                        CompoundEditText editText = parentLayout.findViewWithTag(controlName);
                        if (!editText.getText().equals("")) {
                            editText.setText("");
                            form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).setValue("");
                            form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).setDefaultValue(null);
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Choosing a filter value shows the loader and runs the lookup; the loader is dismissed in
     * getUniversalFilterResult's result handler.
     */
    private void setUpFilters() {
        ControlView.setOnFilterValueListener(new ControlView.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String fieldVal, Controls globalSearchControl) {
                setProgressDialog("Please wait...");
                getUniversalFilterResult(fieldVal, globalSearchControl);
            }
        });
    }

    /**
     * GlobalSearch builds the column list and filter from the chosen value plus the current form
     * values. The table name is passed as both of the first two arguments. A null result shows a
     * message that depends on connectivity and leaves the form unchanged.
     */
    private void getUniversalFilterResult(String value, Controls globalSearchControl) {
        GlobalSearch globalSearch = new GlobalSearch(activity, globalSearchControl);
        DataManagementProperties dataManagementProperties = globalSearch.getDataManagementProperties();
        List<Mapping> mappings = globalSearch.getMappings();
        HashMap<String, Object> params = globalSearch.buildParams(value, dynamicFormBuilder.getFormValues());
        String columns = params.get("columns").toString();
        String filter = params.get("filter").toString();

        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), columns, filter).observe(this, jsonObjects -> {
            toastDialog = new CustomToastDialog(activity);
            if (jsonObjects == null) {
                if (QRCore.isIsConnectionAvailable())
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                else
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                return;
            }
            for (int secCtr = 0; secCtr < form.getJson().size(); secCtr++) {
                for (int rowCtr = 0; rowCtr < form.getJson().get(secCtr).getRows().size(); rowCtr++) {
                    for (int columnCtr = 0; columnCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                        for (int controlCtr = 0; controlCtr < form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                            Controls control = form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                            // With no matching rows, each control named by a mapping is emptied in
                            // the view and the model, and is locked when its mapping is not
                            // editable.
                            if (jsonObjects.size() <= 0) {
                                for (int j = 0; j < mappings.size(); j++) {
                                    if (control.getName().equalsIgnoreCase(mappings.get(j).getFormControl())) {
                                        LinearLayout parentLayout = findViewById(R.id.parent);
                                        if (control.getType().equals("label")) {
                                            TextView tv = parentLayout.findViewWithTag(mappings.get(j).getFormControl());
                                            tv.setText("");
                                        } else {
                                            CompoundEditText editText = parentLayout.findViewWithTag(mappings.get(j).getFormControl());
                                            editText.setText("");
                                            // Editable mappings on focusable types allow typing.
                                            // Editable mappings on other types are tap-only, for
                                            // example for pickers. Non-editable mappings allow
                                            // neither.
                                            if (mappings.get(j).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                editText.setFocusableInTouchMode(true);
                                                editText.setClickable(true);
                                            } else if (mappings.get(j).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                editText.setFocusableInTouchMode(false);
                                                editText.setClickable(true);
                                            } else {
                                                editText.setFocusableInTouchMode(false);
                                                editText.setClickable(false);
                                            }
                                        }
                                        control.setValue("");
                                        control.setLocked(!mappings.get(j).isEditable());
                                        break;
                                    }

                                }
                            } else {
                                // Only the first row is used. A Gson round trip turns it into a
                                // map, rebuilt for each control so every control sees every field.
                                // Numbers come back as Double, so a field holding 5 is written as
                                // "5.0".
                                String json = new Gson().toJson(jsonObjects.get(0));
                                HashMap<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, Object> entry = iterator.next();
                                    for (int j = 0; j < mappings.size(); j++) {
                                        // A field fills a control when the field name matches the
                                        // mapping's field and the control's name matches its form
                                        // control, ignoring case, and the control is not a lookup
                                        // grid item.
                                        if (entry.getKey().toString().equalsIgnoreCase(mappings.get(j).getField()) && control.getName().equalsIgnoreCase(mappings.get(j).getFormControl()) && !control.isLookUpGridItem()) {
                                            if (control.getType().equals("date")) {
                                                // Date values are stored in submit format while the
                                                // view below shows them formatted for display.
                                                control.setValue(DateUtils.formatDateForSubmit(entry.getValue().toString()));
                                            } else {
                                                control.setValue(entry.getValue().toString());
                                            }
                                            LinearLayout parentLayout = findViewById(R.id.parent);
                                            control.setLocked(!mappings.get(j).isEditable());
                                            if (control.getType().equals("label")) {
                                                TextView tv = parentLayout.findViewWithTag(mappings.get(j).getFormControl());
                                                // Labels with lookups and a non-empty expression get
                                                // the placeholder as a prefix, so placeholder "Code"
                                                // and value "A-17" display "Code : A-17".
                                                if (control.isHasLookups()) {
                                                    if (control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                        tv.setText(control.getPlaceHolder() + " : " + entry.getValue().toString());
                                                    } else {
                                                        tv.setText(entry.getValue().toString());
                                                    }
                                                } else {
                                                    tv.setText(entry.getValue().toString());
                                                }
                                            } else {
                                                CompoundEditText editText = parentLayout.findViewWithTag(mappings.get(j).getFormControl());
                                                // File controls show attachment text instead of the
                                                // raw value, and typing is disabled in both cases.
                                                if (control.getType().equals("file") && mappings.get(j).isEditable()) {
                                                    editText.setText("View/Replace Attachment");
                                                    editText.setFocusableInTouchMode(false);
                                                } else if (control.getType().equals("file") && !mappings.get(j).isEditable()) {
                                                    editText.setText("View Attachment");
                                                    editText.setFocusableInTouchMode(false);
                                                } else {
                                                    if (control.getType().equals("date")) {
                                                        editText.setText(DateUtils.formatDateMMDDYYYY(entry.getValue().toString()));
                                                    } else if (control.getType().equals("time")) {
                                                        editText.setText(DateUtils.formatTime(entry.getValue().toString()));
                                                    } else if (control.getType().equals("currency")) {
                                                        editText.setText(CurrencyUtils.displayCurrency(entry.getValue().toString(), control.getCurrencyConfig()));
                                                    } else {
                                                        editText.setText(entry.getValue().toString());
                                                    }
                                                    if (mappings.get(j).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                        editText.setFocusableInTouchMode(true);
                                                        editText.setClickable(true);
                                                    } else if (mappings.get(j).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                        editText.setFocusableInTouchMode(false);
                                                        editText.setClickable(true);
                                                    } else {
                                                        editText.setFocusableInTouchMode(false);
                                                        editText.setClickable(false);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        dismissLoader();
                                    }
                                    // Each entry is removed after it has been compared with the
                                    // mappings; the map is rebuilt for the next control.
                                    iterator.remove();
                                }
                            }
                            // Writes the possibly updated control back at its position after
                            // either branch.
                            form.getJson().get(secCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().set(controlCtr, control);
                        }
                    }
                }
            }
            dismissLoader();
        });
    }

    /**
     * On a touch down while an EditText has focus, the part of its tag after the first colon names
     * the field. A tag without a colon is used whole, since indexOf returns -1. If that field is a
     * global search control and the touch falls outside the focused view, the keyboard is hidden
     * and focus cleared.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                try {
                    Rect r = new Rect();
                    View v = getCurrentFocus();
                    v.getGlobalVisibleRect(r);
                    int index = v.getTag().toString().indexOf(":");
                    String text = v.getTag().toString().substring(index + 1);
                    LinearLayout parentLayout = findViewById(R.id.parent);
                    CompoundEditText editText = parentLayout.findViewWithTag(text);
                    if (editText != null && sharedUtils.isGlobalSearchControl(form, editText.getTag().toString())) {
                        if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                            sharedUtils.showHideKeyboard(v, false);
                            v.clearFocus();
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
        return super.dispatchTouchEvent(event);
    }
}
