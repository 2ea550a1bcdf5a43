package com.gallator.workspace.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Geolocation;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.views.base.CompoundEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ControlView {
    private Activity activity;
    private Controls controls;
    private OnClickListener onClickListener;
    private int sectionCtr, rowCtr, columnCtr, controlCtr;
    private boolean isHidden;
    private boolean isReadOnly;
    private Form form;

    private List<String> controlsVariable;
    public static OnVariableInputListener onVariableInputListener;
    private List<String> referenceGridControlsVariable;
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder;
    public static OnReferenceGridVariableInputListener onReferenceGridVariableInputListener;
    public static OnReferenceControlValueListener onReferenceControlValueListener;
    public static OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked;
    private List<String> controlReferenceColorPicker = new ArrayList<>();
    private List<String> hiddenColumnsForReferenceGrid;
    public static OnColorReferenceInputListener onColorReferenceInputListener;
    private List<String> colorPickers = new ArrayList<>();
    private List<List<ColorLookUp>> colorLookUpList = new ArrayList<>();
    long last_text_edit;
    long delay;
    Handler handler;


    public View provideCurrency(){
        final CompoundEditText compoundEditText = compoundEditText();

        compoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        compoundEditText.setTransitionName(controls.getName());

        // The allowed characters come from the pattern built for the configured currency prefix.
        compoundEditText.addKeyListener(DigitsKeyListener.getInstance(CurrencyUtils.getPrefixPattern(controls.getCurrencyConfig().getPrefix())));

        // The shown amount is chosen in order: the control's own numeric value, then a numeric
        // lookup rule value, then zero.
        if (controls.getValue() != null && InputValidator.isInputNumeric(controls.getValue())){
            compoundEditText.setText(CurrencyUtils.displayCurrency(controls.getValue(), controls.getCurrencyConfig()));
        } else if (controls.getLookUpsConfiguration() != null &&
                controls.getLookUpsConfiguration().getRulePropertyValue() != null && InputValidator.isInputNumeric(controls.getLookUpsConfiguration().getRulePropertyValue())){

            // The lookup value is copied into the control, so later reads of getValue see the
            // displayed amount.
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());

            compoundEditText.setText(CurrencyUtils.displayCurrency(controls.getLookUpsConfiguration().getRulePropertyValue(), controls.getCurrencyConfig()));
        } else {
            compoundEditText.setText(CurrencyUtils.displayCurrency("0", controls.getCurrencyConfig()));
        }

        if (isHidden){
            compoundEditText.setVisibility(View.GONE);
        }

        // The field takes touch focus only when the form is editable, the control is unlocked and
        // it is not filled by lookups.
        if (!isReadOnly && !controls.isLocked() && !controls.isHasLookups()) {
            compoundEditText.setFocusableInTouchMode(true);
        } else {
            compoundEditText.setFocusableInTouchMode(false);
        }

        // Runs once typing has paused for the configured delay
        Runnable input_finish_checker = new Runnable() {
            @Override
            public void run() {
                // Each edit cancels the pending check and posts a new one, so normally only the
                // last one runs. This test also requires that at least delay - 500 ms has passed
                // since the last edit. For example, with delay 1000 and a last edit at 10000, the
                // check passes only after 10500.
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {

                    // This may be an empty string. Each branch below maps an empty string to 0
                    // before calling parseDouble.
                    final String input = CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig());

                    if (controls.getConditionalConfigs() != null) {
                        if (controls.getConditionalConfigs().isSelfConfig()) {
                            onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                        }
                    }

                    // UPDATE VARIABLE EXPRESSION BUILDER
                    if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                        // Only standalone controls are handled here. Grid items, which carry a
                        // real name, are handled in the block further down.
                        if (controls.getRealName() == null) {
                            if (input.equals("")) {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(controls.getName(), 0);
                                // Returning here on empty input also skips the reference-grid,
                                // colour and external mapping steps below.
                                return;
                            } else {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(input));
                            }
                        }
                    }

                    // REFERENCE GRID UPDATE FOR VARIABLES
                    boolean flag = false;
                    if (referenceGridControlsVariable.contains(controls.getName())) {
                        if (controls.getRealName() == null) {
                            // A control listed as an input of a builder that also names it as that
                            // builder's output is not reported to the grid listener. The labelled
                            // break stops at the first such match.
                            all_loop:
                            for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
                                for (int z = 0; z < referenceGridExpressionBuilder.get(x).getExpressionList().size(); z++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(z).getControlName())) {
                                        if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                                            flag = true;
                                            break all_loop;
                                        }
                                    }
                                }
                            }

                            if (!flag) {
                                if (input.equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), 0);
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(input));
                                }
                            }
                        }
                    }

                    // REFERENCE GRID VARIABLE EXPRESSION BUILDER
                    if (controls.getRealName() != null) {
                        if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                            String tagString = controls.getName();
                            // The name must contain "$", because lastIndexOf returning -1 would
                            // make substring throw. For "Qty$3" with real name "Qty", the new name
                            // is "Qty$GridItem$3".
                            String new_index = controls.getName().substring(tagString.lastIndexOf("$"));
                            String form_index = controls.getRealName();
                            String new_control_name = form_index + "$GridItem" + new_index;

                            if (input.equals("")) {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(new_control_name, 0);
                                return;
                            } else {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(new_control_name, Double.parseDouble(input));
                            }
                        }

                        // REFERENCE GRID VARIABLE EXPRESSION BUILDER FOR GRID ITEMS

                        boolean item_flag = false;
                        if (referenceGridControlsVariable.contains(controls.getName())) {
                            item_all_loop:
                            for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
                                for (int z = 0; z < referenceGridExpressionBuilder.get(x).getExpressionList().size(); z++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(z).getControlName())) {
                                        if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                                            item_flag = true;
                                            break item_all_loop;
                                        }
                                    }
                                }
                            }

                            if (!item_flag) {
                                if (input.equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), 0);
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(input));
                                }
                            }
                        }
                    }

                    if (controlReferenceColorPicker.contains(controls.getName())) {
                        // controlReferenceColorPicker, colorPickers and colorLookUpList are
                        // parallel lists, so this index selects the same entry in all three.
                        int index = controlReferenceColorPicker.indexOf(controls.getName());

                        // An empty input is treated as 0 for the colour lookup.
                        String value = "0";
                        if (input.equals("")) {
                            value = "0";
                        } else {
                            value = input;
                        }

                        onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(index),
                                getColorHex(Double.parseDouble(value), index),
                                getColorLabel(Double.parseDouble(value), index));
                    }

                    // This runs only if no earlier branch returned on empty input.
                    updateExternalControlMapping(input);
                }
            }
        };

        compoundEditText.addTextChangedListener(new CurrencyTextWatcher(controls.getCurrencyConfig()) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Cancelling on every keystroke keeps at most one pending check, so listeners fire
                // once typing pauses and not once per character.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (s.toString().isEmpty()) {
                    // Calling setText here fires this watcher again with the zero amount. A
                    // cleared field therefore never stays empty, and the nested pass reports zero.
                    compoundEditText.setText(CurrencyUtils.displayCurrency("0", controls.getCurrencyConfig()));
                }

                // The listener receives the plain numeric string, not the formatted display text.
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, CurrencyUtils.formatCurrencyToStringDouble(s.toString(), controls.getCurrencyConfig()));

                updateCascadingValue();

                // The timestamp must be set before posting, because the delayed check compares
                // against it.
                last_text_edit = System.currentTimeMillis();

                handler.postDelayed(input_finish_checker, delay);
            }
        });

        compoundEditText.addOnFocusChangedListener(new CompoundEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // Losing focus is one of two points where the global search mapping is
                    // refreshed. The other is the Done action below.
                    updateGlobalSearchWithMapping(CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig()));
                }
            }
        });

        compoundEditText.addOnEditorActionListener(new CompoundEditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateGlobalSearchWithMapping(CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig()));
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        return compoundEditText;
    }
    /**
     * Builds the base text field shared by control types: hint, tag, initial text formatted by
     * type, and visibility.
     */
    private CompoundEditText compoundEditText() {
        CompoundEditText editText = new CompoundEditText(activity, null, R.style.text_normal);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparam.weight = 1;
        editText.setLayoutParams(lparam);
        if (controls.isRequired() && !isReadOnly) {
            // The required marker "*" is shown only when the field can be edited.
            editText.setHint(controls.getPlaceHolder() + "*");
        } else {
            editText.setHint(controls.getPlaceHolder());
        }

        boolean isVisible = true;

        if (controls.getConditionalConfigs() != null) {
            if (controls.getConditionalConfigs().isSelfConfig() && controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                boolean isConditionPassed = true;

                // The control stays visible only if every self-condition has passed. A single
                // failure hides it.
                for (int x = 0; x < controls.getConditionalConfigs().getSelfConfigs().size(); x++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(x).isConditionPassed()) {
                        isConditionPassed = false;
                    }
                }

                if (isConditionPassed) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    isVisible = false;
                    editText.setVisibility(View.GONE);
                }
            }
        }

        editText.setTransitionName(controls.getName());
        // Grid items get a tag only when they have a real name.
        if (!controls.isLookUpGridItem() || (controls.isLookUpGridItem() && controls.getRealName() != null)) {
            editText.setTag(controls.getName());
        }
        if (controls.getValue() != null) {
            if (!controls.getValue().equals("")) {
                if (controls.getType().equalsIgnoreCase("file") || controls.getType().equalsIgnoreCase("signature")) {
                    if (isReadOnly) {
                        editText.setText("View Attachment");
                    } else {
                        editText.setText("View/Replace");
                    }
                } else {
                    if (controls.getType().equalsIgnoreCase("date")) {
                        // The display text must be formatted from the original value before the
                        // value is rewritten to the submit format on the next line.
                        editText.setText(DateUtils.formatDateMMDDYYYY(controls.getValue()));
                        controls.setValue(DateUtils.formatDateForSubmit(controls.getValue()));
                    }
                    else if (controls.getType().equalsIgnoreCase("time")) {
                        editText.setText(DateUtils.formatTime(controls.getValue()));
                    }
                    else if (controls.getType().equalsIgnoreCase("geolocation")) {
                        // A value made of just two quote characters counts as having no location
                        // and shows "N/A". A parse failure leaves the text empty.
                        if (!controls.getValue().equalsIgnoreCase("\"\"")) {
                            try {
                                Type geolocationType = new TypeToken<Geolocation>() {
                                }.getType();
                                Geolocation geoLoc = new Gson().fromJson(controls.getValue(), geolocationType);
                                if (geoLoc != null) {
                                    editText.setText(geoLoc.getAddress());
                                }
                            } catch (JsonParseException e) {
                            }
                        } else {
                            editText.setText("N/A");
                        }
                    } else if (controls.getType().equalsIgnoreCase("filter")) {
                        Type geolocationType = new TypeToken<UniversalFilterValue>() {
                        }.getType();
                        // Any failure, including a null parse result, falls back to the raw value.
                        // For example, "{name=North}" is shown as "North".
                        try {
                            UniversalFilterValue uFilter = new Gson().fromJson(controls.getValue(), geolocationType);
                            editText.setText(uFilter.getName());
                        } catch (Exception e) {
                            if (controls.getValue().contains("{name=")) {
                                editText.setText(controls.getValue().replace("{name=", "").replace("}", ""));
                            } else {
                                editText.setText(controls.getValue());
                            }
                        }
                    }
                    else if (controls.getType().equals("system_control") && controls.getSystemTablepropertyName().equals("date")){
                        editText.setText(DateUtils.formatDateMMDDYYYYSysCtrl(controls.getValue()));
                    }
                    else if (controls.getType().equals("system_control") && controls.getSystemTablepropertyName().equals("time")){
                        editText.setText(DateUtils.formatTime(controls.getValue()));
                    }

                    else {
                        editText.setText(controls.getValue());
                    }
                }
            }
        }
        // This chain runs last and sets the final visibility. Any hide flag overrides the
        // conditional result set earlier.
        if (isHidden) {
            editText.setVisibility(View.GONE);
        } else if (controls.isHideControl()) {
            editText.setVisibility(View.GONE);
        } else if (isVisible == false) {
            editText.setVisibility(View.GONE);
        } else if (hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
        }

        return editText;
    }
    private View selectAllCheckBoxForReferenceGrid(){
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        // Zero height with weight 1 makes the checkbox take a share of the parent's height.
        LinearLayout.LayoutParams optionLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        CheckBox optionControl = new CheckBox(activity);
        optionControl.setChecked(controls.isSelected());
        optionControl.setText("Select all rendered items");
        optionControl.setMaxLines(2);
        optionControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        optionControl.setTypeface(tf);
        optionControl.setLayoutParams(optionLayoutParam);
        optionControl.setTag(controls.getName() + "SelectAllCBox");
        optionControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The section id is read from the form JSON at this control's section index when
                // the box is toggled.
                onSelectAllEditableGridItemClicked.onSelectAllEditableGridItemClicked(b,
                        form.getJson().get(sectionCtr).getSectionId(), controls);
            }
        });

        // The checkbox is offered only when the form is editable and the control is unlocked.
        if (!isReadOnly && !controls.isLocked()) {
            optionControl.setVisibility(View.VISIBLE);
        } else {
            optionControl.setVisibility(View.GONE);
        }

        return optionControl;
    }

    /**
     * Bands are expected in ascending maxRange order. The first band whose max is at least the
     * value wins, and a value above every max takes the last band. With maxes 10, 20 and 30: 15
     * gives the second band, 10 the first and 45 the third. An empty list gives "".
     */
    private String getColorHex(double value, int position) {
        String colorHex = "";
        List<ColorLookUp> colorList = colorLookUpList.get(position);
        for (int x = 0; x < colorList.size(); x++) {
            if (colorList.get(x).getMaxRange() <= value && x + 1 == colorList.size()) {
                colorHex = colorList.get(x).getColor();
                break;
            } else if (colorList.get(x).getMaxRange() >= value) {
                colorHex = colorList.get(x).getColor();
                break;
            }
        }
        return colorHex;
    }

    /**
     * Uses the same band rule as getColorHex, but returns the label instead of the colour.
     */
    private String getColorLabel(double value, int position) {
        String code = "";
        List<ColorLookUp> colorList = colorLookUpList.get(position);
        for (int x = 0; x < colorList.size(); x++) {
            if (colorList.get(x).getMaxRange() <= value && x + 1 == colorList.size()) {
                code = colorList.get(x).getLabel();
                break;
            } else if (colorList.get(x).getMaxRange() >= value) {
                code = colorList.get(x).getLabel();
                break;
            }
        }
        return code;
    }

}
