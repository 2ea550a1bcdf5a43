/*
 * Shows and edits the access settings of a record form passed in the starting intent, listing
 * cloned copies in a RecyclerView so edits can be compared against the form's own list. onCreate
 * reads the form, the user list and the owner flag, clones the settings, fills in display names,
 * then builds the adapter. The done button is hidden for non-owners; confirming it clones the
 * edited list into the form and asks the view model to update the schema, restoring the old list
 * if that fails. Back navigation compares the two lists to decide whether to warn about discarding
 * edits and whether to return RESULT_OK.
 */
package com.gallator.workspace.views.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.RecordAccessSettingAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.AccessSetting;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.User;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordAccessDetailsActivity extends BaseActivity {

    /**
     * Its access settings list is the baseline that isChanged compares against; saveChanges
     * replaces it, and a failed save puts the old list back.
     */
    Form form;
    RecordsManagementViewModel recordsManagementViewModel;
    RecordAccessSettingAdapter adapter;
    @BindView(R.id.accessSettingRV)
    RecyclerView recyclerView;
    private List<AccessSetting> accessSettingList;
    @BindView(R.id.doneBtn)
    TextView doneBtn;
    private CustomMessageDialog customMessageDialog;
    /**
     * Read from the IS_OWNER extra with false as default; it decides whether the done button shows
     * and which branch back navigation takes.
     */
    private boolean isOwner;
    private ArrayList<User> userArrayList = new ArrayList<>();
    /**
     * Set only after a successful save, so back navigation returns RESULT_OK with an empty intent
     * instead of just finishing.
     */
    private boolean isEdited = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_access_details;
    }

    @OnClick({R.id.backBtn, R.id.doneBtn, R.id.viewLegendBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                provideBackBtnPressed();
                break;
            case R.id.doneBtn:
                // A new dialog is made on each tap, and saving starts only from its positive
                // button.
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to save changes?", Modules.RECORD, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        saveChanges();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Cancel only calls dismissLoader; nothing has been saved at this point.
                        dismissLoader();
                    }
                });
                break;
            case R.id.viewLegendBtn:
                provideLegendDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide(); //hide the title bar
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);

        form = getIntent().getParcelableExtra("FORM_SELECTED");
        userArrayList = getIntent().getParcelableArrayListExtra("USERS");
        isOwner = getIntent().getBooleanExtra("IS_OWNER", false);

        // If user is not owner, view only mode is enabled.
        if (!isOwner) {
            doneBtn.setVisibility(View.GONE);
        }

        // The adapter is given these clones rather than the form's own objects, so
        // form.getAccessSettings() stays the unedited baseline until a save.
        accessSettingList = new ArrayList<>();
        for (int i = 0; i < form.getAccessSettings().size(); i++) {
            try {
                accessSettingList.add((AccessSetting) form.getAccessSettings().get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // provideNames also builds the RecyclerView, so the list is shown only after the names are
        // filled in.
        provideNames();

    }

    /**
     * For each setting, finds the first user whose key matches the setting's user id ignoring case
     * (for example "U1" matches "u1") and copies that user's value as the name into both the clone
     * and the form's entry at the same index, so both lists serialize alike and isChanged starts
     * out false. Settings with no matching user keep the names they had.
     */
    private void provideNames() {
        for (int i = 0; i < accessSettingList.size(); i++) {
            for (int j = 0; j < userArrayList.size(); j++) {
                if (accessSettingList.get(i).getUserId().equalsIgnoreCase(userArrayList.get(j).getKey())) {
                    accessSettingList.get(i).setName(userArrayList.get(j).getValue());
                    form.getAccessSettings().get(i).setName(userArrayList.get(j).getValue());
                    break;
                }
            }
        }

        provideRecyclerView();
    }

    @Override
    public void onBackPressed() {
        provideBackBtnPressed();
    }

    private void provideRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        adapter = new RecordAccessSettingAdapter(activity, accessSettingList, isOwner, form.getOwnerId());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void saveChanges() {
        setProgressDialog("Saving changes...");

        // From here the form holds cloned copies of the edited list, so isChanged() is false until
        // the next edit and back takes the isEdited path. A failed save restores the previous list.
        final List<AccessSetting> previousList = form.getAccessSettings();
        // Cloning again keeps the form from sharing objects with the list still being edited, so
        // later edits make isChanged true once more.
        List<AccessSetting> savedList = new ArrayList<>();
        for (AccessSetting setting : accessSettingList) {
            try {
                savedList.add((AccessSetting) setting.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        form.setAccessSettings(savedList);

        // The observer is tied to this activity's lifecycle, so the result is handled only while
        // the screen is alive.
        recordsManagementViewModel.updateRecordManagementSchema(form, form.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                if (isSuccess) {
                    // Success keeps the screen open; isEdited records it so back navigation can
                    // report RESULT_OK.
                    isEdited = true;
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Changes saved!", "", Modules.RECORD);
                    dismissLoader();
                } else {
                    // Putting the previous list back restores the baseline, so the unsaved edits
                    // still count as changes.
                    form.setAccessSettings(previousList);
                    dismissLoader();
                    CustomToastDialog customToastDialog = new CustomToastDialog(activity);
                    customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Failed to save changes.", "", Modules.RECORD);
                }
            }
        });
    }

    /**
     * Compares the two lists by serializing each to JSON with Gson, so any difference in a field,
     * in order or in length counts as a change.
     */
    private boolean isChanged() {
        return !new Gson().toJson(accessSettingList).equals(new Gson().toJson(form.getAccessSettings()));
    }

    /**
     * Non-owners have no done button and skip the change check; owners with edits get a discard
     * confirmation, and otherwise RESULT_OK is set only if a save succeeded.
     */
    private void provideBackBtnPressed() {
        if (!isOwner) {
            if (isEdited) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else {
            if (isChanged()) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.RECORD, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Discarding finishes without setting a result.
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        dismissLoader();
                    }
                });
            } else if (isEdited) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }


    /**
     * Shows the dialog_legend layout in a cancelable dialog titled "Legend"; no reference is kept,
     * so only the user closes it.
     */
    private void provideLegendDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_legend, null);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setTitle("Legend");
        builder.create().show();
    }

}
