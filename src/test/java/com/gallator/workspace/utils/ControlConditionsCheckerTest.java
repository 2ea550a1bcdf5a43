package com.gallator.workspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.ConditionalSelfConfig;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rule the form jobs rest on: a control with self conditions is shown only while they pass,
 * and the checker evaluates them again as the values they name change. A plain Application stands
 * in for the manifest's QRCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlConditionsCheckerTest {

    /**
     * A form of one section and column holding the given controls, each read from its JSON by
     * Gson as the app reads them.
     */
    private static Form form(String... controlsJson) {
        List<Controls> controls = new ArrayList<>();
        for (String json : controlsJson) {
            controls.add(new Gson().fromJson(json, Controls.class));
        }
        Columns column = new Columns();
        column.setControls(controls);
        Rows row = new Rows();
        row.setColumns(Collections.singletonList(column));
        DynamicData section = new DynamicData();
        section.setSectionId("s1");
        section.setRows(Collections.singletonList(row));
        Form form = new Form();
        form.setJson(Collections.singletonList(section));
        return form;
    }

    /**
     * A radio "approved" (yes/no) and a text "reason" shown only while approved equals "yes"
     * (condition "0" is ConditionGrid.Equal, origin "1" the typed inputValue). The radio carries
     * a self config of its own, as ControlView reports only such controls' changes.
     */
    @Test
    public void aControlShowsAndHidesAsTheValueItsConditionNamesChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LinearLayout parent = new LinearLayout(activity);
        parent.setId(R.id.parent);
        Button submit = new Button(activity);
        submit.setId(R.id.submit_button);
        parent.addView(submit);
        activity.setContentView(parent);

        Form form = form(
                "{\"name\":\"approved\",\"type\":\"radio\",\"placeHolder\":\"Approved\",\"value\":\"\","
                        + "\"options\":[{\"key\":\"yes\",\"value\":\"Yes\"},{\"key\":\"no\",\"value\":\"No\"}],"
                        + "\"conditionalConfigs\":{\"isSelfConfig\":true,\"selfConfigs\":[]}}",
                "{\"name\":\"reason\",\"type\":\"text\",\"placeHolder\":\"Reason\",\"value\":\"\","
                        + "\"conditionalConfigs\":{\"isSelfConfig\":true,\"selfConfigs\":[{\"leftControlName\":\"approved\","
                        + "\"condition\":\"0\",\"rightControlOrigin\":\"1\",\"inputValue\":\"yes\"}]}}");
        new ControlConditionsChecker(activity, form, new ArrayList<>(), new ArrayList<>()).getAllControlWithConditions();
        new DynamicFormBuilder(activity, form, new ArrayList<>(), new ArrayList<>()).setUpViews(R.id.submit_button);

        View reason = parent.findViewWithTag("reason");
        RadioGroup approved = (RadioGroup) ((LinearLayout) parent.findViewWithTag("approved")).getChildAt(1);
        assertEquals(View.GONE, reason.getVisibility());

        ((RadioButton) approved.getChildAt(0)).performClick();
        assertEquals(View.VISIBLE, reason.getVisibility());

        ((RadioButton) approved.getChildAt(1)).performClick();
        assertEquals(View.GONE, reason.getVisibility());
    }

    /**
     * Numbers compare as numbers ("10" > "9", "1" GreaterThan), a right control's value is read by
     * name (origin "2"), an ordering with an empty side fails ("2" LessThan), and the ticket's
     * values from setJson win over the form's.
     */
    @Test
    public void conditionsCompareNumbersControlsAndTicketValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form form = form(
                "{\"name\":\"amount\",\"type\":\"number\",\"value\":\"10\"}",
                "{\"name\":\"limit\",\"type\":\"number\",\"value\":\"9\"}",
                "{\"name\":\"note\",\"type\":\"text\",\"value\":\"\",\"conditionalConfigs\":{\"isSelfConfig\":true,\"selfConfigs\":["
                        + "{\"leftControlName\":\"amount\",\"condition\":\"1\",\"rightControlOrigin\":\"2\",\"rightControlName\":\"limit\"},"
                        + "{\"leftControlName\":\"missing\",\"condition\":\"2\",\"rightControlOrigin\":\"1\",\"inputValue\":\"5\"}]}}");
        List<ConditionalSelfConfig> conditions = form.getJson().get(0).getRows().get(0).getColumns().get(0)
                .getControls().get(2).getConditionalConfigs().getSelfConfigs();

        ControlConditionsChecker checker = new ControlConditionsChecker(activity, form, new ArrayList<>(), new ArrayList<>());
        checker.getAllControlWithConditions();
        assertTrue(conditions.get(0).isConditionPassed());
        assertFalse(conditions.get(1).isConditionPassed());

        checker.setJson("{\"amount\":8,\"missing\":\"4\"}");
        checker.checkConditionsForApproversView();
        assertFalse(conditions.get(0).isConditionPassed());
        assertTrue(conditions.get(1).isConditionPassed());
    }
}
