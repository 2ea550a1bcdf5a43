/*
 * Edits the description of a record form taken from the starting intent. onCreate shows the form's
 * current description in a text field; done asks for confirmation, writes the text into the form
 * and sends it through the view model, finishing with RESULT_OK on success and restoring the old
 * text on failure. Back compares the field with the form's description and asks before discarding
 * a difference.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;

public class RecordDescriptionActivity extends BaseActivity {

    /**
     * Its description is the saved value that isChanged compares the text field against.
     */
    Form form;
    RecordsManagementViewModel recordsManagementViewModel;
    @BindView(R.id.descriptionEditText)
    TextInputEditText descriptionEditText;
    private CustomMessageDialog customMessageDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_description;
    }

    @OnClick({R.id.backBtn, R.id.doneBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                provideBackBtnPressed();
                break;
            case R.id.doneBtn:
                // Nothing is saved until the user confirms with the positive button.
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to save changes?", Modules.RECORD, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        saveChanges();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Cancel leaves both the typed text and the form untouched.
                        dismissLoader();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide(); //hide the title bar
        form = getIntent().getParcelableExtra("FORM_SELECTED");
        // Loading the saved text first makes isChanged false until the user types.
        descriptionEditText.setText(form.getDescription());
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
    }

    @Override
    public void onBackPressed() {
        provideBackBtnPressed();
    }

    private void saveChanges() {
        setProgressDialog("Saving changes...");
        // The form is updated before the result is known and restored if the save fails, so
        // isChanged() still reports unsaved text.
        final String previousDescription = form.getDescription();
        // The text is copied exactly as typed, with no trimming, so a trailing space still makes a
        // difference.
        form.setDescription(descriptionEditText.getText().toString());
        recordsManagementViewModel.updateRecordManagementSchema(form, form.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // On success the screen closes at once, returning RESULT_OK with an empty intent.
                if (isSuccess) {
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Changes saved!", "", Modules.RECORD);
                    dismissLoader();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    form.setDescription(previousDescription);
                    dismissLoader();
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Failed to save changes!", "", Modules.RECORD);
                }
            }
        });
    }

    /**
     * An exact, case-sensitive string comparison; for example "Notes" against "notes" counts as
     * changed.
     */
    private boolean isChanged() {
        return !descriptionEditText.getText().toString().equals(form.getDescription());
    }

    private void provideBackBtnPressed() {
        if (isChanged()) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.RECORD, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    // Finishing here sets no result, so the caller does not get RESULT_OK.
                    finish();
                }

                @Override
                public void onNegativeButtonClick() {
                    dismissLoader();
                }
            });
        } else {
            // Unchanged text closes the screen without any confirmation.
            finish();
        }
    }
}
