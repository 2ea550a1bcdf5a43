/*
 * Lets the user pick a new owner for a form and save the change. onCreate reads the form and the
 * user list from the intent and shows the current owner's name. Tapping the owner field opens a
 * picker that writes the chosen key into the form and sets isChanged. Done asks for confirmation
 * and then saveChanges sends the form through RecordsManagementViewModel; success returns
 * RESULT_OK and finishes. Back, from the button or the system, asks before discarding only when
 * isChanged is set.
 */
package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.User;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;

public class RecordOwnerActivity extends BaseActivity {

    private RecordsManagementViewModel recordsManagementViewModel;
    private CustomMessageDialog customMessageDialog;
    /**
     * Set only by the picker and never reset; it decides whether leaving asks for confirmation.
     */
    private boolean isChanged = false;
    private Form form;
    /**
     * Its order must match the picker's names array, because a picked index is read back from this
     * list.
     */
    private ArrayList<User> users = new ArrayList<>();

    @BindView(R.id.ownerEditText)
    TextInputEditText ownerEditText;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_owner;
    }

    /**
     * The owner field acts as a button; its text changes only through the picker.
     */
    @OnClick({R.id.ownerEditText, R.id.doneBtn, R.id.backBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                provideBackBtnPressed();
                break;
            case R.id.ownerEditText:
                provideSelectionDialog();
                break;
            case R.id.doneBtn:
                // Done always asks for confirmation, even with no change, and saving starts only
                // on the positive button.
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to save changes?", Modules.RECORD, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        saveChanges();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Cancelling keeps the owner id already written into the form, so a later
                        // Done still saves it.
                        dismissLoader();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);

        form = getIntent().getParcelableExtra("FORM_SELECTED");
        users = getIntent().getParcelableArrayListExtra("USERS");

        // Shows an empty name when no user key matches the form's owner id.
        ownerEditText.setText(getName(form.getOwnerId()));
    }

    @Override
    public void onBackPressed() {
        provideBackBtnPressed();
    }

    /**
     * Scans the whole list without stopping, so with keys that are equal ignoring case the last
     * match wins; it returns "" when nothing matches or the list is empty.
     */
    private String getName(String id) {
        String name = "";
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getKey().equalsIgnoreCase(id)) {
                name = users.get(i).getValue();
            }
        }
        return name;
    }

    private void provideSelectionDialog() {
        // names[i] comes from users.get(i), so the picker's which index maps straight back to the
        // same user.
        String[] names = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            names[i] = users.get(i).getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose new owner");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the current owner again still counts as a change.
                isChanged = true;
                ownerEditText.setText(users.get(which).getValue());
                // The form is changed in place; saveChanges sends this same object.
                form.setOwnerId(users.get(which).getKey());
            }
        });
        builder.create().show();
    }

    private void saveChanges() {
        setProgressDialog("Saving changes...");
        recordsManagementViewModel.updateRecordManagementSchema(form, form.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // A null or false result both count as a failure.
                if (Boolean.TRUE.equals(result)) {
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Changes saved!", "", Modules.RECORD);
                    dismissLoader();
                    // The result intent carries no data; the caller learns only that the save
                    // succeeded.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the screen stays open with the picked owner, so Done can be tried
                    // again.
                    dismissLoader();
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Failed to save changes!", "", Modules.RECORD);
                }
            }
        });
    }

    /**
     * Shared by the back button and onBackPressed, so both paths apply the same discard check.
     */
    private void provideBackBtnPressed() {
        if (isChanged) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.RECORD, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    finish();
                }

                @Override
                public void onNegativeButtonClick() {
                    dismissLoader();
                }
            });
        } else {
            finish();
        }
    }
}
