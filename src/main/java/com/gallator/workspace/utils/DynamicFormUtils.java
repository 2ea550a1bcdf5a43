/*
 * Reads the values of form controls and turns the raw strings stored on them into structured
 * values: checkbox maps, multi-select lists, option lookups, and geolocation and filter maps.
 * getControlValue walks the form's sections, rows, columns and controls to find a control by name.
 * It hands that control to one of the static converters according to its type and encodes the
 * result to JSON with Gson. FormUtils.getFormHashmapValues also calls the static converters
 * directly, without an instance. The instance holds only the form and the data-grid flag, and that
 * flag changes how checkbox values are typed. On unparsable text, the checkbox and geolocation
 * converters return an empty map instead of throwing, and the filter converter keeps the raw text.
 */
package com.gallator.workspace.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Geolocation;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.UniversalFilterValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicFormUtils {
    /**
     * Passed to getCheckBoxValue. When true, checkbox option values keep their stored strings (or
     * null); when false they become Booleans.
     */
    private boolean isFormForDataGrid = false;
    private Form form;

    public DynamicFormUtils(Form form, boolean isFormForDataGrid) {
        this.form = form;
        this.isFormForDataGrid = isFormForDataGrid;

    }

    /**
     * Returns "" when no control in the form has the given name.
     */
    public String getControlValue(String name) {
        String value = "";
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                        // Checkbox and multi-select dropdown values are always converted.
                        // Geolocation and filter values are converted only when they are
                        // non-empty. Every other case returns the stored value as is, which may be
                        // null or empty.
                        if (controls.getName().equals(name)) {
                            // A geolocation value is parsed into a map by getGeolocationValue
                            // before it is encoded.
                            if (controls.getType().equals("checkbox"))
                                value = new Gson().toJson(getCheckBoxValue(controls, isFormForDataGrid));
                            else if (controls.getType().equals("dropdown") && controls.isMultiSelect())
                                value = new Gson().toJson(getMultiSelectDropdownValue(controls));
                            else if (controls.getType().equals("geolocation") && !"".equals(controls.getValue()) && controls.getValue() != null)
                                value = new Gson().toJson(getGeolocationValue(controls.getValue()));
                            else if (controls.getType().equals("filter") && !"".equals(controls.getValue()) && controls.getValue() != null)
                                value = new Gson().toJson(getUniversalFilterValue(controls.getValue()));
                            else
                                value = controls.getValue();
                            // The break leaves only the innermost loop, so scanning goes on
                            // through the other columns, rows and sections, and a later control
                            // with the same name replaces the value found here.
                            break;
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * First tries the value as a JSON array of options, mapping each key to its value. For
     * example, an option with key a and value "true" gives {a="true"} for a data grid and {a=true}
     * otherwise. A null value makes Gson return null, so the result is an empty map.
     */
    public static HashMap<String, Object> getCheckBoxValue(Controls control, boolean isFormForDataGrid) {
        String value = control.getValue();
        Type listType = new TypeToken<ArrayList<Options>>() {
        }.getType();
        Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap<String, Object> checkBoxValue = new HashMap<>();
        List<Options> options = new ArrayList<>();
        try {
            // If the text is not an option array, for example a JSON object, Gson throws and the
            // catch below moves on to the map attempt.
            options = new Gson().fromJson(value, listType);
            if (options != null && options.size() > 0) {
                for (Options option : options) {
                    // Outside a data grid, Boolean.valueOf turns anything other than "true"
                    // (ignoring case), including null, into false, so "Yes" becomes false.
                    if (isFormForDataGrid) {
                        if (option.getValue() == null) {
                            checkBoxValue.put(option.getKey(), null);
                        } else {
                            checkBoxValue.put(option.getKey(), option.getValue());
                        }
                    } else {
                        checkBoxValue.put(option.getKey(), Boolean.valueOf(option.getValue()));
                    }
                }
            }
            String json = new Gson().toJson(checkBoxValue);
            return checkBoxValue;
        } catch (Exception ignored) {
        }
        // value is not an option list, try reading it as a key/value map
        try {
            // Reads an object straight into a map. Its values take Gson's default types, so
            // numbers arrive as Double.
            checkBoxValue = new Gson().fromJson(value, mapType);
            String json = new Gson().toJson(checkBoxValue);
            return checkBoxValue;
        } catch (Exception ignored) {
        }
        // Reached only when both parses throw. It returns whatever the first attempt had already
        // put into the map.
        return checkBoxValue;
    }

    /**
     * Parses the stored text by hand rather than as JSON. The text is split on commas and one pair
     * of surrounding quotes is removed from each item. For example, ["a","b"] gives [a, b]. Items
     * are not trimmed, so in ["a", "b"] the second item starts with a space and keeps its quotes.
     */
    public static ArrayList<String> getMultiSelectDropdownValue(Controls control) {
        String stringMultipleValue = control.getValue();
        ArrayList<String> multipleValue = new ArrayList<>();
        // "[" is removed before the branch. "]" and backslashes are removed in both branches.
        String subStringMultipleValue = stringMultipleValue.replace("[", "");
        // Plain dropdowns return the item text itself. For lookup grid items, each item is taken
        // as an option key and replaced by the first option with that key; items matching no key
        // are dropped.
        if (!control.isLookUpGridItem()) {
            subStringMultipleValue = subStringMultipleValue.replace("]", "");
            subStringMultipleValue = subStringMultipleValue.replace("\\", "");
            String[] valueAsStringArray = subStringMultipleValue.split(",");
            for (int i = 0; i < valueAsStringArray.length; i++) {
                boolean isStartsAndEndsWithSpecialCharacters = !valueAsStringArray[i].equals("") && valueAsStringArray[i].startsWith("\"") && valueAsStringArray[i].endsWith("\"");
                if (isStartsAndEndsWithSpecialCharacters)
                    multipleValue.add(valueAsStringArray[i].substring(1, valueAsStringArray[i].length() - 1));
                else
                    multipleValue.add(valueAsStringArray[i]);
            }
        } else {
            subStringMultipleValue = subStringMultipleValue.replace("]", "");
            subStringMultipleValue = subStringMultipleValue.replace("\\", "");
            String[] valueAsStringArray = subStringMultipleValue.split(",");
            for (int i = 0; i < valueAsStringArray.length; i++) {
                String val = valueAsStringArray[i];
                boolean isStartsAndEndsWithSpecialCharacters = !valueAsStringArray[i].equals("") && valueAsStringArray[i].startsWith("\"") && valueAsStringArray[i].endsWith("\"");
                if (isStartsAndEndsWithSpecialCharacters)
                    val = valueAsStringArray[i].substring(1, valueAsStringArray[i].length() - 1);
                for (int j = 0; j < control.getOptions().size(); j++) {
                    if (control.getOptions().get(j).getKey().equals(val)) {
                        multipleValue.add(control.getOptions().get(j).getValue());
                        break;
                    }
                }
            }
        }
        return multipleValue;
    }

    /**
     * Unlike the method above, this removes every double quote but leaves backslashes. Every
     * option whose key equals an item is added, in item order, so duplicate keys give duplicates.
     * For example, ["2","1"] with options keyed 1 and 2 returns option 2, then option 1.
     */
    public static ArrayList<Options> getMultiSelectDropdownDefaultValue(Controls controls) {
        ArrayList<Options> options = controls.getOptions();
        ArrayList<Options> defaultValue = new ArrayList<>();
        String defaultOptionsAsText = controls.getValue();
        String subStringMultipleValue = defaultOptionsAsText.replace("[", "");
        subStringMultipleValue = subStringMultipleValue.replace("]", "");
        subStringMultipleValue = subStringMultipleValue.replace("\"", "");
        String[] valueAsStringArray = subStringMultipleValue.split(",");
        for (int i = 0; i < valueAsStringArray.length; i++) {
            for (int j = 0; j < options.size(); j++) {
                if (valueAsStringArray[i].equals(options.get(j).getKey())) {
                    defaultValue.add(options.get(j));
                }
            }
        }
        return defaultValue;
    }

    /**
     * For a single choice, this finds the first option whose value (not key) equals the stored
     * value and returns its actual value, or "" if none matches. For multi-select, it sums the
     * integer actual values of the options whose keys appear in the list. For example, keys a→"2"
     * and b→"5" with ["a","b"] give "7".
     */
    public static String getDropdownAndRadioExpressionValue(Controls controls) {
        ArrayList<Options> options = controls.getOptions();
        String stringMultipleValue = controls.getValue();
        if (!controls.isMultiSelect()) {
            for (int i = 0; i < options.size(); i++) {
                if (stringMultipleValue.equals(options.get(i).getValue()))
                    return options.get(i).getActualValue();
            }
            return "";
        } else {
            String valueAsString = "";
            String subStringMultipleValue = stringMultipleValue.replace("[", "");
            subStringMultipleValue = subStringMultipleValue.replace("]", "");
            subStringMultipleValue = subStringMultipleValue.replace("\\", "");
            String[] valueAsStringArray = subStringMultipleValue.split(",");
            // Options whose actual value is not an integer are skipped by the catch. Because every
            // item is checked against each option, a key listed twice is added twice.
            int sum = 0;
            for (int i = 0; i < options.size(); i++) {
                for (int j = 0; j < valueAsStringArray.length; j++) {
                    try {
                        boolean isStartsAndEndsWithSpecialCharacters = !valueAsStringArray[j].equals("") && valueAsStringArray[j].startsWith("\"") && valueAsStringArray[j].endsWith("\"");
                        if (isStartsAndEndsWithSpecialCharacters) {
                            if (valueAsStringArray[j].substring(1, valueAsStringArray[j].length() - 1).equals(options.get(i).getKey()))
                                sum += Integer.parseInt(options.get(i).getActualValue());
                        } else if (valueAsStringArray[j].equals(options.get(i).getKey()))
                            sum += Integer.parseInt(options.get(i).getActualValue());
                    } catch (Exception ignored) {
                    }
                }
            }
            valueAsString = String.valueOf(sum);
            return valueAsString;
        }
    }

    /**
     * Returns a map with address, latitude and longitude. The map is empty when the JSON is
     * malformed or parses to null.
     */
    public static HashMap<String, Object> getGeolocationValue(String value) {
        HashMap<String, Object> geolocationAsHashMap = new HashMap<>();
        try {
            Type geolocationType = new TypeToken<Geolocation>() {
            }.getType();
            Geolocation geolocation = new Gson().fromJson(value, geolocationType);
            if (geolocation != null) {
                geolocationAsHashMap.put("address", geolocation.getAddress());
                geolocationAsHashMap.put("latitude", geolocation.getLatitude());
                geolocationAsHashMap.put("longitude", geolocation.getLongitude());
            }
        } catch (JsonParseException ignored) {
        }
        return geolocationAsHashMap;
    }

    /**
     * Text that Gson cannot read as this type is kept whole under "name". For example, plain abc
     * is not a JSON object, so the result is {name=abc}. Text that parses to null gives an empty
     * map.
     */
    public static HashMap<String, String> getUniversalFilterValue(String value) {
        HashMap<String, String> universalFilterAsHashMap = new HashMap<>();
        try {
            Type universalFilterType = new TypeToken<UniversalFilterValue>() {
            }.getType();
            UniversalFilterValue universalFilterValue = new Gson().fromJson(value, universalFilterType);
            if (universalFilterValue != null)
                universalFilterAsHashMap.put("name", universalFilterValue.getName());
        } catch (JsonParseException ignored) {
            universalFilterAsHashMap.put("name", value);
        }
        return universalFilterAsHashMap;
    }
}
