/*
 * Checks a dynamic form's entries before they are used. areInputsValid walks every section, row,
 * column and control of the form and skips sections listed as read-only or hidden. It runs each
 * control's validation configs through isControlInputValid, and it also checks non-empty email
 * controls against Android's email pattern. isControlInputValid decides the result and also shows
 * or clears the error on the control's CompoundEditText. A comparison takes its operand either
 * from a fixed value in the config or from another control through DynamicFormUtils.
 * areInputsValid creates that DynamicFormUtils, so it must run before any config that reads
 * another control.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.util.Patterns;
import android.widget.LinearLayout;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Validation;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.ValidationConfig;
import com.gallator.workspace.views.base.CompoundEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ControlValidator {

    /**
     * Null until areInputsValid runs, and rebuilt from the current form on every call, so values
     * read from other controls reflect the latest entries.
     */
    DynamicFormUtils dynamicFormUtils;
    private Activity activity;
    private Form form;
    /**
     * Both lists are replaced by the constructor arguments and must be non-null, because
     * isSectionEditable calls contains on them.
     */
    private ArrayList<String> readOnlySections = new ArrayList<>();
    private ArrayList<String> hiddenSections = new ArrayList<>();

    public ControlValidator(Activity activity, Form form,
                            ArrayList<String> readOnlySections, ArrayList<String> hiddenSections)
    {
        this.activity = activity;
        this.form = form;
        this.readOnlySections = readOnlySections;
        this.hiddenSections = hiddenSections;
    }

    /**
     * Returns false if any config fails or any email is malformed. It does not stop at the first
     * invalid control, so every control's error display is refreshed in a single pass.
     */
    public boolean areInputsValid() {
        boolean isValid = true;
        dynamicFormUtils = new DynamicFormUtils(form, false);

        for (int i = 0; i < form.getJson().size(); i ++)
        {
            String sectionId = form.getJson().get(i).getSectionId();
            // Controls in skipped sections are never checked and never change the result.
            if (isSectionEditable(sectionId))
            {
                for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                    for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                        for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                            Controls c = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);

                            if (c.getValidationConfigs() != null &&
                                    c.getValidationConfigs().size() > 0)
                            {
                                // Every config sets or clears the error on the same view, so the
                                // control's checks stop at its first failing config to keep that
                                // config's message shown.
                                for (int m = 0; m < c.getValidationConfigs().size(); m++)
                                {
                                    if (!isControlInputValid(c.getValidationConfigs().get(m), c)) {
                                        isValid = false;
                                        break;
                                    }
                                }
                            }

                            // Runs whether or not the configs failed. It sets no error on the view
                            // and only affects the return value. A null or empty email value
                            // passes here.
                            if (c.getType().equals("email")) {
                                if (c.getValue() != null && !c.getValue().isEmpty()) {
                                    if (!Patterns.EMAIL_ADDRESS.matcher(c.getValue()).matches()) {
                                        isValid = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValid;
    }


    /**
     * A section is editable only when its id is in neither list.
     */
    private boolean isSectionEditable(String sectionId) {
        boolean isEditable = true;
        if (readOnlySections.contains(sectionId)) {
            isEditable = false;
        }
        if (hiddenSections.contains(sectionId)) {
            isEditable = false;
        }
        return isEditable;
    }

    public boolean isControlInputValid(ValidationConfig v, Controls c)
    {
        boolean isValidInput = true;
        // Computed once from the control's own value. Every comparison case below treats an empty
        // value as a failure, so any config also makes the control required.
        boolean isEmpty = (c.getValue() == null || c.getValue().isEmpty());
        // An empty origin counts as 1, which means the config's fixed input value is used. Origin
        // "0" reads another control's value. A non-numeric origin throws NumberFormatException.
        int origin = 1;
        if (!v.getOrigin().isEmpty()){
            origin = Integer.parseInt(v.getOrigin());
        }
        // The view is found by a tag equal to the control's name. If no view carries that tag, the
        // later setError or removeError call throws a NullPointerException.
        CompoundEditText compoundEditText = ((LinearLayout) activity.findViewById(R.id.parent))
                .findViewWithTag(c.getName());
        String inputValue = "";
        if (origin == 0){
            inputValue = dynamicFormUtils.getControlValue(v.getFormControl());
        }
        else{
            inputValue = v.getInputValue();
        }


        // The config stores the rule as a number that indexes Validation's constants by ordinal. A
        // non-numeric string or an index outside the constants throws.
        Validation validation = Validation.values()[Integer.parseInt(v.getValidation())];
        switch (validation)
        {
            // Exact, case-sensitive string match against the operand.
            case EQUALS:
                if (isEmpty || !c.getValue().equals(inputValue)){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            case NOT_EQUALS:
                if (isEmpty || c.getValue().equals(inputValue)){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // Substring test. An empty operand is contained in any value, so every non-empty value
            // passes CONTAINS and fails DOES_NOT_CONTAINS.
            case CONTAINS:
                if (isEmpty || !c.getValue().contains(inputValue)){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            case DOES_NOT_CONTAINS:
                if (isEmpty || c.getValue().contains(inputValue)){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // An unparsable limit stays 0, so any non-empty value passes. Example: a limit of "5"
            // with the value "abc" gives 3 < 5, which is invalid.
            case MIN_LENGTH:
                int minLength = 0;
                try{
                    minLength = Integer.parseInt(inputValue);
                }catch(Exception ex){}
                if (isEmpty || c.getValue().length() < minLength){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // An unparsable limit stays 0, so every non-empty value fails.
            case MAX_LENGTH:
                int maxLength = 0;
                try{
                    maxLength = Integer.parseInt(inputValue);
                }catch(Exception ex){}
                if (isEmpty || c.getValue().length() > maxLength){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // Both numbers are parsed in one try block, so a failure leaves the unparsed one at 0.
            // Example: a limit of "10" with the value "15" passes, while the value "abc" becomes
            // 0, which is at most 10, so it fails.
            case GREATER_THAN:
                int number = 0;
                int value = 0;
                try{
                    number = Integer.parseInt(inputValue);
                    value = Integer.parseInt(c.getValue());
                }catch(Exception ex){}
                if (value <= number || isEmpty){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // number and value were declared under GREATER_THAN. The switch block is one scope, so
            // this case and the later numeric cases only reassign them.
            case LESS_THAN:
                number = 0;
                value = 0;
                try{
                    number = Integer.parseInt(inputValue);
                    value = Integer.parseInt(c.getValue());
                }catch(Exception ex){}
                if (value >= number || isEmpty){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            case GREATER_THAN_OR_EQUAL:
                number = 0;
                value = 0;
                try{
                    number = Integer.parseInt(inputValue);
                    value = Integer.parseInt(c.getValue());
                }catch(Exception ex){}
                if (value < number || isEmpty){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            case LESS_THAN_OR_EQUAL:
                number = 0;
                value = 0;
                try{
                    number = Integer.parseInt(inputValue);
                    value = Integer.parseInt(c.getValue());
                }catch(Exception ex){}
                if (value > number || isEmpty){
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // The parsed date is midnight at the start of that day, so today's date fails and
            // tomorrow's passes. Controls whose type is neither "date" nor "time" leave both flags
            // false and always fail.
            case IN_THE_FUTURE:
                boolean isDateValid = false;
                if (c.getType().equals("date")){
                    try {
                        // An unparsable or null value throws inside the try and leaves the flag
                        // false.
                        Date inputDate = new SimpleDateFormat("yyyy-MM-dd").parse(c.getValue());
                        isDateValid = new Date().before(inputDate);
                    }
                    catch(Exception ex){}
                }
                boolean isTimeValid = false;
                if (c.getType().equals("time")){
                    isTimeValid = timeUtil(c.getValue(), Validation.IN_THE_FUTURE);
                }
                if (isDateValid || isTimeValid)
                {
                    if (!isEmpty){
                        compoundEditText.removeError();
                    }else{
                        isValidInput = false;
                        compoundEditText.setError(v.getValidationMessage());
                    }
                }
                else{
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                break;
            // The cutoff is the current moment one day back. A date's midnight falls before it
            // from yesterday's date backwards, so yesterday and earlier pass and today fails.
            case IN_THE_PAST:
                isDateValid = false;
                if (c.getType().equals("date")){
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        Date yesterdayDate = calendar.getTime();
                        Date inputDate = new SimpleDateFormat("yyyy-MM-dd").parse(c.getValue());
                        isDateValid = inputDate.before(yesterdayDate);
                    }
                    catch(Exception ex){}
                }
                isTimeValid = false;
                if (c.getType().equals("time")){
                    isTimeValid = timeUtil(c.getValue(), Validation.IN_THE_PAST);
                }
                if (isDateValid || isTimeValid) {
                    if (!isEmpty){
                        compoundEditText.removeError();
                    }else{
                        isValidInput = false;
                        compoundEditText.setError(v.getValidationMessage());
                    }
                }
                else{
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                break;
            // Uses the same yesterday cutoff as IN_THE_PAST with the meaning inverted, so today
            // and later dates pass. A value that fails to parse leaves the flag false, so a
            // non-empty value like that passes.
            case NOT_IN_THE_PAST:
                isDateValid = false;
                if (c.getType().equals("date")){
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        Date yesterdayDate = calendar.getTime();
                        Date inputDate = new SimpleDateFormat("yyyy-MM-dd").parse(c.getValue());
                        isDateValid = inputDate.before(yesterdayDate);
                    }
                    catch(Exception ex){}
                }
                isTimeValid = false;
                if (c.getType().equals("time")){
                    isTimeValid = timeUtil(c.getValue(), Validation.NOT_IN_THE_PAST);
                }
                // Here the flags mean "lies in the past", so either one makes the input invalid
                if (isDateValid || isTimeValid || isEmpty) {
                    isValidInput = false;
                    compoundEditText.setError(v.getValidationMessage());
                }
                else{
                    compoundEditText.removeError();
                }
                break;
            // Any rule not handled above passes and leaves the error display untouched.
            default:
                break;
        }

        return isValidInput;
    }

    /**
     * Compares an "HH:mm" value with the current time of day and returns whether the rule holds.
     * It returns false when the value cannot be parsed.
     */
    private boolean timeUtil(String controlValue, Validation validation){
        boolean isValidTime = false;
        Date controlDate = null;
        Date controlDate2 = null;
        Date currentDate = null;
        try{
            // The parsed Date carries only hour and minute on the formatter's default day. That is
            // why the current time is moved onto that same day below.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            controlDate = format.parse(controlValue);

            // Move the current time of day onto the parsed time's date so only the times are compared
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(controlDate);
            cal1.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH),
                    cal2.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.HOUR_OF_DAY), cal1.get(Calendar.MINUTE), 0);
            controlDate = cal2.getTime();
            try{
                currentDate = cal1.getTime();
                // One minute (60000 ms) before now. The past checks compare against this instead
                // of now.
                controlDate2 = new Date(cal1.getTimeInMillis() - 60000);
            }
            catch (Exception ex){}
        }catch (Exception ex){}

        // Example: at 14:30, IN_THE_FUTURE passes "14:31" and fails "14:30". IN_THE_PAST passes
        // "14:00", because 14:00 is before 14:29.
        switch (validation){
            case IN_THE_FUTURE:
                if (currentDate != null){
                    isValidTime = currentDate.before(controlDate);
                }
                break;
            case IN_THE_PAST:
            case NOT_IN_THE_PAST:
                 if (controlDate2 != null){
                     isValidTime = controlDate.before(controlDate2);
                 }
                break;
        }

        return isValidTime;
    }
}
