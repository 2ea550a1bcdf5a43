/*
 * Opens an Android date dialog preset to today's date and hands the chosen date, reformatted
 * through DateUtils, to a callback supplied by the caller. The two entry points differ only in
 * theme and window background. Both store the dialog in the shared datePickerDialog field, which a
 * dismiss listener clears.
 */
package com.gallator.workspace.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.gallator.workspace.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePicker {
    public static SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");
    public static SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat postFormatWithTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static SimpleDateFormat postFormatSysCtrl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds only the most recently opened dialog until it is dismissed; each call replaces it.
     */
    public static android.app.DatePickerDialog datePickerDialog;
    /**
     * Receives the formatted date; it runs only when the user confirms a date, not when the dialog
     * is cancelled.
     */
    public interface CallBack{
        void onDateSelected(String date);
    }

    /**
     * The identity check keeps a late dismissal of an older dialog from clearing the field after a
     * newer dialog has replaced it.
     */
    private static void clearOnDismiss(DatePickerDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (datePickerDialog == d) datePickerDialog = null;
            }
        });
    }

    /**
     * Shows the dialog and returns at once with the same callback it was given; the date arrives
     * later through the listener.
     */
    public static DatePicker.CallBack provideDatePicker(String tag, Context context, CallBack callBack){
        android.app.DatePickerDialog.OnDateSetListener listener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // selectedMonth comes from Android zero-based, and DateUtils.getMonth supplies the
                // month text used here. The parts are joined without zero padding, so day 7 gives
                // "7". The string is then passed with postFormat and displayFormat to
                // DateUtils.formatCurrentDate.
                String month = String.valueOf(DateUtils.getMonth(selectedYear, selectedMonth, selectedDay));
                String date = String.valueOf(selectedDay);
                String year = String.valueOf(selectedYear);
                String dateWithTime = year+"-"+month+"-"+date+" 00:00:00";
                String dateFormatted = DateUtils.formatCurrentDate(DatePicker.postFormat, displayFormat, dateWithTime);
                callBack.onDateSelected(dateFormatted);
            }
        };

        // Calendar.MONTH is zero-based, as the dialog expects, so the dialog opens on the current
        // date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new android.app.DatePickerDialog(context, listener, year, month, day);
        // The listener is attached before show, so the field is cleared however the dialog closes.
        clearOnDismiss(datePickerDialog);
        datePickerDialog.setTitle("");
        datePickerDialog.show();
        return callBack;
    }

    /**
     * Works like provideDatePicker but builds the dialog with R.style.DatePickerTheme and a
     * transparent window background.
     */
    public static DatePicker.CallBack provideSpinnerDatePicker(String tag, Context context, CallBack callBack){
        android.app.DatePickerDialog.OnDateSetListener listener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                String month = String.valueOf(DateUtils.getMonth(selectedYear, selectedMonth, selectedDay));
                String date = String.valueOf(selectedDay);
                String year = String.valueOf(selectedYear);
                String dateWithTime = year+"-"+month+"-"+date+" 00:00:00";
                String dateFormatted = DateUtils.formatCurrentDate(DatePicker.postFormat, displayFormat, dateWithTime);
                callBack.onDateSelected(dateFormatted);
            }
        };

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new android.app.DatePickerDialog(context, R.style.DatePickerTheme, listener, year, month, day);
        clearOnDismiss(datePickerDialog);
        datePickerDialog.setTitle("");
        // getWindow() is available once the dialog is constructed, so the background can be set
        // before show.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
        return callBack;
    }
}
