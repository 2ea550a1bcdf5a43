package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.gallator.workspace.R;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.views.activity.ColorPickerListActivity;
import com.gallator.workspace.views.activity.ListActivity;
import com.gallator.workspace.views.activity.NfcReaderActivity;
import com.gallator.workspace.views.activity.ViewImageActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ControlView {
    private Activity activity;
    private Controls controls;
    private int sectionCtr;
    private int rowCtr;
    private int columnCtr;
    private int controlCtr;
    private boolean isFormForRecords;
    private boolean isFormForDataGrid;
    private boolean isReadOnly;
    private boolean isHidden;
    private Form form;
    private OnClickListener onClickListener;
    /**
     * Static and shared by every ControlView, so it must be set before a load button is tapped.
     */
    public static OnLoadMoreClicked onLoadMoreClicked;

    private List<String> controlNames = new ArrayList<>();

    /**
     * Reports a control's new value by its section, row, column and control position.
     */
    public interface OnClickListener {
        void onClickListener(int sectionCtr, int rowCtr, int columnCtr,
                             int controlCtr, String value);


        void onUpdateFormControlOptions(int sectionCtr, int rowCtr, int columnCtr, int controlCtr,
                                        ArrayList<Options> options);
    }

    /**
     * Builds a field prefilled from the signed-in user's details or the current time, chosen by
     * the control's system property name.
     */
    public View provideSystemControls() {
        CompoundEditText compoundEditGridText = compoundEditText();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
        if (isHidden) {
            compoundEditGridText.setVisibility(View.GONE);
        }
        // The value comes from the stored user details or clock, so taps do not give the field
        // keyboard focus.
        compoundEditGridText.setFocusableInTouchMode(false);

        if (!isReadOnly) {
            // System values are filled in only for editable controls that are not a selected
            // lookup-grid item. Other property names leave the field blank.
            if (!(controls.isLookUpGridItem() && controls.isSelected())) {
                String systemValue = controls.getSystemTablepropertyName();
                switch (systemValue) {
                    case "phone_number":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getPhoneNumber(), "phone_number");
                        break;
                    case "picture_uri":
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                sharedPrefUtil.getUserDetails().getPictureUri(), "picture_uri");

                        compoundEditGridText.onclickListener(new CompoundEditText.OnClickListener() {
                            @Override
                            public void onclickListener(View view) {
                                Intent intent = new Intent(activity, ViewImageActivity.class);
                                // Opens the control's current value, read at tap time, not the
                                // stored picture URI.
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
                        Date currentTime = new ServerTimeZone().getServerTime();
                        // 12-hour time from the server clock, e.g. "02:05 PM".
                        String text = new SimpleDateFormat("hh:mm aa").format(currentTime);
                        compoundEditGridText = updateSystemControls(compoundEditGridText,
                                text, "time");
                        break;
                    case "date":
                        // Builds a "year-month-day 00:00:00" string from the device calendar and
                        // converts it from the post format to the display format. Calendar.MONTH
                        // is zero-based, and it is passed through DateUtils.getMonth rather than
                        // used as is.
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
     * Builds a cascading dropdown that opens ListActivity and reports the picked option to the
     * form.
     */
    public View provideCascading(int REQUEST_LIST) {

        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setDrawableSideIcon(R.drawable.ic_expand_more_black_24dp);

        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }


        if (controls.getValue() != null && !controls.getValue().equals("")) {
            // Grid and record forms keep the display value itself. Plain forms keep a key that
            // must be mapped through the options.
            if (isFormForDataGrid || isFormForRecords) {
                compoundEditText.setText(controls.getValue());
            } else {
                //Update a UI if default value is not null
                if (controls.getDefaultValue() != null) {
                    compoundEditText.setText(controls.getDefaultValue().getValue());
                } else {
                    // Keys match case-insensitively and there is no break, so the last matching
                    // option wins. With no match the text stays empty and no default is set.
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
                        // The list screen reads the form from QRCore, so it must be stored before
                        // the activity starts. Grid forms use the data-table slot.
                        if (isFormForDataGrid) {
                            QRCore.setCurrentDataTableForm(form);
                        } else {
                            QRCore.setCurrentForm(form);
                        }
                        activity.startActivityForResult(intent, REQUEST_LIST);
                        // These listeners are static on ListActivity, so each tap re-registers
                        // them and only the most recently opened control receives the result.
                        ListActivity.setOnClickListener(new ListActivity.OnClickListener() {
                            @Override
                            public void onClickListener(Intent intent) {
                                Options cascading_value = intent.getParcelableExtra("cascading_value");
                                // Runs only when the pick changes the shown text, and before the
                                // options, default and text below are replaced.
                                if (!compoundEditText.getText().equals(cascading_value.getValue())) {
                                    updateCascadingValue();
                                }

                                // Plain forms report the option key, matching the key lookup used
                                // when rebuilding. Grid and record forms report the display value,
                                // which they show directly.
                                if (!isFormForDataGrid && !isFormForRecords) {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, cascading_value.getKey());
                                } else {
                                    onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr,
                                            controlCtr, cascading_value.getValue());
                                }

                                // After a pick the options shrink to just the chosen one, so a
                                // rebuild of this control finds only that option by key.
                                ArrayList<Options> options = new ArrayList<>();
                                options.add(cascading_value);
                                controls.setOptions(options);
                                controls.setDefaultValue(cascading_value);
                                // This setText fires the watcher below, which reruns global search
                                // mapping and conditional configs.
                                compoundEditText.setText(cascading_value.getValue());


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
        // Added after the initial text is set above, so filling in a stored value does not trigger
        // search or conditional updates.
        compoundEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty text, including the one set on reset, resets the cascading expression
                // to "0" and clears the dependent value.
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
     * Builds a row holding the placeholder label plus Load and Select All and Load More buttons
     * for the section's list.
     */
    public View provideLoadMoreBtn() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        // All three views share these params with weight 1, so they split the row width equally.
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
                // The section at sectionCtr is cast to DynamicData to get its id.
                onLoadMoreClicked.onLoadMoreClicked(((DynamicData) form.getJson().get(sectionCtr)).getSectionId(), controlCount, columnCtr,true);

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

                // Same suffix parse as Load and Select All, e.g. name "items3" with real name
                // "items" gives 3. A name without a numeric suffix makes parseInt throw.
                int controlCount = Integer.parseInt(controls.getName().replace(controls.getRealName(), ""));
                onLoadMoreClicked.onLoadMoreClicked(((DynamicData) form.getJson().get(sectionCtr)).getSectionId(), controlCount, columnCtr,false);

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

        // The whole row is hidden for read-only controls as well as hidden ones.
        if(isHidden || isReadOnly || controls.isHideControl()) {
            linearLayout.setVisibility(View.GONE);
        }

        return linearLayout;
    }



    /**
     * Builds a field that opens the NFC reader and reports the tag result read.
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

                        // The NFC listener is static, so the control opened last receives the tag.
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
     * Builds a color swatch and text row, picked from the lookup list when lookups exist and
     * otherwise from a color dialog.
     */
    public View provideColorPicker() {
        LinearLayout.LayoutParams layoutParamsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Edit text and swatch share the width 7 to 1. The swatch is 50 pixels tall.
        LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 7.0f);
        LinearLayout.LayoutParams layoutParamsCardView = new LinearLayout.LayoutParams(0, 50, 1.0f);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParamsLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The id is the name's index in controlNames, or -1 when the name is not in it.
        linearLayout.setId(controlNames.indexOf(controls.getName()));

        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setFocusableInTouchMode(false);
        compoundEditText.setFocusable(false);
        compoundEditText.setLayoutParams(layoutParamsEditText);

        CardView cardView = new CardView(activity);
        cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.color_picker_default));
        cardView.setLayoutParams(layoutParamsCardView);
        cardView.setRadius(10);

        // With lookups the stored value is a color and the label is shown. Without them the color
        // text itself is shown. Color.parseColor throws on a value it cannot parse.
        if (controls.getValue() != null && !controls.getValue().equals("")) {
            if (controls.isHasLookups()) {
                ArrayList<ColorLookUp> colorLookUps = new ArrayList<>();
                colorLookUps.addAll(controls.getLookUpsConfiguration().getRanges());
                if (!controls.getValue().equals("")) {
                    for (int i = 0; i < colorLookUps.size(); i++) {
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
                                                    // getHexCode returns eight hex digits with alpha
                                                    // first, so dropping two leaves RGB, e.g. "FF3366CC"
                                                    // becomes "#3366CC". The alpha bar is off, so
                                                    // nothing is lost.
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
                            // Alpha stays opaque, which matches dropping the alpha digits from the
                            // picked color.
                            builder.attachAlphaSlideBar(false);
                            builder.attachBrightnessSlideBar(true);
                            builder.setBottomSpace(12);
                            builder.show();
                        }
                    }
                });
                // Added only for editable controls and after the initial text is set, so showing a
                // stored value is not reported back.
                compoundEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // For lookups the label is mapped back to its color before reporting. A
                        // list pick therefore reports its color here and again at the direct call
                        // after setText.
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
        // "CP" plus the control name identifies this color row.
        linearLayout.setTransitionName("CP" + controls.getName());
        return linearLayout;
    }


}
