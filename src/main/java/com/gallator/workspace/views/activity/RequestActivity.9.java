package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Mapping;
import com.gallator.workspace.model.MessageEvent;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.utils.CurrencyUtils;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.GlobalSearch;
import com.gallator.workspace.utils.GpsUtils;
import com.gallator.workspace.utils.ImageAndFileUploadUtils;
import com.gallator.workspace.utils.LocationUtils;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;

import ir.androidexception.filepicker.dialog.SingleFilePickerDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestActivity extends BaseActivity{

    private DynamicFormBuilder dynamicFormBuilder;
    private Form form;
    private Controls controls;

    private ArrayList<ExpressionBuilder> expressionBuilders;
    int universalFilterCount;
    int universalFilterResultCount;

    ArrayList<String> readOnlySections;
    ArrayList<String> hiddenSections;

    private CustomToastDialog toastDialog;
    private String cameraFilePath;

    private String filename;

    public static ApprovalViewModel approvalViewModel;
    public static boolean isNeedClear = true;
    public static boolean isImageStillUploading;



    @BindView(R.id.parent)
    ViewGroup parent;



    /**
     * Runs one universal-filter lookup built from the current form values and copies the first
     * result row into the form controls that the lookup's mappings name. Each call must be counted
     * in universalFilterCount before it runs, so dismissUniversalFilterLoader can tell when the
     * last pending lookup has answered.
     */
    private void getUniversalFilterResult(String entity, Controls controls) {
        GlobalSearch globalSearch = new GlobalSearch(activity, controls);
        DataManagementProperties dataManagementProperties = globalSearch.getDataManagementProperties();
        List<Mapping> mappings = globalSearch.getMappings();
        HashMap<String, Object> stringObjectHashMap = globalSearch.buildParams(entity, dynamicFormBuilder.getFormValues());
        // buildParams must return both "columns" and "filter"; calling toString on a missing key
        // throws a NullPointerException.
        String columns = stringObjectHashMap.get("columns").toString();
        String filter = stringObjectHashMap.get("filter").toString();
        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), columns, filter).observe(RequestActivity.this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                // The count goes up before the null check, so a failed lookup still counts toward
                // closing the loader.
                universalFilterResultCount++;
                toastDialog = new CustomToastDialog(activity);
                // A null list is treated as a failure: no controls change. The message depends on
                // whether a connection is available.
                if (jsonObjects == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    dismissUniversalFilterLoader();
                    return;
                }
                for (int i = 0; i < form.getJson().size(); i++) {
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                // Section ids are lowercased before the lookup, so
                                // readOnlySections must hold lowercase ids.
                                boolean isReadOnly = readOnlySections.contains(form.getJson().get(i).getSectionId().toLowerCase());
                                // An empty result clears every mapped control and sets its lock
                                // from the mapping. Section read-only state is not checked in this
                                // branch.
                                if (jsonObjects.size() <= 0) {
                                    for (int m = 0; m < mappings.size(); m++) {
                                        String name = globalSearch.getControlName(controls, control, mappings.get(m).getFormControl());
                                        if (control.getName().equalsIgnoreCase(name)) {
                                            LinearLayout parent = findViewById(R.id.parent);
                                            if (control.getType().equals("label")) {
                                                TextView editText = parent.findViewWithTag(name);
                                                // A label that has lookup expressions shows
                                                // "placeholder : value", so clearing it leaves
                                                // "placeholder : 0" and keeps the prefix that
                                                // computeExpression splits on.
                                                if (control.isHasLookups() && control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                    editText.setText(control.getPlaceHolder() + " : 0");
                                                } else {
                                                    editText.setText("");
                                                }
                                            } else {
                                                CompoundEditText editText = parent.findViewWithTag(name);
                                                editText.setText("");
                                                // Editable focusable types accept typing. Editable
                                                // non-focusable types (picker style) are click-only.
                                                // Non-editable controls accept neither.
                                                if (mappings.get(m).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                    editText.setFocusableInTouchMode(true);
                                                    editText.setClickable(true);
                                                } else if (mappings.get(m).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                    editText.setFocusableInTouchMode(false);
                                                    editText.setClickable(true);
                                                } else {
                                                    editText.setFocusableInTouchMode(false);
                                                    editText.setClickable(false);
                                                }
                                            }
                                            control.setValue("");
                                            // A control is locked exactly when its mapping is not
                                            // editable.
                                            control.setLocked(!mappings.get(m).isEditable());
                                            // The first mapping that names this control wins.
                                            break;
                                        }
                                    }
                                } else {
                                    // Only the first row is used. The Gson round trip turns the
                                    // JsonObject into a plain key/value map.
                                    String s = new Gson().toJson(jsonObjects.get(0));
                                    Iterator<Map.Entry<String, Object>> iterator = ((Map<String, Object>) new Gson().fromJson(s, new TypeToken<HashMap<String, Object>>() {
                                    }.getType())).entrySet().iterator();
                                    // The map is rebuilt for each control, so removing entries
                                    // only affects this control's pass.
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, Object> map = iterator.next();
                                        for (int m = 0; m < mappings.size(); m++) {
                                            String name = globalSearch.getControlName(controls, control, mappings.get(m).getFormControl());
                                            // Both the result field and the control name are
                                            // matched without regard to case.
                                            if (map.getKey().toString().equalsIgnoreCase(mappings.get(m).getField()) && control.getName().equalsIgnoreCase(name)) {
                                                if (control.getType().equals("date")) {
                                                    // Dates are stored in submit format but shown as
                                                    // MM/DD/YYYY.
                                                    control.setValue(DateUtils.formatDateForSubmit(map.getValue().toString()));
                                                } else {
                                                    control.setValue(map.getValue().toString());
                                                }
                                                LinearLayout parent = findViewById(R.id.parent);
                                                control.setLocked(!mappings.get(m).isEditable());
                                                if (control.getType().equals("label")) {
                                                    TextView editText = parent.findViewWithTag(name);
                                                    if (control.isHasLookups() && control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                        editText.setText(control.getPlaceHolder() + " : " + map.getValue().toString());
                                                    } else {
                                                        editText.setText(map.getValue().toString());
                                                    }
                                                } else {
                                                    CompoundEditText editText = parent.findViewWithTag(name);
                                                    // File controls show an action caption instead of
                                                    // the stored value.
                                                    if (control.getType().equals("file") && mappings.get(m).isEditable()) {
                                                        editText.setText("View/Replace Attachment");
                                                        editText.setFocusableInTouchMode(false);
                                                    } else if (control.getType().equals("file") && !mappings.get(m).isEditable()) {
                                                        editText.setText("View Attachment");
                                                        editText.setFocusableInTouchMode(false);
                                                    } else {
                                                        if (control.getType().equals("date")) {
                                                            editText.setText(DateUtils.formatDateMMDDYYYY(map.getValue().toString()));
                                                        } else if (control.getType().equals("time")) {
                                                            editText.setText(DateUtils.formatTime(map.getValue().toString()));
                                                        } else if (control.getType().equals("currency")) {
                                                            editText.setText(CurrencyUtils.displayCurrency(map.getValue().toString(), control.getCurrencyConfig()));
                                                        } else {
                                                            editText.setText(map.getValue().toString());
                                                        }
                                                        // A read-only section overrides the mapping's
                                                        // editability.
                                                        if (!isReadOnly && mappings.get(m).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                            editText.setFocusableInTouchMode(true);
                                                            editText.setClickable(true);
                                                        } else if (!isReadOnly && mappings.get(m).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                            editText.setFocusableInTouchMode(false);
                                                            editText.setClickable(true);
                                                        } else {
                                                            editText.setFocusableInTouchMode(false);
                                                            editText.setClickable(false);
                                                        }
                                                    }
                                                    // Stops at the first mapping that matched this
                                                    // result field.
                                                    break;
                                                }
                                            }
                                        }

                                        iterator.remove();
                                    }
                                }
                                // Writes the control back at the same position.
                                form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().set(l, control);
                            }
                        }
                    }
                }
                dismissUniversalFilterLoader();
            }
        });
    }

    /**
     * Hides the loader only when every issued lookup has answered, then resets both counters. For
     * example, with 3 lookups, the first two results do nothing and the third closes the loader.
     */
    private void dismissUniversalFilterLoader() {
        if (universalFilterResultCount == universalFilterCount) {
            universalFilterCount = 0;
            universalFilterResultCount = 0;
            dismissLoader();
        }
    }
    /**
     * Folds the expression terms left to right. Operand 0 sets the value, 1 adds, 2 subtracts, 3
     * multiplies and 4 divides. Any other operand is skipped. For example, [0:10, 1:5, 3:2] gives
     * 10, then 15, then 30. After each step the running value is pushed into every expression that
     * references this label, so other builders see the partial result.
     */
    private void computeExpression(ExpressionBuilder expressionBuilder) {
        double value = 0;
        expressionLoop:
        for (int i = 0; i < expressionBuilder.getExpressionList().size(); i++) {
            int operand = expressionBuilder.getExpressionList().get(i).getOperand();
            switch (operand) {
                case 0:
                    value = expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 1:
                    value += expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 2:
                    value -= expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 3:
                    value *= expressionBuilder.getExpressionList().get(i).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), value);
                    break;
                case 4:
                    // Only an exact zero divisor is caught.
                    if (expressionBuilder.getExpressionList().get(i).getValue() == 0) {
                        // division by zero stops the computation and shows 0
                        value = 0;
                        updateValueOfExpression(expressionBuilder.getLabelName(), 0);
                        break expressionLoop;
                    } else {
                        value /= expressionBuilder.getExpressionList().get(i).getValue();
                        updateValueOfExpression(expressionBuilder.getLabelName(), value);
                        break;
                    }
            }
        }

        // Rewrites the label as "prefix : value", keeping the text before the first " : ". For
        // example, "Total : 12.00" becomes "Total : 30.00", and a bare "Total" becomes "Total :
        // 30.00".
        LinearLayout parent = findViewById(R.id.parent);
        TextView textView = parent.findViewWithTag(expressionBuilder.getLabelName());
        DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(form, expressionBuilder.getLabelName());
        if (textView != null) {
            if (textView.getText().toString().contains(" : ")) {
                textView.setText(textView.getText().toString().substring(0, textView.getText().toString().indexOf(" : ")) + " : " + decimalFormat.format(value));
            } else {
                textView.setText(textView.getText() + " : " + decimalFormat.format(value));
            }
        }
    }

    /**
     * Sets val on every term, in every builder whose variables contain key, whose control name
     * equals key, equals key + "ExpressionBuilder", or is contained in key. Because of the last
     * rule, a term named "Amt" also matches the key "AmtTotal".
     */
    private void updateValueOfExpression(String key, double val) {
        for (int i = 0; i < expressionBuilders.size(); i++) {
            for (int j = 0; j < expressionBuilders.get(i).getExpressionList().size(); j++) {
                if (expressionBuilders.get(i).getVariables().contains(key) && (expressionBuilders.get(i).getExpressionList().get(j).getControlName().equals(key) || expressionBuilders.get(i).getExpressionList().get(j).getControlName().equals(key + "ExpressionBuilder") || key.contains(expressionBuilders.get(i).getExpressionList().get(j).getControlName()))) {
                    expressionBuilders.get(i).getExpressionList().get(j).setValue(val);
                }
            }
        }
    }
    /**
     * Walks the view tree and writes value into each child whose transition name equals name.
     * Data-table targets must be CompoundEditText and get currency formatting when the control
     * type is currency. Other targets must be TextView labels and get two decimals. A leaf returns
     * only itself, and v is added once per child, so the list can repeat views.
     */
    private ArrayList<View> getAllChildren(View v, String name, double value, boolean isFromDataTable) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getTransitionName() != null && child.getTransitionName().equals(name)) {
                if (isFromDataTable) {
                    SharedUtils sharedUtils = new SharedUtils();
                    Controls control = sharedUtils.getControl(form, name);
                    boolean isCurrency = false;
                    String str = "";
                    // Non-currency controls show the raw double text, for example 5.0.
                    if (control.getType() != null && control.getType().equals("currency")) {
                        isCurrency = true;
                        str = CurrencyUtils.displayCurrency(value + "", control.getCurrencyConfig());
                    }
                    CompoundEditText compoundEditText = (CompoundEditText) child;
                    compoundEditText.setText(isCurrency ? str : value + "");
                    compoundEditText.setFocusableInTouchMode(false);
                } else {
                    TextView textView = (TextView) child;
                    if (textView.getText().toString().contains(" : ")) {
                        textView.setText(textView.getText().toString().substring(0, textView.getText().toString().indexOf(" : ")) + " : " + String.format("%.2f", value));
                    } else {
                        // String.format uses the default locale, so the decimal separator follows
                        // the device setting.
                        textView.setText(textView.getText() + " : " + String.format("%.2f", value));
                    }
                }
            }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child, name, value, isFromDataTable));
            result.addAll(viewArrayList);
        }
        return result;
    }
    /**
     * Finds the "CP"-prefixed container for name, which must be a LinearLayout with a CardView at
     * index 0 and a CompoundEditText at index 1. It colors the card and sets the input text. value
     * must be a color string that Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws
     * IllegalArgumentException.
     */
    private ArrayList<View> updateColor(View v, String name, String value, String inputValue) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getTransitionName() != null && child.getTransitionName().equals("CP" + name)) {
                LinearLayout linearLayout = (LinearLayout) child;
                View cardView = linearLayout.getChildAt(0);
                View compoundEditText = linearLayout.getChildAt(1);
                CardView cardColor = (CardView) cardView;
                cardColor.setCardBackgroundColor(Color.parseColor(value));
                CompoundEditText cc = (CompoundEditText) compoundEditText;
                cc.setTextNormal(inputValue);
                cc.clearFocus();
            }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(updateColor(child, name, value, inputValue));
            result.addAll(viewArrayList);
        }
        return result;
    }
    public interface OnImageSelectedListener {
        void onImageSelected(String path, String filename);
    }

    public interface OnFileSelectedListener {
        void onFileSelected(String file);
    }

    /**
     * Each slot holds a single listener shared by all instances; setting a new one replaces the
     * previous one.
     */
    public static OnImageSelectedListener onImageSelectedListener;
    public static OnFileSelectedListener onFileSelectedListener;
    @Override
    protected void onStart() {
        super.onStart();
        // Registering delivers the latest sticky MessageEvent straight away.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means a paused activity gets no events until the next onStart.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * event.getValidator() must not be null, because switching on a null String throws a
     * NullPointerException.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        switch (event.getValidator()) {
            case "REQUEST_PERMISSION":
                break;
        }
    }

    public static boolean isNeedClear() {
        return isNeedClear;
    }

    public static void setIsNeedClear(boolean isNeedClear) {
        RequestActivity.isNeedClear = isNeedClear;
    }

    public static boolean isIsImageStillUploading() {
        return isImageStillUploading;
    }

    public static void setIsImageStillUploading(boolean isImageStillUploading) {
        RequestActivity.isImageStillUploading = isImageStillUploading;
    }

    /**
     * Returns the same listener that was passed in.
     */
    public static OnImageSelectedListener setOnImageSelectedListener(OnImageSelectedListener listener) {
        onImageSelectedListener = listener;
        return listener;
    }

    public static OnFileSelectedListener setOnFileSelectedListener(OnFileSelectedListener listener) {
        onFileSelectedListener = listener;
        return listener;
    }



    /**
     * Only the first grant result is checked. An empty result, as happens when the request is
     * interrupted, does nothing. Request codes: 8000 opens the scanner (its result code is 888),
     * 9000 handles location, 1000 picks an image, and 3000 picks a file.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 8000:
                    Intent intent = new Intent(activity, QrCodeScannerActivity.class);
                    intent.putExtra("SCANNER_TYPE", ControlView.getScannerType());
                    activity.startActivityForResult(intent, 888);
                    break;
                case 9000:
                    // Location is read only if it is already enabled; otherwise this branch only
                    // asks to turn GPS on.
                    if (LocationUtils.isLocationEnabled(activity)) {
                        LocationUtils locationUtils = new LocationUtils(activity, form, readOnlySections, hiddenSections);
                        locationUtils.provideDeviceLocation();
                    } else {
                        GpsUtils gpsUtils = new GpsUtils(activity);
                        gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                            @Override
                            public void gpsStatus(boolean isGPSEnable) {
                            }
                        });
                    }
                    break;
                case 1000:
                    // Choose between camera and gallery
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Select source");
                    CharSequence[] charSequences = {"Camera", "Gallery"};
                    builder.setItems(charSequences, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        File photoFile = ImageAndFileUploadUtils.createImageFile();
                                        cameraFilePath = "file://" + photoFile.getAbsolutePath();
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The authority must match the FileProvider declared for
                                        // the app, or getUriForFile throws.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.gallator.workspace.provider", photoFile));
                                        startActivityForResult(takePictureIntent, 1000);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    Intent gallery = new Intent(Intent.ACTION_PICK);
                                    gallery.setType("image/*");
                                    gallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                                    startActivityForResult(gallery, 2000);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    break;
                case 3000:
                    // Open File Manager
                    toastDialog = new CustomToastDialog(activity);
                    new SingleFilePickerDialog(RequestActivity.this, () -> {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Canceled!", "", Modules.CASE);
                    }, files -> {
                        // Only the first selected file is uploaded, and filename holds the value
                        // that uploadFile returns.
                        filename = new ImageAndFileUploadUtils(activity).uploadFile(files[0].getPath(), FormType.DEFAULT);
                    }).show();
                    break;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.WORKFLOW);
        }
    }


}
