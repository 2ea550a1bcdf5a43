/*
 * Collects helpers for form and grid screens: mapping condition codes to comparison operators,
 * searching a form's nested sections, rows, columns and controls for a named control, building
 * DecimalFormat patterns from currency precision, normalising numeric strings, and showing
 * keyboard, toast and notification actions. Only showHideKeyboard uses the Activity passed to the
 * constructor. The no-argument constructor leaves that field null, so that method needs the
 * one-argument form.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.enums.Origin;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.views.base.QRCore;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SharedUtils {
    private Activity activity;

    public SharedUtils(Activity context){
        this.activity = context;
    }

    public SharedUtils() {
    }

    /**
     * value is a ConditionGrid ordinal written as a decimal string. A non-numeric value throws
     * NumberFormatException and an out-of-range one throws ArrayIndexOutOfBoundsException. Any
     * constant without its own case maps to "=".
     */
    public String getFilterOperation(String value) {
        ConditionGrid modelEnum = ConditionGrid.values()[Integer.parseInt(value)];
        String operator = "";
        switch (modelEnum) {
            default:
                operator = "=";
                break;
            case NotEqualTo:
                operator = "!=";
                break;
            case LessThan:
                operator = "<";
                break;
            case LessThanOrEqualTo:
                operator = "<=";
                break;
            case GreaterThan:
                operator = ">";
                break;
            case GreaterThanOrEqualTo:
                operator = ">=";
                break;
        }
        return operator;
    }

    public void showHideKeyboard(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window; showing
        // requests the keyboard for that view with SHOW_IMPLICIT.
        if (!show) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        else imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Walks every control in form order and returns the first whose name equals name. Any
     * exception during the walk, such as a null list or a null control name, is swallowed. When
     * nothing matches, a new empty Controls is returned, so callers never get null from here.
     */
    public Controls getControl(Form form, String name) {
        try {
            for (int i = 0; i < form.getJson().size(); i++) {
                for (int x = 0; x < form.getJson().get(i).getRows().size(); x++) {
                    for (int y = 0; y < form.getJson().get(i).getRows().get(x).getColumns().size(); y++) {
                        for (int z = 0; z < form.getJson().get(i).getRows().get(x).getColumns().get(y).getControls().size(); z++) {
                            Controls control = form.getJson().get(i).getRows().get(x).getColumns().get(y).getControls().get(z);
                            if (control.getName().equals(name)) {
                                return control;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return new Controls();
    }

    public DecimalFormat getDecimalFormat(Form form, String name) {
        Controls control = getControl(form, name);
        // Always calls the overload with roundOf false, so currency controls get fixed,
        // zero-padded decimals.
        return getDecimalFormat(control,false);
    }

    /**
     * For a currency control with precision "2", roundOf false gives the pattern "0.00" (12.5
     * formats as "12.50") and roundOf true gives "#.##" (12.5 formats as "12.5"). Every other
     * type, and a null control, gets "#.##".
     */
    public DecimalFormat getDecimalFormat(Controls control, boolean roundOf) {
        DecimalFormat decimalFormat;
        if (control != null) {
            if (control.getType().equals("currency")) {
                decimalFormat = new DecimalFormat((!roundOf ? "0." : "#.") + getPrecision(control.getCurrencyConfig().getPrecision(), roundOf));
            } else {
                decimalFormat = new DecimalFormat("#.##");
            }
        } else {
            decimalFormat = new DecimalFormat("#.##");
        }
        return decimalFormat;
    }

    /**
     * Repeats "0", or "#" when roundOf is set, as many times as value parses to; "3" gives "000"
     * or "###". Null or empty gives "", and a non-numeric value throws NumberFormatException.
     */
    public String getPrecision(String value, boolean roundOf) {
        String precision = "";
        if (value != null && !value.isEmpty()) {
            for (int i = 0; i < Integer.parseInt(value); i++) {
                precision += !roundOf ? "0" : "#";
            }
        }
        return precision;
    }

    /**
     * Any parse failure, including null or a decimal such as "1.5", yields 0, so 0 also stands for
     * bad input.
     */
    public Integer toInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only if a control named name has at least one global-search mapping and is of type
     * text, password, email or number. Unlike getControl, this method catches no exceptions, and
     * it keeps walking past same-named controls that fail those checks.
     */
    public boolean isGlobalSearchControl(Form form, String name) {
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int x = 0; x < form.getJson().get(i).getRows().size(); x++) {
                for (int y = 0; y < form.getJson().get(i).getRows().get(x).getColumns().size(); y++) {
                    for (int z = 0; z < form.getJson().get(i).getRows().get(x).getColumns().get(y).getControls().size(); z++) {
                        Controls control = form.getJson().get(i).getRows().get(x).getColumns().get(y).getControls().get(z);
                        if (control.getGlobalSearchWithMappingConfig() != null &&
                                control.getGlobalSearchWithMappingConfig().getMappings() != null
                                && control.getGlobalSearchWithMappingConfig().getMappings().size() > 0) {
                            if (control.getName().equals(name)) {
                                switch (control.getType()) {
                                    case "text":
                                    case "password":
                                    case "email":
                                    case "number":
                                        return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Time, date and dropdown return false; every other type, including unknown ones, returns
     * true. A null type throws NullPointerException from the string switch.
     */
    public boolean focusableControls(String type) {
        switch (type) {
            case "time":
            case "date":
            case "dropdown":
                return false;
            default:
                return true;
        }
    }

    /**
     * Uses the part of name before the first "&". For name "sec&row" and group "g",
     * REFERENCE_COlUMN gives "sec$g", DRAGGED gives "secg" and any other origin gives just "g".
     * origin must not be null.
     */
    public String provideControlNamesForReferenceGridItems(String name,Origin origin,String groupName) {
        String sectionName = name.split("&")[0];
        if (origin.equals(Origin.REFERENCE_COlUMN)){
            return sectionName + "$" + groupName;
        }
        else if (origin.equals(Origin.DRAGGED)){
            return sectionName + groupName;
        }
        return groupName;
    }

    /**
     * Shows a generic message when online and the no-internet string when offline, both with the
     * warning icon.
     */
    public void provideErrorMessage(Activity activity, Modules modules) {
        if (QRCore.isIsConnectionAvailable())
            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong.", "", modules);
        else
            new CustomToastDialog(activity).showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), activity.getString(R.string.no_internet_connection), "", modules);
    }

    /**
     * A null type counts as needing validation, as does any type not listed; only the listed grid,
     * label and load-more types are exempt.
     */
    public boolean isRequireFieldValidation(Controls control){
        if(control.getType()!=null){
            switch (control.getType()){
                case "lookupgridlabel":
                case "loadMore":
                case "lookupgridlabelwithtotalandfilter":
                case "lookupgridlabelwithrefresh":
                case "editable_grid_item":
                case "lookupgridlabelwithtotal":
                    return false;
                default:

                    return true;
            }
        }
        return true;
    }

    /**
     * Rewrites strings that InputValidator accepts as numeric into a canonical form and returns
     * anything else unchanged; null becomes "". Whole numbers lose their fraction digits ("12.00"
     * becomes "12"), and other decimals go through Double ("12.50" becomes "12.5"). A string
     * starting with "0" is rewritten only when it equals zero, so "0.0" becomes "0" while "0.5"
     * and "007" stay as they are.
     */
    public String sanitize_value(String value){
        if (value == null ) return "";

        String control_value = value;


        boolean isInt = InputValidator.isInputNumeric(value) &&
                (!value.startsWith("0") || new BigDecimal(value).compareTo(BigDecimal.ZERO) == 0);
        if (isInt){

            Double _parsedDouble = Double.parseDouble(value);
            BigDecimal _parsedDecimal = new BigDecimal(value.trim());
            // A zero remainder modulo one means there is no fractional part, whatever the scale.
            if (_parsedDecimal.remainder(BigDecimal.ONE).signum() == 0){
                control_value = _parsedDecimal.toBigInteger().toString();
            }
            else{
                control_value = String.valueOf(_parsedDouble);
            }
        }
        return control_value;
    }

    /**
     * Dismisses notification id 1 and ignores any exception thrown while doing so.
     */
    public void dissmissDeploymentNotice(Activity activity){
        try {
            PushNotification.dismissNotification(activity, 1);
        }
        catch (Exception exception) {
        }
    }
}
