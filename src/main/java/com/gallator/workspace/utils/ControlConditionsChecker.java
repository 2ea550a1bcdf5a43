package com.gallator.workspace.utils;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.Origin;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.ConditionalSelfConfig;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works out which controls of a form are shown. A control whose ConditionalConfig is a self config
 * is shown only while each of its ConditionalSelfConfigs passes; this class stores each outcome
 * with setConditionPassed, and DynamicFormBuilder, DynamicViewBuilder, ControlView and the
 * activities read it back with isConditionPassed.
 *
 * A condition compares the value of its left control with its right side: the value of its right
 * control, or, when rightControlOrigin is empty or Origin.INPUT ("1"), its inputValue. condition
 * is the ordinal of a ConditionGrid operator, "0" Equal to "5" NotEqualTo. Two numbers compare as
 * numbers and anything else as text; an ordering fails when either side is empty.
 */
public class ControlConditionsChecker implements ControlView.OnReferenceControlValueListener {
    private final Activity activity;
    private final Form form;
    /**
     * The ticket's values by control name, from setJson; they win over the form's own values.
     */
    private final Map<String, String> ticketValues = new HashMap<>();

    /**
     * The section lists follow DynamicFormBuilder's arguments; no condition depends on them, and
     * the controls of hidden sections are never built, so nothing of theirs is shown.
     */
    public ControlConditionsChecker(Activity activity, Form form, ArrayList<String> editableOrReadOnlySections, ArrayList<String> hiddenSections) {
        this.activity = activity;
        this.form = form;
    }

    /**
     * Evaluates every condition of the form and registers this checker as ControlView's listener,
     * so each later change of a control with a self config evaluates them again. Called before
     * the form's views are built, the views take the outcome when they are made; called after,
     * the built views are shown or hidden here.
     */
    public void getAllControlWithConditions() {
        ControlView.setOnReferenceControlValueListener(this);
        checkConditions();
    }

    /**
     * The ticket's value json, an object keyed by control name.
     */
    public void setJson(String json) {
        ticketValues.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        JsonObject values = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonElement value = entry.getValue();
            ticketValues.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * Evaluates the conditions against the ticket's values given with setJson, before the
     * approver's view of the ticket is built.
     */
    public void checkConditionsForApproversView() {
        checkConditions();
    }

    @Override
    public void onReferenceControlValueChanged(Controls control) {
        checkConditions();
    }

    /**
     * Stores the outcome of every self condition, and shows or hides the built view (found under
     * R.id.parent by the control's name as its tag) of each control whose outcome changed.
     */
    private void checkConditions() {
        List<Controls> controls = getControls();
        Map<String, String> values = new HashMap<>();
        for (Controls control : controls) {
            values.put(control.getName(), control.getValue() == null ? "" : control.getValue());
        }
        values.putAll(ticketValues);

        View parent = activity.findViewById(R.id.parent);
        for (Controls control : controls) {
            if (control.getConditionalConfigs() == null || !control.getConditionalConfigs().isSelfConfig()
                    || control.getConditionalConfigs().getSelfConfigs() == null) {
                continue;
            }
            boolean wasPassed = true;
            boolean isPassed = true;
            for (ConditionalSelfConfig config : control.getConditionalConfigs().getSelfConfigs()) {
                wasPassed &= config.isConditionPassed();
                config.setConditionPassed(isConditionPassed(config, values));
                isPassed &= config.isConditionPassed();
            }
            View view = parent == null ? null : parent.findViewWithTag(control.getName());
            if (view != null && isPassed != wasPassed) {
                view.setVisibility(isPassed && !control.isHideControl() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean isConditionPassed(ConditionalSelfConfig config, Map<String, String> values) {
        String left = valueOf(values, config.getLeftControlName());
        String origin = config.getRightControlOrigin();
        boolean isInput = origin == null || origin.isEmpty() || Integer.parseInt(origin) == Origin.INPUT.ordinal();
        String right = isInput ? (config.getInputValue() == null ? "" : config.getInputValue()) : valueOf(values, config.getRightControlName());
        config.setLeftControlValue(left);
        config.setRightControlValue(right);

        int comparison = InputValidator.isInputNumeric(left) && InputValidator.isInputNumeric(right)
                ? Double.compare(Double.parseDouble(left), Double.parseDouble(right))
                : left.compareTo(right);
        boolean isOrdered = !left.isEmpty() && !right.isEmpty();
        switch (ConditionGrid.values()[Integer.parseInt(config.getCondition())]) {
            case Equal:
                return comparison == 0;
            case NotEqualTo:
                return comparison != 0;
            case GreaterThan:
                return isOrdered && comparison > 0;
            case LessThan:
                return isOrdered && comparison < 0;
            case GreaterThanOrEqualTo:
                return isOrdered && comparison >= 0;
            default:
                return isOrdered && comparison <= 0;
        }
    }

    private static String valueOf(Map<String, String> values, String name) {
        String value = name == null ? null : values.get(name);
        return value == null ? "" : value;
    }

    private List<Controls> getControls() {
        List<Controls> controls = new ArrayList<>();
        // A form without json has no controls; DynamicFormBuilder builds nothing for it either.
        if (form.getJson() == null) {
            return controls;
        }
        for (DynamicData section : form.getJson()) {
            for (Rows row : section.getRows()) {
                for (Columns column : row.getColumns()) {
                    controls.addAll(column.getControls());
                }
            }
        }
        return controls;
    }
}
