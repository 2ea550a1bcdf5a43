package com.gallator.workspace.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import com.gallator.workspace.R;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.ExternalControlMappingConfig;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the input views for the single form control addressed by the section, row, column and
 * control indices. The listeners below are static, so every instance calls whichever listener was
 * assigned last.
 */
public class ControlView {
    public static final String DATA_LIST = "data_list";
    public static final String DATA_TITLE = "data_title";
    public static final int REQUEST_LOCATION = 9000;
    private final String DATE_FLAG = "date_flag";
    private String TAG = ControlView.class.getSimpleName();
    public static OnColorReferenceInputListener onColorReferenceInputListener;
    public static String scannerType = "";

    public static OnReferenceControlValueListener onReferenceControlValueListener;
    public static OnReferenceGridVariableInputListener onReferenceGridVariableInputListener;
    public static OnVariableInputListener onVariableInputListener;
    public static OnExternalControlMappingListener onExternalControlMappingListener;
    public static OnDateTimeValueListener onDateTimeValueListener;
    public static OnFilterValueListener onFilterValueListener;
    public static OnLoadMoreClicked onLoadMoreClicked;
    public static OnCascadingReferenceValueChangeListener onCascadingReferenceValueChangeListener;
    public static OnEditableGridCheckboxClicked onEditableGridCheckboxClicked;
    public static OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked;
    private boolean isFormForDataGrid;
    private boolean isFormForRecords;
    private CustomToastDialog toastDialog;
    private List<String> colorPickers = new ArrayList<>();
    private List<String> controlReferenceColorPicker = new ArrayList<>();
    private List<List<ColorLookUp>> colorLookUpList = new ArrayList<>();


    List<String> cascadingControls = new ArrayList<>();
    List<List<String>> controlReferenceCascading = new ArrayList<>();
    List<HashMap<String, Integer>> cascadingControlsPosition = new ArrayList<>();
    private Activity activity;
    private Form form;
    private int sectionCtr, rowCtr, columnCtr, controlCtr;
    private Controls controls;
    private OnClickListener onClickListener;
    private boolean isReadOnly, isHidden;
    private List<String> controlsVariable;
    private List<String> controlNames = new ArrayList<>();
    private int REQUEST_CAMERA = 1000;
    public int REQUEST_FILES = 3000, REQUEST_CAMERA_QR = 8000;
    long delay = 1000; // 1 seconds after user stops typing
    long last_text_edit = 0;
    long last_edit_time = 0;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this class must
     * be created on a thread that has one, normally the main thread.
     */
    Handler handler = new Handler();
    private List<String> referenceGridControlsVariable = new ArrayList<>();
    private List<String> externalControlMappingVariables = new ArrayList<>();
    private List<ExternalControlMappingConfig> externalControlMapping = new ArrayList<>();
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder = new ArrayList<>();
    public ArrayList<ExpressionBuilder> expressionBuilder = new ArrayList<>();
    private HashMap<String, Controls> globalSearchWithMappingConfigs = new HashMap<>();
    private HashMap<String, String> globalSearchWithMappingVariables = new HashMap<>();
    private List<String> hiddenColumnsForReferenceGrid = new ArrayList<>();

    public void setFormForDataGrid(boolean formForDataGrid) {
        isFormForDataGrid = formForDataGrid;
    }

    public void setFormForRecords(boolean formForRecords) {
        isFormForRecords = formForRecords;
    }

    public static String getScannerType() {
        return scannerType;
    }

    public static void setScannerType(String scannerType) {
        ControlView.scannerType = scannerType;
    }

    /**
     * This setter and the ones below keep the caller's list or map itself rather than a copy, so
     * later changes made by the caller are seen here.
     */
    public void setColorPickers(List<String> colorPickers) {
        this.colorPickers = colorPickers;
    }

    public void setControlReferenceColorPicker(List<String> controlReferenceColorPicker) {
        this.controlReferenceColorPicker = controlReferenceColorPicker;
    }

    public List<List<ColorLookUp>> getColorLookUpList() {
        return colorLookUpList;
    }

    public void setColorLookUpList(List<List<ColorLookUp>> colorLookUpList) {
        this.colorLookUpList = colorLookUpList;
    }

    public List<String> getControlNames() {
        return controlNames;
    }

    public void setControlNames(List<String> controlNames) {
        this.controlNames = controlNames;
    }

    public void setCascadingControls(List<String> cascadingControls) {
        this.cascadingControls = cascadingControls;
    }

    public void setControlReferenceCascading(List<List<String>> controlReferenceCascading) {
        this.controlReferenceCascading = controlReferenceCascading;
    }

    public void setCascadingControlsPosition(List<HashMap<String, Integer>> cascadingControlsPosition) {
        this.cascadingControlsPosition = cascadingControlsPosition;
    }

    public void setReferenceGridControlsVariable(List<String> referenceGridControlsVariable) {
        this.referenceGridControlsVariable = referenceGridControlsVariable;
    }

    public void setReferenceGridExpressionBuilder(ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder) {
        this.referenceGridExpressionBuilder = referenceGridExpressionBuilder;
    }

    public void setControlVariableExpressionBuilder(ArrayList<ExpressionBuilder> expressionBuilders) {
        this.expressionBuilder = expressionBuilders;
    }

    public void setExternalControlMappingVariables(List<String> externalControlMappingVariables) {
        this.externalControlMappingVariables = externalControlMappingVariables;
    }

    public void setExternalControlMapping(List<ExternalControlMappingConfig> externalControlMapping) {
        this.externalControlMapping = externalControlMapping;
    }

    public void setGlobalSearchWithMappingVariables(HashMap<String, String> globalSearchWithMappingVariables) {
        this.globalSearchWithMappingVariables = globalSearchWithMappingVariables;
    }

    public void setGlobalSearchWithMappingConfigs(HashMap<String, Controls> globalSearchWithMappingConfigs) {
        this.globalSearchWithMappingConfigs = globalSearchWithMappingConfigs;
    }

    public void setHidddenColumnsForReferenceGrid(List<String> hidddenColumnsForReferenceGrid) {
        this.hiddenColumnsForReferenceGrid = hidddenColumnsForReferenceGrid;
    }

    /**
     * The indices must address an existing control in form.getJson(); otherwise the lookup below
     * throws before any field after it is set.
     */
    public ControlView(int sectionCtr, int rowCtr, int columnCtr,
                       int controlCtr, Activity activity, Form form,
                       OnClickListener onClickListener, boolean isReadOnly, boolean isHidden,
                       List<String> controlsVariable) {
        this.activity = activity;
        this.form = form;
        this.sectionCtr = sectionCtr;
        this.rowCtr = rowCtr;
        this.columnCtr = columnCtr;
        this.controlCtr = controlCtr;
        this.controls = this.form.getJson().get(sectionCtr).getRows().get(rowCtr).
                getColumns().get(columnCtr).getControls().get(controlCtr);
        this.onClickListener = onClickListener;
        this.isReadOnly = isReadOnly;
        this.isHidden = isHidden;
        this.controlsVariable = controlsVariable;
    }

    public View provideMultilineEditText() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setDrawableSideIcon(R.drawable.ic_create_black_24dp);
        compoundEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (isReadOnly || controls.isLocked()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }

        // Runs after a one-second pause in typing. Only the last posted run survives, because
        // every text change removes the pending one first.
        Runnable input_finish_checker = new Runnable() {
            public void run() {
                // For an edit at t=10000, this run is posted for t=11000 and passes because the
                // time is past 10500.
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    updateExternalControlMapping(compoundEditText.getText());
                }
            }
        };

        compoundEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The raw value is passed on at every keystroke. Only the external mapping waits
                // for the pause.
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });

        return compoundEditText;
    }

    public View provideTextViewNumber() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        compoundEditText.setTransitionName(controls.getName());
        compoundEditText.limitDecimal();

        compoundEditText.setInputTag("input:" + controls.getName());

        // Initial value precedence is: the stored value if numeric, then the lookup rule value if
        // numeric, then empty.
        if (controls.getValue() != null && InputValidator.isInputNumeric(controls.getValue())) {
            compoundEditText.setText(new SharedUtils().sanitize_value(controls.getValue()));

        } else if (controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyValue() != null && InputValidator.isInputNumeric(controls.getLookUpsConfiguration().getRulePropertyValue())) {
            compoundEditText.setText(controls.getLookUpsConfiguration().getRulePropertyValue());

        } else {
            compoundEditText.setText("");
        }

        // Text is set before any listener is attached, so the initial fill never reaches
        // onClickListener or the pause timer.
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        // Controls fed by lookups take their value from elsewhere, so they are never editable by
        // touch.
        if (isReadOnly || controls.isLocked() || controls.isHasLookups()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }

        // Runs once typing has paused (see the multiline field). Steps run in order: self-config
        // notify, variable input, reference-grid input, color reference, external mapping. An
        // empty field reports 0 and returns early, so the later steps, including the external
        // mapping, are skipped for empty input.
        Runnable input_finish_checker = new Runnable() {
            public void run() {
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }
                    // A control counts as a variable if either its plain name or its name with
                    // "ExpressionBuilder" appended is listed.
                    if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                        //PROCEED WITH CALCULATIONS IF CONTROLS HAVE VARIABLE
                        if (controls.getRealName() == null) {
                            if (compoundEditText.getText().equals("")) {
                                if (onVariableInputListener != null) {
                                    // onVariableInputListener is called only when one has been
                                    // set.
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble("0"));
                                }
                                return;
                            } else {
                                if (onVariableInputListener != null) {
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(compoundEditText.getText()));
                                }

                            }
                        }
                    }
                    // Reference-grid inputs are reported separately from plain variables. A
                    // control can be in both lists and then reaches both listeners.
                    if (referenceGridControlsVariable.contains(controls.getName())) {
                        if (controls.getRealName() == null) {
                            boolean isContain = false;
                            // Looks for a builder in which this control is both an input term and
                            // the output or dragged output. Such a control is not reported, so a
                            // builder's result is not fed back as its own input.
                            for (int i = 0; i < referenceGridExpressionBuilder.size(); i++) {
                                for (int j = 0; j < referenceGridExpressionBuilder.get(i).getExpressionList().size(); j++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(i).getExpressionList().get(j).getControlName()) &&
                                            (controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputDraggedControlName()))) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (isContain) {
                                    break;
                                }
                            }
                            if (!isContain) {
                                // Empty text is reported as 0, and the return skips the color and
                                // external mapping steps.
                                if (compoundEditText.getText().equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble("0"));
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(compoundEditText.getText()));
                                }
                            }
                        }
                    }

                    // Grid item copies are reported under a name built from the real name, so all
                    // copies map to the variables of the original control.
                    if (controls.getRealName() != null) {
                        if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                            String firstName = controls.getName();
                            // The name must contain "$". The suffix from the last "$" onward is
                            // kept, for example name "price$row$2" with real name "price" gives
                            // "price$GridItem$2".
                            String modifiedName = controls.getRealName() + "$GridItem" + firstName.substring(firstName.lastIndexOf("$"));
                            //PROCEED WITH CALCULATIONS IF CONTROLS HAVE VARIABLE

                            if (compoundEditText.getText().equals("")) {
                                if (onVariableInputListener != null) {
                                    onVariableInputListener.onVariableInputListener(modifiedName, Double.parseDouble("0"));
                                }
                                return;
                            } else {
                                if (onVariableInputListener != null) {
                                    onVariableInputListener.onVariableInputListener(modifiedName, Double.parseDouble(compoundEditText.getText()));
                                }
                            }
                        }
                        // Same self-output check as above, but grid copies are matched by their
                        // own name, not the modified one.
                        if (referenceGridControlsVariable.contains(controls.getName())) {
                            boolean isContain = false;
                            for (int i = 0; i < referenceGridExpressionBuilder.size(); i++) {
                                for (int j = 0; j < referenceGridExpressionBuilder.get(i).getExpressionList().size(); j++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(i).getExpressionList().get(j).getControlName()) &&
                                            (controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputDraggedControlName()))) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (isContain) {
                                    break;
                                }
                            }
                            if (!isContain) {
                                if (compoundEditText.getText().equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble("0"));
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(compoundEditText.getText()));
                                }
                            }
                        }
                    }

                    // Position in controlReferenceColorPicker also indexes colorPickers and the
                    // color lookup, so these lists must stay parallel.
                    if (controlReferenceColorPicker.contains(controls.getName())) {
                        int position = controlReferenceColorPicker.indexOf(controls.getName());
                        String text = compoundEditText.getText();
                        // An empty field picks the color and label for 0.
                        if (text.equals("")) {
                            text = "0";
                        }
                        onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(position), getColorHex(Double.parseDouble(text), position),
                                getColorLabel(Double.parseDouble(text), position));
                    }

                    //For External Control Mapping
                    updateExternalControlMapping(compoundEditText.getText());
                }

            }
        };
        compoundEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                // The cascading update runs only when the widget's text differs from the edited
                // buffer passed in.
                if (!compoundEditText.getText().equals(s.toString())) {
                    updateCascadingValue();
                }
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        // Global search mapping runs on leaving the field or on the keyboard's Done action, not on
        // the typing pause.
        compoundEditText.addOnFocusChangedListener(new CompoundEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateGlobalSearchWithMapping(compoundEditText.getText());
                }
            }
        });
        compoundEditText.addOnEditorActionListener(new CompoundEditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateGlobalSearchWithMapping(compoundEditText.getText());
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // takes place.
                return false;
            }
        });
        return compoundEditText;
    }

    /**
     * Indices passed back are those given to the constructor, so the receiver can locate the
     * control in the form.
     */
    public interface OnClickListener {
        void onClickListener(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                             String value);

        void onUpdateFormControlOptions(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                                        ArrayList<Options> options);
    }

    public interface OnVariableInputListener {
        void onVariableInputListener(String variableName, double value);
    }

    public interface OnReferenceGridVariableInputListener {
        void onReferenceGridVariableInputListener(String variableName, double value);
    }

    public interface OnFilterValueListener {
        void onFilterValueSelected(String value, Controls control);
    }

    public interface OnLoadMoreClicked {
        void onLoadMoreClicked(String url, int controlCtr, int pageSize, boolean showLoader);
    }

    public interface OnColorReferenceInputListener {
        void voidOnColorInputChanged(String controlReferenced, String colorHex, String
                colorLabel);
    }

    public interface OnCascadingReferenceValueChangeListener {
        void onCascadingReferenceValueChanged(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                                              String controlCascaded);
    }

    public interface OnEditableGridCheckboxClicked {
        void onEditableGridCheckboxClicked(String key, Boolean value);
    }

    public interface OnSelectAllEditableGridItemClicked {
        void onSelectAllEditableGridItemClicked(Boolean value, String key, Controls control);
    }

    public interface OnReferenceControlValueListener {
        void onReferenceControlValueChanged(Controls control);
    }

    public interface OnExternalControlMappingListener {
        void onExternalControlMappingListener(String CONTROL_NAME, String VALUE);
    }

    public interface OnDateTimeValueListener {
        public void onDateTimeValueChangeListener(String CONTROL_NAME, String VALUE);
    }


}
