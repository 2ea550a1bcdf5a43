/*
 * Builds and shows a bottom-sheet settings dialog for one module. For OUTBOX it inflates a layout
 * holding a single switch tied to a stored auto-submit preference. Every other module gets a
 * sort-options layout, tinted per module, and its Save button is reported to a registered
 * listener. Each call to showBottomSheetSettings inflates fresh views into the fields, so
 * getCheckedItem, getOptionSelected and setOptionSelected act on the most recently built
 * non-OUTBOX sheet. They need showBottomSheetSettings to have run first. The sort choice travels
 * as the string codes "0", "1", "2", "5" and "6", translated in both directions by
 * getOptionSelected and setOptionSelected.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;

public class CustomBottomSheetDialog {

    /**
     * Replaced on every showBottomSheetSettings call, so it always points at the latest inflated
     * sheet.
     */
    private View layout;
    private final Context context;
    private Activity activity;
    /**
     * Assigned only when a non-OUTBOX sheet is built; building an OUTBOX sheet leaves them
     * pointing at whatever was there before.
     */
    private RadioButton alphabetical,dueDate,lastUpdate,oldest,alphabeticalDesc ;
    private RadioGroup filterSettings;
    /**
     * Called from the Save button; it must be set through setListener before a non-OUTBOX sheet is
     * saved.
     */
    private onClickListener eventListener;
    private TextView title,closeBtn;
    private Button saveConfig;
    private SwitchCompat automatedSubmission;

    public CustomBottomSheetDialog(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * getControls must run before setThemeColor, because the tinting reads the view fields that
     * getControls assigns.
     */
    private void setLayout(Modules moduleDetails){
        String module = moduleDetails.toString();
        getControls(module);
        setThemeColor(moduleDetails);
    }

    private void getControls(String module){
        // Compares the enum's toString, so OUTBOX is the only module that gets the switch layout
        // and all others share the sort layout.
        if(module.equals("OUTBOX")){
            layout = activity.getLayoutInflater().inflate(R.layout.dialog_outbox_setting, null);
            automatedSubmission = layout.findViewById(R.id.recordsSwitch);
            title = layout.findViewById(R.id.settings_title);
            closeBtn = layout.findViewById(R.id.close_outbox_settings);
            // Runs after automatedSubmission is looked up, since it seeds and listens on that
            // switch.
            setUpOutboxConfig();
        }else{
            layout = activity.getLayoutInflater().inflate(R.layout.dialog_display_settings, null);
            filterSettings = layout.findViewById(R.id.option_sort_settings);
            saveConfig = layout.findViewById(R.id.saveConfigBtn);
            title = layout.findViewById(R.id.settings_title);
            closeBtn = layout.findViewById(R.id.close_settings);
            alphabetical = layout.findViewById(R.id.alphabetical);
            dueDate = layout.findViewById(R.id.dueDate);
            lastUpdate = layout.findViewById(R.id.lastUpdate);
            oldest = layout.findViewById(R.id.oldest);
            alphabeticalDesc = layout.findViewById(R.id.alphabeticalDesc);
        }
    }

    /**
     * For REPORT, setControlTextColor runs after setControlColor, so its light-yellow title and
     * close colours replace the report colour just applied. RECORD keeps only the two alphabetical
     * options and relabels the first as ascending. Modules without a case keep the inflated
     * colours.
     */
    private void setThemeColor(Modules moduleDetails){
        switch (moduleDetails) {
            case CASE:
                setControlColor(R.color.case_color, R.drawable.ic_rectangle_radio_case);
                break;
            case TASK:
                setControlColor(R.color.task_color, R.drawable.ic_rectangle_radio_task);
                break;
            case REPORT:
                setControlColor(R.color.report_color, R.drawable.ic_rectangle_radio_report);
                setControlTextColor(moduleDetails, R.color.gray_alt);
                break;
            case RECORD:
                setControlColor(R.color.record_color, R.drawable.ic_rectangle_radio_record);
                dueDate.setVisibility(View.GONE);
                oldest.setVisibility(View.GONE);
                lastUpdate.setVisibility(View.GONE);
                alphabetical.setText("Alphabetical (Asc)");
                alphabeticalDesc.setVisibility(View.VISIBLE);
                break;
            case OUTBOX:
                // Uses the one-argument overload because the outbox layout has no save button or
                // sort options to tint.
                setControlColor(R.color.outbox_color);
                break;
            default:
                break;
        }
    }

    /**
     * Tints the save button's background drawable rather than replacing it, and gives each sort
     * option its own drawable instance of the module's radio background.
     */
    private void setControlColor(int requiredColor, int background) {
        title.setTextColor(this.activity.getResources().getColor(requiredColor));
        closeBtn.setTextColor(this.activity.getResources().getColor(requiredColor));
        saveConfig.getBackground().setTint(this.activity.getResources().getColor(requiredColor));
        alphabetical.setBackground(ContextCompat.getDrawable(context, background));
        dueDate.setBackground(ContextCompat.getDrawable(context, background));
        lastUpdate.setBackground(ContextCompat.getDrawable(context, background));
        oldest.setBackground(ContextCompat.getDrawable(context, background));
        alphabeticalDesc.setBackground(ContextCompat.getDrawable(context, background));
    }

    private void setControlColor(int requiredColor) {
        title.setTextColor(this.activity.getResources().getColor(requiredColor));
        closeBtn.setTextColor(this.activity.getResources().getColor(requiredColor));
    }

    /**
     * Only REPORT is handled; any other module passed here changes nothing.
     */
    private void setControlTextColor(Modules selectedModule,int textColor){
        switch(selectedModule){
            case REPORT:
                title.setTextColor(this.activity.getResources().getColor(R.color.light_yellow_alt));
                closeBtn.setTextColor(this.activity.getResources().getColor(R.color.light_yellow_alt));
                saveConfig.setTextColor(this.activity.getResources().getColor(textColor));
                alphabetical.setTextColor(this.activity.getResources().getColor(textColor));
                dueDate.setTextColor(this.activity.getResources().getColor(textColor));
                lastUpdate.setTextColor(this.activity.getResources().getColor(textColor));
                oldest.setTextColor(this.activity.getResources().getColor(textColor));
                alphabeticalDesc.setTextColor(this.activity.getResources().getColor(textColor));
                alphabetical.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_alpha,0,0,0);
                dueDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_due_date,0,0,0);
                lastUpdate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_last_updated,0,0,0);
                oldest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_oldest_default,0,0,0);
                alphabeticalDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_alpha_desc,0,0,0);
                break;
        }
    }


    /**
     * Creates a new dialog and a new layout on each call. Save invokes the listener first and then
     * dismisses the sheet. No Save handler is attached for OUTBOX because its layout has no save
     * button. The close button only dismisses, so nothing is reported to the listener.
     */
    public void showBottomSheetSettings(Modules moduleDetails) {
        final BottomSheetDialog settingsDialog = new BottomSheetDialog(context, R.style.BottomSheetTheme);
        setLayout(moduleDetails);
        settingsDialog.setContentView(layout);
        if(!moduleDetails.toString().equals("OUTBOX")){
            saveConfig.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    eventListener.saveConfiguration();
                    settingsDialog.dismiss();
                }
            });
        }
        closeBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }


    public RadioButton getCheckedItem(){
        // If no option is checked, the group reports View.NO_ID and the lookup finds no button.
        return layout.findViewById(filterSettings.getCheckedRadioButtonId());
    }

    /**
     * Maps the checked button to an order code. For example, lastUpdate gives "5" and dueDate
     * gives "6". Both oldest and an empty selection fall through to the default "2".
     */
    public String getOptionSelected(){
        int position = filterSettings.getCheckedRadioButtonId();
        String orderBy = "2";
        switch(position){
            case R.id.alphabetical:
                orderBy = "0";
                break;
            case R.id.alphabeticalDesc:
                orderBy = "1";
                break;
            case R.id.lastUpdate:
                orderBy = "5";
                break;
            case R.id.dueDate:
                orderBy = "6";
                break;
        }
        return orderBy;

    }

    /**
     * Inverse of getOptionSelected; a code not listed here leaves the current selection unchanged.
     */
    public void setOptionSelected(String option){
        switch (option){
            case "0":
                ((RadioButton)layout.findViewById(R.id.alphabetical)).setChecked(true);
                break;
            case "1":
                ((RadioButton)layout.findViewById(R.id.alphabeticalDesc)).setChecked(true);
                break;
            case "2":
                ((RadioButton)layout.findViewById(R.id.oldest)).setChecked(true);
                break;
            case "5":
                ((RadioButton)layout.findViewById(R.id.lastUpdate)).setChecked(true);
                break;
            case "6":
                ((RadioButton)layout.findViewById(R.id.dueDate)).setChecked(true);
                break;
        }
    }

    /**
     * Seeds the switch from the stored preference before the change listener is attached, so this
     * initial setChecked does not write the value back. Each later toggle is saved at once,
     * without any Save button.
     */
    private void setUpOutboxConfig(){
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        if(sharedPrefUtil.isOutboxAutoSubmit()){
            automatedSubmission.setChecked(true);
        }
        else {
            automatedSubmission.setChecked(false);
        }

        automatedSubmission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPrefUtil.saveNewOutBoxConfig(b);
            }
        });


    }


    /**
     * Implemented by the caller to react when the sort sheet's Save button is pressed.
     */
    public interface onClickListener{
        void saveConfiguration();
    }

    public void setListener(onClickListener listener){
        eventListener = listener;
    }

}
