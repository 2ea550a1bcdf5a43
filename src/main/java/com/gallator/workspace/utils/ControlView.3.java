package com.gallator.workspace.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.views.activity.ListActivity;
import com.gallator.workspace.views.activity.RecordActivity;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.activity.RequestForDataGridActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.activity.WebFilePreviewActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;

/**
 * Builds the input views for a single form control and reports user choices back through
 * OnClickListener, keyed by the control's position counters.
 */
public class ControlView {
    private Activity activity;
    private Controls controls;
    private CustomToastDialog toastDialog;

    private int REQUEST_CAMERA, sectionCtr, rowCtr, columnCtr, controlCtr;
    public int REQUEST_FILES;
    private boolean isReadOnly;
    private boolean isFormForDataGrid;
    private boolean isFormForRecords;
    private boolean isHidden;


    private OnClickListener onClickListener;
    /**
     * Callbacks carry the control's section, row, column and control counters so the receiver can
     * find the control in the form.
     */
    public interface OnClickListener{
        void onClickListener(int sCtr, int rCtr, int cCtr, int ctr, String value);
        void onUpdateFormControlOptions(int sCtr, int rCtr, int cCtr, int ctr, ArrayList<Options> optionsList);
    }


    /**
     * Builds an attachment field. isImage selects the icon, the camera permission and the
     * image-selection listeners; otherwise the file-selection listeners are used.
     */
    public View provideFile(boolean isImage){
        CompoundEditText editText = compoundEditText();
        // With touch focus off, a tap reaches the click handler instead of opening a keyboard.
        editText.setFocusableInTouchMode(false);
        if (isImage) editText.setDrawableSideIcon(R.drawable.ic_image_24dp);
        else editText.setDrawableSideIcon(R.drawable.ic_attach_file_black_24dp);
        // Hidden controls are still built and wired; they are only removed from layout.
        if (isHidden)editText.setVisibility(View.GONE);
        editText.onclickListener(new CompoundEditText.OnClickListener() {
            @Override
            public void onclickListener(View view) {
                // Registered on every tap so a finished upload is reported with this control's
                // position and the uploaded path.
                CoreImageUploadWorker.setOnImageUploadedListener(new CoreImageUploadWorker.OnImageUploadedListener() {
                    @Override
                    public void onImageUploaded(String imagePath) {
                        onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, imagePath);
                    }
                });
                // An existing, locked or read-only attachment opens the action dialog; an empty editable one picks directly
                if (!editText.getText().equals("") || controls.isLocked() || isReadOnly){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Choose action");
                    // The item order sets the switch cases below: index 0 views the attachment and
                    // index 1 replaces it.
                    String[] animals = {"View Attachment", "Replace Attachment"};
                    builder.setItems(animals, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (isImage){
                                        // Viewing is refused while either request screen reports
                                        // an upload still running, and a snackbar is shown
                                        // instead.
                                        if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                            Intent intent = new Intent(activity, ViewImageActivity.class);
                                            intent.putExtra("IMAGE_URL", controls.getValue());
                                            activity.startActivity(intent);
                                        }else {
                                            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                            snackbar.show();
                                        }
                                    }else {
                                        if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                            Intent intent = new Intent(activity, WebFilePreviewActivity.class);
                                            intent.putExtra("FILE_URL", controls.getValue());
                                            activity.startActivity(intent);
                                        }else {
                                            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                            snackbar.show();
                                        }
                                    }
                                    break;
                                case 1:
                                    // A field labelled "View Attachment" counts as read-only too,
                                    // since that label is only set after a pick on a read-only
                                    // form. Returning here skips the dismiss call below.
                                    if (isReadOnly || editText.getText().equals("View Attachment") || controls.isLocked()){
                                        toastDialog = new CustomToastDialog(activity);
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This field is read-only", "", Modules.TASK);
                                        return;
                                    }else {
                                        if (isImage){
                                            if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                                String[] PERMISSIONS = {Manifest.permission.CAMERA,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                // The permission request uses the camera request
                                                // code. The selection listener is set right after,
                                                // so the picked image comes back through the host
                                                // activity's callback rather than through this call.
                                                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);

                                                // The host screen is chosen by form type: data grid
                                                // first, then records, otherwise the request screen.
                                                // Only that screen's listener is replaced.
                                                if (isFormForDataGrid){
                                                    RequestForDataGridActivity.setOnImageSelectedListener(new RequestForDataGridActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            // Image fields show a fixed label rather than a file
                                                            // name. Only this text changes here.
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }else if (isFormForRecords){
                                                    RecordActivity.setOnImageSelectedListener(new RecordActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }else {
                                                    RequestActivity.setOnImageSelectedListener(new RequestActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }
                                            }else {
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                                snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                                snackbar.show();
                                            }
                                        }else {
                                            if(!RequestActivity.isIsImageStillUploading()){
                                                String[] PERMISSIONS = {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_FILES);

                                                if (isFormForDataGrid){
                                                    RequestForDataGridActivity.setOnFileSelectedListener(new RequestForDataGridActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            // File fields show the picked file name as their
                                                            // text.
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }else if (isFormForRecords){
                                                    RecordActivity.setOnFileSelectedListener(new RecordActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }else {
                                                    RequestActivity.setOnFileSelectedListener(new RequestActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }
                                            }else {
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                                snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                                snackbar.show();
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    // Empty, editable field: this goes straight to picking without the action
                    // dialog or the upload-in-progress check.
                    if (isImage){
                        String[] PERMISSIONS = {Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);

                        if (isFormForDataGrid){
                            RequestForDataGridActivity.setOnImageSelectedListener(new RequestForDataGridActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    // A pick on a read-only form gets the "View Attachment" label,
                                    // which the replace action later treats as read-only.
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }else if (isFormForRecords){
                            RecordActivity.setOnImageSelectedListener(new RecordActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }else {
                            RequestActivity.setOnImageSelectedListener(new RequestActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }
                    }else {
                        String[] PERMISSIONS = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_FILES);

                        if (isFormForDataGrid){
                            RequestForDataGridActivity.setOnFileSelectedListener(new RequestForDataGridActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }else if (isFormForRecords){
                            RecordActivity.setOnFileSelectedListener(new RecordActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }else {
                            RequestActivity.setOnFileSelectedListener(new RequestActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }
                    }
                }
            }
        });
        return editText;
    }

    /**
     * Builds a dropdown that opens ListActivity with REQUEST_LIST as its request code.
     */
    public View provideDropDown(final int REQUEST_LIST){
        CompoundEditText editText = compoundEditText();
        // With touch focus off, a tap reaches the click handler instead of opening a keyboard.
        editText.setFocusableInTouchMode(false);
        editText.setDrawableSideIcon(R.drawable.ic_expand_more_black_24dp);
        // A null or empty stored value skips matching entirely and leaves the field text and
        // default as they were.
        if (controls.getValue() != null && !controls.getValue().equals("")){
            boolean success = false;
            // Data grids, records and lookup grid items store the option value; other forms store the option key
            if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                for (int i = 0; i < controls.getOptions().size(); i++) {
                    if (controls.getOptions().get(i).getValue().equalsIgnoreCase(controls.getValue())) {
                        editText.setText(controls.getOptions().get(i).getValue());
                        controls.setDefaultValue(controls.getOptions().get(i));
                        success = true;
                        break;
                    }
                }
            }else {
                for (int i = 0; i < controls.getOptions().size(); i++){
                    if (controls.getOptions().get(i).getKey().equalsIgnoreCase(controls.getValue())){
                        editText.setText(controls.getOptions().get(i).getValue());
                        controls.setDefaultValue(controls.getOptions().get(i));
                        success = true;
                        break;
                    }
                }
            }

            // Fallback when no option matches: keep the previous default if its key or value
            // equals the stored value exactly (case-sensitive, unlike the loops). Otherwise the
            // field and the default are cleared. For example, a stored "b" with no matching option
            // but a default keyed "b" shows that default's value.
            if (!success){
                if (controls.getDefaultValue() != null && (controls.getDefaultValue().getKey().equals(controls.getValue()) || controls.getDefaultValue().getValue().equals(controls.getValue()))){
                    editText.setText(controls.getDefaultValue().getValue());
                }else {
                    editText.setText("");
                    controls.setDefaultValue(null);
                }
            }
        }

        // Hidden controls are still built and wired; they are only removed from layout.
        if (isHidden)editText.setVisibility(View.GONE);

        // Read-only or locked dropdowns get no tap handler, so the option list can't be opened.
        // The text watcher below is still attached.
        if (!isReadOnly && !controls.isLocked()){
            editText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {
                    Intent intent = new Intent(activity, ListActivity.class);
                    // The list screen receives the options, the uniqueness flag, the label and the
                    // whole control.
                    intent.putParcelableArrayListExtra("data_list", controls.getOptions());
                    intent.putExtra("IS_UNIQUE", controls.isUnique());
                    intent.putExtra("data_title", controls.getLabel());
                    intent.putExtra("CONTROL", controls);
                    activity.startActivityForResult(intent, REQUEST_LIST);
                    // These listeners are set after the list screen is started and are static on
                    // ListActivity, so only the most recently tapped dropdown receives the result.
                    ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                        @Override
                        public void onClickListener(Intent _intent) {
                            // The position defaults to 100 when the extra is missing, and it is
                            // passed on to both expression builder updates.
                            int position = _intent.getIntExtra("value", 100);
                            Options selectedValue = _intent.getParcelableExtra("selected_option");
                            ArrayList<Options> optionsList = _intent.getParcelableArrayListExtra("options_list");

                            // Runs only when the pick differs from the shown text. It must come
                            // before the new value is written into the field further down, because
                            // after that the two would always be equal and the cascade would never
                            // run.
                            if (!editText.getText().equals(selectedValue.getValue()))updateCascadingValue();
                            // Reports the value or the key under the same rule used when loading
                            // the stored value, so a later reload matches the same option.
                            if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, selectedValue.getValue());
                            }else {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, selectedValue.getKey());
                            }

                            // The list screen may return an updated options list, which is handed
                            // back so the form's copy of this control's options is replaced.
                            onClickListener.onUpdateFormControlOptions(sectionCtr, rowCtr, columnCtr, controlCtr, optionsList);
                            controls.setDefaultValue(selectedValue);
                            editText.setText(selectedValue.getValue());
                            updateExpressionBuilder(position);
                            updateExpressionBuilder_colorPicker(position);
                        }
                    });
                    ListActivity.setOnResetListener(new ListActivity.OnResetListener() {
                        @Override
                        public void onResetListener(boolean reset) {
                            // Reset reports an empty value and drops the default; the emptied text
                            // then triggers the clearing work in the text watcher.
                            if (reset){
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, "");
                                controls.setDefaultValue(null);
                                editText.setText("");
                            }
                        }
                    });

                }
            });
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptied text resets both expression builders to position 0 and re-runs the
                // cascade. Search mapping, conditional configs and external mapping are refreshed
                // on every change, empty or not.
                if (editText.getText().isEmpty()){
                    updateExpressionBuilder(0);
                    updateExpressionBuilder_colorPicker(0);
                    updateCascadingValue();
                }
                updateGlobalSearchWithMapping(editText.getText());
                updateConditionalConfigs();
                updateExternalControlMapping(editText.getText());
            }
        });
        return editText;
    }

}
