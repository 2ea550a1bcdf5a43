/*
 * Builds the Android views for one form control and wires their events back to the form. The
 * constructor picks the Controls at the given section, row, column and control indices. Each
 * provide method builds one control type: it starts from the shared compoundEditText factory or a
 * hand-built layout, shows the stored value, and reports edits through onClickListener with the
 * four indices. Static listeners carry the side effects: expression variables, color references,
 * cascading dependants, global search, external mapping and grid actions. Pickers and scanner
 * screens return their results through static listeners on the target activity, registered at
 * click time, so the field clicked last receives the result.
 */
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
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.ExternalControlMappingConfig;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.views.activity.ListActivity;
import com.gallator.workspace.views.activity.RecordActivity;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.activity.RequestForDataGridActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.activity.WebFilePreviewActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.views.activity.MultiselectListActivity;
import java.util.Arrays;
import java.util.Map;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallator.workspace.views.activity.SignatureCaptureActivity;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.ProcessGridValueItem;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.views.activity.ProcessGridActivity;
import com.gallator.workspace.views.activity.QrCodeScannerActivity;
import android.graphics.Color;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.views.activity.ColorPickerListActivity;
import com.gallator.workspace.views.activity.NfcReaderActivity;
import com.gallator.workspace.views.base.QRCore;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.text.method.DigitsKeyListener;
import com.gallator.workspace.model.Geolocation;
import java.lang.reflect.Type;

/**
 * Builds the input views for the single form control addressed by the section, row, column and
 * control indices. The listeners below are static, so every instance calls whichever listener was
 * assigned last.
 *
 * Builds the input view for one form control. The section, row, column and control indices go back
 * with every value through OnClickListener, so the receiver can find the control.
 *
 * Builds the input views for a single form control and reports user choices back through
 * OnClickListener, keyed by the control's position counters.
 *
 * Builds the Android views for one form control from its Controls model. Edits are sent back
 * through onClickListener, tagged with the section, row, column and control counters.
 *
 * Builds the views for one form control held in `controls`. The section, row, column and control
 * counters are passed back through `onClickListener` so the receiver can locate the control that
 * produced a value.
 */
/*
 * Builds labels, lookup fields and signature fields for a form control,
 * and wires their change and click events back to the owning listener.
 */
public class ControlView {
    /**
     * Intent extra key for the option list. The dropdown and filter launches below pass the
     * literal "data_list", which has the same text, so the two must stay equal.
     */
    public static final String DATA_LIST = "data_list";
    /**
     * Intent extra key for the list title. The launches below pass the literal "data_title", which
     * must keep the same text as this constant.
     */
    public static final String DATA_TITLE = "data_title";
    /**
     * Request code for the location permission prompt raised by provideGeolocation. The result is
     * delivered to the activity's permission callback under this code.
     */
    public static final int REQUEST_LOCATION = 9000;
    private final String DATE_FLAG = "date_flag";
    private String TAG = ControlView.class.getSimpleName();
    /**
     * These listeners are static, so every ControlView shares them and the last assignment wins
     * for all controls.
     *
     * These are static, so every ControlView shares one listener of each kind; assigning one
     * replaces it for all instances.
     */
    public static OnColorReferenceInputListener onColorReferenceInputListener;
    /**
     * Last scanner kind chosen: "QR" or "BARCODE" from provideFilter, or the argument given to
     * provideQRCodeAndBarcodeScanner. The field is static, so a later scanner control overwrites
     * an earlier choice. It starts as an empty string.
     */
    public static String scannerType = "";

    /**
     * Told when a control with a self conditional config changes. Several text, number, currency
     * and radio paths call it without a null test, so it must be set before such a control is
     * edited.
     */
    public static OnReferenceControlValueListener onReferenceControlValueListener;
    /**
     * Receives numeric values of controls listed in referenceGridControlsVariable.
     * provideTextViewNumber and provideCurrency call it without a null test.
     */
    public static OnReferenceGridVariableInputListener onReferenceGridVariableInputListener;
    /**
     * Receives expression-builder variables. The name is either the control's own name or realName
     * + "$GridItem" + the name's last $-suffix. Every call site skips a null listener.
     */
    public static OnVariableInputListener onVariableInputListener;
    /**
     * Called by updateExternalControlMapping for names in externalControlMappingVariables, without
     * a null test.
     */
    public static OnExternalControlMappingListener onExternalControlMappingListener;
    /**
     * Receives the debounced values of date and time fields. Both call sites skip it when it is
     * null.
     */
    public static OnDateTimeValueListener onDateTimeValueListener;
    /**
     * Receives global-search and filter values. provideFilter sends it every text change, and
     * updateGlobalSearchWithMapping sends it mapped values.
     */
    public static OnFilterValueListener onFilterValueListener;
    /**
     * Invoked by the two buttons of provideLoadMoreBtn without a null test.
     */
    public static OnLoadMoreClicked onLoadMoreClicked;
    /**
     * Told, by position, which dependent control should refresh when this control changes.
     * updateCascadingValue skips it when it is null.
     */
    public static OnCascadingReferenceValueChangeListener onCascadingReferenceValueChangeListener;
    /**
     * Called on every toggle of a provideEditableGridItem checkbox, with the control's value as
     * the key.
     */
    public static OnEditableGridCheckboxClicked onEditableGridCheckboxClicked;
    /**
     * Called by the select-all checkbox of the lookup grid header, with the section id as the key.
     */
    public static OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked;
    /**
     * In data grid and record forms, most option controls store the option's display value rather
     * than its key. Lookup grid items behave the same way in the dropdown and radio builders. The
     * flag also decides which activity's image or file listener provideFile registers.
     */
    private boolean isFormForDataGrid;
    /**
     * Read together with isFormForDataGrid. Records store option values like data grids, and
     * provideFile registers on RecordActivity when this is set.
     */
    private boolean isFormForRecords;
    /**
     * Holds the most recent read-only warning dialog. A new one is created every time the warning
     * is shown.
     */
    private CustomToastDialog toastDialog;
    //Used to contain all the color-picker
    //Lists
    private List<String> colorPickers = new ArrayList<>();
    //Used to associate the color-picker based on the name per reference controls
    private List<String> controlReferenceColorPicker = new ArrayList<>();
    /**
     * Kept in step with controlReferenceColorPicker and colorPickers. Entry i holds the bands that
     * getColorHex and getColorLabel walk for the picker colorPickers.get(i). The walk takes the
     * first band in list order whose max range is at least the value, so list order decides
     * between overlapping bands.
     */
    private List<List<ColorLookUp>> colorLookUpList = new ArrayList<>();


    /**
     * Three parallel lists read by updateCascadingValue. Entry i of controlReferenceCascading
     * lists the control names a dependent control watches. cascadingControlsPosition.get(i) holds
     * that dependent control's indices. cascadingControls.get(i) is the name passed on as
     * controlCascaded.
     */
    List<String> cascadingControls = new ArrayList<>();
    List<List<String>> controlReferenceCascading = new ArrayList<>();
    List<HashMap<String, Integer>> cascadingControlsPosition = new ArrayList<>();
    private Activity activity;
    private Form form;
    private int sectionCtr, rowCtr, columnCtr, controlCtr;
    private Controls controls;
    private OnClickListener onClickListener;
    /**
     * isHidden only collapses the view. isReadOnly leaves the view visible but, in most builders,
     * removes touch focus and click handlers. Some builders check isReadOnly and not the locked
     * flag.
     */
    private boolean isReadOnly, isHidden;
    /**
     * Names of expression-builder inputs. A control counts when its name, or its name with
     * "ExpressionBuilder" appended, is in the list. Grid items test their realName the same way.
     */
    private List<String> controlsVariable;
    /**
     * Order of control names. provideColorPicker uses a control's index in this list as its layout
     * id, which is -1 when the name is absent.
     */
    private List<String> controlNames = new ArrayList<>();
    /**
     * Permission request code used when an image is picked in provideFile. It covers camera and
     * storage access.
     */
    private int REQUEST_CAMERA = 1000;
    /**
     * REQUEST_CAMERA_QR is the request code for the camera permission prompt.
     */
    public int REQUEST_FILES = 3000, REQUEST_CAMERA_QR = 8000;
    /**
     * Each debounced field posts its checker this many milliseconds after a change. The checker
     * then acts only if more than delay - 500 = 500 ms have passed since last_text_edit.
     */
    long delay = 1000; // 1 seconds after user stops typing
    /**
     * Shared by every field this instance builds, so a change in one field moves the timestamp
     * that the other fields' checkers compare against.
     */
    long last_text_edit = 0;
    long last_edit_time = 0;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this ControlView. The debounced checkers run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Names whose numeric values go to onReferenceGridVariableInputListener. A control is skipped
     * when referenceGridExpressionBuilder lists it both as an input and as the output, or dragged
     * output, of the same builder.
     */
    private List<String> referenceGridControlsVariable = new ArrayList<>();
    /**
     * Control names whose values updateExternalControlMapping forwards to
     * onExternalControlMappingListener.
     */
    private List<String> externalControlMappingVariables = new ArrayList<>();
    private List<ExternalControlMappingConfig> externalControlMapping = new ArrayList<>();
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder = new ArrayList<>();
    public ArrayList<ExpressionBuilder> expressionBuilder = new ArrayList<>();
    /**
     * globalSearchWithMappingVariables maps a watching control's name to a search control's name.
     * This map turns that search control's name into its Controls, whose current form value
     * updateGlobalSearchWithMapping sends instead of the edited text.
     */
    private HashMap<String, Controls> globalSearchWithMappingConfigs = new HashMap<>();
    private HashMap<String, String> globalSearchWithMappingVariables = new HashMap<>();
    /**
     * Names of controls whose views are forced to GONE by compoundEditText, provideRadioButton,
     * provideCheckBox and provideLabel.
     */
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

    /**
     * The field is static, so the value set here is seen by every ControlView.
     */
    public static void setScannerType(String scannerType) {
        ControlView.scannerType = scannerType;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it are
     * seen when color references fire.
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

    /**
     * Must stay index-aligned with the lists given to setControlReferenceCascading and
     * setCascadingControlsPosition, because updateCascadingValue reads all three by the same
     * index.
     */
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
     * Picks the control at
     * form.getJson()[sectionCtr].rows[rowCtr].columns[columnCtr].controls[controlCtr]; an index
     * out of range throws here. The four counters are kept and sent back with every reported
     * value. setFormForDataGrid, setFormForRecords, setHidddenColumnsForReferenceGrid and
     * setControlNames affect the view only if called before the provide method. The other lists
     * are read only when events fire.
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

    /**
     * Builds a free-text multi-line field. Every change is reported at once through
     * onClickListener. External mapping is debounced, so it runs once typing pauses. Read-only or
     * locked only stops touch focus; the text can still be changed programmatically.
     */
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

        // Posted delay (1000 ms) after each afterTextChanged and cancelled by the next
        // onTextChanged, so only the last edit's checker survives. Example: edits at t=0 and t=300
        // ms leave one checker, due at 1300 ms. Since 1300 > 300 + 500, it runs.
        Runnable input_finish_checker = new Runnable() {
            public void run() {
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    updateExternalControlMapping(compoundEditText.getText());
                }
            }
        };

        compoundEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the checker from the previous change before the new edit lands.
                handler.removeCallbacks(input_finish_checker);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The value is reported on every change, before any debounced work.
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });

        return compoundEditText;
    }

    /**
     * Builds a decimal number field. Every change is reported at once. Once typing pauses, the
     * checker sends the parsed number to conditional configs, expression variables, reference-grid
     * variables, color references and external mapping, in that order. Losing focus or the IME
     * Done action sends the text to global search.
     */
    public View provideTextViewNumber() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        compoundEditText.setTransitionName(controls.getName());
        compoundEditText.limitDecimal();

        compoundEditText.setInputTag("input:" + controls.getName());

        // The stored value is shown when it is numeric. Otherwise a numeric lookup rule value is
        // shown, and anything else leaves the field empty. The text is set before the watcher is
        // added below, so this initial fill is not reported.
        if (controls.getValue() != null && InputValidator.isInputNumeric(controls.getValue())) {
            compoundEditText.setText(new SharedUtils().sanitize_value(controls.getValue()));

        } else if (controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyValue() != null && InputValidator.isInputNumeric(controls.getLookUpsConfiguration().getRulePropertyValue())) {
            compoundEditText.setText(controls.getLookUpsConfiguration().getRulePropertyValue());

        } else {
            compoundEditText.setText("");
        }

        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        // Numbers driven by a lookup are shown but cannot take touch focus, the same as read-only
        // and locked numbers.
        if (isReadOnly || controls.isLocked() || controls.isHasLookups()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }

        Runnable input_finish_checker = new Runnable() {
            public void run() {
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    // Self-configured conditions are re-evaluated on each pause. The listener is
                    // called here without a null test.
                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }
                    // Only plain controls (realName null) are reported in this step. Grid items
                    // are reported further down under their grid-item name.
                    if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                        //PROCEED WITH CALCULATIONS IF CONTROLS HAVE VARIABLE
                        if (controls.getRealName() == null) {
                            // Empty text reports 0.0 and returns, which also skips the
                            // reference-grid, color and external-mapping steps below. Clearing the
                            // field therefore sends (name, 0.0) and nothing else.
                            if (compoundEditText.getText().equals("")) {
                                if (onVariableInputListener != null) {
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble("0"));
                                }
                                return;
                            } else {
                                if (onVariableInputListener != null) {
                                    // Non-empty text must parse as a double. For example, "12.5"
                                    // is sent as 12.5.
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(compoundEditText.getText()));
                                }

                            }
                        }
                    }
                    // Reference-grid step for plain controls. The nested loop looks for a builder
                    // that lists this control among its inputs and also names it as its output or
                    // dragged output. If one is found, no report is made; otherwise the value goes
                    // to onReferenceGridVariableInputListener, which is called without a null
                    // test.
                    if (referenceGridControlsVariable.contains(controls.getName())) {
                        if (controls.getRealName() == null) {
                            boolean isContain = false;
                            for (int i = 0; i < referenceGridExpressionBuilder.size(); i++) {
                                for (int j = 0; j < referenceGridExpressionBuilder.get(i).getExpressionList().size(); j++) {
                                    // Example: a builder with output "total" and "total" among its
                                    // inputs makes a "total" control skip the report, while a
                                    // "qty" input of that builder is still reported.
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(i).getExpressionList().get(j).getControlName()) &&
                                            (controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(i).getOutputDraggedControlName()))) {
                                        isContain = true;
                                        // This break leaves only the inner loop; the isContain
                                        // test below ends the outer one.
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

                    // Grid-item step: controls with a realName are reported under realName +
                    // "$GridItem" + the last $-suffix of their name.
                    if (controls.getRealName() != null) {
                        if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                            String firstName = controls.getName();
                            // Example: name "price$4" with realName "price" gives
                            // "price$GridItem$4", because substring keeps the "$". The name must
                            // contain "$": lastIndexOf returns -1 otherwise, and substring(-1)
                            // throws.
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
                        // The same self-output check as above, now for grid items, still keyed by
                        // the control's own name.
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

                    // The index found here is shared by controlReferenceColorPicker, colorPickers
                    // and colorLookUpList. Number fields are registered by their bare name. Empty
                    // text counts as 0, so the first band whose max range is at least 0 is chosen.
                    if (controlReferenceColorPicker.contains(controls.getName())) {
                        int position = controlReferenceColorPicker.indexOf(controls.getName());
                        String text = compoundEditText.getText();
                        if (text.equals("")) {
                            text = "0";
                        }
                        // onColorReferenceInputListener is called without a null test, so it must
                        // be set whenever color references exist.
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
                if (!compoundEditText.getText().equals(s.toString())) {
                    updateCascadingValue();
                }
                // The timestamp is taken after reporting, and the posted checker compares against
                // it.
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        // Losing focus sends the raw text to global search, independently of the debounce.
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
                return false;
            }
        });
        return compoundEditText;
    }

    /**
     * Indices passed back are those given to the constructor, so the receiver can locate the
     * control in the form.
     *
     * Receives values by the control's position. onUpdateFormControlOptions carries a replacement
     * options list for the control at that position.
     *
     * Callbacks carry the control's section, row, column and control counters so the receiver can
     * find the control in the form.
     *
     * Callbacks receive the control's position as section, row, column and control index.
     *
     * Reports a control's new value by its section, row, column and control position.
     */
    public interface OnClickListener {
        void onClickListener(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                             String value);

        void onUpdateFormControlOptions(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                                        ArrayList<Options> options);
    }

    /**
     * Values are doubles. Empty input reports 0. A multiselect reports the sum of its selected
     * actual values.
     */
    public interface OnVariableInputListener {
        void onVariableInputListener(String variableName, double value);
    }

    /**
     * Fed by number and currency fields. Empty input reports 0.
     */
    public interface OnReferenceGridVariableInputListener {
        void onReferenceGridVariableInputListener(String variableName, double value);
    }

    /**
     * control is the control whose value applies. For a mapped global search it is the search
     * control, not the field that was edited.
     */
    public interface OnFilterValueListener {
        void onFilterValueSelected(String value, Controls control);
    }

    /**
     * provideLoadMoreBtn passes the section id as url, the numeric suffix of the control name as
     * controlCtr, and its own columnCtr as pageSize. showLoader is true for "Load and Select All"
     * and false for "Load More".
     */
    public interface OnLoadMoreClicked {
        void onLoadMoreClicked(String url, int controlCtr, int pageSize, boolean showLoader);
    }

    /**
     * controlReferenced is the picker name from colorPickers. colorHex and colorLabel describe the
     * band picked by getColorHex and getColorLabel, and are empty strings when the band list is
     * empty.
     */
    public interface OnColorReferenceInputListener {
        void voidOnColorInputChanged(String controlReferenced, String colorHex, String
                colorLabel);
    }

    /**
     * The four indices locate the dependent control and are read from cascadingControlsPosition.
     * controlCascaded comes from cascadingControls at the same index.
     */
    public interface OnCascadingReferenceValueChangeListener {
        void onCascadingReferenceValueChanged(int dataSectionCtr, int indexOfRow, int indexOfColumn, int indexOfControl,
                                              String controlCascaded);
    }

    /**
     * key is the grid item control's value, which is also stored as the checkbox tag.
     */
    public interface OnEditableGridCheckboxClicked {
        void onEditableGridCheckboxClicked(String key, Boolean value);
    }

    /**
     * key is the section id of the form section that holds the grid.
     */
    public interface OnSelectAllEditableGridItemClicked {
        void onSelectAllEditableGridItemClicked(Boolean value, String key, Controls control);
    }

    public interface OnReferenceControlValueListener {
        void onReferenceControlValueChanged(Controls control);
    }

    /**
     * VALUE is the raw text for text fields, the plain number for currency fields, or the chosen
     * option's value for dropdowns and radio buttons.
     */
    public interface OnExternalControlMappingListener {
        void onExternalControlMappingListener(String CONTROL_NAME, String VALUE);
    }

    /**
     * Date fields send the displayed text and time fields send the 24-hour form. An empty field
     * sends an empty string.
     */
    public interface OnDateTimeValueListener {
        public void onDateTimeValueChangeListener(String CONTROL_NAME, String VALUE);
    }

    /**
     * Builds a single-line email field. Every change is reported at once. Typing pauses trigger
     * self-configured conditions and external mapping, and losing focus or Done sends the text to
     * global search.
     */
    public View provideTextViewEmail() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        compoundEditText.setInputTag("input:" + controls.getName());
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (isReadOnly || controls.isLocked()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }

        Runnable input_finish_checker = new Runnable() {
            @Override
            public void run() {
                //calls when finished typing
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }
                    updateExternalControlMapping(compoundEditText.getText());
                }
            }
        };
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                if (!compoundEditText.getText().equals(s.toString())) {
                    updateCascadingValue();
                }
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        compoundEditText.addOnFocusChangedListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
        });
        compoundEditText.addOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
            return false;
        });
        return compoundEditText;
    }

    /**
     * Builds a masked field whose text is reported on every change. Losing focus or Done sends the
     * text to global search, as in the other text fields.
     */
    public View provideTextViewPassword() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        compoundEditText.setPasswordEnabled(true);
        compoundEditText.setPasswordDrawableColor(android.R.color.black);
        compoundEditText.setInputTag("input:" + controls.getName());
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (isReadOnly || controls.isLocked()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }
        Runnable input_finish_checker = new Runnable() {
            @Override
            public void run() {
            }
        };
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        compoundEditText.addOnFocusChangedListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
        });
        compoundEditText.addOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
            return false;
        });
        return compoundEditText;
    }

    /**
     * Builds a general text field. A lookup rule may prefill it. After that it behaves like the
     * email field: immediate reports, debounced conditional and external-mapping updates, and
     * global search on focus loss or Done.
     */
    public View provideEditText() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputTag("input:" + controls.getName());
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (isReadOnly || controls.isHasLookups() || controls.isLocked()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }
        // Rule origin 2 fills the text and the model value from the lookup rule and blocks focus.
        // This runs before the watcher is attached, so the rule value reaches the model only
        // through setValue and is not sent through onClickListener.
        if (controls.isHasLookups() && controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
            compoundEditText.setFocusableInTouchMode(false);
            compoundEditText.setText(controls.getLookUpsConfiguration().getRulePropertyValue());
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());
        }
        Runnable input_finish_checker = new Runnable() {
            @Override
            public void run() {
                //calls when finished typing
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }
                    updateExternalControlMapping(compoundEditText.getText());
                }
            }
        };
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                if (!compoundEditText.getText().equals(s.toString())) {
                    updateCascadingValue();
                }
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        compoundEditText.addOnFocusChangedListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
        });
        compoundEditText.addOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
            return false;
        });
        return compoundEditText;
    }

    /**
     * Builds a date field driven by a picker; typing is disabled. The picked date is shown in
     * display format and reported in post format. A debounced watcher, attached only for editable
     * controls, sends the post-format date to global search and the shown date to
     * onDateTimeValueListener.
     */
    public View provideDate() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_date_black_24dp);
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (!isReadOnly && !controls.isLocked()) {
            compoundEditText.onclickListener(view -> {
                DatePicker.provideDatePicker("date_flag", activity, new DatePicker.CallBack() {
                    @Override
                    public void onDateSelected(String date) {
                        // Dependants are told before the text changes, and only when the picked
                        // date differs from the one shown.
                        if (!compoundEditText.getText().equals(date)) {
                            updateCascadingValue();
                        }
                        compoundEditText.setText(date);
                        // The picked date, in DatePicker.displayFormat, is converted by DateUtils
                        // to DatePicker.postFormat before it is reported.
                        onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormat, date));
                        if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig() && onReferenceControlValueListener != null) {
                            onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                        }
                    }
                });
            });
            Runnable input_finish_checker = new Runnable() {
                @Override
                public void run() {
                    //calls when finished typing
                    if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                        // Empty text skips the conversion and sends an empty string.
                        updateGlobalSearchWithMapping(!compoundEditText.getText().equals("") ? DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormat, compoundEditText.getText()) : "");
                        if (onDateTimeValueListener != null)
                            onDateTimeValueListener.onDateTimeValueChangeListener(controls.getName(),
                                    !compoundEditText.getText().equals("") ? compoundEditText.getText() : "");
                    }
                }
            };
            compoundEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    handler.removeCallbacks(input_finish_checker);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    handler.postDelayed(input_finish_checker, delay);
                }
            });
        }
        // For editable controls the watcher is already attached at this point, so this setText
        // also schedules the debounced global-search and date-time updates. The value goes
        // straight into the model in its stored form.
        if (controls.isHasLookups() && controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
            compoundEditText.setFocusableInTouchMode(false);
            compoundEditText.setText(DateUtils.formatDateMMDDYYYY(controls.getLookUpsConfiguration().getRulePropertyValue()));
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());
        }
        return compoundEditText;
    }

    /**
     * Builds a time field driven by a picker. The picked string is shown through
     * DateUtils.formatTime but reported unchanged. The debounce sends the 24-hour form of the
     * shown text to global search and to onDateTimeValueListener.
     */
    public View provideTime() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_time);

        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (!isReadOnly && !controls.isLocked()) {
            compoundEditText.onclickListener(view -> {
                TimePicker.provideTimePicker(activity, time -> {
                    if (!compoundEditText.getText().equals(DateUtils.formatTime(time))) {
                        updateCascadingValue();
                    }
                    compoundEditText.setText(DateUtils.formatTime(time));
                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, time);
                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig() && onReferenceControlValueListener != null) {
                        onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }
                });
            });
            Runnable input_finish_checker = new Runnable() {
                @Override
                public void run() {
                    //calls when finished typing
                    if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                        updateGlobalSearchWithMapping(!compoundEditText.getText().equals("") ? DateUtils.formatTime24hrs(compoundEditText.getText()) : "");
                        if (onDateTimeValueListener != null)
                            onDateTimeValueListener.onDateTimeValueChangeListener(controls.getName(),
                                    !compoundEditText.getText().equals("") ? DateUtils.formatTime24hrs(compoundEditText.getText()) : "");
                    }
                }
            };
            compoundEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    handler.removeCallbacks(input_finish_checker);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    handler.postDelayed(input_finish_checker, delay);
                }
            });
        }
        // For editable controls the watcher is already attached, so this rule-driven setText also
        // schedules the debounced updates. The model keeps the rule's raw time.
        if (controls.isHasLookups() && controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
            compoundEditText.setFocusableInTouchMode(false);
            compoundEditText.setText(DateUtils.formatTime(controls.getLookUpsConfiguration().getRulePropertyValue()));
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());
        }
        return compoundEditText;
    }

    /**
     * Builds an attachment field for images (isImage) or other files. Each click first registers
     * the upload listener, which reports the uploaded path. An existing value, or a locked or
     * read-only control, opens a view-or-replace dialog; an empty editable field goes straight to
     * the permission request. The selection callbacks only relabel the field; the value itself
     * arrives through the upload listener.
     */
    public View provideFile(boolean isImage){
        CompoundEditText editText = compoundEditText();
        editText.setFocusableInTouchMode(false);
        if (isImage) editText.setDrawableSideIcon(R.drawable.ic_image_24dp);
        else editText.setDrawableSideIcon(R.drawable.ic_attach_file_black_24dp);
        if (isHidden)editText.setVisibility(View.GONE);
        editText.onclickListener(new CompoundEditText.OnClickListener() {
            @Override
            public void onclickListener(View view) {
                // The registration is static, so the attachment field clicked last receives the
                // next uploaded path.
                CoreImageUploadWorker.setOnImageUploadedListener(new CoreImageUploadWorker.OnImageUploadedListener() {
                    @Override
                    public void onImageUploaded(String imagePath) {
                        onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, imagePath);
                    }
                });
                // An existing, locked or read-only attachment opens the action dialog; an empty editable one picks directly
                if (!editText.getText().equals("") || controls.isLocked() || isReadOnly){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Choose action");
                    String[] animals = {"View Attachment", "Replace Attachment"};
                    builder.setItems(animals, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in the item array: 0 views the attachment and 1
                            // replaces it.
                            switch (which) {
                                case 0:
                                    if (isImage){
                                        // Viewing waits until neither request screen reports an
                                        // upload in progress. Until then a red Snackbar asks the
                                        // user to wait.
                                        if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                            Intent intent = new Intent(activity, ViewImageActivity.class);
                                            // Images open in ViewImageActivity with the stored URL
                                            // as IMAGE_URL; other files open in
                                            // WebFilePreviewActivity as FILE_URL.
                                            intent.putExtra("IMAGE_URL", controls.getValue());
                                            activity.startActivity(intent);
                                        }else {
                                            // The activity layout must contain a view with id
                                            // parent_view. Otherwise findViewById returns null and
                                            // Snackbar.make throws.
                                            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                            snackbar.show();
                                        }
                                    }else {
                                        if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                            Intent intent = new Intent(activity, WebFilePreviewActivity.class);
                                            intent.putExtra("FILE_URL", controls.getValue());
                                            activity.startActivity(intent);
                                        }else {
                                            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                            snackbar.show();
                                        }
                                    }
                                    break;
                                case 1:
                                    // Replacing is refused for read-only or locked controls, and
                                    // when the label reads "View Attachment", which
                                    // compoundEditText shows for read-only attachments.
                                    if (isReadOnly || editText.getText().equals("View Attachment") || controls.isLocked()){
                                        toastDialog = new CustomToastDialog(activity);
                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This field is read-only", "", Modules.TASK);
                                        return;
                                    }else {
                                        if (isImage){
                                            if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                                String[] PERMISSIONS = {Manifest.permission.CAMERA,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                // Images ask for camera and storage under
                                                // REQUEST_CAMERA, while files ask only for storage
                                                // under REQUEST_FILES. No picker screen is started
                                                // in this method.
                                                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);

                                                // The listener is registered on the activity class
                                                // that matches the form kind. Each of these is
                                                // static, so the field clicked last receives the
                                                // selection.
                                                if (isFormForDataGrid){
                                                    RequestForDataGridActivity.setOnImageSelectedListener(new RequestForDataGridActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }else if (isFormForRecords){
                                                    RecordActivity.setOnImageSelectedListener(new RecordActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }else {
                                                    RequestActivity.setOnImageSelectedListener(new RequestActivity.OnImageSelectedListener() {
                                                        @Override
                                                        public void onImageSelected(String imageString, String imageExt) {
                                                            editText.setText("View/Replace Attachment");
                                                        }
                                                    });
                                                }
                                            }else {
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                                snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                                snackbar.show();
                                            }
                                        }else {
                                            if(!RequestActivity.isIsImageStillUploading() && !RequestForDataGridActivity.isIsImageStillUploading()){
                                                String[] PERMISSIONS = {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_FILES);

                                                if (isFormForDataGrid){
                                                    RequestForDataGridActivity.setOnFileSelectedListener(new RequestForDataGridActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }else if (isFormForRecords){
                                                    RecordActivity.setOnFileSelectedListener(new RecordActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }else {
                                                    RequestActivity.setOnFileSelectedListener(new RequestActivity.OnFileSelectedListener() {
                                                        @Override
                                                        public void onFileSelected(String fileName) {
                                                            editText.setText(fileName);
                                                        }
                                                    });
                                                }
                                            }else {
                                                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                                                snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                                snackbar.show();
                                            }
                                        }
                                    }
                                    // The dialog is dismissed here only after a replace choice
                                    // that was not refused.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    // Direct pick for an empty, editable field. Unlike the dialog path, this path
                    // makes no upload-in-progress check.
                    if (isImage){
                        String[] PERMISSIONS = {Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);

                        if (isFormForDataGrid){
                            RequestForDataGridActivity.setOnImageSelectedListener(new RequestForDataGridActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }else if (isFormForRecords){
                            RecordActivity.setOnImageSelectedListener(new RecordActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }else {
                            RequestActivity.setOnImageSelectedListener(new RequestActivity.OnImageSelectedListener() {
                                @Override
                                public void onImageSelected(String imageString, String imageExt) {
                                    if (isReadOnly){
                                        editText.setText("View Attachment");
                                    }else {
                                        editText.setText("View/Replace Attachment");
                                    }
                                }
                            });
                        }
                    }else {
                        String[] PERMISSIONS = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_FILES);

                        if (isFormForDataGrid){
                            RequestForDataGridActivity.setOnFileSelectedListener(new RequestForDataGridActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }else if (isFormForRecords){
                            RecordActivity.setOnFileSelectedListener(new RecordActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }else {
                            RequestActivity.setOnFileSelectedListener(new RequestActivity.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(String fileName) {
                                    editText.setText(fileName);
                                }
                            });
                        }
                    }
                }
            }
        });
        return editText;
    }

    /**
     * Builds a single-select dropdown backed by ListActivity. The stored value is matched against
     * the options to show and remember the chosen option. A pick reports the option's value in
     * grid, record and lookup-grid forms and its key elsewhere. Every later text change drives
     * global search, conditional configs and external mapping; clearing also resets expression and
     * color references to option 0.
     */
    public View provideDropDown(final int REQUEST_LIST){
        CompoundEditText editText = compoundEditText();
        editText.setFocusableInTouchMode(false);
        editText.setDrawableSideIcon(R.drawable.ic_expand_more_black_24dp);
        // With no stored value the field is left as the factory built it.
        if (controls.getValue() != null && !controls.getValue().equals("")){
            boolean success = false;
            // Data grids, records and lookup grid items store the option value; other forms store the option key
            if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                for (int i = 0; i < controls.getOptions().size(); i++) {
                    // The comparison ignores case and the first match wins. Example: stored "open"
                    // matches option value "Open", which is shown and becomes the default.
                    if (controls.getOptions().get(i).getValue().equalsIgnoreCase(controls.getValue())) {
                        editText.setText(controls.getOptions().get(i).getValue());
                        controls.setDefaultValue(controls.getOptions().get(i));
                        success = true;
                        break;
                    }
                }
            }else {
                for (int i = 0; i < controls.getOptions().size(); i++){
                    if (controls.getOptions().get(i).getKey().equalsIgnoreCase(controls.getValue())){
                        editText.setText(controls.getOptions().get(i).getValue());
                        controls.setDefaultValue(controls.getOptions().get(i));
                        success = true;
                        break;
                    }
                }
            }

            // No option matched. The previous default is kept if its key or value equals the
            // stored value exactly; otherwise the text and the default are cleared.
            if (!success){
                if (controls.getDefaultValue() != null && (controls.getDefaultValue().getKey().equals(controls.getValue()) || controls.getDefaultValue().getValue().equals(controls.getValue()))){
                    editText.setText(controls.getDefaultValue().getValue());
                }else {
                    editText.setText("");
                    controls.setDefaultValue(null);
                }
            }
        }

        if (isHidden)editText.setVisibility(View.GONE);

        if (!isReadOnly && !controls.isLocked()){
            editText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {
                    Intent intent = new Intent(activity, ListActivity.class);
                    // The whole control is sent as CONTROL, so Controls must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putParcelableArrayListExtra("data_list", controls.getOptions());
                    intent.putExtra("IS_UNIQUE", controls.isUnique());
                    intent.putExtra("data_title", controls.getLabel());
                    intent.putExtra("CONTROL", controls);
                    activity.startActivityForResult(intent, REQUEST_LIST);
                    // The pick comes back through this static listener, not through
                    // onActivityResult. The listener is replaced on every click, so only the field
                    // clicked last receives picks.
                    ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                        @Override
                        public void onClickListener(Intent _intent) {
                            // value is the pick's index, defaulting to 100 when the extra is
                            // absent. updateExpressionBuilder and
                            // updateExpressionBuilder_colorPicker use it to index
                            // controls.getOptions().
                            int position = _intent.getIntExtra("value", 100);
                            Options selectedValue = _intent.getParcelableExtra("selected_option");
                            ArrayList<Options> optionsList = _intent.getParcelableArrayListExtra("options_list");

                            // Dependants are told only when the pick differs from the shown text,
                            // and before the text changes.
                            if (!editText.getText().equals(selectedValue.getValue()))updateCascadingValue();
                            if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, selectedValue.getValue());
                            }else {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, selectedValue.getKey());
                            }

                            // The options list returned by the list screen is handed to the
                            // receiver for this control's position.
                            onClickListener.onUpdateFormControlOptions(sectionCtr, rowCtr, columnCtr, controlCtr, optionsList);
                            controls.setDefaultValue(selectedValue);
                            editText.setText(selectedValue.getValue());
                            // When this control feeds an expression or a color picker, the index
                            // must point at an option whose actual value parses as a double.
                            updateExpressionBuilder(position);
                            updateExpressionBuilder_colorPicker(position);
                        }
                    });
                    // A reset reports an empty value. The setText that follows runs the clearing
                    // path of the watcher below.
                    ListActivity.setOnResetListener(new ListActivity.OnResetListener() {
                        @Override
                        public void onResetListener(boolean reset) {
                            if (reset){
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, "");
                                controls.setDefaultValue(null);
                                editText.setText("");
                            }
                        }
                    });

                }
            });
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing sends option 0's actual value to expression variables and color
                // references, so option 0 stands in for the empty value and must exist when either
                // is configured. Dependants are told as well.
                if (editText.getText().isEmpty()){
                    updateExpressionBuilder(0);
                    updateExpressionBuilder_colorPicker(0);
                    updateCascadingValue();
                }
                // Runs on every text change, including picks and resets, but not on the initial
                // fill, which happened before the watcher was added.
                updateGlobalSearchWithMapping(editText.getText());
                updateConditionalConfigs();
                updateExternalControlMapping(editText.getText());
            }
        });
        return editText;
    }

    /**
     * Builds a multi-select dropdown backed by MultiselectListActivity. The stored array is turned
     * into a comma-joined display text and a list of selected keys, which is passed to the picker.
     * A pick reports a JSON array of ids in regular forms and of names in grid and record forms,
     * and sends the sum of the actual values to expression variables.
     */
    public View provideDropDownMultiselect(final int REQUEST_LIST) {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(com.gallator.workspace.R.drawable.ic_expand_more_black_24dp);
        ArrayList<String> selectedValueListId = new ArrayList<>();
        if(controls.getValue()!=null && !controls.getValue().equals("")) {
            // Brackets and backslashes are removed and the rest is split on commas, without JSON
            // parsing. Example: ["k1","k2"] gives the tokens "k1" and "k2" with their quotes still
            // on; the key comparison below strips them.
            String[] value = controls.getValue().replace("[", "").replace("]", "").replace("\\", "").split(",");
            StringBuilder display_value = new StringBuilder();
            for(String val: Arrays.asList(value)) {
                for (Options options: controls.getOptions()) {
                    // Grid, record and lookup-grid forms match the trimmed token against option
                    // values. selectedValueListId keeps a key from being added twice.
                    if(isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()){
                        if(options.getValue().equalsIgnoreCase(val.trim())) {
                            if (!selectedValueListId.contains(options.getKey())) {
                                display_value.append(options.getValue());
                                selectedValueListId.add(options.getKey());
                                // A comma is added unless the token is the last one. indexOf finds
                                // the first equal token, so a repeated token is judged by its
                                // first position.
                                if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size()-1) {
                                    display_value.append(",");
                                }
                                break;
                            }
                        } else if(controls.getOptions().indexOf(options) == controls.getOptions().size() - 1
                                && !options.getValue().equalsIgnoreCase(val.trim())) {
                            // A token that matched no option is shown as it stands once the loop
                            // reaches the last option.
                            display_value.append(val.trim());
                            if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size() - 1) {
                                display_value.append(",");
                            }
                        }
                    } else {
                        // Other forms compare option keys with the token, ignoring case, spaces
                        // and quotes. In this mode no keys are added to selectedValueListId.
                        if(options.getKey().replace(" ","").equalsIgnoreCase(val.replace("\"", "")
                                .replace(" ", ""))) {
                            display_value.append(options.getValue());
                            if (Arrays.asList(value).indexOf(val) != Arrays.asList(value).size() - 1) {
                                display_value.append(",");
                            }
                        }
                    }
                }
            }
            // Set before the watcher below is attached, so building does not trigger the clearing
            // path.
            compoundEditText.setText(display_value.toString());
        }
        if(isHidden){
            compoundEditText.setVisibility(View.GONE);
        }
        if(!isReadOnly && !controls.isLocked()){
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(final View view) {
                    Intent intent = new Intent(activity, MultiselectListActivity.class);
                    intent.putParcelableArrayListExtra("data_list", controls.getOptions());
                    intent.putExtra("IS_UNIQUE", controls.isUnique());
                    intent.putExtra("data_title", controls.getLabel());
                    intent.putExtra("CONTROL", controls);
                    // SELECTED_ITEMS carries the raw stored value and SELECTED_ITEMS_ID the keys
                    // gathered above. The same list object is refilled on each pick.
                    intent.putExtra("SELECTED_ITEMS", controls.getValue());
                    intent.putExtra("SELECTED_ITEMS_ID", selectedValueListId);
                    intent.putExtra("IS_DATA_GRID", isFormForDataGrid);
                    activity.startActivityForResult(intent , REQUEST_LIST);
                    MultiselectListActivity.setOnClickListener(new MultiselectListActivity.OnClickListener() {
                        @Override
                        public void onClickListener(Intent i) {
                            // value holds the picked ids, valueName their labels and actualValue
                            // the numbers summed for expressions. The loops below read all three
                            // without null tests.
                            ArrayList<String> value = i.getStringArrayListExtra("value");
                            ArrayList<String> value_name = i.getStringArrayListExtra("valueName");
                            ArrayList<String> actual_value = i.getStringArrayListExtra("actualValue");

                            ArrayList<Options> options_list = i.getParcelableArrayListExtra("options_list");

                            selectedValueListId.clear();
                            for(String selected_value_list: value) {
                                selectedValueListId.add(selected_value_list);
                            }

                            StringBuilder display_value = new StringBuilder();
                            for(int ctr=0; ctr<value_name.size(); ctr++) {
                                display_value.append(value_name.get(ctr));
                                if(ctr<value_name.size()-1) {
                                    display_value.append(",");
                                }
                            }

                            StringBuilder actual_values = new StringBuilder();
                            actual_values.append("[");
                            for(int ctr=0; ctr<value.size(); ctr++) {
                                actual_values.append(value.get(ctr));
                                if(ctr<value.size()-1) {
                                    actual_values.append(",");
                                }
                            }
                            actual_values.append("]");
                            if(!compoundEditText.getText().equals(display_value.toString())){
                                updateCascadingValue();
                            }
                            compoundEditText.setText(display_value.toString());
                            // Regular forms store ids, and grid and record forms store names.
                            // Example: ids 7 and 9 are reported as ["7","9"].
                            if(!isFormForDataGrid && !isFormForRecords){
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, new Gson().toJson(value));
                            }
                            else{
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, new Gson().toJson(value_name));
                            }
                            onClickListener.onUpdateFormControlOptions(sectionCtr, rowCtr, columnCtr,controlCtr, options_list);
                            // The sum of all picked actual values becomes the expression variable.
                            updateExpressionBuilder_multiselect(actual_value);
                        }
                    });
                    MultiselectListActivity.setOnResetListener(new MultiselectListActivity.OnResetListener() {
                        @Override
                        public void onResetListener(boolean reset) {
                            if(reset){
                                compoundEditText.setText("");
                                controls.setDefaultValue(null);
                                selectedValueListId.clear();
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,controlCtr, "");
                            }
                        }
                    });
                }
            });
        }
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing sends an empty list, so the expression variable drops to 0, and
                // dependants are told.
                if(compoundEditText.getText().isEmpty()){
                    ArrayList<String> actual_value = new ArrayList<>();
                    updateExpressionBuilder_multiselect(actual_value);
                    updateCascadingValue();
                }
            }
        });
        return compoundEditText;
    }

    /**
     * Builds a labelled radio group with one button per option. Button ids are option indices, so
     * checkedId indexes controls.getOptions() directly. A change reports the option's key in
     * regular forms and its value in grid, record and lookup-grid forms. It then updates the
     * default option, expression variables, color references, conditions, dependants and external
     * mapping.
     */
    public View provideRadioButton() {
        // prepare the radio buttons
        LinearLayout radioButtonContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams radioButtonContainerMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        radioButtonContainerMarginParams.setMargins(17, 15, 17, 15);
        radioButtonContainer.setLayoutParams(radioButtonContainerMarginParams);
        radioButtonContainer.setOrientation(LinearLayout.VERTICAL);
        radioButtonContainer.setTag(controls.getName());
        boolean showControl = true;

        // Self conditional configs hide the group unless every condition passed. The final
        // visibility rule at the end applies this again together with the other hide rules.
        if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
            if (controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                for (int i = 0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed()) {
                        showControl = false;
                    }
                }
                if (showControl) {
                    radioButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    radioButtonContainer.setVisibility(View.GONE);
                }
            }
        }

        // Label for radio button
        TextView tv = new TextView(activity);
        // The asterisk marks a required field only while it can still be edited.
        if(controls.isRequired() && !isReadOnly){
            tv.setText(controls.getPlaceHolder()+"*");
        }else{
            tv.setText(controls.getPlaceHolder());
        }
        radioButtonContainer.addView(tv);

        RadioGroup radioGroup = new RadioGroup(activity);
        HashMap<String, Object> controlValue = new HashMap<>();
        for(int rCtr=0; rCtr<controls.getOptions().size(); rCtr++) {
            Options options = controls.getOptions().get(rCtr);
            controlValue.put(options.getKey(), options.getValue());
            final RadioButton rdbBtn = new RadioButton(activity);
            rdbBtn.setText(options.getValue());
            // The id equals the option's index, which is what lets the change listener read the
            // option by checkedId.
            rdbBtn.setId(rCtr);
            if(controls.getValue()!=null && !controls.getValue().equals("")) {
                if (isFormForDataGrid || isFormForRecords || controls.isLookUpGridItem()) {
                    if (controls.getValue().equals(options.getValue())) {
                        controls.setDefaultValue(options);
                        rdbBtn.setChecked(true);
                    }
                } else {
                    if (controls.getValue().equals(options.getKey())) {
                        controls.setDefaultValue(options);
                        rdbBtn.setChecked(true);
                    }
                }
            }
            if(isReadOnly || controls.isLocked()){
                rdbBtn.setEnabled(false);
            }
            radioGroup.addView(rdbBtn);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(!isFormForDataGrid && !isFormForRecords && !controls.isLookUpGridItem()){
                        onClickListener.onClickListener(sectionCtr,rowCtr,columnCtr,controlCtr,
                                controls.getOptions().get(checkedId).getKey());
                    }
                    else{
                        onClickListener.onClickListener(sectionCtr,rowCtr,columnCtr,controlCtr,
                                controls.getOptions().get(checkedId).getValue());
                    }
                    controls.setDefaultValue(controls.getOptions().get(checkedId));

                    //update the expression builder variables
                    if (controls.isExpressionBuilderReference()) {
                        // Expression values come from the option's actual value, which must parse
                        // as a double. Example: actual value "3" sends 3.0 under the control's
                        // name, and for grid items also under realName$GridItem plus the name's
                        // $-suffix.
                        if ((controlsVariable.contains(controls.getName()) ||
                                controlsVariable.contains(controls.getName()+"ExpressionBuilder"))
                                && onVariableInputListener != null) {
                            onVariableInputListener.onVariableInputListener(controls.getName(),
                                    Double.parseDouble(controls.getOptions().get(checkedId).getActualValue()));
                        }
                        //Update Grid Item Script Variable
                        if (controls.getRealName() != null && (controlsVariable.contains(controls.getRealName())
                                || controlsVariable.contains(controls.getRealName()+"ExpressionBuilder"))) {
                            String controlName = controls.getName();
                            String variableName = controls.getRealName() + "$GridItem" + controlName.substring(controlName.lastIndexOf("$"));

                            if (onVariableInputListener != null) {
                                onVariableInputListener.onVariableInputListener(variableName,
                                        Double.parseDouble(controls.getOptions().get(checkedId).getActualValue()));
                            }
                        }
                    }

                    //Check if reference control is used in color-picker
                    if (controlReferenceColorPicker.contains(controls.getName()+"ExpressionBuilder")) {
                        // Radio and dropdown controls are registered in
                        // controlReferenceColorPicker with "ExpressionBuilder" appended, whereas
                        // number fields and labels use the bare name.
                        int position = controlReferenceColorPicker.indexOf(controls.getName()+"ExpressionBuilder");
                        String consoleValue = controls.getOptions().get(checkedId).getActualValue();
                        onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(position), getColorHex(Double.parseDouble(consoleValue), position), getColorLabel(Double.parseDouble(consoleValue), position));
                    }

                    if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
                        // Called through the class name without a null test, so it must be set for
                        // self-configured radio groups.
                        ControlView.onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                    }

                    updateCascadingValue();
                    updateExternalControlMapping(controls.getOptions().get(checkedId).getValue());
                }
            });
        }

        radioButtonContainer.addView(radioGroup);
        // Final visibility: the hidden flag, the hide-control flag, a failed self condition or a
        // hidden reference-grid column each collapse the group.
        if(isHidden || controls.isHideControl() || !showControl || hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            radioButtonContainer.setVisibility(View.GONE);
        }
        else {
            radioButtonContainer.setVisibility(View.VISIBLE);
        }
        return radioButtonContainer;
    }

    /**
     * Builds a checkbox list with one box per option. The stored value, a JSON object keyed by
     * option key, decides which boxes start checked. Every toggle rewrites that option's entry in
     * controlValue and reports the whole map as JSON.
     */
    public View provideCheckBox() {
        // prepare the dynamic checkbox
        LinearLayout checkboxContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams checkboxContainerMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxContainerMarginParams.setMargins(17, 15, 17, 15);
        checkboxContainer.setLayoutParams(checkboxContainerMarginParams);
        checkboxContainer.setOrientation(LinearLayout.VERTICAL);
        checkboxContainer.setTag(controls.getName());
        boolean showControl = true;

        if (controls.getConditionalConfigs() != null && controls.getConditionalConfigs().isSelfConfig()) {
            if (controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                for (int i = 0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed()) {
                        showControl = false;
                    }
                }
                if (showControl) {
                    checkboxContainer.setVisibility(View.VISIBLE);
                } else {
                    checkboxContainer.setVisibility(View.GONE);
                }
            }
        }

        // Label for checkbox container
        TextView tv = new TextView(activity);
        if(controls.isRequired() && !isReadOnly && !controls.isLocked()){
            tv.setText(controls.getPlaceHolder()+"*");
        }else{
            tv.setText(controls.getPlaceHolder());
        }
        checkboxContainer.addView(tv);

        final ArrayList<Options> tempOption = new ArrayList<>();
        final HashMap<String, Object> controlValue = new HashMap<>();

        for (int i = 0; i < controls.getOptions().size(); i++) {
            final CheckBox cb = new CheckBox(activity);
            cb.setText(controls.getOptions().get(i).getValue());
            cb.setId(i);
            // Every option starts as false, so the reported map has an entry for every option key.
            controlValue.put(controls.getOptions().get(i).getKey(), false);
            if (controls.getValue()!=null && !controls.getValue().equals("")) {
                // Literal \n sequences and backslashes are stripped before parsing. Example:
                // {\"A\":true} becomes {"A":true}.
                String replaceNSlash = controls.getValue().replace("\\n", "");
                String replaceSlash = replaceNSlash.replace("\\", "");
                try {
                    checkboxParseObject(replaceSlash, i, tempOption, cb, controlValue);
                } catch (JsonParseException e) {
                    // A value wrapped in one extra pair of characters, such as quotes around the
                    // object, is retried without its first and last character. If that also fails,
                    // the box stays unchecked.
                    String substring = replaceSlash.substring(1, replaceSlash.length() - 1);
                    try {
                        checkboxParseObject(substring, i, tempOption, cb, controlValue);
                    } catch (JsonParseException e1) {
                        cb.setChecked(false);
                    }
                }
            }
            checkboxContainer.addView(cb);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A toggle stores a Boolean, while entries loaded from the stored value hold
                    // strings. Example: checking B after loading {"A":true} reports
                    // {"A":"true","B":true}.
                    controlValue.put(controls.getOptions().get(cb.getId()).getKey(), isChecked);
                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(controlValue));
                    // Dependants are told on every toggle.
                    updateCascadingValue();
                }
            });
            if(isReadOnly || controls.isLocked()){
                cb.setEnabled(false);
            }
        }

        if(isHidden || controls.isHideControl() || !showControl || hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            checkboxContainer.setVisibility(View.GONE);
        }
        else {
            checkboxContainer.setVisibility(View.VISIBLE);
        }
        return checkboxContainer;
    }

    /**
     * Parses the cleaned value into a map and applies the entry whose key matches option i,
     * ignoring case. In data grids any non-null value checks the box; elsewhere the value's text
     * must contain "true". Matching entries are recorded in tempOption and copied into
     * controlValue as strings. Bad JSON throws JsonParseException, which provideCheckBox catches.
     */
    private void checkboxParseObject(String replaceSlash, int i, List<Options> tempOption, CheckBox cb, HashMap<String, Object> controlValue) {
        Map<String, Object> map = new Gson().fromJson(replaceSlash, new TypeToken<HashMap<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().toString().equalsIgnoreCase(controls.getOptions().get(i).getKey())){
                tempOption.add(new Options(controls.getOptions().get(i).getKey(), entry.getValue().toString()));
                if (isFormForDataGrid) {
                    if (entry.getValue() != null) {
                        cb.setChecked(true);
                    }
                } else {
                    if (entry.getValue().toString().contains("true")){
                        cb.setChecked(true);
                    }
                }
                controlValue.put(controls.getOptions().get(i).getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * Builds a label. Lookup labels show the placeholder followed by " : value". Each later text
     * change strips the placeholder prefix and reports the rest as the control's value, feeds
     * color references and expression variables, and sends the full text to global search.
     */
    public View provideLabel(){
        new View(activity);
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The last control gets a 20 px bottom margin; the others get none.
        if(controls.isLastItem()){
            layoutParams.setMargins(10,10,10,20);
        } else {
            layoutParams.setMargins(10,10,10,0);
        }

        final TextView label = new TextView(activity);
        label.setTypeface(label_type_face);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);
        label.setLayoutParams(layoutParams);
        label.setTransitionName(controls.getName());
        label.setTag(controls.getName());
        label.setTextIsSelectable(true);
        boolean popUpControl = true;

        // Self conditions hide the label unless every condition passed. The flag is checked again
        // in the final visibility rule.
        if(controls.getConditionalConfigs()!=null){
            if(controls.getConditionalConfigs().isSelfConfig() && controls.getConditionalConfigs().getSelfConfigs().size()>0){
                popUpControl = true;
                for(int i=0; i < controls.getConditionalConfigs().getSelfConfigs().size(); i++){
                    if(!controls.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed()){
                        popUpControl = false;
                    }
                }
                if (popUpControl){
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);

                }
            }
        }
        // Lookup labels use the title size, and getLookUpsConfiguration() must be non-null
        // whenever isHasLookups() is true. With expressions, a non-empty value is appended after "
        // : ". With a date-time config, " : 0" is shown. Plain labels are bold.
        if(controls.isHasLookups() && controls.getLookUpsConfiguration().expression != null && controls.getLookUpsConfiguration().expression.size() == 0){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        } else if(controls.isHasLookups() && controls.getLookUpsConfiguration().expression != null && controls.getLookUpsConfiguration().expression.size() != 0){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
            if( controls.getValue() != null &&  !controls.getValue().equals("")){
                label.setText(label.getText()+" : "+ controls.getValue());

            }
        } else if(controls.isHasLookups() && controls.getLookUpsConfiguration().getDateTimeConfig() != null){
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
            label.setText(label.getText()+" : 0");

        } else {
            label.setTypeface(null, Typeface.BOLD);
        }


        // Added after the initial text is set, so building reports nothing.
        label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the "placeholder : " prefix. Example: placeholder "Total" with text
                // "Total : 12" reports "12".
                String tempString = controls.getPlaceHolder() + " : ";
                String variableVal = s.toString().replace(tempString, "");
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, variableVal);

                if (controlReferenceColorPicker.contains(controls.getName())) {
                    int pos = controlReferenceColorPicker.indexOf(controls.getName());
                    // The stripped text must parse as a double when the label feeds a color
                    // picker.
                    onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(pos), getColorHex(Double.parseDouble(variableVal), pos) , getColorLabel(Double.parseDouble(variableVal), pos));

                }

                // Global search receives the full text, including the placeholder prefix.
                if(s.toString().length()>0){
                    updateGlobalSearchWithMapping(s.toString());
                }

                if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                    if (controls.getRealName() == null) {
                        if (s.toString().equals("")) {
                            if (onVariableInputListener != null)
                                onVariableInputListener.onVariableInputListener(controls.getName(), 0.0);
                        } else {
                            // The number is taken after the first " : " in the label text. Index +
                            // 2 lands on the space, which Double.parseDouble ignores. Example: in
                            // "Total : 12" the separator starts at 5, and substring(7) is " 12",
                            // giving 12.0.
                            if (onVariableInputListener != null)
                                onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(s.toString().substring(label.getText().toString().indexOf(" : ") + 2, s.length())));
                        }
                    }
                }
                // Grid items, which skipped the plain step above, report under realName$GridItem
                // plus their name's $-suffix, using the same substring parse.
                if (controls.getRealName() != null && (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder"))) {
                    String controlName = controls.getName();
                    String variableName = controls.getRealName() + "$GridItem" + controlName.substring(controlName.lastIndexOf("$"));
                    if (s.toString().equals("")) {
                        if (onVariableInputListener != null)
                            onVariableInputListener.onVariableInputListener(variableName, 0.0);

                    } else {
                        if (onVariableInputListener != null)
                            onVariableInputListener.onVariableInputListener(variableName, Double.parseDouble(s.toString().substring(label.getText().toString().indexOf(" : ") + 2, s.length())));
                    }
                }

            }
        });


        if(isHidden || controls.isHideControl() || !popUpControl || hiddenColumnsForReferenceGrid.contains(controls.getName())){
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
        }

        return label;
    }

    /**
     * Builds a bold, title-sized heading showing the placeholder. Only hiding applies; no
     * listeners are attached.
     */
    public View provideLargeLabel() {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(10,10,10,10);

        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        label.setTypeface(label_type_face);
        label.setTypeface(null, Typeface.BOLD);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);
        label.setLayoutParams(layoutParams);
        if(isHidden || controls.isHideControl()){
            label.setVisibility(View.GONE);
        }
        return label;
    }

    /**
     * Builds a lookup grid heading row: the bold placeholder and a refresh glyph drawn with the
     * icon font. Both views share titleParams with weight 1, so they split the row evenly. No
     * click handler is attached here.
     */
    public View provideLookUpGridLabelWithFilter() {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        titleParams.setMargins(10,20,10,10);

        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_large));
        label.setTypeface(label_type_face);
        label.setTypeface(null, Typeface.BOLD);
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.START);

        label.setLayoutParams(titleParams);

        final Typeface type_face = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");
        final TextView textView = new TextView(activity);
        textView.setMaxLines(1);
        textView.setText(activity.getString(R.string.refresh_with_text_themify));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
        textView.setPadding(10,10,10,10);
        textView.setTypeface(type_face);
        textView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(titleParams);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.addView(label);
        linearLayout.addView(textView);

        if (isHidden || controls.isHideControl()) {
            linearLayout.setVisibility(View.GONE);
        }
        return linearLayout;
    }

    /**
     * Builds the lookup grid header: a left column with the placeholder and the select-all
     * checkbox, plus Search and Generate Totals buttons shown according to withFilter and
     * withTotalBtn. The buttons get no click handlers here; the tags "RefreshBtn" and "TotalBtn"
     * identify them. Read-only forms hide the whole header.
     */
    public View provideLookUpGridLabel(boolean withFilter, boolean withTotalBtn) {
        final Typeface label_type_face = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");

        final Typeface type_face = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");

        LinearLayout.LayoutParams mainLinearParams;

        // Row height in pixels: 150 on tablets and 220 otherwise, as decided by
        // DeviceInfo.isTablet.
        if (DeviceInfo.isTablet(activity))
             mainLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150, 1.0f);
        else
            mainLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 220, 1.0f);


        LinearLayout mainLinearLayout = new LinearLayout(activity);
        mainLinearLayout.setLayoutParams(mainLinearParams);
        mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Weights are 3.5 for the left column and 1.75 for each button. With both buttons shown,
        // the column takes 3.5 / 7 = half the width and each button a quarter.
        LinearLayout.LayoutParams verticalLinearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
        verticalLinearParams.setMargins(0,0,3,0);
        LinearLayout verticalLinearLayout = new LinearLayout(activity);
        verticalLinearLayout.setLayoutParams(verticalLinearParams);
        verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // weightSum 2, with the label and the checkbox at weight 1 each, gives each of them half
        // the column's height.
        verticalLinearLayout.setWeightSum(2f);


        LinearLayout.LayoutParams paramLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        final TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_title_text_size));
        label.setTypeface(label_type_face);
        label.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        label.setText(controls.getPlaceHolder());
        label.setGravity(Gravity.BOTTOM);
        label.setLayoutParams(paramLabel);

        verticalLinearLayout.addView(label);
        verticalLinearLayout.addView(selectAllCheckBoxForReferenceGrid());
        mainLinearLayout.addView(verticalLinearLayout);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.75f);
        textParams.setMargins(10,30,10,20);

        final TextView refreshButton = new TextView(activity);
        refreshButton.setMaxLines(1);
        refreshButton.setText("Search");
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        refreshButton.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        refreshButton.setPadding(10,0,10,0);
        refreshButton.setTypeface(type_face);
        refreshButton.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        refreshButton.setGravity(Gravity.CENTER);

        refreshButton.setLayoutParams(textParams);
        refreshButton.setTag("RefreshBtn");

        final TextView calculateTotalButton = new TextView(activity);
        calculateTotalButton.setText("Generate Totals");
        calculateTotalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        calculateTotalButton.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        calculateTotalButton.setPadding(10,0,10,0);
        calculateTotalButton.setTypeface(label_type_face);
        calculateTotalButton.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        calculateTotalButton.setGravity(Gravity.CENTER);

        // Both buttons hold the same textParams object, so changing one button's params changes
        // the other's too.
        calculateTotalButton.setLayoutParams(textParams);
        calculateTotalButton.setTag("TotalBtn");


        mainLinearLayout.addView(refreshButton);
        mainLinearLayout.addView(calculateTotalButton);

        if(!withFilter)
            refreshButton.setVisibility(View.GONE);

        // Without totals but with a filter, the Search weight drops to 1.25, so the left column
        // gets 3.5 / 4.75, about 74% of the width. params2 is the shared textParams object, so the
        // hidden totals button changes along with it.
        if(!withTotalBtn){
            calculateTotalButton.setVisibility(View.GONE);
            if(withFilter){
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
                params2.weight = 1.25f;
                refreshButton.setLayoutParams(params2);
            }
        }


        // Read-only forms hide the whole header, including the select-all checkbox.
        if (isHidden || isReadOnly || controls.isHideControl()) {
            mainLinearLayout.setVisibility(View.GONE);
        }
        return mainLinearLayout;

    }

    /**
     * Builds a non-focusable field that shows a lookup result. The transition name is the lookup
     * rule's column name, so getLookUpsConfiguration() must be non-null. For editable controls the
     * watcher is attached before the text is set, so the stored value is reported once while
     * building and every later change is reported too.
     */
    public View provideLookUp() {
        final CompoundEditText editableControl = compoundEditText();
        editableControl.setFocusableInTouchMode(false);
        editableControl.setTransitionName(form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).getLookUpsConfiguration().getRulePropertyColumnName());
        if (isHidden)
            editableControl.setVisibility(View.GONE);

        if (!isReadOnly && !controls.isLocked()) {
            editableControl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                }
            });
        }
        editableControl.setText(controls.getValue());
        return editableControl;
    }

    /**
     * Builds a signature field: a text row with an image preview below it. A stored value is
     * loaded into the preview. A click views or replaces an existing signature, or starts capture
     * directly when the field is empty. A saved signature's location is reported, the label
     * becomes "View/Replace" and the preview reloads. Locked controls get no click handler, so
     * neither viewing nor replacing opens.
     */
    public View provideSignature() {
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);


        final ImageView imageView = new ImageView(activity);
        imageView.setVisibility(View.GONE);
        imageView.setPadding(10,10,10,10);
        imageView.setBackground(activity.getDrawable(R.drawable.custom_rounded_corners_signature_background));
        imageView.setLayoutParams(layoutParams);


        final CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_signature);

        if(controls.getValue()!=null && !controls.getValue().equals("")){
            imageView.setVisibility(View.VISIBLE);
            // Glide loads asynchronously and hands the bitmap to onResourceReady once it is ready;
            // the preview is already visible before that.
            Glide.with(activity)
                    .asBitmap()
                    .load(controls.getValue())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // this is called when imageView is cleared on lifecycle call or for
                            // some other reason.
                            // if you are referencing the bitmap somewhere else too other than this imageView
                            // clear it here as you can no longer have the bitmap
                        }
                    });
        }

        if (isHidden)
            compoundEditText.setVisibility(View.GONE);

        if (!controls.isLocked()) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {
                    // Non-empty text means a signature exists, because the factory labels stored
                    // signatures "View Attachment" or "View/Replace".
                    if(!compoundEditText.getText().isEmpty()){

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Choose action");
                        CharSequence[] charSequences = new CharSequence[2];
                        charSequences[0] = "View Signature";
                        charSequences[1] = "Replace Signature";

                        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        //View signature
                                        Intent intent = new Intent(activity, ViewImageActivity.class);
                                        intent.putExtra("IMAGE_URL", controls.getValue());
                                        activity.startActivity(intent);
                                        break;
                                    case 1:
                                        //Replace Signature
                                        if (isReadOnly) {
                                            toastDialog = new CustomToastDialog(activity);
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This field is read-only", "", Modules.TASK);
                                        } else {
                                            Intent intentReplace = new Intent(activity, SignatureCaptureActivity.class);
                                            intentReplace.putExtra("IS_DATA_GRID",isFormForDataGrid);
                                            // Request code 999 is passed, but the saved location
                                            // arrives through the static listener registered right
                                            // after this call.
                                            activity.startActivityForResult(intentReplace, 999);
                                            SignatureCaptureActivity.setOnSignatureSaveListener(new SignatureCaptureActivity.OnSignatureSaveListener() {
                                                @Override
                                                public void onSignatureSaved(String slocation) {
                                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr,  slocation);
                                                    compoundEditText.setText("View/Replace");
                                                    imageView.setVisibility(View.VISIBLE);

                                                    Glide.with(activity)
                                                            .asBitmap()
                                                            .load(slocation)
                                                            .into(new CustomTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(@NonNull Bitmap resource,
                                                                                            @Nullable Transition<? super Bitmap> transition) {
                                                                    imageView.setImageBitmap(resource);
                                                                }

                                                                @Override
                                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                                    // this is called when imageView is cleared on lifecycle call or for
                                                                    // some other reason.
                                                                    // if you are referencing the bitmap somewhere else too other than this imageView
                                                                    // clear it here as you can no longer have the bitmap
                                                                }
                                                            });
                                                }
                                            });
                                            dialog.dismiss();
                                        }
                                        break;
                                }



                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(activity, SignatureCaptureActivity.class);
                        intent.putExtra("IS_DATA_GRID",isFormForDataGrid);
                        activity.startActivityForResult(intent, 999);
                        SignatureCaptureActivity.setOnSignatureSaveListener(new SignatureCaptureActivity.OnSignatureSaveListener() {
                            @Override
                            public void onSignatureSaved(String slocation) {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, slocation);
                                compoundEditText.setText("View/Replace");
                                imageView.setVisibility(View.VISIBLE);

                                Glide.with(activity)
                                        .asBitmap()
                                        .load(slocation)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource,
                                                                        @Nullable Transition<? super Bitmap> transition) {
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                // this is called when imageView is cleared on lifecycle call or for
                                                // some other reason.
                                                // if you are referencing the bitmap somewhere else too other than this imageView
                                                // clear it here as you can no longer have the bitmap
                                            }
                                        });
                            }
                        });
                    }
                }
            });
        }
        linearLayout.addView(compoundEditText);
        linearLayout.addView(imageView);
        return linearLayout;
    }

    /**
     * Provides a QR Code Scanner or barcode layout
     */
    public View provideQRCodeAndBarcodeScanner(String scannerType) {

        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);

        // Any scannerType other than "QR", compared ignoring case, gets the barcode icon.
        if (scannerType.equalsIgnoreCase("QR")) {
            compoundEditText.setDrawableSideIcon(R.drawable.ic_qr_code);
        } else {
            compoundEditText.setDrawableSideIcon(R.drawable.ic_bars_code);
        }

        if (isHidden) {
            compoundEditText.setVisibility((View.GONE));
        }

        if (!isReadOnly && !controls.isLocked()) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {

                    // Stores the kind in the static scannerType, then asks for camera and storage
                    // permissions under REQUEST_CAMERA_QR. No scanner screen is started in this
                    // method.
                    setScannerType(scannerType);
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_QR);

                    // The listener is static, so the scan result goes to the field clicked last,
                    // which shows it and reports it unchanged.
                    QrCodeScannerActivity.setOnQrScanListener(new QrCodeScannerActivity.OnQrScanListener() {
                        @Override
                        public void onQrScanned(String output) {
                            onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, output);
                            compoundEditText.setText(output);
                        }
                    });
                }
            });
        }
        return compoundEditText;
    }

    /**
     * Provides a layout for Geolocation
     */
    public View provideGeolocation(boolean isUiReload) {
        // The field only shows what compoundEditText extracted: the address from stored
        // Geolocation JSON, or "N/A" for a stored empty JSON string. No click handler or watcher
        // is attached.
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // The location prompt is skipped when the UI is being rebuilt and for lookup grid items,
        // so redrawing a form does not ask again.
        if (!isUiReload && !controls.isLookUpGridItem()) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_LOCATION);
        }
        return compoundEditText;
    }

    /**
     * Provides a layout for Universal Filter
     */
    public View provideFilter(int REQUEST_LIST) {
        // Builds a universal filter field. The stored key picks the option value to display. A
        // click offers either a QR or barcode scan or the option list, and the chosen text is
        // reported as UniversalFilterValue JSON with only its name set. Every text change also
        // goes to onFilterValueListener. Read-only blocks the field; the locked flag is not
        // checked.
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_search_black_24dp);

        if (controls.getValue() != null && !controls.getValue().equals("")) {
            // There is no break, so with duplicate keys the last matching option is shown.
            for (int i = 0; i < controls.getOptions().size(); i++) {
                if (controls.getOptions().get(i).getKey().equalsIgnoreCase(controls.getValue())) {
                    compoundEditText.setText(controls.getOptions().get(i).getValue());
                }
            }
        }

        if (isHidden) {
            compoundEditText.setVisibility((View.GONE));
        }

        if (!isReadOnly) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {

                    // Barcode-enabled filters first ask for QR or barcode. The choice sets
                    // scannerType and requests the camera permission. The scan listener is
                    // registered right away, before any choice is made.
                    if (controls.isBarcodeScanner()) {
                        CharSequence[] qr_barcode = {"QR", "Barcode"};
                        androidx.appcompat.app.AlertDialog.Builder qrBarcode = new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle("Select one")
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setItems(qr_barcode, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case 0:
                                                setScannerType("QR");
                                                break;
                                            case 1:
                                                setScannerType("BARCODE");
                                                break;
                                        }
                                        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_QR);
                                    }
                                });
                        qrBarcode.create().show();

                        QrCodeScannerActivity.setOnQrScanListener(new QrCodeScannerActivity.OnQrScanListener() {
                            @Override
                            public void onQrScanned(String output) {
                                compoundEditText.setText(output);
                                UniversalFilterValue universalFilterValue = new UniversalFilterValue();
                                universalFilterValue.setName(output);
                                // Example: scanning ABC reports {"name":"ABC"}; any fields left
                                // null are omitted by Gson's default settings.
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(universalFilterValue));
                            }
                        });
                    } else {
                        Intent i = new Intent(activity, ListActivity.class);
                        i.putParcelableArrayListExtra("data_list", controls.getOptions());
                        i.putExtra("data_title", controls.getLabel());
                        i.putExtra("CONTROL", controls);
                        i.putExtra("IS_FILTER", true);
                        activity.startActivityForResult(i, REQUEST_LIST);

                        ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                            @Override
                            public void onClickListener(Intent data) {
                                Options selectedOption = data.getParcelableExtra("selected_option");
                                compoundEditText.setText(selectedOption.getValue());

                                UniversalFilterValue universalFilterValue = new UniversalFilterValue();
                                universalFilterValue.setName(selectedOption.getValue());
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(universalFilterValue));
                            }
                        });

                        // A reset clears the text, the value and the default but sends nothing
                        // through onClickListener. The text watcher still passes the empty text to
                        // onFilterValueListener.
                        ListActivity.setOnResetListener(new ListActivity.OnResetListener() {
                            @Override
                            public void onResetListener(boolean isClick) {
                                if (isClick) {
                                    compoundEditText.setText("");
                                    controls.setValue("");
                                    controls.setDefaultValue(null);
                                }
                            }
                        });
                    }
                }
            });

            compoundEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (onFilterValueListener != null) {
                        onFilterValueListener.onFilterValueSelected(compoundEditText.getText(), controls);
                    }
                }
            });
        }
        return compoundEditText;
    }

    /**
     * Provides a layout for Process Grid
     */
    public View provideProcessGridItem() {

        // Builds a read-only card for one process-grid entry. The stored value must be
        // ProcessGridValue JSON. Its lookups and data-table details are each shown as field-name
        // and value rows. The checkbox reports selection to ProcessGridActivity's static listener,
        // and file values get a view link that also tells the activity whether the file is an
        // image.
        ProcessGridValue processGridValue = new Gson().fromJson(controls.getValue(), ProcessGridValue.class);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView controlNameTxt = new TextView(activity);
        controlNameTxt.setText(controls.getName());
        controlNameTxt.setTypeface(typeface);
        controlNameTxt.setTypeface(null, Typeface.BOLD);
        controlNameTxt.setGravity(Gravity.START);
        controlNameTxt.setLayoutParams(layoutParams);


        CheckBox processGridCheckbox = new CheckBox(activity);
        processGridCheckbox.setChecked(controls.isSelected());

        processGridCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ProcessGridActivity.onProcessGridCheckboxListener.onCheckboxClicked(controls.getName(), isChecked);
            }
        });

        LinearLayout checkBoxContainer = new LinearLayout(activity);
        checkBoxContainer.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxContainer.setGravity(Gravity.CENTER_VERTICAL);

        checkBoxContainer.addView(processGridCheckbox);
        checkBoxContainer.addView(controlNameTxt);

        linearLayout.addView(checkBoxContainer);


        // Date values are reformatted to month-day-year, and file values get a styled view link
        // instead of text.
        if (processGridValue.getLookups().size() > 0) {

            for (int i = 0; i < processGridValue.getLookups().size(); i++) {

                TextView keyTxt = new TextView(activity);
                TextView valueTxt = new TextView(activity);

                keyTxt.setTypeface(typeface);
                keyTxt.setTypeface(null, Typeface.BOLD);
                keyTxt.setText(processGridValue.getLookups().get(i).getFieldName());
                keyTxt.setGravity(Gravity.START);
                keyTxt.setLayoutParams(layoutParams);

                if (processGridValue.getLookups().get(i).getControlType().equalsIgnoreCase("file")) {
                    Typeface tf = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");

                    valueTxt.setText(activity.getString(R.string.view_attachment_themify));
                    valueTxt.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    valueTxt.setPadding(10, 10, 10, 10);
                    valueTxt.setTypeface(tf);
                    valueTxt.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
                    valueTxt.setGravity(Gravity.CENTER);
                    valueTxt.setLayoutParams(layoutParams);

                    int finalI1 = i;
                    valueTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The image check uses the extension, ignoring case. Example:
                            // "scan.JPG" gives ".jpg", an image, while "report.pdf" is not one. A
                            // non-empty value must contain a dot, since substring(-1) throws. An
                            // empty value is passed on as not an image.
                            List<String> fileExtensions = new ArrayList<>(Arrays.asList(".png", ".jpeg", ".jpg", ".bmp"));
                            if (!processGridValue.getLookups().get(finalI1).getValue().isEmpty()) {
                                String extension = processGridValue.getLookups().get(finalI1).getValue();
                                if (fileExtensions.contains(extension.substring(extension.lastIndexOf(".")).toLowerCase())) {
                                    ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getLookups().get(finalI1).getValue(), true);
                                } else {
                                    ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getLookups().get(finalI1).getValue(), false);
                                }
                            } else {
                                ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getLookups().get(finalI1).getValue(), false);
                            }
                        }
                    });
                } else {

                    if (processGridValue.getLookups().get(i).getControlType().equalsIgnoreCase("date")) {
                        valueTxt.setText(DateUtils.formatDateMMDDYYYY(processGridValue.getLookups().get(i).getValue()));
                    } else {
                        valueTxt.setText(processGridValue.getLookups().get(i).getValue());
                    }

                    valueTxt.setTypeface(typeface);
                    valueTxt.setTypeface(null, Typeface.ITALIC);
                    valueTxt.setGravity(Gravity.START);
                    valueTxt.setLayoutParams(layoutParams);
                }

                LinearLayout lookupLayout = new LinearLayout(activity);
                lookupLayout.setLayoutParams(layoutParams);
                lookupLayout.setOrientation(LinearLayout.HORIZONTAL);
                lookupLayout.addView(keyTxt);
                lookupLayout.addView(valueTxt);
                linearLayout.addView(lookupLayout);
            }
        }

        // Data-table details use the same row layout and file handling as the lookups above.
        if (processGridValue.getDataTableDetails().size() > 0) {

            for (int i = 0; i < processGridValue.getDataTableDetails().size(); i++) {

                TextView keyTxt = new TextView(activity);
                TextView valueTxt = new TextView(activity);

                keyTxt.setTypeface(typeface);
                keyTxt.setTypeface(null, Typeface.BOLD);
                keyTxt.setText(processGridValue.getDataTableDetails().get(i).getFieldName());
                keyTxt.setGravity(Gravity.START);
                keyTxt.setLayoutParams(layoutParams);

                if (processGridValue.getDataTableDetails().get(i).getControlType().equalsIgnoreCase("file")) {
                    Typeface tf = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");

                    valueTxt.setText(activity.getString(R.string.view_attachment_themify));
                    valueTxt.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    valueTxt.setPadding(10, 10, 10, 10);
                    valueTxt.setTypeface(tf);
                    valueTxt.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
                    valueTxt.setGravity(Gravity.CENTER);
                    valueTxt.setLayoutParams(layoutParams);

                    int finalI = i;
                    valueTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            List<String> fileExtensions = new ArrayList<>(Arrays.asList(".png", ".jpeg", ".jpg", ".bmp"));
                            if (!processGridValue.getDataTableDetails().get(finalI).getValue().isEmpty()) {
                                String extension = processGridValue.getDataTableDetails().get(finalI).getValue();
                                if (fileExtensions.contains(extension.substring(extension.lastIndexOf(".")).toLowerCase())) {
                                    ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getDataTableDetails().get(finalI).getValue(), true);
                                } else {
                                    ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getDataTableDetails().get(finalI).getValue(), false);
                                }
                            } else {
                                ProcessGridActivity.onProcessGridViewFileListener.onViewFileClicked(processGridValue.getDataTableDetails().get(finalI).getValue(), false);
                            }
                        }
                    });
                } else {

                    if (processGridValue.getDataTableDetails().get(i).getControlType().equalsIgnoreCase("date")) {
                        valueTxt.setText(DateUtils.formatDateMMDDYYYY(processGridValue.getDataTableDetails().get(i).getValue()));
                    } else {
                        valueTxt.setText(processGridValue.getDataTableDetails().get(i).getValue());
                    }

                    valueTxt.setTypeface(typeface);
                    valueTxt.setTypeface(null, Typeface.ITALIC);
                    valueTxt.setGravity(Gravity.START);
                    valueTxt.setLayoutParams(layoutParams);
                }

                LinearLayout lookupLayout = new LinearLayout(activity);
                lookupLayout.setLayoutParams(layoutParams);
                lookupLayout.setOrientation(LinearLayout.HORIZONTAL);
                lookupLayout.addView(keyTxt);
                lookupLayout.addView(valueTxt);
                linearLayout.addView(lookupLayout);
            }
        }

        return linearLayout;

    }

    /**
     * Provides a layout for editable grid item
     */
    public View provideEditableGridItem() {

        // Builds a checkbox row for one editable-grid item. A toggle sends the control's value and
        // the new state to the static onEditableGridCheckboxClicked, which is called without a
        // null test, and then stores the state in the control. Hidden and read-only rows are both
        // collapsed.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.setMargins(0, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView controlNameTxt = new TextView(activity);
        controlNameTxt.setText(controls.getName());
        controlNameTxt.setTypeface(typeface);
        controlNameTxt.setTypeface(null, Typeface.BOLD);
        controlNameTxt.setGravity(Gravity.START);
        controlNameTxt.setLayoutParams(layoutParams);

        CheckBox editableGridCheckbox = new CheckBox(activity);
        editableGridCheckbox.setChecked(controls.isSelected());
        editableGridCheckbox.setTag(controls.getValue());

        editableGridCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onEditableGridCheckboxClicked.onEditableGridCheckboxClicked(controls.getValue(), isChecked);
                controls.setSelected(isChecked);
            }
        });

        LinearLayout checkBoxContainer = new LinearLayout(activity);
        checkBoxContainer.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxContainer.setGravity(Gravity.CENTER_VERTICAL);

        checkBoxContainer.addView(editableGridCheckbox);
        checkBoxContainer.addView(controlNameTxt);

        linearLayout.addView(checkBoxContainer);

        if (isHidden) {
            linearLayout.setVisibility((View.GONE));
        }

        if (isReadOnly) {
            linearLayout.setVisibility((View.GONE));
        }

        return linearLayout;
    }

    /**
     * Provides a layout for default label
     */
    public View provideDefaultLabel() {
        // Fallback text shown for control types that have no builder here.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 10);

        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.text_medium));
        textView.setTypeface(typeface);
        textView.setText("This control is currently unavailable in this version");
        textView.setGravity(Gravity.START);
        textView.setLayoutParams(layoutParams);

        if (isHidden || controls.isHideControl()) {
            textView.setVisibility(View.GONE);
        }
        return textView;
    }

    /**
     * Builds a field filled from the user details in SharedPrefUtil or from the clock, chosen by
     * the control's system property name. Read-only controls and selected lookup-grid items skip
     * the fill and keep the factory text. Each filled value is shown and reported by
     * updateSystemControls. An unrecognised property name leaves the field as built.
     */
    public View provideSystemControls() {
        CompoundEditText compoundEditGridText = compoundEditText();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        if (isHidden) {
            compoundEditGridText.setVisibility(View.GONE);
        }
        compoundEditGridText.setFocusableInTouchMode(false);

        if (!isReadOnly) {
            if (!(controls.isLookUpGridItem() && controls.isSelected())) {
                String systemValue = controls.getSystemTablepropertyName();
                // A switch on a String throws NullPointerException when the property name is null.
                switch (systemValue) {
                    case "phone_number":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getPhoneNumber(), "phone_number");
                        break;
                    case "picture_uri":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getPictureUri(), "picture_uri");

                        // The profile picture field opens the image viewer with the stored value
                        // when clicked.
                        compoundEditGridText.onclickListener(new CompoundEditText.OnClickListener() {
                            @Override
                            public void onclickListener(View view) {
                                Intent intent = new Intent(activity, ViewImageActivity.class);
                                intent.putExtra("IMAGE_URL", controls.getValue());
                                activity.startActivity(intent);
                            }
                        });
                        break;
                    case "fullName":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getFirstName() +" "+ sharedPrefUtil.getUserDetails().getLastName(), "fullName");
                        break;
                    case "email":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getEmailAddress(), "email");
                        break;
                    case "time":
                        // The time comes from ServerTimeZone and is formatted as 12-hour hh:mm
                        // with an AM/PM marker, for example 02:05 PM.
                        Date currentTime = new ServerTimeZone().getServerTime();
                        String text = new SimpleDateFormat("hh:mm aa").format(currentTime);
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                text, "time");
                        break;
                    case "date":
                        // Today's date is built as year-month-day with a midnight time, the month
                        // part coming from DateUtils.getMonth. It is then converted from
                        // DatePicker.postFormat to DatePicker.displayFormat for display.
                        Calendar calendar = Calendar.getInstance();
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                DateUtils.formatCurrentDate(DatePicker.postFormat, DatePicker.displayFormat,
                                        String.valueOf(calendar.get(Calendar.YEAR) + "-"
                                                + DateUtils.getMonth(calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH),
                                                calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                                                calendar.get(Calendar.DAY_OF_MONTH) + " 00:00:00")),
                                "date");
                        break;
                }
            }
        }
        return compoundEditGridText;
    }

    /**
     * Builds a dropdown whose options depend on other controls, picked in ListActivity in
     * cascading mode. The form is handed to QRCore before launch. A pick replaces the control's
     * options with that single option and becomes its default, and a numeric actual value feeds
     * expression variables. Text changes send global-search and conditional updates, and clearing
     * resets the expression value to 0 and tells dependants.
     */
    public View provideCascading(int REQUEST_LIST) {

        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_expand_more_black_24dp);

        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }


        if (controls.getValue() != null && !controls.getValue().equals("")) {
            // Grid and record forms store the display value, so it is shown as it is. Other forms
            // store the key, so the label comes from the remembered default or from a matching
            // option.
            if (isFormForDataGrid || isFormForRecords) {
                compoundEditText.setText(controls.getValue());
            } else {
                //Update a UI if default value is not null
                if (controls.getDefaultValue() != null) {
                    compoundEditText.setText(controls.getDefaultValue().getValue());
                } else {
                    // There is no break, so with duplicate keys the last match wins.
                    for (int i = 0; i < controls.getOptions().size(); i++) {
                        if (controls.getOptions().get(i).getKey().equalsIgnoreCase(controls.getValue())) {
                            compoundEditText.setText(controls.getOptions().get(i).getValue());
                            controls.setDefaultValue(controls.getOptions().get(i));
                        }
                    }
                }
            }
        }
        if (!isReadOnly) {
            if (!controls.isLocked()) {
                compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                    @Override
                    public void onclickListener(View view) {
                        Intent intent = new Intent(activity, ListActivity.class);
                        intent.putExtra("data_title", controls.getLabel());
                        intent.putExtra("IS_UNIQUE", controls.isUnique());
                        intent.putExtra("IS_CASCADING_CTRL", true);
                        intent.putExtra("CONTROL", controls);
                        intent.putExtra("isGridControl", isFormForDataGrid);
                        // Data grids register the form as QRCore's current data-table form, and
                        // other screens register it as the current form, in QRCore's static state.
                        if (isFormForDataGrid) {
                            QRCore.setCurrentDataTableForm(form);
                        } else {
                            QRCore.setCurrentForm(form);
                        }
                        activity.startActivityForResult(intent, REQUEST_LIST);
                        ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                            @Override
                            public void onClickListener(Intent intent) {
                                Options cascading_value = intent.getParcelableExtra("cascading_value");
                                if (!compoundEditText.getText().equals(cascading_value.getValue())) {
                                    updateCascadingValue();
                                }

                                if (!isFormForDataGrid && !isFormForRecords) {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, cascading_value.getKey());
                                } else {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, cascading_value.getValue());
                                }

                                // The option list is cut down to the single pick; the full list is
                                // not kept on the control.
                                ArrayList<Options> options = new ArrayList<>();
                                options.add(cascading_value);
                                controls.setOptions(options);
                                controls.setDefaultValue(cascading_value);
                                compoundEditText.setText(cascading_value.getValue());


                                // updateExpressionBuilder_cascading drops actual values that are
                                // not numeric.
                                updateExpressionBuilder_cascading(cascading_value.getActualValue());
                            }
                        });
                        ListActivity.setOnResetListener(new ListActivity.OnResetListener() {
                            @Override
                            public void onResetListener(boolean isReset) {
                                if (isReset) {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, "");
                                    controls.setDefaultValue(null);
                                    compoundEditText.setText("");
                                }
                            }
                        });
                    }
                });

            }
        }
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing sets the expression variable to 0 and tells dependants.
                if(compoundEditText.getText().isEmpty()){
                    updateExpressionBuilder_cascading("0");
                    updateCascadingValue();
                }


                updateGlobalSearchWithMapping(compoundEditText.getText());
                updateConditionalConfigs();
            }
        });

        return compoundEditText;
    }

    /**
     * Builds a row with the placeholder and two buttons that ask for more grid rows through
     * onLoadMoreClicked: "Load and Select All" passes true and "Load More" passes false. The row
     * is hidden when the form is hidden or read-only, or the control is set to hide.
     */
    public View provideLoadMoreBtn() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        layoutParams.setMargins(10, 20, 10, 20);
        TextView tvPlaceHolder = new TextView(activity);
        tvPlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_large));
        tvPlaceHolder.setTypeface(typeface);
        tvPlaceHolder.setTypeface(null, Typeface.BOLD);

        tvPlaceHolder.setText(controls.getPlaceHolder());
        tvPlaceHolder.setGravity(Gravity.START);
        tvPlaceHolder.setLayoutParams(layoutParams);

        TextView tvLoadAll = new TextView(activity);
        tvLoadAll.setMaxLines(1);
        tvLoadAll.setText("Load and Select All");
        tvLoadAll.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        tvLoadAll.setPadding(10, 10, 10, 10);
        tvLoadAll.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        tvLoadAll.setGravity(Gravity.CENTER);
        tvLoadAll.setLayoutParams(layoutParams);
        tvLoadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the control's index is the suffix of its name after the real name
                int controlCount = Integer.parseInt(controls.getName().replace(controls.getRealName(), ""));
                // Example: name "Rows3" with realName "Rows" gives 3. replace removes every
                // occurrence of the real name, and a remainder that is not a whole number makes
                // Integer.parseInt throw NumberFormatException.
                onLoadMoreClicked.onLoadMoreClicked(form.getJson().get(sectionCtr).getSectionId(), controlCount, columnCtr,true);

            }
        });

        TextView tvLoadMore = new TextView(activity);
        tvLoadMore.setMaxLines(1);
        tvLoadMore.setText("Load More");
        tvLoadMore.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        tvLoadMore.setPadding(10, 10, 10, 10);
        tvLoadMore.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        tvLoadMore.setGravity(Gravity.CENTER);
        tvLoadMore.setLayoutParams(layoutParams);
        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int controlCount = Integer.parseInt(controls.getName().replace(controls.getRealName(), ""));
                onLoadMoreClicked.onLoadMoreClicked(form.getJson().get(sectionCtr).getSectionId(), controlCount, columnCtr,false);

            }

        });

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, 0, 30);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams1);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(tvPlaceHolder);
        linearLayout.addView(tvLoadAll);
        linearLayout.addView(tvLoadMore);

        if(isHidden || isReadOnly || controls.isHideControl()) {
            linearLayout.setVisibility(View.GONE);
        }

        return linearLayout;
    }

    /**
     * Builds an NFC field. A click opens NfcReaderActivity and registers the static tap listener;
     * the result string is reported and shown unchanged. Read-only and locked controls get no
     * handler.
     */
    public View provideNfcReader() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_nfc);
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        if (!isReadOnly) {
            if (!controls.isLocked()) {
                compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                    @Override
                    public void onclickListener(View view) {
                        Intent intent = new Intent(activity, NfcReaderActivity.class);
                        activity.startActivity(intent);

                        NfcReaderActivity.setOnNfcTappedListener(new NfcReaderActivity.NfcReader() {
                            @Override
                            public void onNfcTapped(String result) {
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, result);
                                compoundEditText.setText(result);
                            }
                        });
                    }
                });
            }
        }

        return compoundEditText;
    }

    /**
     * Builds a color field: a swatch card beside the text. With lookups, the text shows a range
     * label and the value is that range's color. Without lookups, the text is the hex color
     * itself, chosen in ColorPickerDialog. Picks recolor the swatch and report the color string.
     */
    public View provideColorPicker() {
        LinearLayout.LayoutParams layoutParamsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 7.0f);
        // Card weight 1 against the text's weight 7 gives the swatch an eighth of the width, at 50
        // px high.
        LinearLayout.LayoutParams layoutParamsCardView = new LinearLayout.LayoutParams(0, 50, 1.0f);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParamsLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The layout id is the control's index in controlNames, or -1 when the name is absent.
        linearLayout.setId(controlNames.indexOf(controls.getName()));

        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setFocusable(false);
        compoundEditText.setLayoutParams(layoutParamsEditText);

        CardView cardView = new CardView(activity);
        cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.color_picker_default));
        cardView.setLayoutParams(layoutParamsCardView);
        cardView.setRadius(10);

        if (controls.getValue() != null && !controls.getValue().equals("")) {
            if (controls.isHasLookups()) {
                ArrayList<ColorLookUp> colorLookUps = new ArrayList<>();
                colorLookUps.addAll(controls.getLookUpsConfiguration().getRanges());
                if (!controls.getValue().equals("")) {
                    for (int i = 0; i < colorLookUps.size(); i++) {
                        // The stored value is compared exactly with each range color, and the
                        // first match supplies the label and swatch. Color.parseColor throws
                        // IllegalArgumentException on a string it cannot read, such as one without
                        // '#'.
                        if (colorLookUps.get(i).getColor().equals(controls.getValue())) {
                            compoundEditText.setText(colorLookUps.get(i).getLabel());
                            cardView.setCardBackgroundColor(Color.parseColor(colorLookUps.get(i).getColor()));
                            break;
                        }
                    }
                }
            } else {
                compoundEditText.setText(controls.getValue());
                if (!controls.getValue().equals("")) {
                    // Without lookups, the stored value must be a color string that
                    // Color.parseColor accepts, such as "#1E88E5".
                    cardView.setCardBackgroundColor(Color.parseColor(controls.getValue()));
                }

            }
        }
        if (!isReadOnly) {
            if (!controls.isLocked()) {
                compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                    @Override
                    public void onclickListener(View view) {
                        if (controls.isHasLookups()) {
                            ArrayList<ColorLookUp> colorLookUps = new ArrayList<>();
                            colorLookUps.addAll(controls.getLookUpsConfiguration().getRanges());
                            Intent intent = new Intent(activity, ColorPickerListActivity.class);
                            intent.putParcelableArrayListExtra("COLOR_LOOK_UPS", colorLookUps);
                            intent.putExtra("CONTROL_PLACEHOLDER", controls.getPlaceHolder());
                            // The list screen is started with startActivity, not for a result. The
                            // pick comes back through the static ColorPickerListActivity listener.
                            activity.startActivity(intent);
                            ColorPickerListActivity.setOnClickListener(new ColorPickerListActivity.OnClickListener() {
                                @Override
                                public void onClickListener(ColorLookUp colorLookUp) {
                                    cardView.setCardBackgroundColor(Color.parseColor(colorLookUp.getColor()));
                                    compoundEditText.setText(colorLookUp.getLabel());
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, colorLookUp.getColor());
                                }
                            });
                        } else {
                            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(activity)
                                    .setTitle(controls.getPlaceHolder())
                                    .setPreferenceName("MyColorPickerDialog")
                                    .setPositiveButton("Confirm",
                                            new ColorEnvelopeListener() {
                                                @Override
                                                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                                    // The envelope's hex code puts alpha first, so
                                                    // dropping two characters keeps the RGB part.
                                                    // Example: FF1E88E5 becomes #1E88E5. The alpha slide
                                                    // bar is turned off below.
                                                    String actualColor = envelope.getHexCode().substring(2);
                                                    String color = "#" + actualColor;
                                                    cardView.setCardBackgroundColor(Color.parseColor(color));
                                                    compoundEditText.setText(color);
                                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                                            controlCtr, color);
                                                }
                                            })
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                            builder.attachAlphaSlideBar(false);
                            builder.attachBrightnessSlideBar(true);
                            builder.setBottomSpace(12);
                            builder.show();
                        }
                    }
                });
                compoundEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing is disabled, so this watcher reacts to text set in code. A label
                        // that names a range reports that range's color.
                        if (controls.isHasLookups()) {
                            ArrayList<ColorLookUp> colorLookUps = new ArrayList<>();
                            colorLookUps.addAll(controls.getLookUpsConfiguration().getRanges());
                            for (int i = 0; i < colorLookUps.size(); i++) {
                                if (colorLookUps.get(i).getLabel().equals(s.toString())) {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, colorLookUps.get(i).getColor());
                                    break;
                                }
                            }
                        }
                    }
                });

            }
        }
        linearLayout.addView(cardView);
        linearLayout.addView(compoundEditText);
        // The layout's transition name is the control name with "CP" in front.
        linearLayout.setTransitionName("CP" + controls.getName());
        return linearLayout;
    }

    /**
     * Builds a currency field that shows formatted amounts but reports plain numbers. Every change
     * reports the number and tells dependants. Once typing pauses, the number feeds conditions,
     * expression and reference-grid variables, color references and external mapping, as in
     * provideTextViewNumber. Losing focus or Done sends the number to global search.
     */
    public View provideCurrency(){
        final CompoundEditText compoundEditText = compoundEditText();

        compoundEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        compoundEditText.setTransitionName(controls.getName());

        // The accepted characters come from CurrencyUtils.getPrefixPattern for the configured
        // prefix, so getCurrencyConfig() must be non-null.
        compoundEditText.addKeyListener(DigitsKeyListener.getInstance(CurrencyUtils.getPrefixPattern(controls.getCurrencyConfig().getPrefix())));

        // When no numeric value is stored, a numeric lookup rule value is copied into the model.
        // With neither, the field shows a formatted zero.
        if (controls.getValue() != null && InputValidator.isInputNumeric(controls.getValue())){
            compoundEditText.setText(CurrencyUtils.displayCurrency(controls.getValue(), controls.getCurrencyConfig()));
        } else if (controls.getLookUpsConfiguration() != null &&
                controls.getLookUpsConfiguration().getRulePropertyValue() != null && InputValidator.isInputNumeric(controls.getLookUpsConfiguration().getRulePropertyValue())){

            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());

            compoundEditText.setText(CurrencyUtils.displayCurrency(controls.getLookUpsConfiguration().getRulePropertyValue(), controls.getCurrencyConfig()));
        } else {
            compoundEditText.setText(CurrencyUtils.displayCurrency("0", controls.getCurrencyConfig()));
        }

        if (isHidden){
            compoundEditText.setVisibility(View.GONE);
        }

        // Only editable, unlocked amounts without lookups accept typing.
        if (!isReadOnly && !controls.isLocked() && !controls.isHasLookups()) {
            compoundEditText.setFocusableInTouchMode(true);
        } else {
            compoundEditText.setFocusableInTouchMode(false);
        }

        // Runs once typing has paused for the configured delay
        Runnable input_finish_checker = new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {

                    // input is the plain numeric string of the current display. Wherever a
                    // variable is reported below, an empty input sends 0 and ends the run early.
                    final String input = CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig());

                    if (controls.getConditionalConfigs() != null) {
                        if (controls.getConditionalConfigs().isSelfConfig()) {
                            onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                        }
                    }

                    // UPDATE VARIABLE EXPRESSION BUILDER
                    if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                        if (controls.getRealName() == null) {
                            if (input.equals("")) {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(controls.getName(), 0);
                                return;
                            } else {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(input));
                            }
                        }
                    }

                    // REFERENCE GRID UPDATE FOR VARIABLES
                    boolean flag = false;
                    // The labelled break leaves both loops as soon as the control is both an input
                    // and the output of one builder; in that case no report is made.
                    if (referenceGridControlsVariable.contains(controls.getName())) {
                        if (controls.getRealName() == null) {
                            all_loop:
                            for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
                                for (int z = 0; z < referenceGridExpressionBuilder.get(x).getExpressionList().size(); z++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(z).getControlName())) {
                                        if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                                            flag = true;
                                            break all_loop;
                                        }
                                    }
                                }
                            }

                            if (!flag) {
                                if (input.equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), 0);
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(input));
                                }
                            }
                        }
                    }

                    // REFERENCE GRID VARIABLE EXPRESSION BUILDER
                    if (controls.getRealName() != null) {
                        if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                            String tagString = controls.getName();
                            // Example: name "amount$2" with realName "amount" gives
                            // "amount$GridItem$2".
                            String new_index = controls.getName().substring(tagString.lastIndexOf("$"));
                            String form_index = controls.getRealName();
                            String new_control_name = form_index + "$GridItem" + new_index;

                            if (input.equals("")) {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(new_control_name, 0);
                                return;
                            } else {
                                if (onVariableInputListener != null)
                                    onVariableInputListener.onVariableInputListener(new_control_name, Double.parseDouble(input));
                            }
                        }

                        // REFERENCE GRID VARIABLE EXPRESSION BUILDER FOR GRID ITEMS

                        boolean item_flag = false;
                        if (referenceGridControlsVariable.contains(controls.getName())) {
                            item_all_loop:
                            for (int x = 0; x < referenceGridExpressionBuilder.size(); x++) {
                                for (int z = 0; z < referenceGridExpressionBuilder.get(x).getExpressionList().size(); z++) {
                                    if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getExpressionList().get(z).getControlName())) {
                                        if (controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputControlName()) || controls.getName().equals(referenceGridExpressionBuilder.get(x).getOutputDraggedControlName())) {
                                            item_flag = true;
                                            break item_all_loop;
                                        }
                                    }
                                }
                            }

                            if (!item_flag) {
                                if (input.equals("")) {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), 0);
                                    return;
                                } else {
                                    onReferenceGridVariableInputListener.onReferenceGridVariableInputListener(controls.getName(), Double.parseDouble(input));
                                }
                            }
                        }
                    }

                    // Empty input counts as 0 for the band lookup.
                    if (controlReferenceColorPicker.contains(controls.getName())) {
                        int index = controlReferenceColorPicker.indexOf(controls.getName());

                        String value = "0";
                        if (input.equals("")) {
                            value = "0";
                        } else {
                            value = input;
                        }

                        onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(index),
                                getColorHex(Double.parseDouble(value), index),
                                getColorLabel(Double.parseDouble(value), index));
                    }

                    updateExternalControlMapping(input);
                }
            }
        };

        // The currency watcher's own handling runs first through the super calls. This subclass
        // adds the debounce, the report and the cascading.
        compoundEditText.addTextChangedListener(new CurrencyTextWatcher(controls.getCurrencyConfig()) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // An emptied field is refilled with a formatted zero. That setText runs this
                // watcher again, this time with non-empty text.
                if (s.toString().isEmpty()) {
                    compoundEditText.setText(CurrencyUtils.displayCurrency("0", controls.getCurrencyConfig()));
                }

                // The report is the plain number from CurrencyUtils, not the display text.
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, CurrencyUtils.formatCurrencyToStringDouble(s.toString(), controls.getCurrencyConfig()));

                // Unlike the other text fields, this one tells dependants on every change without
                // comparing the old and new text.
                updateCascadingValue();

                last_text_edit = System.currentTimeMillis();

                handler.postDelayed(input_finish_checker, delay);
            }
        });

        compoundEditText.addOnFocusChangedListener(new CompoundEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    updateGlobalSearchWithMapping(CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig()));
                }
            }
        });

        compoundEditText.addOnEditorActionListener(new CompoundEditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateGlobalSearchWithMapping(CurrencyUtils.formatCurrencyToStringDouble(compoundEditText.getText(), controls.getCurrencyConfig()));
                }
                return false;
            }
        });

        return compoundEditText;
    }
    /**
     * Shared factory for every field-style control. It sets the hint, tag and transition name,
     * writes the stored value in a form suited to the control type, and settles visibility. Every
     * caller attaches its watchers after this returns, so the initial text reaches no watcher.
     */
    private CompoundEditText compoundEditText() {
        CompoundEditText editText = new CompoundEditText(activity, null, R.style.text_normal);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparam.weight = 1;
        editText.setLayoutParams(lparam);
        if (controls.isRequired() && !isReadOnly) {
            editText.setHint(controls.getPlaceHolder() + "*");
        } else {
            editText.setHint(controls.getPlaceHolder());
        }

        boolean isVisible = true;

        // The field is visible only when every self condition passed; an empty condition list
        // leaves it visible.
        if (controls.getConditionalConfigs() != null) {
            if (controls.getConditionalConfigs().isSelfConfig() && controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                boolean isConditionPassed = true;

                for (int x = 0; x < controls.getConditionalConfigs().getSelfConfigs().size(); x++) {
                    if (!controls.getConditionalConfigs().getSelfConfigs().get(x).isConditionPassed()) {
                        isConditionPassed = false;
                    }
                }

                if (isConditionPassed) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    isVisible = false;
                    editText.setVisibility(View.GONE);
                }
            }
        }

        editText.setTransitionName(controls.getName());
        // Lookup grid items get the name tag only when they have a realName.
        if (!controls.isLookUpGridItem() || (controls.isLookUpGridItem() && controls.getRealName() != null)) {
            editText.setTag(controls.getName());
        }
        if (controls.getValue() != null) {
            if (!controls.getValue().equals("")) {
                // Files and signatures show an action label instead of the stored location: "View
                // Attachment" when read-only and "View/Replace" otherwise. provideFile refuses
                // replacing when the label is the first of these.
                if (controls.getType().equalsIgnoreCase("file") || controls.getType().equalsIgnoreCase("signature")) {
                    if (isReadOnly) {
                        editText.setText("View Attachment");
                    } else {
                        editText.setText("View/Replace");
                    }
                } else {
                    if (controls.getType().equalsIgnoreCase("date")) {
                        // Dates are shown as month-day-year, and the stored value is rewritten
                        // into the submit format, so building a date field changes the model.
                        editText.setText(DateUtils.formatDateMMDDYYYY(controls.getValue()));
                        controls.setValue(DateUtils.formatDateForSubmit(controls.getValue()));
                    }
                    else if (controls.getType().equalsIgnoreCase("time")) {
                        editText.setText(DateUtils.formatTime(controls.getValue()));
                    }
                    else if (controls.getType().equalsIgnoreCase("geolocation")) {
                        // A stored value made of two quote characters, an empty JSON string, shows
                        // "N/A". JSON that fails to parse leaves the field blank.
                        if (!controls.getValue().equalsIgnoreCase("\"\"")) {
                            try {
                                Type geolocationType = new TypeToken<Geolocation>() {
                                }.getType();
                                Geolocation geoLoc = new Gson().fromJson(controls.getValue(), geolocationType);
                                if (geoLoc != null) {
                                    editText.setText(geoLoc.getAddress());
                                }
                            } catch (JsonParseException e) {
                            }
                        } else {
                            editText.setText("N/A");
                        }
                    } else if (controls.getType().equalsIgnoreCase("filter")) {
                        Type geolocationType = new TypeToken<UniversalFilterValue>() {
                        }.getType();
                        try {
                            // If parsing throws, including a null result that fails on getName, a
                            // string in the form {name=North} is unwrapped to North. Anything else
                            // is shown raw.
                            UniversalFilterValue uFilter = new Gson().fromJson(controls.getValue(), geolocationType);
                            editText.setText(uFilter.getName());
                        } catch (Exception e) {
                            if (controls.getValue().contains("{name=")) {
                                editText.setText(controls.getValue().replace("{name=", "").replace("}", ""));
                            } else {
                                editText.setText(controls.getValue());
                            }
                        }
                    }
                    else if (controls.getType().equals("system_control") && controls.getSystemTablepropertyName().equals("date")){
                        editText.setText(DateUtils.formatDateMMDDYYYYSysCtrl(controls.getValue()));
                    }
                    else if (controls.getType().equals("system_control") && controls.getSystemTablepropertyName().equals("time")){
                        editText.setText(DateUtils.formatTime(controls.getValue()));
                    }

                    else {
                        editText.setText(controls.getValue());
                    }
                }
            }
        }
        // The final visibility overrides the condition step above; the first rule that applies
        // collapses the view.
        if (isHidden) {
            editText.setVisibility(View.GONE);
        } else if (controls.isHideControl()) {
            editText.setVisibility(View.GONE);
        } else if (isVisible == false) {
            editText.setVisibility(View.GONE);
        } else if (hiddenColumnsForReferenceGrid.contains(controls.getName())) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
        }

        return editText;
    }
    /**
     * Builds the select-all checkbox for the lookup grid header, sized to share its column with
     * the title. A toggle sends the state, the section id and this control to
     * onSelectAllEditableGridItemClicked, which is called without a null test. Read-only and
     * locked controls hide the checkbox.
     */
    private View selectAllCheckBoxForReferenceGrid(){
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams optionLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        CheckBox optionControl = new CheckBox(activity);
        optionControl.setChecked(controls.isSelected());
        optionControl.setText("Select all rendered items");
        optionControl.setMaxLines(2);
        optionControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        optionControl.setTypeface(tf);
        optionControl.setLayoutParams(optionLayoutParam);
        optionControl.setTag(controls.getName() + "SelectAllCBox");
        optionControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onSelectAllEditableGridItemClicked.onSelectAllEditableGridItemClicked(b,
                        form.getJson().get(sectionCtr).getSectionId(), controls);
            }
        });

        if (!isReadOnly && !controls.isLocked()) {
            optionControl.setVisibility(View.VISIBLE);
        } else {
            optionControl.setVisibility(View.GONE);
        }

        return optionControl;
    }

    /**
     * Walks the bands for the given picker position in list order and returns the color of the
     * first band whose max range is at least value. A value above every band falls into the last
     * one. Example with max ranges 10, 20 and 30: 15 gives the second band and 45 the third. An
     * empty band list returns an empty string.
     */
    private String getColorHex(double value, int position) {
        String colorHex = "";
        List<ColorLookUp> colorList = colorLookUpList.get(position);
        for (int x = 0; x < colorList.size(); x++) {
            if (colorList.get(x).getMaxRange() <= value && x + 1 == colorList.size()) {
                colorHex = colorList.get(x).getColor();
                break;
            } else if (colorList.get(x).getMaxRange() >= value) {
                colorHex = colorList.get(x).getColor();
                break;
            }
        }
        return colorHex;
    }

    /**
     * Uses the same band walk as getColorHex but returns the label. The two methods must stay in
     * step so that the color and the label describe one band.
     */
    private String getColorLabel(double value, int position) {
        String code = "";
        List<ColorLookUp> colorList = colorLookUpList.get(position);
        for (int x = 0; x < colorList.size(); x++) {
            if (colorList.get(x).getMaxRange() <= value && x + 1 == colorList.size()) {
                code = colorList.get(x).getLabel();
                break;
            } else if (colorList.get(x).getMaxRange() >= value) {
                code = colorList.get(x).getLabel();
                break;
            }
        }
        return code;
    }

    /**
     * Tells each dependent control that watches this one to refresh. For every index whose watch
     * list contains this control's name, the position map at that index supplies the four indices,
     * and missing keys stay 0. Example: the map {sectionCtr=0, rowCtr=2, columnCtr=1,
     * controlCtr=0} with cascadingControls "city" fires (0, 2, 1, 0, "city").
     */
    private void updateCascadingValue() {
        boolean isExists = false;
        for (int i = 0; i < controlReferenceCascading.size(); i++) {
            if (controlReferenceCascading.get(i).contains(controls.getName())) {
                isExists = true;
                break;
            }
        }
        if (isExists) {
            for (int i = 0; i < controlReferenceCascading.size(); i++) {
                if (controlReferenceCascading.get(i).contains(controls.getName())) {
                    int sectionPosition = 0;
                    int rowPosition = 0;
                    int columnPosition = 0;
                    int controlPosition = 0;
                    boolean controlsCtr_flag = true;
                    // HashMap iteration order is not defined. A map holding any other key is
                    // skipped as a whole, whichever entry the scan reaches first.
                    for (HashMap.Entry<String, Integer> entry : cascadingControlsPosition.get(i).entrySet()) {
                        switch (entry.getKey()) {
                            case "sectionCtr":
                                sectionPosition = entry.getValue();
                                break;
                            case "rowCtr":
                                rowPosition = entry.getValue();
                                break;
                            case "columnCtr":
                                columnPosition = entry.getValue();
                                break;
                            case "controlCtr":
                                controlPosition = entry.getValue();
                                break;
                            default:
                                controlsCtr_flag = false;
                                break;
                        }
                        if (!controlsCtr_flag) {
                            break;
                        }
                    }

                    if (controlsCtr_flag) {
                        if (onCascadingReferenceValueChangeListener != null) {
                            onCascadingReferenceValueChangeListener.onCascadingReferenceValueChanged(sectionPosition, rowPosition, columnPosition, controlPosition, cascadingControls.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the actual value of the option at position to expression variables when the control is
     * an expression-builder reference. It uses the control's own name when listed, and
     * realName$GridItem plus the name's $-suffix for listed grid items. The actual value must
     * parse as a double; "2.5" sends 2.5.
     */
    private void updateExpressionBuilder(int position) {
        if (controls.isExpressionBuilderReference()) {
            if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(controls.getOptions().get(position).getActualValue()));
                }
            }
            if (controls.getRealName() != null) {
                if (controlsVariable.contains(controls.getRealName()) || controlsVariable.contains(controls.getRealName() + "ExpressionBuilder")) {
                    String key = controls.getName();
                    key = controls.getRealName() + "$GridItem" + key.substring(key.lastIndexOf("$"));

                    if (onVariableInputListener != null) {
                        onVariableInputListener.onVariableInputListener(key, Double.parseDouble(controls.getOptions().get(position).getActualValue()));
                    }
                }
            }
        }
    }

    /**
     * Does the same for color pickers registered under the name plus "ExpressionBuilder": the
     * option's actual value selects the band. onColorReferenceInputListener must be set.
     */
    private void updateExpressionBuilder_colorPicker(int position) {
        if (controlReferenceColorPicker.contains(controls.getName() + "ExpressionBuilder")) {
            int index = controlReferenceColorPicker.indexOf(controls.getName() + "ExpressionBuilder");
            String actualValue = controls.getOptions().get(position).getActualValue();
            onColorReferenceInputListener.voidOnColorInputChanged(colorPickers.get(index), getColorHex(Double.parseDouble(actualValue), index), getColorLabel(Double.parseDouble(actualValue), index));
        }
    }

    /**
     * Values that InputValidator.isInputNumeric rejects are dropped rather than sent as 0. Only
     * the control's own name is used.
     */
    private void updateExpressionBuilder_cascading(String value) {
        if (controls.isExpressionBuilderReference()) {
            if (InputValidator.isInputNumeric(value)) {
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), Double.parseDouble(value));

                }
            }
        }
    }

    /**
     * Sums every selected actual value and sends the total; "2" and "3.5" send 5.5, and an empty
     * list sends 0. Grid items also get the total under realName$GridItem plus the $-suffix, but
     * only when the plain name, or the name plus "ExpressionBuilder", is listed.
     */
    private void updateExpressionBuilder_multiselect(ArrayList<String> selectedItems) {
        if (controls.isExpressionBuilderReference()) {
            if (controlsVariable.contains(controls.getName()) || controlsVariable.contains(controls.getName() + "ExpressionBuilder")) {
                double total = 0;
                for (int i = 0; i < selectedItems.size(); i++) {
                    total += Double.parseDouble(selectedItems.get(i));
                }
                if (onVariableInputListener != null) {
                    onVariableInputListener.onVariableInputListener(controls.getName(), total);
                }
                if (controls.getRealName() != null) {
                    String key = controls.getName();
                    key = controls.getRealName() + "$GridItem" + key.substring(key.lastIndexOf("$"));

                    if (onVariableInputListener != null) {
                        onVariableInputListener.onVariableInputListener(key, total);
                    }
                }
            }
        }
    }

    /**
     * Asks the receiver to re-evaluate conditions when this control has a self config. Nothing
     * happens when no listener is set.
     */
    private void updateConditionalConfigs() {
        if (controls.getConditionalConfigs() != null) {
            if (controls.getConditionalConfigs().isSelfConfig()) {
                if (onReferenceControlValueListener != null) {
                    onReferenceControlValueListener.onReferenceControlValueChanged(controls);
                }
            }
        }
    }

    /**
     * Each static setter replaces the listener for every ControlView and returns the listener just
     * set.
     */
    public static OnVariableInputListener setOnVariableInputListener(OnVariableInputListener onVariableInputListener) {
        ControlView.onVariableInputListener = onVariableInputListener;
        return ControlView.onVariableInputListener;
    }

    public static OnReferenceGridVariableInputListener setOnReferenceGridVariableInputListener(OnReferenceGridVariableInputListener onReferenceGridVariableInputListener) {
        ControlView.onReferenceGridVariableInputListener = onReferenceGridVariableInputListener;
        return ControlView.onReferenceGridVariableInputListener;
    }

    public static OnFilterValueListener setOnFilterValueListener(OnFilterValueListener onFilterValueListener) {
        ControlView.onFilterValueListener = onFilterValueListener;
        return ControlView.onFilterValueListener;
    }

    public static OnLoadMoreClicked setOnLoadMoreClickListener(OnLoadMoreClicked onLoadMoreClicked) {
        ControlView.onLoadMoreClicked = onLoadMoreClicked;
        return ControlView.onLoadMoreClicked;
    }

    public static OnColorReferenceInputListener setOnColorReferenceInputListener(OnColorReferenceInputListener onColorReferenceInputListener) {
        ControlView.onColorReferenceInputListener = onColorReferenceInputListener;
        return ControlView.onColorReferenceInputListener;
    }

    public static OnEditableGridCheckboxClicked setOnEditableGridCheckboxListener(OnEditableGridCheckboxClicked onEditableGridListener) {
        ControlView.onEditableGridCheckboxClicked = onEditableGridListener;
        return ControlView.onEditableGridCheckboxClicked;
    }

    public static OnSelectAllEditableGridItemClicked setOnSelectAllEditableGridItemClicked
            (OnSelectAllEditableGridItemClicked onSelectAllEditableGridItemClicked) {
        ControlView.onSelectAllEditableGridItemClicked = onSelectAllEditableGridItemClicked;
        return ControlView.onSelectAllEditableGridItemClicked;
    }

    public static OnReferenceControlValueListener setOnReferenceControlValueListener(OnReferenceControlValueListener onReferenceControlValueListener) {
        ControlView.onReferenceControlValueListener = onReferenceControlValueListener;
        return ControlView.onReferenceControlValueListener;
    }

    public static OnCascadingReferenceValueChangeListener setOnCascadingReferenceValueChangeListener(OnCascadingReferenceValueChangeListener onCascadingReferenceValueChangeListener) {
        ControlView.onCascadingReferenceValueChangeListener = onCascadingReferenceValueChangeListener;
        return ControlView.onCascadingReferenceValueChangeListener;
    }

    public static OnExternalControlMappingListener setOnExternalControlMappingListener(OnExternalControlMappingListener onExternalControlMappingListener) {
        ControlView.onExternalControlMappingListener = onExternalControlMappingListener;
        return ControlView.onExternalControlMappingListener;
    }

    public static OnDateTimeValueListener setOnDateTimeValueListener(OnDateTimeValueListener onDateTimeValueListener) {
        ControlView.onDateTimeValueListener = onDateTimeValueListener;
        return ControlView.onDateTimeValueListener;
    }

    /**
     * Shows and reports a system value. A non-empty stored value replaces the fresh one unless the
     * control is interchanging. For dates, a fresh value is shown as given and converted from
     * display to the system-control post format before reporting, while a stored one is
     * reformatted for display and reported unchanged. Picture URIs show "View Attachment";
     * everything else is shown as is.
     */
    private CompoundEditText updateSystemControls(CompoundEditText itemView, String value, String valueID) {
        boolean isUpdated = false;
        if (controls.getValue() != null) {
            if (!controls.getValue().isEmpty() && !controls.isInterChangingValue()) {
                isUpdated = true;
                value = controls.getValue();
            }
        }
        switch (valueID) {
            case "date":
                if (!isUpdated) {
                    itemView.setText(value);
                    value = DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormatSysCtrl, value);
                } else {
                    itemView.setText(DateUtils.formatDateMMDDYYYY(value));
                }
                break;
            case "picture_uri":
                itemView.setText("View Attachment");
                break;
            default:
                itemView.setText(value);
                break;

        }
        onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, value);
        // Global search receives the shown text, except for picture URIs, where the shown text is
        // only a label and the value is sent instead.
        updateGlobalSearchWithMapping(!valueID.equals("picture_uri") ? itemView.getText() : value);
        return itemView;
    }

    /**
     * Sends a value to onFilterValueListener for global search. It runs when this control has
     * global-search mappings or is mapped to a search control (&& binds before ||). When a mapping
     * applies, the current form values are collected, the value under the search control's name is
     * taken (empty if missing), sent with that search control, and the method returns. Otherwise
     * the given value is sent with this control.
     */
    private void updateGlobalSearchWithMapping(String value) {
        if (controls.getGlobalSearchWithMappingConfig() != null
                && controls.getGlobalSearchWithMappingConfig().getMappings() != null
                && controls.getGlobalSearchWithMappingConfig().getMappings().size() > 0
                || globalSearchWithMappingVariables.get(controls.getName()) != null
        ) {
            for (HashMap.Entry<String, String> entry : globalSearchWithMappingVariables.entrySet()) {
                if (entry.getKey().equals(controls.getName())) {
                    // For every mapped name, the search control must exist in
                    // globalSearchWithMappingConfigs, because searchItem is read without a null
                    // test.
                    Controls searchItem = globalSearchWithMappingConfigs.get(entry.getValue());
                    if (searchItem.getGlobalSearchWithMappingConfig() != null && onFilterValueListener != null) {
                        DynamicFormBuilder dynamicFormBuilder = new DynamicFormBuilder(activity, form);
                        // The form values are rebuilt and reparsed from JSON on every call, so
                        // each text change of a mapped field repeats this work.
                        HashMap<String, Object> map = (HashMap<String, Object>) new Gson().fromJson(dynamicFormBuilder.getFormValues(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                        String filterKey = map.get(entry.getValue()) != null ? map.get(entry.getValue()).toString() : "";
                        onFilterValueListener.onFilterValueSelected(filterKey, searchItem);
                        return;
                    }
                }
            }
            if (onFilterValueListener != null) {
                onFilterValueListener.onFilterValueSelected(value, controls);
            }
        }
    }

    /**
     * Forwards the raw value only for names in externalControlMappingVariables. The listener must
     * be set in that case, since it is called without a null test.
     */
    private void updateExternalControlMapping(String id) {
        if (externalControlMappingVariables.contains(controls.getName())) {
            onExternalControlMappingListener.onExternalControlMappingListener(controls.getName(), id);
        }
    }


}
