package com.gallator.workspace.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.views.base.CompoundEditText;
import java.util.ArrayList;

/**
 * Builds the input view for one form control. The section, row, column and control indices go back
 * with every value through OnClickListener, so the receiver can find the control.
 */
public class ControlView {
    /**
     * Static, so these two listeners are shared by every ControlView instance.
     */
    public static OnReferenceControlValueListener onReferenceControlValueListener;
    public static OnDateTimeValueListener onDateTimeValueListener;
    private OnClickListener onClickListener;

    private Activity activity;
    private Controls controls;
    private int sectionCtr;
    private int rowCtr;
    private int columnCtr;
    private int controlCtr;
    private boolean isHidden;
    private boolean isReadOnly;

    Handler handler;
    long delay;
    /**
     * Time of the latest edit. It is one field shared by every view this instance builds.
     */
    long last_text_edit;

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

        // This check is posted `delay` ms after each edit, and onTextChanged cancels any pending
        // one, so a burst of typing normally runs it once. It acts only if more than delay - 500
        // ms have passed since the last edit. For example, with delay 1000 that means more than
        // 500 ms.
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
                // Drop the check from the previous keystroke so only the newest one stays queued.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is reported at once. The reference and mapping updates wait for the
                // delayed check.
                onClickListener.onClickListener(sectionCtr, rowCtr, columnCtr, controlCtr, s.toString());
                if (!compoundEditText.getText().equals(s.toString())) {
                    updateCascadingValue();
                }
                // The timestamp must be set before posting, because the delayed check compares
                // against it.
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        // Losing focus pushes the current text to global search whether or not the delayed check
        // has run.
        compoundEditText.addOnFocusChangedListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
        });
        compoundEditText.addOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                updateGlobalSearchWithMapping(compoundEditText.getText());
            }
            // Returning false leaves the event unconsumed, so the keyboard's default Done handling
            // still runs.
            return false;
        });
        return compoundEditText;
    }

    /**
     * Reports each change to the listener, but triggers no cascading, reference or external
     * mapping update.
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

    public View provideEditText() {
        CompoundEditText compoundEditText = compoundEditText();
        compoundEditText.setInputTag("input:" + controls.getName());
        if (isHidden) {
            compoundEditText.setVisibility(View.GONE);
        }
        // Lookup-backed controls are filled from the lookup and can't be typed into.
        if (isReadOnly || controls.isHasLookups() || controls.isLocked()) {
            compoundEditText.setFocusableInTouchMode(false);
        } else {
            compoundEditText.setFocusableInTouchMode(true);
        }
        // With origin 2, the value comes from the rule property. Both the shown text and the
        // control's stored value are set. This runs before the text watcher is attached, so the
        // prefill fires no listener callbacks.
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
     * The field is never typed into. Its text changes only through the picker or a lookup prefill.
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
                        // Compare before setText. Afterwards the text always equals the new date.
                        if (!compoundEditText.getText().equals(date)) {
                            updateCascadingValue();
                        }
                        compoundEditText.setText(date);
                        // The listener gets the date converted from the display format to the post
                        // format, while the field keeps the display format.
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
                        // Empty text is sent as "" without formatting.
                        updateGlobalSearchWithMapping(!compoundEditText.getText().equals("") ? DateUtils.formatCurrentDate(DatePicker.displayFormat, DatePicker.postFormat, compoundEditText.getText()) : "");
                        if (onDateTimeValueListener != null)
                            onDateTimeValueListener.onDateTimeValueChangeListener(controls.getName(),
                                    !compoundEditText.getText().equals("") ? compoundEditText.getText() : "");
                    }
                }
            };
            // The watcher is attached only when the field is editable. On read-only or locked
            // fields, text changes never reach global search.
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
        // This runs after the watcher is attached. On an editable field, the prefill goes through
        // the delayed check and reaches global search. The field shows the date in MMDDYYYY form,
        // while the control stores the rule value as given.
        if (controls.isHasLookups() && controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
            compoundEditText.setFocusableInTouchMode(false);
            compoundEditText.setText(DateUtils.formatDateMMDDYYYY(controls.getLookUpsConfiguration().getRulePropertyValue()));
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());
        }
        return compoundEditText;
    }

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
                    // Compare the formatted time before setText. Afterwards the two are always
                    // equal.
                    if (!compoundEditText.getText().equals(DateUtils.formatTime(time))) {
                        updateCascadingValue();
                    }
                    compoundEditText.setText(DateUtils.formatTime(time));
                    // The listener gets the picker's value as returned, not the formatted text.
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
                        // Global search and the date/time listener both receive the 24-hour form.
                        // Empty text is passed as "".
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
        // This runs after the watcher is attached, so on an editable field the prefill also goes
        // through the delayed check.
        if (controls.isHasLookups() && controls.getLookUpsConfiguration() != null && controls.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
            compoundEditText.setFocusableInTouchMode(false);
            compoundEditText.setText(DateUtils.formatTime(controls.getLookUpsConfiguration().getRulePropertyValue()));
            controls.setValue(controls.getLookUpsConfiguration().getRulePropertyValue());
        }
        return compoundEditText;
    }

    /**
     * Receives values by the control's position. onUpdateFormControlOptions carries a replacement
     * options list for the control at that position.
     */
    public interface OnClickListener {
        void onClickListener(int section, int row, int column, int control, String value);

        void onUpdateFormControlOptions(int section, int row, int column, int control, ArrayList<Options> optionsArrayList);
    }

}
