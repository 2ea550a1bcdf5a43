/*
 * Checks the selected grid rows of a dynamic form against configured custom validations and shows
 * a failure in a warning toast. areInputsValid walks the form's editable sections that have a
 * config entry. It groups selected grid controls by an entity id taken from their value or name,
 * and collects plain controls alongside them. validateControlList then splits the plain controls
 * off as shared outer controls and checks each lookup-grid group rule by rule: getControlValue
 * resolves both sides of a rule and validateControl compares them. The message of the latest
 * failure is kept in validationMessage for the toast.
 */
package com.gallator.workspace.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.Origin;
import com.gallator.workspace.enums.Validation;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.CustomValidation;
import com.gallator.workspace.model.DataGrid;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomValidator {

    private boolean isForApproval;
    private Activity activity;
    private Form form;
    /**
     * Section ids are expected in lower case, since isSectionEditable lowercases the id before
     * looking it up; a section in this list or in hiddenSections is left out of validation.
     */
    private ArrayList<String> readOnlySections;
    private ArrayList<String> hiddenSections;

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    /**
     * Holds the message set by the most recent failing check; a passing check does not clear it.
     */
    private String validationMessage = "";


    /**
     * Stores the references as given; the form's json is read only later, when areInputsValid
     * runs.
     */
    public CustomValidator(Activity activity, Form form, ArrayList<String> readOnlySections, ArrayList<String> hiddenSections){
        isForApproval = false;
        this.activity=activity;
        this.form = form;
        this.readOnlySections = readOnlySections;
        this.hiddenSections = hiddenSections;
    }

    /**
     * Resolves one side of a rule: the left side uses the column name and formControlOrigin, the
     * right side the form control and origin. INPUT returns the literal input value. OUTER_CONTROL
     * returns the value of the first outer control whose name matches ignoring case. Any other
     * origin searches the entity's lookup grid items. Returns an empty string when no control
     * matches, while a null from a getter is passed on as null.
     */
    private String getControlValue(boolean leftControl, String entityId, List<Controls> sectionControlSelectedControls, List<Controls> outerControls, CustomValidation e) {
        String controlName = e.getColumnName();
        int origin = e.getFormControlOrigin();
        if(!leftControl){
            controlName = e.getFormControl();
            origin = e.getOrigin();
        }
        // The stored integer indexes Origin.values(), so it must lie between 0 and the number of
        // constants minus one.
        Origin controlOrigin = Origin.values()[origin];
        String value = "";
        switch(controlOrigin){
            case INPUT:
                value = e.getInputValue();
                break;
            case OUTER_CONTROL:
                for(Controls controls: outerControls){
                    if(controls.getName().equalsIgnoreCase(controlName)){
                        value = controls.getValue();
                        break;
                    }
                }
                break;
            default:
                // The entity id ends with "&" and the section id, so for "x&S1" the last split
                // part is "S1"; a grid item matches only if its name holds both this id and the
                // name returned by SharedUtils.
                String mainSectionId = entityId.split("&")[entityId.split("&").length-1];
                String controlNameWithoutSectionId = new SharedUtils().provideControlNamesForReferenceGridItems(entityId, controlOrigin, controlName);
                for(Controls controls: sectionControlSelectedControls){
                    if(controls.isLookUpGridItem() && controls.getName().contains(controlNameWithoutSectionId) && controls.getName().contains(mainSectionId)) {
                        value = controls.getValue();
                        break;
                    }
                }
        }
        return value;
    }

    /**
     * Returns false and records a message when the rule fails, true otherwise. A null on either
     * side always fails with the rule's own message. The text rules compare case-sensitively. The
     * numeric rules treat an empty string as 0 and fail with a fixed message when either side is
     * not an integer. For GREATER_THAN with left "" and right "5", the values become 0 and 5, and
     * 0 <= 5 fails. Any Validation constant not handled here passes.
     */
    private boolean validateControl(String leftControl, String rightControl, CustomValidation e) {
        if(leftControl == null || rightControl == null){
            setValidationMessage(e.getValidationMessage());
            return false;
        }
        // getValidation() is a Validation ordinal and must be within the range of values().
        switch(Validation.values()[e.getValidation()]){
            case EQUALS:
                if(!leftControl.equals(rightControl)){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case NOT_EQUALS:
                if(leftControl.equals(rightControl)){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case CONTAINS:
                if(!leftControl.contains(rightControl)){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case DOES_NOT_CONTAINS:
                if(leftControl.contains(rightControl)){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case GREATER_THAN:
                int leftControlIntValue = 0;
                int rightControlIntValue = 0;
                try{
                    // Either side failing to parse gives the same fixed numbers message, whatever
                    // the rule's own message is.
                    rightControlIntValue = Integer.parseInt(rightControl.isEmpty() ? "0" : rightControl);
                    leftControlIntValue = Integer.parseInt(leftControl.isEmpty() ? "0" : leftControl);
                }catch(Exception exc){
                    setValidationMessage("Please make sure all inputs are Numbers.");
                    return false;
                }
                if(leftControlIntValue<=rightControlIntValue){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case LESS_THAN:
                int leftControlIntValueLess = 0;
                int rightControlIntValueLess = 0;
                try{
                    rightControlIntValueLess = Integer.parseInt(rightControl.isEmpty() ? "0" : rightControl);
                    leftControlIntValueLess = Integer.parseInt(leftControl.isEmpty() ? "0" : leftControl);
                }catch(Exception exc){
                    setValidationMessage("Please make sure all inputs are Numbers.");
                    return false;
                }
                if(leftControlIntValueLess>=rightControlIntValueLess){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;

            case GREATER_THAN_OR_EQUAL:
                int leftControlIntValueGTE = 0;
                int rightControlIntValueGTE = 0;
                try{
                    rightControlIntValueGTE = Integer.parseInt(rightControl.isEmpty() ? "0" : rightControl);
                    leftControlIntValueGTE = Integer.parseInt(leftControl.isEmpty() ? "0" : leftControl);
                }catch(Exception exc){
                    setValidationMessage("Please make sure all inputs are Numbers.");
                    return false;
                }
                if(leftControlIntValueGTE<rightControlIntValueGTE){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
            case LESS_THAN_OR_EQUAL:
                int leftControlIntValueLTE = 0;
                int rightControlIntValueLTE = 0;
                try{
                    rightControlIntValueLTE = Integer.parseInt(rightControl.isEmpty() ? "0" : rightControl);
                    leftControlIntValueLTE = Integer.parseInt(leftControl.isEmpty() ? "0" : leftControl);
                }catch(Exception exc){
                    setValidationMessage("Please make sure all inputs are Numbers.");
                    return false;
                }
                if(leftControlIntValueLTE>rightControlIntValueLTE){
                    setValidationMessage(e.getValidationMessage());
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Applies every rule of every config entry whose key occurs anywhere in the entity id as a
     * substring, so one entity can pick up rules from several entries. Grids with no custom
     * validations are skipped. Stops at the first failing rule, leaving its message in
     * validationMessage. HashMap iteration order is unspecified, so when several rules fail, which
     * one is reported depends on that order.
     */
    private boolean checkControlValidation(String entityId, List<Controls> sectionControlSelectedControls, List<Controls> outerControls, HashMap<String, List<DataGrid>> customValidationConfig) {
        for(Map.Entry<String, List<DataGrid>> entry: customValidationConfig.entrySet()) {
            if (entityId.contains(entry.getKey())) {
                for (DataGrid dataGrid : entry.getValue()) {
                    if (dataGrid.getCustomValidations() == null)
                        continue;
                    for (CustomValidation e : dataGrid.getCustomValidations()) {
                        String leftControl = getControlValue(true, entityId, sectionControlSelectedControls, outerControls, e);
                        String rightControl = getControlValue(false, entityId, sectionControlSelectedControls, outerControls, e);
                        if (!validateControl(leftControl, rightControl, e)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Collects every control that is not a lookup grid item from all groups; these plain form
     * controls become the OUTER_CONTROL source for every entity check.
     */
    private List<Controls> getOuterControlList(HashMap<String, List<Controls>> sectionControlList) {
        List<Controls> outerControls = new ArrayList<>();
        for(Map.Entry<String, List<Controls>> subEntry: sectionControlList.entrySet()){
            for(Controls subControl: subEntry.getValue()){
                if(!subControl.isLookUpGridItem()){
                    outerControls.add(subControl);
                }
            }
        }
        return outerControls;
    }

    /**
     * Returns a new map whose lists are copies of the originals with the outer controls taken out,
     * so the caller's map and lists stay as they were. Removal relies on Controls equality and
     * drops the first match each time.
     */
    private HashMap<String, List<Controls>> removeOuterControls(HashMap<String, List<Controls>> sectionControlList, List<Controls> outerControlList) {
        HashMap<String, List<Controls>> controlsHashMap = new HashMap<>();
        for(Map.Entry<String, List<Controls>> entry: sectionControlList.entrySet()){
            List<Controls> controls = new ArrayList<>();
            controls.addAll(entry.getValue());
            for(Controls outerControl: outerControlList){
                if(controls.contains(outerControl))
                    controls.remove(outerControl);
            }
            controlsHashMap.put(entry.getKey(), controls);
        }
        return controlsHashMap;
    }

    /**
     * Outer controls are split off first because they are passed to every entity check and would
     * otherwise sit inside the grouped lists. Only groups whose first remaining control is a
     * lookup grid item are checked, so a group left empty or made only of other controls is
     * skipped. The first failing group shows a warning toast with validationMessage and ends the
     * check.
     */
    private boolean validateControlList(HashMap<String, List<Controls>> sectionControlListWithEntityIds, HashMap<String, List<DataGrid>> customValidationConfig){
        List<Controls> outerControlList = getOuterControlList(sectionControlListWithEntityIds);
        HashMap<String, List<Controls>> sectionControlList = removeOuterControls(sectionControlListWithEntityIds, outerControlList);
        for (Map.Entry<String, List<Controls>> entry : sectionControlList.entrySet()) {
            if(!entry.getValue().isEmpty() && entry.getValue().get(0).isLookUpGridItem()) {
                if (!checkControlValidation(entry.getKey(), entry.getValue(), outerControlList, customValidationConfig)) {
                    new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getValidationMessage(), "", Modules.WORKFLOW);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the groups to validate from sections that are editable and whose id matches a config
     * key ignoring case. Within each column, selected grid controls are grouped by entity id while
     * consecutive controls share it. A change of id stores the finished group and starts a new
     * one, and non-lookup controls join the current group. At the column's last control the
     * current group is stored. Any exception shows a generic toast and yields null, which
     * areInputsValid treats as invalid.
     */
    private HashMap<String, List<Controls>> getSectionControlList(List<DynamicData> json, HashMap<String, List<DataGrid>> customValidationConfig) {
        try {
            // Counter shared by all sections and columns that gives keys "0", "1" and so on to
            // column groups that never got an entity id, so these keys do not collide with each
            // other.
            int sectionCount = 0;
            HashMap<String, List<Controls>> sectionControlList = new HashMap<>();
            for (DynamicData e : json) {
                for(Map.Entry<String, List<DataGrid>> entry: customValidationConfig.entrySet()){
                    if (isSectionEditable(e.getSectionId()) && e.getSectionId().equalsIgnoreCase(entry.getKey())) {
                        for (Rows rows : e.getRows()) {
                            for (Columns columns : rows.getColumns()) {
                                List<Controls> controls = new ArrayList<>();
                                String prevEntityId = "";
                                for (Controls subControl : columns.getControls()) {
                                    if (subControl.getType() != null && subControl.getType().equals("editable_grid_item") && subControl.isSelected()) {
                                        // A selected grid item of another section is not grouped.
                                        // If it is the column's last control, the current group is
                                        // still stored here, because continue skips the store at
                                        // the end of the loop.
                                        if(!subControl.getValue().contains(e.getSectionId())) {
                                            if (columns.getControls().indexOf(subControl) == (columns.getControls().size() - 1)) {
                                                if (prevEntityId.isEmpty()) {
                                                    prevEntityId = sectionCount + "";
                                                    sectionCount++;
                                                }
                                                sectionControlList.put(prevEntityId, controls);
                                            }
                                            continue;
                                        }
                                        String[] subControlName = subControl.getValue().split(";");
                                        // The value is split on ";" and parts 0, 1 and 3 form the
                                        // id, so "a;b;c;d" gives "ab&d"; fewer than four parts
                                        // throws and ends in the catch below.
                                        String entityId = subControlName[0] + subControlName[1] + "&" + subControlName[3];
                                        if (!controls.isEmpty()) {
                                            if (!entityId.equals(prevEntityId)) {
                                                // put replaces any list already stored under the
                                                // same key, so a later group with an equal entity id
                                                // replaces the earlier one.
                                                sectionControlList.put(prevEntityId, controls);
                                                controls = new ArrayList<>();
                                                prevEntityId = entityId;
                                            }
                                            controls.add(subControl);
                                        } else {
                                            controls.add(subControl);
                                            prevEntityId = entityId;
                                        }
                                    } else if (subControl.isLookUpGridItem() && subControl.isSelected()) {
                                        if(!subControl.getName().contains(e.getSectionId())) {
                                            if (columns.getControls().indexOf(subControl) == (columns.getControls().size() - 1)) {
                                                if (prevEntityId.isEmpty()) {
                                                    prevEntityId = sectionCount + "";
                                                    sectionCount++;
                                                }
                                                sectionControlList.put(prevEntityId, controls);
                                            }
                                            continue;
                                        }
                                        String[] subControlName = subControl.getName().split("\\$");
                                        String sectionId = subControlName[subControlName.length - 1];
                                        // The id is the name's text before the real name with "$"
                                        // removed, joined by "&" to the last "$" part: name
                                        // "x$Field$S1" with real name "Field" becomes "x$&$", then
                                        // "x&", and the result is "x&S1".
                                        String entityId = subControl.getName().replace(subControl.getRealName(), "&").replace(subControlName[subControlName.length - 1], "").replace("$", "").split("&")[0] + "&" + sectionId;
                                        if (!controls.isEmpty()) {
                                            if (!entityId.equals(prevEntityId)) {
                                                sectionControlList.put(prevEntityId, controls);
                                                controls = new ArrayList<>();
                                                prevEntityId = entityId;
                                            }
                                            controls.add(subControl);
                                        } else {
                                            controls.add(subControl);
                                            prevEntityId = entityId;
                                        }
                                    } else {
                                        // Plain controls are kept in the current group;
                                        // validateControlList later pulls them out as outer
                                        // controls.
                                        if (!subControl.isLookUpGridItem())
                                            controls.add(subControl);
                                    }
                                    // The current group is stored under its entity id, or under a
                                    // fresh numeric key if no grid item set one.
                                    if (columns.getControls().indexOf(subControl) == (columns.getControls().size() - 1)) {
                                        if (prevEntityId.isEmpty()) {
                                            prevEntityId = sectionCount + "";
                                            sectionCount++;
                                        }
                                        sectionControlList.put(prevEntityId, controls);
                                    }
                                }
                            }
                        }
                        // Only the first matching config entry is used for a section.
                        break;
                    }
                }
            }
            return sectionControlList;
        } catch (Exception e) {
            String message = "Something went wrong.";
            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), message, "", Modules.WORKFLOW);
        }
        return null;
    }

    /**
     * Returns false when grouping failed, after its toast has been shown, or when any entity fails
     * a rule.
     */
    public boolean areInputsValid(HashMap<String, List<DataGrid>> customValidationConfig) {
        HashMap<String, List<Controls>> sectionControlList = getSectionControlList(form.getJson(), customValidationConfig);
        if(sectionControlList == null)
            return false;
        return validateControlList(sectionControlList, customValidationConfig);
    }

    /**
     * Returns true only when the lowercased id is in neither list; a null id throws, which
     * getSectionControlList turns into its generic error.
     */
    private boolean isSectionEditable(String model) {
        if (readOnlySections.contains(model.toLowerCase()))
            return false;
        return !hiddenSections.contains(model.toLowerCase());
    }
}
