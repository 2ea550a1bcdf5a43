/*
 * Collects the current values of the controls in a form's visible sections into a map keyed by
 * control name, ready to be sent as JSON. It walks sections, rows, columns and controls in order
 * and skips sections listed as hidden. It uses the static converters of DynamicFormUtils for
 * checkbox, multi-select dropdown, geolocation and filter controls. Single-choice controls can
 * also get companion "DefaultValue" and "ExpressionBuilder" entries, with the default entries
 * built by buildDefaultValues. Controls that share a name overwrite each other, so the last one
 * visited wins.
 */
package com.gallator.workspace.utils;

import com.google.gson.Gson;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.OptionDefaultValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FormUtils {

    /**
     * Returns the map from getFormHashmapValues encoded as a JSON object by Gson.
     */
    public String getFormStringValues(Form form, List<String> hiddenSection, boolean isFormForDataGrid, boolean isFormForRecord) {
        return new Gson().toJson(getFormHashmapValues(form, hiddenSection, isFormForDataGrid, isFormForRecord));
    }

    /**
     * hiddenSections must hold lowercase ids, because the section id is lowercased before the
     * lookup; a section "Details" is skipped only if the list contains "details". When
     * isFormForRecord is true, single-choice controls get no companion entries.
     */
    public HashMap<String, Object> getFormHashmapValues(Form form, List<String> hiddenSections, boolean isFormForDataGrid, boolean isFormForRecord) {

        HashMap<String, Object> values = new HashMap<>();
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        // The hidden-section check is repeated for every control. A hidden section
                        // contributes no entries at all.
                        if (!hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase())) {
                            Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                            // A control with no type gets no entry.
                            if (controls.getType() == null)
                                continue;
                            // grid items end the scan of the current column
                            if (controls.getType().equalsIgnoreCase("process_grid_item") || controls.getType().equalsIgnoreCase("editable_grid_item") || controls.getType().equalsIgnoreCase("lookupgridlabelwithrefresh") || controls.getType().equalsIgnoreCase("lookupgridlabelwithtotal") || controls.getType().equalsIgnoreCase("lookupgridlabelwithtotalandfilter") || (controls.isLookUpGridItem() && controls.getType().equalsIgnoreCase("label") && !controls.isHasLookups()))
                                break;
                            else if (controls.getType().equals("checkbox")) {
                                // The data-grid flag decides whether checkbox values are stored as
                                // strings or as Booleans.
                                values.put(controls.getName(), DynamicFormUtils.getCheckBoxValue(controls, isFormForDataGrid));
                            } else if (controls.getType().equals("dropdown") && controls.isMultiSelect()) {
                                values.put(controls.getName(), DynamicFormUtils.getMultiSelectDropdownValue(controls));
                                // The name key gets the list of selected strings, while the
                                // "DefaultValue" key gets the matching Options objects.
                                values.put(controls.getName() + "DefaultValue", DynamicFormUtils.getMultiSelectDropdownDefaultValue(controls));
                            } else if (controls.getType().equals("geolocation") && !"".equals(controls.getValue()) && controls.getValue() != null)
                                values.put(controls.getName(), DynamicFormUtils.getGeolocationValue(controls.getValue()));
                            else if (controls.getType().equals("filter") && !"".equals(controls.getValue()) && controls.getValue() != null)
                                values.put(controls.getName(), DynamicFormUtils.getUniversalFilterValue(controls.getValue()));
                            else if (controls.getType().equals("system_control") && controls.getSystemTablepropertyName().equalsIgnoreCase("time") && !"".equals(controls.getValue()) && controls.getValue() != null) {
                                // Converts 12-hour text to 24-hour text, so "02:30 PM" becomes
                                // "14:30". If parsing fails, the stack trace is printed and the
                                // control gets no entry.
                                try {
                                    Date date = new SimpleDateFormat("hh:mm aa").parse(controls.getValue());
                                    String time = new SimpleDateFormat("HH:mm").format(date);
                                    values.put(controls.getName(), time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if ((controls.getType().equals("dropdown") && !controls.isMultiSelect()) || controls.getType().equals("radio") || controls.getType().equals("cascading")) {
                                // The stored value is kept as is. The extra entries below are
                                // added only when the form is not for a record.
                                values.put(controls.getName(), controls.getValue());
                                if (!isFormForRecord) {
                                    if (controls.isExpressionBuilderReference()) {
                                        String key = controls.getName() + "ExpressionBuilder";
                                        String value = "";
                                        // The "ExpressionBuilder" entry holds the default option's
                                        // value only when InputValidator.isInputNumeric accepts
                                        // it; otherwise it holds "".
                                        if (controls.getDefaultValue() != null && InputValidator.isInputNumeric(controls.getDefaultValue().getValue()))
                                            value = controls.getDefaultValue().getValue();

                                        values.put(key, value);
                                    }
                                    values.put(controls.getName() + "DefaultValue", buildDefaultValues(controls));
                                }
                            } else if (controls.getValue() != null && controls.getValue().equals("") && controls.isHasLookups() && controls.getLookUpsConfiguration().getRulePropertyValue() != null) {
                                // An empty value on a control that has lookups takes the rule
                                // property value from its lookup configuration.
                                values.put(controls.getName(), controls.getLookUpsConfiguration().getRulePropertyValue());
                            } else if (controls.getValue() != null)
                                values.put(controls.getName(), controls.getValue());
                            else
                                values.put(controls.getName(), "");

                        }
                    }
                }
            }
        }
        return values;
    }

    /**
     * Returns an empty list when the control has no default value, otherwise a list with one
     * entry. The actual value stays a string for expression-builder references, for null or
     * non-numeric actual values, and for controls with an external data set. Any other actual
     * value becomes an int.
     */
    public ArrayList<OptionDefaultValue> buildDefaultValues(Controls control) {
        ArrayList<OptionDefaultValue> defaultValue = new ArrayList<>();
        if (control.getDefaultValue() == null) return defaultValue;
        if ((control.isExpressionBuilderReference() || control.getDefaultValue().getActualValue() == null) || (!control.isExpressionBuilderReference() && !InputValidator.isInputNumeric(control.getDefaultValue().getActualValue())) || (!control.isExpressionBuilderReference() && control.isHasExternalDataSet())) {
            defaultValue.add(new OptionDefaultValue(control.getDefaultValue().getKey(), control.getDefaultValue().getValue(), control.getDefaultValue().getActualValue()));
        } else {
            // Parsing as a double and then casting truncates toward zero, so "3.7" becomes 3 and
            // "-2.5" becomes -2. Values beyond the int range are clamped to Integer.MAX_VALUE or
            // Integer.MIN_VALUE.
            int actualValue = (int) Double.parseDouble(control.getDefaultValue().getActualValue());
            defaultValue.add(new OptionDefaultValue(control.getDefaultValue().getKey(), control.getDefaultValue().getValue(), actualValue));
        }
        return defaultValue;
    }
}
