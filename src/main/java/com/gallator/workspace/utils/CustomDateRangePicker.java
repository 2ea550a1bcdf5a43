/*
 * Shows a calendar dialog that picks either one date or a date range, opens on a date or a
 * ReportsDateRangeValue handed in, and returns the choice to a registered listener as "yyyy-MM-dd"
 * strings. The constructor inflates the layout once, and every showDateRangePicker call reuses it
 * inside a new AlertDialog. Each show call initialises the calendar in SINGLE or RANGE mode and
 * then rewires the from/to fields, calendar taps, Done and cancel through provideListeners. Three
 * formats are in play: "MM.dd.yyyy" for the visible fields, "MMM dd, yyyy" for strings coming back
 * from DatePicker, and "yyyy-MM-dd" for input and output. The listener must be set before Done is
 * pressed with a selection.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.ReportsDateRangeValue;
import com.gallator.workspace.views.base.BaseActivity;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class CustomDateRangePicker {

    private View layout;
    private Button doneBtn;
    private EditText fromDate, toDate;
    private CalendarPickerView calendar;
    /**
     * Holds the mode of the latest show call; the Done handler reads this field, not the
     * parameter.
     */
    private boolean isDateRange = false;
    private Activity activity;
    private onDateRangeListener onDateRangeListener;
    private AlertDialog calendarRangePicker;
    private LinearLayout labelContainer,dateContainer;

    /**
     * Formats the from/to fields and also parses the from field back when a to date is validated,
     * so both uses must stay in this pattern.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");
    private final SimpleDateFormat df1 = new SimpleDateFormat("MMM dd, yyyy");
    private final SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Month-header format for the calendar, using the device's default locale.
     */
    private final SimpleDateFormat df_locale = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());


    /**
     * Inflates the layout here only, so all later showings share the same calendar and text
     * fields.
     */
    public CustomDateRangePicker(Activity activity){
        this.activity = activity;
        setControls();
    }

    private void setControls(){
        layout = activity.getLayoutInflater().inflate(R.layout.dialog_custom_date_range_picker, null);
        doneBtn = layout.findViewById(R.id.done_Btn);
        fromDate = layout.findViewById(R.id.fromDate);
        toDate = layout.findViewById(R.id.toDate);
        calendar = layout.findViewById(R.id.calendar_view);
        labelContainer = layout.findViewById(R.id.label_Container);
        dateContainer = layout.findViewById(R.id.date_container);
    }

    public void showDateRangePicker(boolean isDateRange,Object dateCriteria) {
        final Typeface poppinsRegular = Typeface.createFromAsset(activity.getAssets(),"poppins_regular.ttf");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.TransparentDialogAlt);
        // The reused layout may still be attached to an earlier dialog's view tree, and adding a
        // view that already has a parent throws IllegalStateException.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        dialogBuilder.setView(layout);
        dialogBuilder.setCancelable(true);
        this.isDateRange = isDateRange;
        calendarRangePicker = dialogBuilder.create();
        calendarRangePicker.show();
        // Window attributes are copied after show() so the dialog spans the full width, with a
        // transparent background inset by 20 pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(calendarRangePicker.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 20);
        calendarRangePicker.getWindow().setBackgroundDrawable(inset);
        calendarRangePicker.getWindow().setAttributes(lp);
        // Selectable span runs from the first day of 1900 (months are zero-based) to the same day
        // and month one year from today.
        Calendar minDate = Calendar.getInstance();
        minDate.set(1900, 0, 1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Date maxDate = new Date();
        // Date.setYear expects the year minus 1900
        maxDate.setYear(year + 1 - 1900);
        Calendar maxDateCalendar = Calendar.getInstance();
        maxDateCalendar.setTime(maxDate);


        // Both default to today, so the calendar opens on today when no matching criteria is
        // given. A failed parse prints the error and keeps the default. In range mode, a start
        // that parses followed by an end that fails leaves the end at today.
        Date baseStartDate = new Date();
        Date baseLastDate = new Date();

        if(!isDateRange && dateCriteria instanceof String){
            try {
                baseStartDate = df2.parse(dateCriteria.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if(isDateRange && dateCriteria instanceof ReportsDateRangeValue){
            try {
                ReportsDateRangeValue baseDateRange = (ReportsDateRangeValue) dateCriteria;
                baseStartDate = df2.parse(baseDateRange.getStartDate());
                baseLastDate = df2.parse(baseDateRange.getEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if(isDateRange){

            // Compares toString values, which ignores millisecond differences between the two
            // default dates. Equal start and end therefore preselect a single day instead of the
            // same day twice.
            if(!baseStartDate.toString().equals(baseLastDate.toString())){
                calendar.init(minDate.getTime(), maxDateCalendar.getTime(),df_locale).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(baseStartDate).withSelectedDate(baseLastDate);
            }
            else{
                calendar.init(minDate.getTime(), maxDateCalendar.getTime(),df_locale).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(baseStartDate);

            }
            labelContainer.setVisibility(View.VISIBLE);
            dateContainer.setVisibility(View.VISIBLE);

        }else{
            // Single mode hides the label row and the from/to fields, leaving only the calendar.
            calendar.init(minDate.getTime(), maxDateCalendar.getTime(),df_locale).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(baseStartDate);
            labelContainer.setVisibility(View.GONE);
            dateContainer.setVisibility(View.GONE);

        }
        // The font and visibility of the calendar are applied half a second after the dialog is
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                calendar.setTypeface(poppinsRegular);
                calendar.setVisibility(View.VISIBLE);
            }
        }, 500);

        fromDate.setText(df.format(baseStartDate));
        toDate.setText(df.format(baseLastDate));
        // Listeners are reattached on every show, because the cancel listener must go on this
        // call's new dialog.
        provideListeners();
    }

    private void provideListeners(){

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a from date clears the selection and restarts at that one day, so both
                // fields show it.
                DatePicker.provideSpinnerDatePicker("date_flag", activity, new DatePicker.CallBack() {
                    @Override
                    public void onDateSelected(String date) {
                        try {
                            calendar.clearSelectedDates();
                            Calendar choosenDate = Calendar.getInstance();
                            choosenDate.setTime(df1.parse(date));
                            calendar.selectDate(choosenDate.getTime());
                            fromDate.setText(df.format(choosenDate.getTime()));
                            toDate.setText(df.format(choosenDate.getTime()));


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker.provideSpinnerDatePicker("date_flag", activity, new DatePicker.CallBack() {
                    @Override
                    public void onDateSelected(String date) {
                        try {
                            Calendar choosenDate = Calendar.getInstance();
                            Date userChoosenDate = df1.parse(date);
                            // A to date is accepted only when it is on or after the date in the
                            // from field (compareTo >= 0); an earlier one shows a warning toast
                            // and changes nothing.
                            if(userChoosenDate.compareTo(df.parse(fromDate.getText().toString()))>=0) {
                                choosenDate.setTime(userChoosenDate);

                                calendar.selectDate(choosenDate.getTime());
                                toDate.setText(df.format(choosenDate.getTime()));
                            }else{
                                new CustomToastDialog(activity).showToast(false, ContextCompat.getDrawable(activity,R.drawable.ic_msgbox__warning),"Please select dates after: " +fromDate.getText() ,"",Modules.REPORT);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // While the selection holds at most one date, a tap starts over, so both fields
                // take the tapped date. Once more dates are selected, only the to field moves.
                if(calendar.getSelectedDates().size()<=1){
                    fromDate.setText(df.format(date));
                }
                toDate.setText(df.format(date));

            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, Done just closes the dialog without calling the listener.
                // In range mode, the first and last selected dates become the start and end. In
                // single mode, only the first date is sent.
                if (calendar.getSelectedDates().size() != 0) {
                    if (isDateRange) {
                        ReportsDateRangeValue dateRange = new ReportsDateRangeValue();
                        dateRange.setStartDate(df2.format(calendar.getSelectedDates().get(0)));
                        dateRange.setEndDate(df2.format(calendar.getSelectedDates().get(calendar.getSelectedDates().size()-1)));
                        onDateRangeListener.onDateRange(dateRange,true);
                    } else {
                        onDateRangeListener.onDateRange(df2.format(calendar.getSelectedDates().get(0)), false);
                    }
                }
                dismissDateRangePicker();
            }
        });

        // Cancelling (the dialog is cancelable) goes through the same dismissal path as Done, so
        // the loader is hidden as well.
        calendarRangePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissDateRangePicker();
            }
        });

    }


    /**
     * Hides the main activity's loader before closing the dialog; both Done and cancel end here.
     */
    public void dismissDateRangePicker(){
        BaseActivity.mainActivity.dismissLoader();
        calendarRangePicker.dismiss();
    }

    public Collection<Date> getSelectedDates(){
       return calendar.getSelectedDates();
    }

    /**
     * data is a ReportsDateRangeValue when isDateRange is true and a "yyyy-MM-dd" String
     * otherwise.
     */
    public interface onDateRangeListener{
        void onDateRange(Object data, boolean isDateRange);
    }

    public void setOnDateRangeListener(onDateRangeListener listener){
        onDateRangeListener = listener;
    }
    
}
