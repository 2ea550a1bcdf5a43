package com.gallator.workspace.utils;

import android.app.Activity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlView {

    public static OnReferenceGridVariableInputListener onReferenceGridVariableInputListener;
    public static OnVariableInputListener onVariableInputListener;
    public static OnFilterValueListener onFilterValueListener;
    public static OnDateTimeValueListener onDateTimeValueListener;
    private List<String> colorPickers = new ArrayList<>();
    private List<String> controlReferenceColorPicker = new ArrayList<>();
    List<String> cascadingControls = new ArrayList<>();
    List<List<String>> controlReferenceCascading = new ArrayList<>();
    List<HashMap<String, Integer>> cascadingControlsPosition = new ArrayList<>();
    private int sectionCtr;
    private int rowCtr;
    private int columnCtr;
    private int controlCtr;

    private Controls controls;
    private Activity activity;

    private OnClickListener onClickListener;
    private Form form;
    private List<String> controlsVariable;
    private List<String> externalControlMappingVariables;
    private HashMap<String, String> globalSearchWithMappingVariables;
    private HashMap<String, Controls> globalSearchWithMappingConfigs;

    /**
     * Three parallel lists share index i: controlReferenceCascading holds the names a cascading
     * control depends on, cascadingControlsPosition its grid position, and cascadingControls its
     * tag. They must stay the same length and order, or a match here reads another control's
     * position or tag.
     */
    private void updateCascadingValue() {
        boolean isExists = false;
        for (int i = 0; i < controlReferenceCascading.size(); i++) {
            if (controlReferenceCascading.get(i).contains(controls.getName())) {
                isExists = true;
                break;
            }
        }
        if (isExists) {
            for (int i = 0; i < controlReferenceCascading.size(); i++) {
                if (controlReferenceCascading.get(i).contains(controls.getName())) {
                    int sectionPosition = 0;
                    int rowPosition = 0;
                    int columnPosition = 0;
                    int controlPosition = 0;
                    boolean controlsCtr_flag = true;
                    // Any key other than the four counters marks the position map as malformed.
                    // The loop stops and no callback fires for this entry. A counter that is
                    // missing stays 0.
                    for (HashMap.Entry<String, Integer> entry : cascadingControlsPosition.get(i).entrySet()) {
                        switch (entry.getKey()) {
                            case "sectionCtr":
                                sectionPosition = entry.getValue();
                                break;
                            case "rowCtr":
                                rowPosition = entry.getValue();
                                break;
                            case "columnCtr":
                                columnPosition = entry.getValue();
                                break;
                            case "controlCtr":
                                controlPosition = entry.getValue();
                                break;
                            default:
                                controlsCtr_flag = false;
                                break;
                        }
                        if (!controlsCtr_flag) {
                            break;
                        }
                    }

                    // Fires once for every cascading control that lists this control, not only for
                    // the first match.
                    if (controlsCtr_flag) {
                        if (onCascadingReferenceValueChangeListener != null) {
                            onCascadingReferenceValueChangeListener.onCascadingReferenceValueChanged(sectionPosition, rowPosition, columnPosition, controlPosition, cascadingControls.get(i));
                        }
                    }
                }
            }
        }
    }

    private void updateExpressionBuilder(int position) {
        if (controls.isExpressionBuilderReference()) {
            // A variable can be registered under the plain name or with the "ExpressionBuilder"
            // suffix; either one counts. parseDouble throws NumberFormatException if the option's
            // actual value is not numeric.
            if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(controls.getOptions().get(position).getActualValue()));
                }
            }
            if (controls.getRealName() != null) {
                if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                    // Grid cells also report under a key built from the real name. For example,
                    // name "qty$3" with real name "qty" gives "qty$GridItem$3". The name must
                    // contain "$", because lastIndexOf returns -1 otherwise and substring(-1)
                    // throws.
                    String key = controls.getName();
                    key = controls.getRealName() + "$GridItem" + key.substring(key.lastIndexOf("$"));

                    if (onVariableInputListener != null) {
                        onVariableInputListener.onVariableInputListener(key, Double.parseDouble(controls.getOptions().get(position).getActualValue()));
                    }
                }
            }
        }
    }

    private void updateExpressionBuilder_colorPicker(int position) {
        // The same index points into controlReferenceColorPicker and colorPickers, so both lists
        // must be filled in the same order.
        if (controlReferenceColorPicker.contains(controls.getName() + "ExpressionBuilder")) {
            int index = controlReferenceColorPicker.indexOf(controls.getName() + "ExpressionBuilder");
            String actualValue = controls.getOptions().get(position).getActualValue();
            onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(index), getColorHex(Double.parseDouble(actualValue), index), getColorLabel(Double.parseDouble(actualValue), index));
        }
    }

    private void updateExpressionBuilder_cascading(String value) {
        if (controls.isExpressionBuilderReference()) {
            // Cascading values are free text, so they are checked before parsing. Non-numeric
            // input is dropped instead of throwing.
            if (InputValidator.isInputNumeric(value)) {
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(value));

                }
            }
        }
    }

    private void updateExpressionBuilder_multiselect(ArrayList<String> selectedItems) {
        if (controls.isExpressionBuilderReference()) {
            if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                // The selected items are summed: "2" and "3.5" give 5.5, and an empty selection
                // reports 0. Every item must parse as a number.
                double total = 0;
                for (int i = 0; i < selectedItems.size(); i++) {
                    total += Double.parseDouble(selectedItems.get(i));
                }
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), total);
                }
                if (controls.getRealName() != null) {
                    String key = controls.getName();
                    key = controls.getRealName() + "$GridItem" + key.substring(key.lastIndexOf("$"));

                    if (onVariableInputListener != null) {
                        onVariableInputListener.onVariableInputListener(key, total);
                    }
                }
            }
        }
    }

    /**
     * Only self-referencing conditional configs are reported from here.
     */
    private void updateConditionalConfigs() {
        if (controls.getConditionalConfigs() != null) {
            if (controls.getConditionalConfigs().isSelfConfig()) {
                if (onReferenceControlValueListener != null) {
                    onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                }
            }
        }
    }

    public interface OnVariableInputListener {
        void onVariableInputListener(String key, double value);
    }

    public interface OnReferenceGridVariableInputListener {
        void onReferenceGridVariableInputListener(String key, double value);
    }

    public interface OnFilterValueListener {
        void onFilterValueSelected(String filterKey, Controls controls);
    }

    /**
     * These listeners are static, so one registration serves every ControlView instance, and a
     * later call replaces it for all of them. Each setter returns the listener it just stored.
     */
    public static OnVariableInputListener setOnVariableInputListener(OnVariableInputListener onVariableInputListener) {
        ControlView.onVariableInputListener = onVariableInputListener;
        return ControlView.onVariableInputListener;
    }

    public static OnReferenceGridVariableInputListener setOnReferenceGridVariableInputListener(OnReferenceGridVariableInputListener onReferenceGridVariableInputListener) {
        ControlView.onReferenceGridVariableInputListener = onReferenceGridVariableInputListener;
        return ControlView.onReferenceGridVariableInputListener;
    }

    public static OnFilterValueListener setOnFilterValueListener(OnFilterValueListener onFilterValueListener) {
        ControlView.onFilterValueListener = onFilterValueListener;
        return ControlView.onFilterValueListener;
    }

    public interface OnLoadMoreClicked {
        void onLoadMoreClicked(String formControlsId, int section, int page, boolean hasConditionListener);
    }

    public interface OnColorReferenceInputListener {
        void voidOnColorInputChanged(String key, String value, String color);
    }

    public static OnLoadMoreClicked onLoadMoreClicked;

    public static OnLoadMoreClicked setOnLoadMoreClickListener(OnLoadMoreClicked onLoadMoreClicked) {
        ControlView.onLoadMoreClicked = onLoadMoreClicked;
        return ControlView.onLoadMoreClicked;
    }

    public static OnColorReferenceInputListener setOnColorReferenceInputListener(OnColorReferenceInputListener onColorReferenceInputListener) {
        ControlView.onColorReferenceInputListener = onColorReferenceInputListener;
        return ControlView.onColorReferenceInputListener;
    }

    public static OnColorReferenceInputListener onColorReferenceInputListener;


    public static OnEditableGridCheckboxClicked setOnEditableGridCheckboxListener(OnEditableGridCheckboxClicked onEditableGridListener) {
        ControlView.onEditableGridCheckboxClicked = onEditableGridListener;
        return ControlView.onEditableGridCheckboxClicked;
    }

    public interface OnEditableGridCheckboxClicked {
        void onEditableGridCheckboxClicked(String tag, Boolean status);
    }

    public static OnEditableGridCheckboxClicked onEditableGridCheckboxClicked;

    public static OnSelectAllEditableGridItemClicked setOnSelectAllEditableGridItemClicked
            (OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked) {
        ControlView.onSelectAllEditableGridItemClicked = onSelectAllEditableGridItemClicked;
        return ControlView.onSelectAllEditableGridItemClicked;
    }

    public interface OnSelectAllEditableGridItemClicked {
        void onSelectAllEditableGridItemClicked(Boolean isSelected, String CALL_METHOD, Controls controls);
    }

    public static OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked;


    public static OnReferenceControlValueListener setOnReferenceControlValueListener(OnReferenceControlValueListener onReferenceControlValueListener) {
        ControlView.onReferenceControlValueListener = onReferenceControlValueListener;
        return ControlView.onReferenceControlValueListener;
    }

    public interface OnReferenceControlValueListener {
        void onReferenceControlValueChanged(Controls controls);
    }

    public static OnReferenceControlValueListener onReferenceControlValueListener;

    public static OnCascadingReferenceValueChangeListener setOnCascadingReferenceValueChangeListener(OnCascadingReferenceValueChangeListener onCascadingReferenceValueChangeListener) {
        ControlView.onCascadingReferenceValueChangeListener = onCascadingReferenceValueChangeListener;
        return ControlView.onCascadingReferenceValueChangeListener;
    }


    public static OnExternalControlMappingListener setOnExternalControlMappingListener(OnExternalControlMappingListener onExternalControlMappingListener) {
        ControlView.onExternalControlMappingListener = onExternalControlMappingListener;
        return ControlView.onExternalControlMappingListener;
    }

    public static OnCascadingReferenceValueChangeListener onCascadingReferenceValueChangeListener;


    public static OnDateTimeValueListener setOnDateTimeValueListener(OnDateTimeValueListener onDateTimeValueListener) {
        ControlView.onDateTimeValueListener = onDateTimeValueListener;
        return ControlView.onDateTimeValueListener;
    }

    public interface OnCascadingReferenceValueChangeListener {
        void onCascadingReferenceValueChanged(int sectionCtr, int rowCtr, int itemCtr, int controlCtr, String tag);
    }

    public interface OnExternalControlMappingListener {
        void onExternalControlMappingListener(String key, String value);
    }

    public interface OnDateTimeValueListener {
        void onDateTimeValueChangeListener(String value, String TAG);
    }

    public static OnExternalControlMappingListener onExternalControlMappingListener;


    public interface OnClickListener {
        void onClickListener(int sectionCtr, int rowCtr, int columnCtr, int controlCtr, String value);

        void onUpdateFormControlOptions(int sectionCtr, int rowCtr, int columnCtr, int controlCtr, ArrayList<Options> options);
    }

    private CompoundEditText updateSystemControls(CompoundEditText itemView, String value, String valueID) {
        boolean isUpdated = false;
        // A stored non-empty value takes priority over the incoming one, unless the control allows
        // its value to change.
        if (controls.getValue() != null) {
            if (!controls.getValue().isEmpty() && !controls.isInterChangingValue()) {
                isUpdated = true;
                value = controls.getValue();
            }
        }
        switch (valueID) {
            case "date":
                // A fresh date is shown as given, then converted from the display format to the
                // system-control post format. A stored date is already in post form, so only the
                // text is reformatted and the value is passed on as is.
                if (!isUpdated) {
                    itemView.setText(value);
                    value = DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormatSysCtrl, value);
                } else {
                    itemView.setText(DateUtils.formatDateMMDDYYYY(value));
                }
                break;
            case "picture_uri":
                // Attachments show a fixed label, so the raw URI, not the text, goes on to the
                // global search below.
                itemView.setText("View Attachment");
                break;
            default:
                itemView.setText(value);
                break;

        }
        // The listener receives the value to post, which for dates can differ from the displayed
        // text. It is notified before any search filter runs.
        onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, value);
        updateGlobalSearchWithMapping(!valueID.equals("picture_uri") ? itemView.getText() : value);
        return itemView;
    }

    private void updateGlobalSearchWithMapping(String value) {
        // && binds tighter than ||. The block runs if this control has a non-empty mapping config
        // of its own, or if it is the source of another control's mapping.
        if (controls.getGlobalSearchWithMappingConfig() != null
                && controls.getGlobalSearchWithMappingConfig().getMappings() != null
                && controls.getGlobalSearchWithMappingConfig().getMappings().size() > 0
                || globalSearchWithMappingVariables.get(controls.getName()) != null
        ) {
            // globalSearchWithMappingVariables maps a source control name to the name of the
            // search control it feeds. Because HashMap keys are unique, at most one entry matches.
            for (HashMap.Entry<String, String> entry : globalSearchWithMappingVariables.entrySet()) {
                if (entry.getKey().equals(controls.getName())) {
                    Controls searchItem = globalSearchWithMappingConfigs.get(entry.getValue());
                    if (searchItem.getGlobalSearchWithMappingConfig() != null && onFilterValueListener != null) {
                        DynamicFormBuilder dynamicFormBuilder = new DynamicFormBuilder(activity, form);
                        // The filter key is the target's current value in the full form values.
                        // The whole form is rebuilt and parsed only when a mapped target with
                        // config is found.
                        HashMap<String, Object> map = (HashMap<String, Object>) new Gson().fromJson(dynamicFormBuilder.getFormValues(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                        // An absent form value becomes an empty filter key rather than null.
                        String filterKey = map.get(entry.getValue()) != null ? map.get(entry.getValue()).toString() : "";
                        onFilterValueListener.onFilterValueSelected(filterKey, searchItem);
                        // Returning here skips the fallback below. The mapped search control is
                        // filtered instead of this control.
                        return;
                    }
                }
            }
            // Fallback: this control filters itself by the value it has just set.
            if (onFilterValueListener != null) {
                onFilterValueListener.onFilterValueSelected(value, controls);
            }
        }
    }

    private void updateExternalControlMapping(String id) {
        // Only names listed as external mapping sources forward their id to the listener.
        if (externalControlMappingVariables.contains(controls.getName())) {
            onExternalControlMappingListener.onExternalControlMappingListener(controls.getName(), id);
        }
    }
}
