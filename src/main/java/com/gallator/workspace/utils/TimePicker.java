/*
 * Shows a 12-hour time picker that starts at the current time and reports the chosen time to a
 * listener as a zero-padded string.
 */
package com.gallator.workspace.utils;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class TimePicker {
    public static TimePickerListener provideTimePicker(Context context, TimePickerListener timePickerListener){
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The hour arrives as 0-23 even though the dialog displays 12-hour format, so 2:05
                // PM is reported as "14:05".
                timePickerListener.onTimePicked(String.format("%02d:%02d",selectedHour, selectedMinute));
            }
        }, hour, minute, false);
        mTimePicker.show();
        // Returns the listener it was given; the picked time arrives later through the callback,
        // not through this return value.
        return timePickerListener;
    }

      public interface TimePickerListener {
        void onTimePicked(String time);
    }
}
