package com.gallator.workspace.views.activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ExpressionBuilderOrigin;
import com.gallator.workspace.enums.ExpressionBuilderType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.OnTheFly;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.utils.CurrencyUtils;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Request form screen that wires ControlView listeners to keep expressions, reference-grid
 * results, external mappings and date/time spans in step with user input.
 */
public class RequestActivity extends BaseActivity {

    /**
     * Static, so all instances share one view model. It has to be assigned before
     * checkIfOnTheFlyEnabled runs.
     */
    public static ApprovalViewModel approvalViewModel;

    @BindView(R.id.parent)
    ViewGroup parent;

    private SubCategory board;
    private Controls controls;

    private Form form;
    private DynamicFormBuilder dynamicFormBuilder;

    private CustomToastDialog toastDialog;

    //---------- Cascading Reference Listener ----------//
    private void setUpCascadingReferenceValueListener() {
        ControlView.setOnCascadingReferenceValueChangeListener(new ControlView.OnCascadingReferenceValueChangeListener() {
            @Override
            public void onCascadingReferenceValueChanged(int sectionCtr, int rowCtr, int columnCtr, int controlCtr,
                    String controlName) {
                try {
                    Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr)
                            .getColumns().get(columnCtr).getControls().get(controlCtr);
                    // The indices come from the view; the name check keeps the listener from
                    // clearing a different control at that position.
                    if (control.getName().equals(controlName)) {
                        LinearLayout parent = findViewById(R.id.parent);
                        CompoundEditText text = parent.findViewWithTag(controlName);
                        // clear the dependent control when its reference changes
                        if (!text.getText().equals("")) {
                            text.setText("");
                            control.setValue("");
                            control.setDefaultValue(null);
                        }
                    }
                } catch (Exception e) {
                    // the referenced control or its view may not exist
                }
            }
        });
    }
    //---------- End of Cascading Reference Listener ----------//


    //---------- Expression Handler and Listener ----------//
    private ArrayList<ExpressionBuilder> expressionBuilders;
    private void setUpExpression() {
        ControlView.setOnVariableInputListener(new ControlView.OnVariableInputListener() {
            @Override
            public void onVariableInputListener(String controlName, double value) {
                updateExpressionValuesThenCompute(controlName, value);
            }
        });
    }
    private void updateExpressionValues() {
        String formJson = getIntent().getStringExtra("FORM_JSON_VALUE");
        // expressionBuilders must already be set. A missing or empty FORM_JSON_VALUE extra skips
        // seeding.
        if (formJson != null && !formJson.isEmpty() && expressionBuilders.size() != 0) {
            Gson gson = new Gson();
            Map<String, Object> retMap = gson.fromJson(
                    formJson, new TypeToken<HashMap<String, Object>>() {}.getType()
            );
            Set<Map.Entry<String, Object>> mapSet = (Set<Map.Entry<String, Object>>) retMap.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = mapSet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> mapEntry = iterator.next();
                // Gson reads JSON numbers into an Object map as Double, so 5 arrives as "5.0".
                // Non-numeric values are skipped, but their entries are still removed.
                if (InputValidator.isInputNumeric(mapEntry.getValue().toString())) {
                    updateExpressionValuesThenCompute(
                            mapEntry.getKey().toString(),
                            Double.parseDouble(mapEntry.getValue().toString())
                    );
                }
                // Removing only drains the local parsed map; the intent extra is untouched.
                iterator.remove();
            }
        }
    }
    private void updateExpressionValuesThenCompute(String controlName, double value) {
        String resControlName;
        String gridItemFlag;
        String itemNumber = "";

        // Grid item names are split on "$": "Amount$GridItem$3" yields control "Amount" and item
        // "3". A name with fewer than three parts throws here.
        if (controlName.contains("$GridItem$")) {
            gridItemFlag = controlName;
            String[] split = gridItemFlag.split("\\$");
            resControlName = split[0];
            itemNumber = split[2];

            controlName = resControlName;
            gridItemFlag = "GI";
        } else
            gridItemFlag = "UI";
        for (int i = 0; i < expressionBuilders.size(); i++) {
            // A variable may be registered under the plain name or with the "ExpressionBuilder"
            // suffix, and both forms match.
            if (expressionBuilders.get(i).getVariables().contains(controlName) || expressionBuilders.get(i).getVariables()
                    .contains(controlName + "ExpressionBuilder")) {

                for (int n = 0; n < expressionBuilders.get(i).getExpressionList().size(); n++) {

                    if (gridItemFlag.equals("GI")) {
                        // Grid item inputs only touch builders whose label contains the item
                        // number.
                        if (expressionBuilders.get(i).getLabelName().contains(itemNumber)) {
                            if (expressionBuilders.get(i).getLabelName().contains(itemNumber) && (controlName.equals(
                                            expressionBuilders.get(i).getExpressionList().get(n).getControlName()) || (controlName + "ExpressionBuilder")
                                            .equals(expressionBuilders.get(i).getExpressionList().get(n).getControlName()))) {
                                // The expression is replaced by a copy rather than changed in
                                // place, so any other list holding the same Expression instance
                                // keeps its old value.
                                Expression newExpression = new Expression(expressionBuilders.get(i).getExpressionList().get(n));
                                newExpression.setValue(value);
                                expressionBuilders.get(i).getExpressionList().set(n, newExpression);

                                // computeExpression runs once for every matching expression, not
                                // once per builder.
                                computeExpression(expressionBuilders.get(i));
                            }
                        }
                    } else {
                        if (controlName.equals(
                                expressionBuilders.get(i).getExpressionList().get(n).getControlName()) || (controlName + "ExpressionBuilder")
                                .equals(expressionBuilders.get(i).getExpressionList().get(n).getControlName())) {
                            expressionBuilders.get(i).getExpressionList().get(n).setValue(value);
                            computeExpression(expressionBuilders.get(i));
                        }
                    }
                }
            }
        }
    }
    //---------- End of Expression Handler and Listener ----------//


    //---------- Reference Grid Expressions ----------//
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder;
    private void setUpReferenceGridExpression() {
        ControlView.setOnReferenceGridVariableInputListener(new ControlView.OnReferenceGridVariableInputListener() {
            @Override
            public void onReferenceGridVariableInputListener(String controlName, double value) {
                updateReferenceGridExpressionValuesThenCompute(controlName, value);
            }
        });
    }
    private void updateReferenceGridExpressionValuesThenCompute(String controlName, double value) {
        for (int i = 0; i < referenceGridExpressionBuilder.size(); i++) {
            if (referenceGridExpressionBuilder.get(i).getVariables().contains(controlName)) {

                for (int n = 0; n < referenceGridExpressionBuilder.get(i).getExpressionList().size(); n++) {
                    if (controlName.equals(referenceGridExpressionBuilder.get(i).getExpressionList().get(n).getControlName())) {
                        referenceGridExpressionBuilder.get(i).getExpressionList().get(n).setValue(value);
                        computeReferenceGridExpression(
                                referenceGridExpressionBuilder.get(i)
                        );
                    }
                }
            }
        }
    }
    private void updateValueOfReferenceGridExpression(String outputControlName, String outputDraggedControlName, double value) {
        for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
            if (referenceGridExpressionBuilder.get(x).getVariables().contains(outputControlName) || referenceGridExpressionBuilder.get(x).getVariables()
                    .contains(outputDraggedControlName)) {

                for (int n = 0; n < referenceGridExpressionBuilder.get(x).getExpressionList().size(); n++) {

                    // Pushes a builder's result into every reference-grid expression that reads
                    // its output under either name, except the builder's own output slots. The
                    // receiving builders are not recomputed here, so they show it on their next
                    // input.
                    if ((outputControlName.equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()) || outputDraggedControlName
                            .equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName())) &&
                            !referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()
                                    .equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) &&
                            !referenceGridExpressionBuilder.get(x).getExpressionList().get(n).getControlName()
                                    .equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                        referenceGridExpressionBuilder.get(x).getExpressionList().get(n).setValue(value);
                    }
                }
            }
        }
    }
    private void computeReferenceGridExpression(ReferenceGridExpressionBuilder expressionBuilder) {
        double result = 0;
        int operand = 0;
        // Terms fold left to right with no precedence. [=5, +3, *2] gives (5 + 3) * 2 = 16.
        // Operand 0 restarts the result from its own value, and unknown operand codes are ignored.
        compute:
        for (int i = 0; i < expressionBuilder.getExpressionList().size(); i++) {
            double doubleValue = expressionBuilder.getExpressionList().get(i).getValue();
            if (expressionBuilder.getExpressionList().get(i).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                // INPUT terms use their typed constant instead of the stored value, and it must
                // parse as a double.
                doubleValue = Double.parseDouble(expressionBuilder.getExpressionList().get(i).getInputValue());
            }
            //which operand
            operand = expressionBuilder.getExpressionList().get(i).getOperand();
            switch (operand) {
                case 0:
                    //if equals
                    result = doubleValue;
                    break;
                case 1:
                    result += doubleValue;
                    break;
                case 2:
                    result -= doubleValue;
                    break;
                case 3:
                    result *= doubleValue;
                    break;
                case 4:
                    if (doubleValue != 0)
                        result /= doubleValue;
                    else {
                        // a division by zero stops the computation with a result of zero
                        result = 0;
                        break compute;
                    }
                    break;
            }
        }

        // Dependents are updated before the views, so they hold the same result that is shown.
        updateValueOfReferenceGridExpression(
                expressionBuilder.getOutputControlName(),
                expressionBuilder.getOutputDraggedControlName(),
                result
        );

        LinearLayout parent = findViewById(R.id.parent);
        CompoundEditText control = parent.findViewWithTag(expressionBuilder.getOutputControlName());
        CompoundEditText controlOnTheFly = parent.findViewWithTag(expressionBuilder.getOutputDraggedControlName());

        // Either output view may be absent, and each is written only when found.
        if (control != null) {
            control.setTextNormal(sharedUtils.getDecimalFormat(
                    this.form, expressionBuilder.getOutputControlName())
                    .format(result)
            );
        }
        if (controlOnTheFly != null) {
            controlOnTheFly.setTextNormal(sharedUtils.getDecimalFormat(
                    this.form, expressionBuilder.getOutputDraggedControlName())
                    .format(result)
            );
        }
    }
    //---------- End of Reference Grid Expressions ----------//


    //---------- External Control Mapping Listener ----------//
    private void setUpExternalControlMapping() {
        ControlView.setOnExternalControlMappingListener(new ControlView.OnExternalControlMappingListener() {
            @Override
            public void onExternalControlMappingListener(String controlName, String value) {
                for (int i = 0; i < dynamicFormBuilder.getExternalControlMapping().size(); i++) {
                    if (controlName.equals(dynamicFormBuilder.getExternalControlMapping().get(i).getReferencedControl())) {
                        LinearLayout parent = findViewById(R.id.parent);

                        CompoundEditText control = parent.findViewWithTag(
                                dynamicFormBuilder.getExternalControlMapping().get(i).getOutputControl()
                        );

                        Controls sc = new SharedUtils().getControl(
                                form, dynamicFormBuilder.getExternalControlMapping().get(i).getOutputControl()
                        );

                        // Currency outputs store and show the value formatted by their own
                        // currency config.
                        if (sc.getType() != null && sc.getType().equals("currency")) {
                            value = CurrencyUtils.displayCurrency(value, sc.getCurrencyConfig());
                        }

                        // The mapping keeps the value only when its output view exists.
                        if (control != null) {
                            dynamicFormBuilder.getExternalControlMapping().get(i).setValue(value);
                            control.setTextNormal(value);
                        }

                        // Only the first mapping for a referenced control is applied.
                        break;
                    }
                }
            }
        });
    }
    //---------- End of External Control Mapping Listener ----------//


    //---------- On the fly handler and listener ----------//
    @BindView(R.id.onTheFly)
    CompoundEditText specialAssignment;
    private void checkIfOnTheFlyEnabled(int laneNo) {
        setProgressDialog("Please wait...");
        // Only the first entry's flag decides. Every path ends in provideDynamicBuilder, so the
        // form is built whether or not manual assignment is shown.
        approvalViewModel.checkIfOnTheFlyIsEnabled(board.getId(), laneNo).observe(this, new Observer<ArrayList<OnTheFly>>() {
            @Override
            public void onChanged(ArrayList<OnTheFly> onTheFlies) {
                if (onTheFlies != null) {
                    if (onTheFlies.size() > 0) {
                        if (onTheFlies.get(0).isManualAssignmentEnabled()) {
                            specialAssignment.setVisibility(View.VISIBLE);
                            setUpOnTheFly(onTheFlies);
                        } else
                            provideDynamicBuilder();
                    } else
                        provideDynamicBuilder();
                } else
                    provideDynamicBuilder();
            }
        });
    }
    private void setUpOnTheFly(ArrayList<OnTheFly> onTheFlyLaneAssignments) {
        specialAssignment.onclickListener(new CompoundEditText.OnClickListener() {
            @Override
            public void onclickListener(View view) {
                // The picked assignment returns through request code 7000.
                Intent intent = new Intent(activity, ListActivity.class);
                intent.putParcelableArrayListExtra("OTF_LANE_ASSIGNMENTS", onTheFlyLaneAssignments);
                intent.putExtra("IS_ON_THE_FLY", true);
                activity.startActivityForResult(intent, 7000);
            }
        });
        provideDynamicBuilder();
    }
    //---------- end of On the fly handler and listener ----------//


    //---------- Dynamic Text on Date ----------//
    private void setupDateTimeConfig() {
        ControlView.setOnDateTimeValueListener(new ControlView.OnDateTimeValueListener() {
            @Override
            public void onDateTimeValueChangeListener(String name, String value) {
                computeDateTimeConfig(name, value);
            }
        });
    }
    private void computeDateTimeValue(boolean settingValueForFirstControl, TextView textView, int type, String dateTime, String controlValue) {
        try {
            Date date1 = new Date();
            Date date2 = new Date();

            if (type == ExpressionBuilderType.Date) {
                // Whichever control changed, date1 is always the first control and date2 the
                // second, so the span is always second minus first.
                if (settingValueForFirstControl) {
                    // "MMM" month names are parsed in the device's default locale.
                    date1 = new SimpleDateFormat("MMM dd, yyyy").parse(dateTime);
                    date2 = new SimpleDateFormat("MMM dd, yyyy").parse(controlValue);
                } else {
                    date1 = new SimpleDateFormat("MMM dd, yyyy").parse(controlValue);
                    date2 = new SimpleDateFormat("MMM dd, yyyy").parse(dateTime);
                }
            } else if (type == ExpressionBuilderType.Time) {
                // The changed value arrives in 24-hour "HH:mm" form, while the partner control's
                // text is in 12-hour "hh:mm aa" form. Both parse onto the same day.
                if (settingValueForFirstControl) {
                    date1 = new SimpleDateFormat("HH:mm").parse(dateTime);
                    date2 = new SimpleDateFormat("hh:mm aa").parse(controlValue);
                } else {
                    date1 = new SimpleDateFormat("hh:mm aa").parse(controlValue);
                    date2 = new SimpleDateFormat("HH:mm").parse(dateTime);
                }
            }

            Calendar date = Calendar.getInstance();
            Calendar date_from = Calendar.getInstance();
            date.setTime(date1);
            date_from.setTime(date2);

            double numberOfDays = 0;

            if (type == ExpressionBuilderType.Date) {
                // Fractional days: Mar 1 to Mar 3 gives 2, and "#.##" then keeps at most two
                // decimals.
                numberOfDays = (date_from.getTimeInMillis() - date.getTimeInMillis())
                        / (1000.0 * 60 * 60 * 24);
            } else if (type == ExpressionBuilderType.Time) {
                double startTimeStamp = date.getTimeInMillis();
                double endTimeStamp = date_from.getTimeInMillis();
                double difference = endTimeStamp - startTimeStamp;

                // Time spans wrap past midnight. 22:00 to 06:00 gives −16 h, and 24 + (−16) = 8
                // hours. Equal times count as a full 24 hours. For times the result is in hours,
                // even though it shares the variable with days.
                if (difference <= 0)
                    numberOfDays = 24 + (difference / (60 * 60 * 1000));
                else
                    numberOfDays = difference / (1000 * 60 * 60);
            }

            // Only dates can go negative, since time spans are already wrapped into (0, 24]. A
            // type that is neither date nor time leaves the span at 0 and shows " : 0".
            if (numberOfDays >= 0) {
                DecimalFormat df = new DecimalFormat("#.##");
                // The span is appended to the label after " : ", replacing any earlier span.
                // "Days" becomes "Days : 2", and later "Days : 5".
                if (textView.getText().toString().contains(" : "))
                    textView.setText(
                            textView.getText().toString().substring(
                                    0, textView.getText().toString().indexOf(" : ")
                            ) +
                                    " : " +
                                    df.format(numberOfDays)
                    );
                else
                    textView.setText(textView.getText() + " : " + df.format(numberOfDays));
            } else {
                toastDialog = new CustomToastDialog(this.activity);
                toastDialog.showToast(
                        true,
                        ContextCompat.getDrawable(this.activity,
                                R.drawable.ic_toast_check),
                        "Invalid date on Date computation",
                        "",
                        Modules.WORKFLOW);

                if (textView.getText().toString().contains(" : "))
                    textView.setText(
                            textView.getText().toString().substring(
                                    0, textView.getText().toString().indexOf(" : ")
                            ) +
                                    " : 0"
                    );
                else
                    textView.setText(textView.getText() + " : 0");

                // The delayed dismissal reads toastDialog when it runs, so it closes the latest
                // toast created.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        toastDialog.dismissToast();
                    }
                }, 3000);
            }
        } catch (ParseException e) {
            // On a parse failure the label keeps its previous text.
            e.printStackTrace();
        }
    }
    private void computeDateTimeConfig(String name, String value) {
        for (Controls control : dynamicFormBuilder.getDateTimeConfigList()) {
            LinearLayout parent = findViewById(R.id.parent);

            String regex = "";

            // The suffix is the one character just before the last "$" in the config control's
            // name, e.g. "abc2$d" gives "2". A name whose only "$" is at index 0 gets no suffix.
            if (control.getName().lastIndexOf("$") > 0) {
                regex = control.getName().substring(control.getName().lastIndexOf("$") - 1, control.getName().lastIndexOf("$"));
            }

            // This reads as equal name OR (contains name plus suffix AND grid item), so the
            // contains match applies only to grid items.
            if (control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName().equalsIgnoreCase(name)
                    || name.contains(control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex) && control.isLookUpGridItem()) {
                CompoundEditText control2 = parent.findViewWithTag(
                        !control.isLookUpGridItem() ?
                                control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() :
                                name.replaceAll(
                                        control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex,
                                        control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex
                                )
                );

                // Nothing is computed until both controls have text.
                if (control2 != null) {
                    if (!control2.getText().equals(""))
                        computeDateTimeValue(
                                true,
                                parent.findViewWithTag(control.getName()),
                                control.getExpressionBuilderType(),
                                value,
                                control2.getText()
                        );
                }
                // Only the first matching config is updated per change.
                break;
            } else if (control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName().equalsIgnoreCase(name)
                    || name.contains(control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex) && control.isLookUpGridItem()) {
                CompoundEditText control2 = parent.findViewWithTag(
                        !control.isLookUpGridItem() ?
                                control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() :
                                name.replaceAll(
                                        control.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + regex,
                                        control.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + regex
                                )
                );

                if (control2 != null) {
                    if (!control2.getText().equals(""))
                        computeDateTimeValue(
                                false,
                                parent.findViewWithTag(control.getName()),
                                control.getExpressionBuilderType(),
                                value,
                                control2.getText()
                        );
                }

                break;
            }
        }
    }
    //---------- end of Dynamic Text on Date ----------//

}
