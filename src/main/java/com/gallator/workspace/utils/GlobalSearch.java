/*
 * Runs a lookup from one form control into an external data set and shows the chosen record on
 * screen. buildParams turns the control's search text and the current form values into a column
 * list and a filter expression. After a selection, mapValues writes the first returned record's
 * fields into the matching views. When the object is built, provideConfig takes the
 * data-management properties, field mappings and extra filter configs either from a filter control
 * or from a global search control's mapping config. Both buildParams and mapValues rely on these
 * fields, and the setters can replace them. Views are looked up through the Activity passed to the
 * constructor.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.ExternalControlsFiltersConfig;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Mapping;
import com.gallator.workspace.model.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalSearch extends Activity {
    /**
     * Supplies the views and strings that mapValues updates.
     */
    Activity activity;
    Controls globalSearchControl;
    /**
     * Its returned columns and searchable column feed buildParams.
     */
    DataManagementProperties dataManagementProperties;
    /**
     * Each mapping pairs a record field with a form control name, which mapValues uses.
     */
    List<Mapping> mappings;
    /**
     * Null for filter-type controls, so buildParams then filters only on the searchable column.
     */
    List<ExternalControlsFiltersConfig> externalControlsFilters;

    public GlobalSearch(Activity activity, Controls globalSearchControl) {
        this.activity = activity;
        this.globalSearchControl = globalSearchControl;
        this.provideConfig(globalSearchControl);
    }

    //provide configs taking consideration of control type filter or normal global-search
    private void provideConfig(Controls globalSearchControl) {
        // Filter controls carry their properties and mappings directly and have no extra filters.
        // Any other control reads all three from its global search mapping config, which must be
        // non-null.
        if (globalSearchControl.getType().equals("filter")) {
            dataManagementProperties = globalSearchControl.getDataManagementProperties();
            mappings = globalSearchControl.getMappings();
            externalControlsFilters = null;
        } else {
            dataManagementProperties = globalSearchControl.getGlobalSearchWithMappingConfig().getDataManagementProperties();
            mappings = globalSearchControl.getGlobalSearchWithMappingConfig().getMappings();
            externalControlsFilters = globalSearchControl.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs();
        }
    }

    /**
     * formValues must be a JSON object keyed by control name, which is the shape
     * FormUtils.getFormStringValues produces. With returned columns id and name, columns becomes
     * "c.id,c.name". With searchable column code and search text AB'c, the filter starts
     * LOWER(ToString(c.code)) = 'ab\'c'.
     */
    public HashMap<String, Object> buildParams(String currentControlValue, String formValues) {
        String columns = "";
        for (int i = 0; i < dataManagementProperties.getReturnedColumns().size(); i++) {
            if (columns.length() != 0)
                columns += ("," + "c." + dataManagementProperties.getReturnedColumns().get(i));
            else
                columns += ("c." + dataManagementProperties.getReturnedColumns().get(i));
        }

        // Add searchable column first on condition
        String filter = "LOWER(ToString(c." + dataManagementProperties.getSearchableColumn() + ")) = '" + escapeFilterLiteral(currentControlValue.toLowerCase()) + "'";
        if (externalControlsFilters != null) {
            HashMap<String, Object> formValuesMap = new Gson().fromJson(formValues, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            for (ExternalControlsFiltersConfig externalControlsFilter : externalControlsFilters) {
                // Takes the Options list stored under the control's "DefaultValue" key and uses
                // the value of its last entry; an empty list leaves the value as "". For example,
                // one option with value Open adds = 'open'.
                if (externalControlsFilter.getUseValueColumn()) {
                    // A missing "DefaultValue" entry is encoded as "null", which Gson reads back
                    // as null, so the branch below uses the control's own value instead.
                    String json = new Gson().toJson(formValuesMap.get(externalControlsFilter.getFormControl() + "DefaultValue"));
                    List<Options> checkBoxValue = new Gson().fromJson(json, new TypeToken<ArrayList<Options>>() {
                    }.getType());
                    String value = "";
                    if (checkBoxValue != null) {
                        for (Options o : checkBoxValue) {
                            value = o.getValue();
                        }
                    } else {
                        // The form control must be present in formValues; if it is missing,
                        // toString is called on null and throws a NullPointerException.
                        value = formValuesMap.get(externalControlsFilter.getFormControl()).toString().toLowerCase();
                    }
                    filter += " AND LOWER(ToString(c." + externalControlsFilter.getColumn() + ")) = '" + escapeFilterLiteral(value.toLowerCase()) + "'";
                } else
                    filter += " AND LOWER(ToString(c." + externalControlsFilter.getColumn() + ")) = '" + escapeFilterLiteral(formValuesMap.get(externalControlsFilter.getFormControl()).toString().toLowerCase()) + "'";
            }

        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("columns", columns);
        params.put("filter", filter);


        return params;
    }

    /**
     * Backslashes are doubled before quotes are escaped. Reversing the order would double the
     * backslash just added before each quote. For example, it's becomes it\'s.
     */
    private static String escapeFilterLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // resolves the target control name, taking lookup grid items into account
    public String getControlName(Controls primaryControl, Controls subControl, String control_name) {
        // A primary control that is not a lookup grid item always uses the mapped name. For a grid
        // item, with primary search_2 (real name search), sub-control city_2 (real name city) and
        // mapped name city, both names leave "_2" after their real names are removed, so the
        // result is city_2.
        if (!primaryControl.isLookUpGridItem())
            return control_name;
        else if (primaryControl.getRealName() != null && subControl.getRealName() != null && primaryControl.getName().replace(primaryControl.getRealName(), "").equals(subControl.getName().replace(subControl.getRealName(), "")) && subControl.getRealName().equals(control_name) && subControl.isLookUpGridItem())
            return subControl.getName();
        // Any grid case that fails the match falls back to the plain mapped name, which the caller
        // then compares against the control's name.
        return control_name;
    }

    //use to map values while selection has been made; each field is mapped to the first matching control only
    public void mapValues(ArrayList<JsonObject> filteredData, Form formSelected) {
        // Only the first record of filteredData is used. An empty list leaves the screen
        // unchanged.
        if (filteredData.size() == 0)
            return;

        // The record goes through a JSON round trip into a map, so numbers come back as Double. A
        // field holding 5 is therefore shown as "5.0".
        String json = new Gson().toJson(filteredData.get(0));
        HashMap<String, Object> dataAsHashMap = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // Controls are tried in mapping order and then in section, row, column and control order.
        // Once a view is written, the remaining mappings for that field are skipped.
        entries:
        for (Map.Entry<String, Object> entry : dataAsHashMap.entrySet()) {
            for (int i = 0; i < mappings.size(); i++) {
                for (int j = 0; j < formSelected.getJson().size(); j++) {
                    for (int k = 0; k < formSelected.getJson().get(j).getRows().size(); k++) {
                        for (int l = 0; l < formSelected.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                            for (int m = 0; m < formSelected.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                                Controls control = formSelected.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                                // The name is resolved for every control, even when the field does
                                // not match the mapping.
                                String currentControlName = getControlName(globalSearchControl, control, mappings.get(i).getFormControl());
                                // Both the field name and the control name are compared ignoring
                                // case.
                                if (entry.getKey().equalsIgnoreCase(mappings.get(i).getField())) {
                                    if (control.getName().equalsIgnoreCase(currentControlName)) {
                                        // The current layout must contain approvalDetailsContainer
                                        // with a TextView tagged with the resolved control name.
                                        LinearLayout approvalDetailsContainer = activity.findViewById(R.id.approvalDetailsContainer);
                                        TextView tv = approvalDetailsContainer.findViewWithTag(currentControlName);
                                        switch (control.getType()) {
                                            case "file":
                                                tv.setText(activity.getString(R.string.view_attachment_themify));
                                                // The raw field value is kept in the transition name
                                                // while the text shows the attachment label.
                                                tv.setTransitionName(entry.getValue().toString());
                                                continue entries;
                                            case "date":
                                                // Date, time and currency values are formatted by
                                                // DateUtils and CurrencyUtils; currency uses the
                                                // control's currency config.
                                                tv.setText(DateUtils.formatDateMMDDYYYY(entry.getValue().toString()));
                                                continue entries;
                                            case "time":
                                                tv.setText(DateUtils.formatTime(entry.getValue().toString()));
                                                continue entries;
                                            case "currency":
                                                tv.setText(CurrencyUtils.displayCurrency(entry.getValue().toString(), control.getCurrencyConfig()));
                                                continue entries;
                                            default:
                                                tv.setText(entry.getValue().toString());
                                                continue entries;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public DataManagementProperties getDataManagementProperties() {
        return dataManagementProperties;
    }

    /**
     * Setting this or the setters below after construction changes what buildParams and mapValues
     * use.
     */
    public void setDataManagementProperties(DataManagementProperties dataManagementProperties) {
        this.dataManagementProperties = dataManagementProperties;
    }

    public List<Mapping> getMappings() {
        return mappings;
    }

    public void setMappings(List<Mapping> mappings) {
        this.mappings = mappings;
    }

    public List<ExternalControlsFiltersConfig> getExternalControlsFilters() {
        return externalControlsFilters;
    }

    public void setExternalControlsFilters(List<ExternalControlsFiltersConfig> externalControlsFilters) {
        this.externalControlsFilters = externalControlsFilters;
    }
}
