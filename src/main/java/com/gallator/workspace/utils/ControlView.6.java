package com.gallator.workspace.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ProcessGridValue;
import com.gallator.workspace.model.ProcessGridValueItem;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.views.activity.ListActivity;
import com.gallator.workspace.views.activity.ProcessGridActivity;
import com.gallator.workspace.views.activity.QrCodeScannerActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the views for one form control held in `controls`. The section, row, column and control
 * counters are passed back through `onClickListener` so the receiver can locate the control that
 * produced a value.
 */
public class ControlView {

    private Activity activity;
    private Controls controls;
    private int sectionCtr, rowCtr, columnCtr, controlCtr;
    /**
     * Request code for the camera permission prompt. It must be set before a scanner or filter
     * field is tapped, or the request goes out with code 0.
     */
    public int REQUEST_CAMERA_QR;
    /**
     * Static, so one listener serves every ControlView instance, and the last assignment replaces
     * any earlier one.
     */
    public static OnFilterValueListener onFilterValueListener;
    private boolean isReadOnly;
    private boolean isHidden;
    /**
     * Static and shared like onFilterValueListener, and dereferenced without a null check when an
     * editable grid checkbox changes.
     */
    public static OnEditableGridCheckboxClicked onEditableGridCheckboxClicked;

    public interface OnClickListener {
        void onClickListener(int sectionCtr, int rowCtr, int columnCtr, int controlCtr, String value);

        void onUpdateFormControlOptions(int sectionCtr, int rowCtr, int columnCtr, int controlCtr, ArrayList<Options> options);
    }

    private OnClickListener onClickListener;

    /**
     * Provides a QR Code Scanner or barcode layout
     */
    public View provideQRCodeAndBarcodeScanner(String scannerType) {

        CompoundEditText compoundEditText = compoundEditText();
        // Tapping the field does not bring up a keyboard, so its text changes only through the
        // scan callback.
        compoundEditText.setFocusableInTouchMode(false);

        if (scannerType.equalsIgnoreCase("QR")) {
            compoundEditText.setDrawableSideIcon(R.drawable.ic_qr_code);
        } else {
            compoundEditText.setDrawableSideIcon(R.drawable.ic_bars_code);
        }

        if (isHidden) {
            compoundEditText.setVisibility((View.GONE));
        }

        // Read-only or locked fields get no click handler. Because the field cannot take focus,
        // they stay inert.
        if (!isReadOnly && !controls.isLocked()) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {

                    setScannerType(scannerType);
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_QR);

                    // The scan listener is a static slot on QrCodeScannerActivity, so each tap
                    // replaces it and the next scan result goes only to the field tapped last. No
                    // scanner activity is started here; the permission request under
                    // REQUEST_CAMERA_QR is the only step taken.
                    QrCodeScannerActivity.setOnQrScanListener(new QrCodeScannerActivity.OnQrScanListener() {
                        @Override
                        public void onQrScanned(String output) {
                            // The value is reported before the text is set. No TextWatcher is
                            // attached to this field, so setText alone notifies nobody.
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
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // The location prompt is skipped when the UI is being rebuilt and for lookup grid items,
        // so redrawing a form does not ask again. The request code 9000 is fixed, not taken from a
        // field.
        if (!isUiReload && !controls.isLookUpGridItem()) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(activity, permissions, 9000);
        }
        return compoundEditText;
    }

    /**
     * Provides a layout for Universal Filter
     */
    public View provideFilter(int REQUEST_LIST) {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_search_black_24dp);

        // The stored value is matched case-insensitively against option keys, and the option's
        // display value is shown. If several keys match, the last one wins. If none match, or the
        // value is null or empty, the field stays blank.
        if (controls.getValue() != null && !controls.getValue().equals("")) {
            for (int i = 0; i < controls.getOptions().size(); i++) {
                if (controls.getOptions().get(i).getKey().equalsIgnoreCase(controls.getValue())) {
                    compoundEditText.setText(controls.getOptions().get(i).getValue());
                }
            }
        }

        if (isHidden) {
            compoundEditText.setVisibility((View.GONE));
        }

        // Unlike the scanner field, only isReadOnly is checked here, not controls.isLocked().
        if (!isReadOnly) {
            compoundEditText.onclickListener(new CompoundEditText.OnClickListener() {
                @Override
                public void onclickListener(View view) {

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
                                        // The dialog has only two items, so no other index reaches
                                        // this switch.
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

                        // This listener is registered when the chooser dialog opens, before any
                        // choice is made. Cancelling the dialog leaves it in place for the next
                        // scan.
                        QrCodeScannerActivity.setOnQrScanListener(new QrCodeScannerActivity.OnQrScanListener() {
                            @Override
                            public void onQrScanned(String output) {
                                compoundEditText.setText(output);
                                UniversalFilterValue universalFilterValue = new UniversalFilterValue();
                                universalFilterValue.setName(output);
                                // The filter value is sent as a Gson-serialized
                                // UniversalFilterValue whose name is the scanned text, not as the
                                // raw text.
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(universalFilterValue));
                            }
                        });
                    } else {
                        Intent i = new Intent(activity, ListActivity.class);
                        i.putParcelableArrayListExtra("data_list", controls.getOptions());
                        i.putExtra("data_title", controls.getLabel());
                        i.putExtra("CONTROL", controls);
                        i.putExtra("IS_FILTER", true);
                        // The selection comes back through the static ListActivity listeners
                        // below, which are set after the activity is launched.
                        activity.startActivityForResult(i, REQUEST_LIST);

                        ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                            @Override
                            public void onClickListener(Intent data) {
                                Options selectedOption = data.getParcelableExtra("selected_option");
                                // The option's display value, not its key, is both shown and sent
                                // as the filter name.
                                compoundEditText.setText(selectedOption.getValue());

                                UniversalFilterValue universalFilterValue = new UniversalFilterValue();
                                universalFilterValue.setName(selectedOption.getValue());
                                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, new Gson().toJson(universalFilterValue));
                            }
                        });

                        ListActivity.setOnResetListener(new ListActivity.OnResetListener() {
                            @Override
                            public void onResetListener(boolean isClick) {
                                // A reset clears the text, the value and the default value. The
                                // empty setText also fires the TextWatcher, so the filter listener
                                // receives empty text.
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

            // The watcher is added after the initial text is filled in, so pre-filling never
            // notifies onFilterValueListener. Later changes do, including setText from a scan, a
            // list pick or a reset.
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

        // controls.getValue() must hold ProcessGridValue JSON whose lookups and data table details
        // lists are non-null, because both are read without checks below.
        ProcessGridValue processGridValue = new Gson().fromJson(controls.getValue(), ProcessGridValue.class);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        // This single params object is shared by every view built in this method, so changing it
        // afterwards changes all of them.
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
                // The checkbox reports by control name through a static listener on
                // ProcessGridActivity. It does not write the new state back into `controls`.
                ProcessGridActivity.onProcessGridCheckboxListener.onCheckboxClicked(controls.getName(), isChecked);
            }
        });

        LinearLayout checkBoxContainer = new LinearLayout(activity);
        checkBoxContainer.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxContainer.setGravity(Gravity.CENTER_VERTICAL);

        checkBoxContainer.addView(processGridCheckbox);
        checkBoxContainer.addView(controlNameTxt);

        linearLayout.addView(checkBoxContainer);


        if (processGridValue.getLookups().size() > 0) {

            // Lookup rows are added first, then data table rows. Both loops build the same
            // key/value row.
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

                    // An effectively final copy of the loop index for the click handler.
                    int finalI1 = i;
                    valueTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The part after the last dot is lowercased and checked against this
                            // list, and true marks an image. For example, "scan.JPG" becomes
                            // ".jpg" and gives true, while "report.pdf" gives false. An empty
                            // value always gives false.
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
                        // Date values go through DateUtils.formatDateMMDDYYYY. Other non-file
                        // types are shown as stored.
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

        if (processGridValue.getDataTableDetails().size() > 0) {

            // Same row layout as the lookups loop, fed from the data table details.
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

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // No left margin here, unlike the process grid item, so the checkbox lines up with the
        // container edge.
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
        // The tag carries the control's value alongside the checkbox.
        editableGridCheckbox.setTag(controls.getValue());

        editableGridCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener fires before `controls` is updated, so at call time
                // controls.isSelected() still holds the previous state.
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

        // Hidden and read-only both remove the whole item, checkbox included.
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
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 10);

        TextView textView = new TextView(activity);
        // getDimension already returns pixels, so the size is applied in px so it is not scaled
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.text_medium));
        textView.setTypeface(typeface);
        // Fallback view for control types that have no dedicated builder.
        textView.setText("This control is currently unavailable in this version");
        textView.setGravity(Gravity.START);
        textView.setLayoutParams(layoutParams);

        // Unlike the other builders, this one also honours the control's own hide flag.
        if (isHidden || controls.isHideControl()) {
            textView.setVisibility(View.GONE);
        }
        return textView;
    }
}
