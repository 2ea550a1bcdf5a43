/*
 * Lets the user edit the dashboard display settings stored by SharedPrefUtil: radio buttons for
 * display format and sort order, a section switch for each module, and a numeric items-per-section
 * value. onCreate loads the stored DashboardConfiguration and copies each item's selected flag
 * onto the view whose tag equals the item's name; saving walks the same items the other way. Save
 * runs validation and then a confirmation dialog, and only the dialog's positive button writes the
 * new configuration. Leaving through back or the close button finishes with RESULT_OK if a save
 * happened during this visit, otherwise RESULT_CANCELED.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DashboardConfigItem;
import com.gallator.workspace.model.DashboardConfiguration;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class DashboardConfigurationActivity extends BaseActivity {

    @BindView (R.id.dashboardConfigParent)
    ConstraintLayout dashboardConfigParent;
    @BindView(R.id.gridRadioBtn)
    RadioButton gridRadioBtn;
    @BindView(R.id.listRadioBtn)
    RadioButton listRadioBtn;
    @BindView(R.id.minusBtn)
    ImageButton minusBtn;
    @BindView(R.id.plusBtn)
    ImageButton plusBtn;
    @BindView (R.id.itemsPerSectionEditText)
    EditText itemsPerSectionEditText;
    @BindView(R.id.workflowsSwitch)
    SwitchCompat workflowsSwitch;
    @BindView(R.id.recordsSwitch)
    SwitchCompat recordsSwitch;
    @BindView(R.id.reportsSwitch)
    SwitchCompat reportsSwitch;
    @BindView (R.id.casesSwitch)
    SwitchCompat casesSwitch;

    /**
     * Loaded once in onCreate and not reloaded after a save; each save builds a new
     * DashboardConfiguration from it.
     */
    private DashboardConfiguration currentDashboardConfiguration;
    private SharedPrefUtil sharedPrefUtil;
    private CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    /**
     * Set after a confirmed save and never reset, so one save makes the exit result RESULT_OK even
     * if later edits are left unsaved.
     */
    private boolean isNewSettingsSaved;
    /**
     * Step used by both plus and minus; items per section must stay within minValue to maxValue, 5
     * to 20 inclusive.
     */
    private int incrementValue = 1;
    private int minValue = 5;
    private int maxValue = 20;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_dashboard_configuration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        sharedPrefUtil = new SharedPrefUtil();
        currentDashboardConfiguration = sharedPrefUtil.getDashboardConfig();
        setUpViewsBasedOnConfig(currentDashboardConfiguration);
    }

    /**
     * All four buttons share this handler, and the view id picks the action.
     */
    @OnClick ({R.id.minusBtn, R.id.plusBtn, R.id.saveConfigBtn, R.id.closeConfigBtn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.closeConfigBtn:
                // Goes through onBackPressed so the close button returns the same result code as
                // the back key.
                DashboardConfigurationActivity.this.onBackPressed();
                break;
            case R.id.plusBtn:
                incrementEditTextValue();
                break;
            case R.id.minusBtn:
                decrementEditTextValue();
                break;
            case R.id.saveConfigBtn:
                // Nothing is saved until validation passes and the user confirms; the negative
                // callback does nothing.
                if(areInputsValid()) {
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation","Are you sure you want to save new configuration?",
                            Modules.WORKFLOW, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onNegativeButtonClick() {}
                        @Override
                        public void onPositiveButtonClick() {
                            // The new configuration starts from the loaded one, then
                            // saveNewDashboardConfig overwrites its selections and count from the
                            // views before storing it.
                            saveNewDashboardConfig(new DashboardConfiguration(currentDashboardConfiguration));
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Display options is updated!", "", Modules.WORKFLOW);
                            isNewSettingsSaved = true;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result Intent carries no data; the caller learns whether a save happened only from
        // the result code.
        Intent resultIntent = new Intent();
        if (isNewSettingsSaved) setResult(RESULT_OK, resultIntent);
        else setResult(RESULT_CANCELED, resultIntent);
        // finish() is called directly instead of super.onBackPressed(), so the result set above is
        // the one delivered.
        finish();
    }

    /**
     * Every item name must be the tag of a RadioButton or SwitchCompat under
     * dashboardConfigParent, because the view found by that tag is used without a null check.
     */
    private void setUpViewsBasedOnConfig(DashboardConfiguration currentConfig) {
        for (DashboardConfigItem displayFormat: currentConfig.getDisplayFormats()) {
            RadioButton radioButton = dashboardConfigParent.findViewWithTag(displayFormat.getName());
            radioButton.setChecked(displayFormat.isSelected());
        }
        // The stored number is shown as text; plus, minus and save all parse it back from this
        // field.
        itemsPerSectionEditText.setText(String.valueOf(currentConfig.getItemsPerSection()));
        for (DashboardConfigItem displaySection: currentConfig.getSections()) {
            SwitchCompat switchButton = dashboardConfigParent.findViewWithTag(displaySection.getName());
            switchButton.setChecked(displaySection.isSelected());
        }
        for (DashboardConfigItem sortOptions: currentConfig.getSortOptions()) {
            RadioButton radioButton = dashboardConfigParent.findViewWithTag(sortOptions.getName());
            radioButton.setChecked(sortOptions.isSelected());
        }
    }

    private void incrementEditTextValue() {
        toastDialog = new CustomToastDialog(activity);
        // Non-numeric text leaves the field unchanged and shows a toast instead of stepping.
        if (InputValidator.isInputNumeric(itemsPerSectionEditText.getText().toString())) {
            int itemsPerSectionValue = Integer.parseInt(itemsPerSectionEditText.getText().toString());
            // Example: at 20, plus shows "Maximum value is 20"; at 19 it sets 20. A typed 25 is
            // refused the same way, not clamped.
            if (itemsPerSectionValue >= maxValue) {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Maximum value is " + maxValue, "", Modules.WORKFLOW);
            } else {
                itemsPerSectionValue += incrementValue;
                itemsPerSectionEditText.setText(String.valueOf(itemsPerSectionValue));
            }
        } else {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please make sure that input is a whole number", "", Modules.WORKFLOW);
        }
    }

    private void decrementEditTextValue() {
        toastDialog = new CustomToastDialog(activity);
        if (InputValidator.isInputNumeric(itemsPerSectionEditText.getText().toString())) {
            int itemsPerSectionValue = Integer.parseInt(itemsPerSectionEditText.getText().toString());
            // Example: at 5, minus shows "Minimum value is 5"; at 6 it sets 5. A typed 3 stays 3
            // and only shows the toast.
            if (itemsPerSectionValue <= minValue) {
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Minimum value is " + minValue, "", Modules.WORKFLOW);
            } else {
                itemsPerSectionValue -= incrementValue;
                itemsPerSectionEditText.setText(String.valueOf(itemsPerSectionValue));
            }
        } else {
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),"Please make sure that input is a whole number", "", Modules.WORKFLOW);
        }
    }

    /**
     * Checks run in order and only the first failure is reported: no section switch on, then
     * non-numeric text, then the 5 to 20 range. A range failure is shown as an error on the text
     * field rather than as a toast.
     */
    private boolean areInputsValid() {
        boolean result = true;
        int itemsPerSectionValue = 0;
        toastDialog = new CustomToastDialog(activity);
        ArrayList<SwitchCompat> allSwitchCompat = new ArrayList<>(Arrays.asList(workflowsSwitch, recordsSwitch, reportsSwitch, casesSwitch));
        int counter = 0;
        if (InputValidator.isInputNumeric(itemsPerSectionEditText.getText().toString())) {
            // Parsed only when the text is numeric; otherwise the value stays 0, but the numeric
            // check below fails first, so that 0 is never range-checked.
            itemsPerSectionValue = Integer.parseInt(itemsPerSectionEditText.getText().toString());
        }
        // Counts the four module switches that are on; a single checked switch satisfies this
        // rule.
        for (SwitchCompat switchCompat : allSwitchCompat) {
            if (switchCompat.isChecked()) counter++;
        }
        if (counter == 0) {
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select at least one section to display", "", Modules.WORKFLOW);
            result = false;

        } else if (!InputValidator.isInputNumeric(itemsPerSectionEditText.getText().toString())) {
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please make sure that input is a whole number", "", Modules.WORKFLOW);
            result = false;
        } else {
            // Example: 4 sets "Minimum value is 5", 21 sets "Maximum value is 20", and 12 passes.
            if (itemsPerSectionValue < minValue) {
                itemsPerSectionEditText.setError("Minimum value is " + minValue);
                result = false;
            } else if (itemsPerSectionValue > maxValue) {
                itemsPerSectionEditText.setError("Maximum value is " + maxValue);
                result = false;
            }
        }
        return result;
    }

    /**
     * Mirrors setUpViewsBasedOnConfig: each item takes the checked state of the view tagged with
     * its name, so the same tag rule applies.
     */
    private void saveNewDashboardConfig(DashboardConfiguration newConfig) {
        for (DashboardConfigItem displayFormat: newConfig.getDisplayFormats()) {
            RadioButton radioButton = dashboardConfigParent.findViewWithTag(displayFormat.getName());
            displayFormat.setSelected(radioButton.isChecked());
        }

        // Parsing relies on areInputsValid having accepted the text before the confirmation dialog
        // appeared.
        newConfig.setItemsPerSection(Integer.parseInt(itemsPerSectionEditText.getText().toString()));
        for (DashboardConfigItem displaySection: newConfig.getSections()) {
            SwitchCompat switchCompat = dashboardConfigParent.findViewWithTag(displaySection.getName());
            displaySection.setSelected(switchCompat.isChecked());
        }
        for (DashboardConfigItem sortOptions: newConfig.getSortOptions()) {
            RadioButton radioButton = dashboardConfigParent.findViewWithTag(sortOptions.getName());
            sortOptions.setSelected(radioButton.isChecked());
        }

        // The configuration is stored only here, after all selections and the item count have been
        // copied into newConfig.
        sharedPrefUtil.saveNewDashboardConfig(newConfig);
    }

}
