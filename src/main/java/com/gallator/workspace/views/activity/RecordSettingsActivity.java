/*
 * Shows the settings of one record form (description, owner name, latest log entry and access
 * setting) and opens the screens that view or edit them. onCreate reads the incoming form's id and
 * calls getSchema, whose observer stores the loaded Form in formSelected and recomputes isOwner
 * before calling getUsers. The users observer refills userList and, once it finds the owner's
 * entry, provideLabels fills the texts and swaps the shimmer placeholders for them. Clicks hand
 * formSelected and userList to the sub-screens, and a RESULT_OK from any edit screen runs
 * getSchema again so the labels reflect the change.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.User;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.RecordsManagementViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordSettingsActivity extends BaseActivity {

    @BindView(R.id.shimmerDescription)
    ShimmerFrameLayout shimmerDescription;
    @BindView(R.id.shimmerOwnerName)
    ShimmerFrameLayout shimmerOwnerName;
    @BindView(R.id.shimmerLogs)
    ShimmerFrameLayout shimmerLogs;
    @BindView(R.id.shimmerAccessSetting)
    ShimmerFrameLayout shimmerAccessSetting;

    @BindView(R.id.descriptionContent)
    TextView descriptionContent;
    @BindView(R.id.ownerName)
    TextView ownerName;

    @BindView(R.id.logsLabel)
    TextView logsLabel;
    @BindView(R.id.accessSetting)
    TextView accessSetting;


    /**
     * Request codes for the edit screens.
     */
    private static final int EDIT_DESCRIPTION = 1000;
    /**
     * Each request code has a matching case in onActivityResult, which reloads the schema when
     * that screen returns RESULT_OK.
     */
    private static final int EDIT_OWNER = 2000;
    private static final int EDIT_ACCCESS_SETTING = 3000;

    /**
     * Obtained through ViewModelProviders in onCreate, so it must exist before getSchema runs.
     */
    RecordsManagementViewModel recordsManagementViewModel;
    /**
     * The form received in the intent; only its id is used, as the key for every schema load.
     */
    RecordManagementForm recordManagementForm;
    /**
     * Latest schema from getSchema, replaced on each reload; null until the first load succeeds.
     */
    Form formSelected;
    /**
     * Supplies the signed-in user's identity id that getSchema compares with the form's owner id.
     */
    SharedPrefUtil sharedPrefUtil;
    /**
     * One list instance for the activity's lifetime, cleared and refilled by getUsers and passed
     * to the logs, access and owner screens; empty until the first users answer arrives.
     */
    private ArrayList<User> userList = new ArrayList<>();
    /**
     * Starts false, so description and owner edits are refused until a schema shows the current
     * user as owner.
     */
    boolean isOwner = false;
    SharedPreferencesRepository sharedPreferencesRepository;


    /**
     * One handler serves five views, dispatched by view id. Description and owner screens open
     * only for the owner, otherwise a warning toast is shown; the access screen always opens but
     * receives IS_OWNER to decide itself; the logs screen is started without a request code, so
     * returning from it never triggers a reload.
     */
    @OnClick({R.id.accessDetailsContainer, R.id.ownerContainer, R.id.backBtn, R.id.descriptionContainer, R.id.logsContainer})
    public void OnClick(View v) {

        CustomToastDialog dialog = new CustomToastDialog(activity);
        switch (v.getId()) {

            case R.id.descriptionContainer:
                if (isOwner) {
                    Intent intent = new Intent(activity, RecordDescriptionActivity.class);
                    intent.putExtra("FORM_SELECTED", formSelected);
                    // Started for a result so onActivityResult can reload the schema after the
                    // description is saved.
                    activity.startActivityForResult(intent, EDIT_DESCRIPTION);
                } else {
                    dialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Only the owner is allowed to make changes", "", Modules.RECORD);
                }

                break;
            case R.id.logsContainer:
                // Declared inside this case, yet Java gives all cases of a switch one scope, so
                // the later cases reassign this same variable instead of declaring their own.
                Intent intent = new Intent(activity, RecordLogsActivity.class);
                intent.putExtra("FORM_SELECTED", formSelected);
                // If the users list has not loaded yet, the logs screen receives an empty list.
                intent.putParcelableArrayListExtra("USERS", userList);
                activity.startActivity(intent);
                break;
            case R.id.accessDetailsContainer:
                intent = new Intent(activity, RecordAccessDetailsActivity.class);
                intent.putExtra("FORM_SELECTED", formSelected);
                intent.putParcelableArrayListExtra("USERS", userList);
                intent.putExtra("IS_OWNER", isOwner);
                // The access screen may be opened by non-owners, but only its RESULT_OK reply
                // triggers a reload here.
                activity.startActivityForResult(intent, EDIT_ACCCESS_SETTING);
                break;
            case R.id.ownerContainer:
                if (isOwner) {
                    intent = new Intent(activity, RecordOwnerActivity.class);
                    intent.putExtra("FORM_SELECTED", formSelected);
                    intent.putParcelableArrayListExtra("USERS", userList);
                    activity.startActivityForResult(intent, EDIT_OWNER);
                } else {
                    dialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Only the owner is allowed to make changes", "", Modules.RECORD);
                }
                break;
            case R.id.backBtn:
                // Last case, so no break is needed; ids outside the five bound views fall through
                // with no effect.
                finish();
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_settings;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed edits are ignored and the labels already shown stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            // Reload the schema after any of the settings was edited
            switch (requestCode) {
                case EDIT_DESCRIPTION:
                case EDIT_OWNER:
                case EDIT_ACCCESS_SETTING:
                    getSchema();
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        sharedPrefUtil = new SharedPrefUtil();
        // The incoming key is "SELECTED_FORM", while the screens opened from here receive the
        // loaded schema under "FORM_SELECTED".
        recordManagementForm = getIntent().getParcelableExtra("SELECTED_FORM");
        recordsManagementViewModel = ViewModelProviders.of(this).get(RecordsManagementViewModel.class);
        // Starts the chain getSchema then getUsers then provideLabels that fills the screen.
        getSchema();
    }

    private void getSchema() {
        // The observer is tied to this activity's lifecycle, so updates stop being delivered once
        // it is destroyed; each call registers another observer on the LiveData returned for this
        // form id.
        recordsManagementViewModel.getRecordManagementSchema(recordManagementForm.getId()).observe(this, new Observer<Form>() {
            @Override
            public void onChanged(Form form) {
                // A null form means the load failed: a toast is shown and the previous
                // formSelected, ownership flag and labels are left untouched.
                if (form == null) {
                    new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                    return;
                }
                formSelected = form;
                //current user identityId is same as the ownerID of the selected form
                if (sharedPrefUtil.getUserDetails().getIdentityId().equalsIgnoreCase(form.getOwnerId())) {
                    isOwner = true;
                } else {
                    isOwner = false;
                }
                // Users are fetched only after formSelected is set, because the users observer
                // looks up formSelected's owner id.
                getUsers();
            }
        });
    }

    private void getUsers() {
        recordsManagementViewModel.getUsersList().observe(this, new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                // A null list means the request failed; userList keeps its previous contents and
                // the labels are not refreshed.
                if (users == null) {
                    new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.RECORD);
                    return;
                }
                // The answer replaces userList, which getSchema fetches again after each edit. The
                // same list is passed to the logs, access and owner screens.
                userList.clear();
                userList.addAll(users);
                // Linear search for the user whose key matches the owner id, ignoring case; with
                // users {"u1","Name A"} and {"u2","Name B"} and owner id "U2", provideLabels
                // receives "Name B". If no key matches, the shimmers keep showing and the labels
                // stay hidden.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getKey().equalsIgnoreCase(formSelected.getOwnerId())) {
                        provideLabels(users.get(i).getValue());
                        // Stops at the first match, so with duplicate keys the earliest entry's
                        // name is shown.
                        return;
                    }
                }
            }
        });
    }


    /**
     * Fills the labels from formSelected and the given owner name, then shows them and hides the
     * matching shimmers. The logs label takes the first log entry: its activity text, a line
     * break, then its date formatted by DateUtils, so the form must carry at least one log.
     * accessSetting gets no text here, only visibility.
     */
    private void provideLabels(String value) {
        descriptionContent.setText(formSelected.getDescription());
        ownerName.setText(value);
        logsLabel.setText(formSelected.getLogs().get(0).getActivity() + "\n" + DateUtils.formatDateWithTime(formSelected.getLogs().get(0).getActivityDate()));
        descriptionContent.setVisibility(View.VISIBLE);
        ownerName.setVisibility(View.VISIBLE);
        accessSetting.setVisibility(View.VISIBLE);
        logsLabel.setVisibility(View.VISIBLE);
        // Placeholders are hidden only here, so they remain visible until an owner match is found.
        shimmerDescription.setVisibility(View.GONE);
        shimmerOwnerName.setVisibility(View.GONE);
        shimmerAccessSetting.setVisibility(View.GONE);
        shimmerLogs.setVisibility(View.GONE);
    }

}
