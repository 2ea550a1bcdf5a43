package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.views.activity.MultiselectListActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the Android views for one form control from its Controls model. Edits are sent back
 * through onClickListener, tagged with the section, row, column and control counters.
 */
public class ControlView {
    /**
     * These listeners are static, so every ControlView shares them and the last assignment wins
     * for all controls.
     */
    public static OnColorReferenceInputListener onColorReferenceInputListener;
    public static OnReferenceControlValueListener onReferenceControlValueListener;
    public static OnVariableInputListener onVariableInputListener;

    /**
     * In data-grid or records mode, values are stored and matched by option label (getValue);
     * otherwise they are stored and matched by option key.
     */
    private boolean isFormForDataGrid;
    private boolean isFormForRecords;

    private Activity activity;
    private Controls controls;
    private int sectionCtr, rowCtr, columnCtr, controlCtr;
    private boolean isReadOnly, isHidden;

    private OnClickListener onClickListener;

    /**
     * Variable names used by expressions; a control counts as used under its own name or under its
     * name plus "ExpressionBuilder".
     */
    private List<String> controlsVariable;

    //Used to contain all the color-picker
    private List<String> colorPickers = new ArrayList<>();

    //Used to associate the color-picker based on the name per reference controls
    private List<String> controlReferenceColorPicker = new ArrayList<>();

    /**
     * Must be non-null: the radio and checkbox builders call contains on it without a check.
     */
    private List<String> hiddenColumnsForReferenceGrid;

    public interface OnClickListener {
        void onClickListener(int section_ctr, int row_ctr, int column_ctr, int control_ctr, String value);
        void onUpdateFormControlOptions(int section_ctr, int row_ctr, int column_ctr, int control_ctr, ArrayList<Options> options);
    }

    /**
     * REQUEST_LIST is the request code passed to startActivityForResult. The shown text is the
     * selected option labels joined by commas.
     */
    public View provideDropDownMultiselect(final int REQUEST_LIST) {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(com.gallator.workspace.R.drawable.ic_expand_more_black_24dp);
        ArrayList<String> selectedValueListId = new ArrayList<>();
        if(controls.getValue()!=null && !controls.getValue().equals("")) {
            // Turns a stored list such as ["k1","k2"] into the entries "k1" and "k2". Quotes are
            // kept here; only the key comparison below strips them.
            String[] value = controls.getValue().replace("[", "").replace("]", "").replace("\\", "").split(",");
            StringBuilder display_value = new StringBuilder();
            for(String val: Arrays.asList(value)) {
                for (Options options: controls.getOptions()) {
                    if(isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()){
                        if(options.getValue().equalsIgnoreCase(val.trim())) {
                            if (!selectedValueListId.contains(options.getKey())) {
                                display_value.append(options.getValue());
                                selectedValueListId.add(options.getKey());
                                // A comma follows unless this is the last entry. indexOf finds the
                                // first equal entry, so a repeated entry is judged by its first
                                // position.
                                if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size()-1) {
                                    display_value.append(",");
                                }
                                // Stops at the first matching option, so each entry adds at least
                                // one label.
                                break;
                            }
                        } else if(controls.getOptions().indexOf(options) == controls.getOptions().size() - 1
                                && !options.getValue().equalsIgnoreCase(val.trim())) {
                            display_value.append(val.trim());
                            if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size() - 1) {
                                display_value.append(",");
                            }
                        }
                    } else {
                        // Keys are compared ignoring case, spaces and double quotes.
                        if(options.getKey().replace(" ","").equalsIgnoreCase(val.replace("\"", "")
                                .replace(" ", ""))) {
                            display_value.append(options.getValue());
                            if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size() - 1) {
                                display_value.append(",");
                            }
                        }
                    }
                }
            }
            compoundEditText.setText(display_value.toString());
        }
        if(isHidden){
            compoundEditText.setVisibility(View.GONE);
        }
        // Read-only or locked controls get no click handler, so the picker never opens.
        if(!isReadOnly && !controls.isLocked()){
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(final View view) {
                    Intent intent = new Intent(activity, MultiselectListActivity.class);
                    intent.putParcelableArrayListExtra("data_list", controls.getOptions());
                    intent.putExtra("IS_UNIQUE", controls.isUnique());
                    intent.putExtra("data_title", controls.getLabel());
                    intent.putExtra("CONTROL", controls);
                    intent.putExtra("SELECTED_ITEMS", controls.getValue());
                    // The callbacks below refill this list, so reopening the picker passes the
                    // current selection ids.
                    intent.putExtra("SELECTED_ITEMS_ID", selectedValueListId);
                    intent.putExtra("IS_DATA_GRID", isFormForDataGrid);
                    activity.startActivityForResult(intent , REQUEST_LIST);
                    // The result callbacks are set through static setters each time the picker
                    // opens, so they capture this control's counters.
                    MultiselectListActivity.setOnClickListener(new MultiselectListActivity.OnClickListener() {
                        @Override
                        public void onClickListener(Intent i) {
                            ArrayList<String> value = i.getStringArrayListExtra("value");
                            ArrayList<String> value_name = i.getStringArrayListExtra("valueName");
                            ArrayList<String> actual_value = i.getStringArrayListExtra("actualValue");

                            ArrayList<Options> options_list = i.getParcelableArrayListExtra("options_list");

                            selectedValueListId.clear();
                            for(String selected_value_list: value) {
                                selectedValueListId.add(selected_value_list);
                            }

                            StringBuilder display_value = new StringBuilder();
                            for(int ctr=0; ctr<value_name.size(); ctr++) {
                                display_value.append(value_name.get(ctr));
                                if(ctr<value_name.size()-1) {
                                    display_value.append(",");
                                }
                            }

                            StringBuilder actual_values = new StringBuilder();
                            actual_values.append("[");
                            for(int ctr=0; ctr<value.size(); ctr++) {
                                actual_values.append(value.get(ctr));
                                if(ctr<value.size()-1) {
                                    actual_values.append(",");
                                }
                            }
                            actual_values.append("]");
                            // This must run before setText. Afterwards the texts would always
                            // match, and the cascade would be skipped.
                            if(!compoundEditText.getText().equals(display_value.toString())){
                                updateCascadingValue();
                            }
                            compoundEditText.setText(display_value.toString());
                            // Form mode sends a JSON array of keys, e.g. ["k1","k2"]. Grid and
                            // records mode sends the labels instead.
                            if(!isFormForDataGrid && !isFormForRecords){
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, new Gson().toJson(value));
                            }
                            else{
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, new Gson().toJson(value_name));
                            }
                            onClickListener.onUpdateFormControlOptions(sectionCtr, rowCtr, columnCtr,controlCtr, options_list);
                            updateExpressionBuilder_multiselect(actual_value);
                        }
                    });
                    MultiselectListActivity.setOnResetListener(new MultiselectListActivity.OnResetListener() {
                        @Override
                        public void onResetListener(boolean reset) {
                            if(reset){
                                // Emptying the text also fires afterTextChanged below, which
                                // clears the expression variables and refreshes cascading values.
                                compoundEditText.setText("");
                                controls.setDefaultValue(null);
                                selectedValueListId.clear();
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, "");
                            }
                        }
                    });
                }
            });
        }
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves the text empty, whether from reset or a picker result
                // with nothing selected, sends an empty list to the expression builder.
                if(compoundEditText.getText().isEmpty()){
                    ArrayList<String> actual_value = new ArrayList<>();
                    updateExpressionBuilder_multiselect(actual_value);
                    updateCascadingValue();
                }
            }
        });
        return compoundEditText;
    }

    public View provideRadioButton() {
        // prepare the radio buttons
        LinearLayout radioButtonContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams radioButtonContainerMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        radioButtonContainerMarginParams.setMargins(17, 15, 17, 15);
        radioButtonContainer.setLayoutParams(radioButtonContainerMarginParams);
        radioButtonContainer.setOrientation(LinearLayout.VERTICAL);
        radioButtonContainer.setTag(controls.getName());
        boolean showControl = true;

        // With self configs, the control is hidden if any condition fails; an empty list leaves it
        // shown. The visibility set at the end overrides this.
        if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
            if (controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                for (int i = 0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed()) {
                        showControl = false;
                    }
                }
                if (showControl) {
                    radioButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    radioButtonContainer.setVisibility(View.GONE);
                }
            }
        }

        // Label for radio button
        TextView tv = new TextView(activity);
        // The asterisk marks a required field only while it is editable. Here the check ignores
        // isLocked, which the checkbox label honours.
        if(controls.isRequired() && !isReadOnly){
            tv.setText(controls.getPlaceHolder()+"*");
        }else{
            tv.setText(controls.getPlaceHolder());
        }
        radioButtonContainer.addView(tv);

        RadioGroup radioGroup = new RadioGroup(activity);
        HashMap<String, Object> controlValue = new HashMap<>();
        for(int rCtr=0; rCtr<controls.getOptions().size(); rCtr++) {
            Options options = controls.getOptions().get(rCtr);
            controlValue.put(options.getKey(), options.getValue());
            final RadioButton rdbBtn = new RadioButton(activity);
            rdbBtn.setText(options.getValue());
            // The button id equals its option index. The change listener uses checkedId directly
            // as the index into getOptions, so the two must stay aligned.
            rdbBtn.setId(rCtr);
            if(controls.getValue()!=null && !controls.getValue().equals("")) {
                // The stored value is compared with the label in grid, records or lookup mode, and
                // with the key otherwise. The match becomes the default value.
                if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                    if (controls.getValue().equals(options.getValue())) {
                        controls.setDefaultValue(options);
                        rdbBtn.setChecked(true);
                    }
                } else {
                    if (controls.getValue().equals(options.getKey())) {
                        controls.setDefaultValue(options);
                        rdbBtn.setChecked(true);
                    }
                }
            }
            if(isReadOnly || controls.isLocked()){
                rdbBtn.setEnabled(false);
            }
            radioGroup.addView(rdbBtn);
            // Set once per option, and each call replaces the previous one. All copies are
            // identical, so one listener ends up serving the whole group.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(!isFormForDataGrid && !isFormForRecords && !controls.isLookUpGridItem()){
                        onClickListener.onClickListener(sectionCtr,rowCtr,columnCtr,controlCtr,
                                controls.getOptions().get(checkedId).getKey());
                    }
                    else{
                        onClickListener.onClickListener(sectionCtr,rowCtr,columnCtr,controlCtr,
                                controls.getOptions().get(checkedId).getValue());
                    }
                    controls.setDefaultValue(controls.getOptions().get(checkedId));

                    //update the expression builder variables
                    if (controls.isExpressionBuilderReference()) {
                        if ((controlsVariable.contains(controls.getName()) ||
                                controlsVariable.contains(controls.getName()+"ExpressionBuilder"))
                                && onVariableInputListener != null) {
                            // parseDouble requires the option's actual value to be numeric text.
                            // Otherwise it throws.
                            onVariableInputListener.onVariableInputListener(controls.getName(),
                                    Double.parseDouble(controls.getOptions().get(checkedId).getActualValue()));
                        }
                        //Update Grid Item Script Variable
                        if (controls.getRealName() != null && (controlsVariable.contains(controls.getRealName())
                                || controlsVariable.contains(controls.getRealName()+"ExpressionBuilder"))) {
                            String controlName = controls.getName();
                            // The name must contain "$". For example, name "price$2" with real
                            // name "price" gives "price$GridItem$2".
                            String variableName = controls.getRealName() + "$GridItem" + controlName.substring(controlName.lastIndexOf("$"));

                            if (onVariableInputListener != null) {
                                onVariableInputListener.onVariableInputListener(variableName,
                                        Double.parseDouble(controls.getOptions().get(checkedId).getActualValue()));
                            }
                        }
                    }

                    //Check if reference control is used in color-picker
                    if (controlReferenceColorPicker.contains(controls.getName()+"ExpressionBuilder")) {
                        // colorPickers and controlReferenceColorPicker are parallel lists: the
                        // same index pairs a picker with the reference control that drives it.
                        int position = controlReferenceColorPicker.indexOf(controls.getName()+"ExpressionBuilder");
                        String consoleValue = controls.getOptions().get(checkedId).getActualValue();
                        onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(position), getColorHex(Double.parseDouble(consoleValue), position), getColorLabel(Double.parseDouble(consoleValue), position));
                    }

                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        // The static listener must be set whenever a control has self configs, or
                        // this call throws.
                        ControlView.onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }

                    updateCascadingValue();
                    updateExternalControlMapping(controls.getOptions().get(checkedId).getValue());
                }
            });
        }

        radioButtonContainer.addView(radioGroup);
        // This final check overrides the self-config visibility set above.
        if(isHidden || controls.isHideControl() || !showControl || hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            radioButtonContainer.setVisibility(View.GONE);
        }
        else {
            radioButtonContainer.setVisibility(View.VISIBLE);
        }
        return radioButtonContainer;
    }

    /**
     * One CheckBox per option. Every change is emitted as a JSON object mapping option key to
     * checked state.
     */
    public View provideCheckBox() {
        // prepare the dynamic checkbox
        LinearLayout checkboxContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams checkboxContainerMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxContainerMarginParams.setMargins(17, 15, 17, 15);
        checkboxContainer.setLayoutParams(checkboxContainerMarginParams);
        checkboxContainer.setOrientation(LinearLayout.VERTICAL);
        checkboxContainer.setTag(controls.getName());
        boolean showControl = true;

        if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
            if (controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                for (int i = 0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed()) {
                        showControl = false;
                    }
                }
                if (showControl) {
                    checkboxContainer.setVisibility(View.VISIBLE);
                } else {
                    checkboxContainer.setVisibility(View.GONE);
                }
            }
        }

        // Label for checkbox container
        TextView tv = new TextView(activity);
        if(controls.isRequired() && !isReadOnly && !controls.isLocked()){
            tv.setText(controls.getPlaceHolder()+"*");
        }else{
            tv.setText(controls.getPlaceHolder());
        }
        checkboxContainer.addView(tv);

        final ArrayList<Options> tempOption = new ArrayList<>();
        final HashMap<String, Object> controlValue = new HashMap<>();

        for (int i = 0; i < controls.getOptions().size(); i++) {
            final CheckBox cb = new CheckBox(activity);
            cb.setText(controls.getOptions().get(i).getValue());
            cb.setId(i);
            // Every key starts false, so the emitted JSON always lists all options, e.g.
            // {"k1":true,"k2":false}. HashMap order is not fixed.
            controlValue.put(controls.getOptions().get(i).getKey(), false);
            if (controls.getValue()!=null && !controls.getValue().equals("")) {
                // Removes literal "\n" sequences and backslashes so that an escaped object such as
                // {\"a\":true} parses as {"a":true}.
                String replaceNSlash = controls.getValue().replace("\\n", "");
                String replaceSlash = replaceNSlash.replace("\\", "");
                try {
                    checkboxParseObject(replaceSlash, i, tempOption, cb, controlValue);
                } catch (JsonParseException e) {
                    // The retry drops the first and last characters to unwrap a quoted object,
                    // e.g. "{"a":true}" becomes {"a":true}.
                    String substring = replaceSlash.substring(1, replaceSlash.length() - 1);
                    try {
                        checkboxParseObject(substring, i, tempOption, cb, controlValue);
                    } catch (JsonParseException e1) {
                        // If both parses fail, the box stays unchecked.
                        cb.setChecked(false);
                    }
                }
            }
            checkboxContainer.addView(cb);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox id is the option index set above.
                    controlValue.put(controls.getOptions().get(cb.getId()).getKey(), isChecked);
                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(controlValue));
                    updateCascadingValue();
                }
            });
            if(isReadOnly || controls.isLocked()){
                cb.setEnabled(false);
            }
        }

        if(isHidden || controls.isHideControl() || !showControl || hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            checkboxContainer.setVisibility(View.GONE);
        }
        else {
            checkboxContainer.setVisibility(View.VISIBLE);
        }
        return checkboxContainer;
    }

    /**
     * Checks the box when option i's key appears in the stored JSON object, compared ignoring
     * case. Grid mode checks on any value; other modes need the value's text to contain "true".
     */
    private void checkboxParseObject(String replaceSlash, int i, List<Options> tempOption, CheckBox cb, HashMap<String, Object> controlValue) {
        // Malformed text throws JsonParseException, which the caller catches to try the unwrapped
        // form.
        Map<String, Object> map = new Gson().fromJson(replaceSlash, new TypeToken<HashMap<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().toString().equalsIgnoreCase(controls.getOptions().get(i).getKey())){
                tempOption.add(new Options(controls.getOptions().get(i).getKey(), entry.getValue().toString()));
                if (isFormForDataGrid) {
                    if (entry.getValue() != null) {
                        cb.setChecked(true);
                    }
                } else {
                    if (entry.getValue().toString().contains("true")){
                        cb.setChecked(true);
                    }
                }
                // The value is stored as a String, so a box never toggled is emitted as "true",
                // while a toggled one becomes a boolean true.
                controlValue.put(controls.getOptions().get(i).getKey(), entry.getValue().toString());
            }
        }
    }

}
