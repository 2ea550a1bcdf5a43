package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the range date picker library's CalendarPickerView, which no package registry
 * serves. Written from this app's caller (utils/CustomDateRangePicker) with only the members it
 * uses: a scrolling list of the months between the two dates given to init, where a tap selects
 * one date (SINGLE) or, in RANGE mode, the start and then the end of a range. The selection is
 * always one run of days, held at midnight. Views are built in code; no resources.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    private final List<Date> selectedDates = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Date minDate;
    private Date maxDate;
    private DateFormat monthNameFormat;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private Typeface typeface;
    private OnDateSelectedListener onDateSelectedListener;
    private int monthCount;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * Shows the months from minDate to maxDate (both days selectable), clears the selection and
     * goes back to SINGLE mode. The list starts at the current month when it is in range.
     */
    public CalendarPickerView init(Date minDate, Date maxDate, DateFormat monthNameFormat) {
        this.minDate = startOfDay(minDate);
        this.maxDate = startOfDay(maxDate);
        this.monthNameFormat = monthNameFormat;
        selectionMode = SelectionMode.SINGLE;
        selectedDates.clear();
        monthCount = monthIndex(this.maxDate) + 1;
        adapter.notifyDataSetChanged();
        int month = Math.max(0, Math.min(monthCount - 1, monthIndex(new Date())));
        post(() -> setSelection(month));
        return this;
    }

    public CalendarPickerView inMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public CalendarPickerView withSelectedDate(Date date) {
        selectDate(date);
        return this;
    }

    /**
     * Selects the date as a tap would, without telling the listener, and scrolls to its month.
     * A date outside the range given to init is ignored.
     */
    public void selectDate(Date date) {
        Date day = startOfDay(date);
        if (!day.before(minDate) && !day.after(maxDate)) {
            select(day);
            post(() -> setSelection(monthIndex(day)));
        }
    }

    public void clearSelectedDates() {
        selectedDates.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected days in order: one date, or every day of a range from its start to its end.
     */
    public List<Date> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        adapter.notifyDataSetChanged();
    }

    /**
     * In RANGE mode with one date chosen, a day on or after it ends the range; any other day
     * starts a new selection. Returns the days that the selection lost.
     */
    private List<Date> select(Date day) {
        List<Date> dropped = new ArrayList<>();
        if (selectionMode == SelectionMode.RANGE && selectedDates.size() == 1
                && !day.before(selectedDates.get(0))) {
            Calendar calendar = calendarOf(selectedDates.get(0));
            selectedDates.clear();
            while (!calendar.getTime().after(day)) {
                selectedDates.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            dropped.addAll(selectedDates);
            dropped.remove(day);
            selectedDates.clear();
            selectedDates.add(day);
        }
        adapter.notifyDataSetChanged();
        return dropped;
    }

    private void onDayTapped(Date day) {
        List<Date> dropped = select(day);
        if (onDateSelectedListener != null) {
            for (Date date : dropped) {
                onDateSelectedListener.onDateUnselected(date);
            }
            onDateSelectedListener.onDateSelected(day);
        }
    }

    private boolean isInSelection(Date day) {
        return !selectedDates.isEmpty() && !day.before(selectedDates.get(0))
                && !day.after(selectedDates.get(selectedDates.size() - 1));
    }

    /**
     * The position of the date's month in the list; the month of minDate is 0.
     */
    private int monthIndex(Date date) {
        Calendar first = calendarOf(minDate);
        Calendar calendar = calendarOf(date);
        return (calendar.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - first.get(Calendar.MONTH);
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = calendarOf(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return monthCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView monthView = convertView instanceof MonthView
                    ? (MonthView) convertView : new MonthView(parent.getContext());
            monthView.bind(position);
            return monthView;
        }
    }

    /**
     * One month: its name, a row of weekday names, and six weeks of day cells.
     */
    private class MonthView extends LinearLayout {
        private final TextView title;
        private final List<TextView> labels = new ArrayList<>();
        private final List<TextView> cells = new ArrayList<>();

        MonthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            title.setTextColor(Color.BLACK);
            addView(title);
            int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
            String[] weekdays = new DateFormatSymbols().getShortWeekdays();
            for (int row = 0; row < 7; row++) {
                LinearLayout week = new LinearLayout(context);
                for (int column = 0; column < 7; column++) {
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setPadding(0, padding, 0, padding);
                    week.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                    if (row == 0) {
                        cell.setText(weekdays[(firstDayOfWeek - 1 + column) % 7 + 1]);
                        cell.setTextColor(Color.DKGRAY);
                        labels.add(cell);
                    } else {
                        cell.setOnClickListener(view -> {
                            if (view.getTag() != null) {
                                onDayTapped((Date) view.getTag());
                            }
                        });
                        cells.add(cell);
                    }
                }
                addView(week);
            }
        }

        void bind(int position) {
            Calendar calendar = calendarOf(minDate);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, position);
            title.setText(monthNameFormat.format(calendar.getTime()));
            title.setTypeface(typeface, Typeface.BOLD);
            for (TextView label : labels) {
                label.setTypeface(typeface);
            }
            int month = calendar.get(Calendar.MONTH);
            calendar.add(Calendar.DAY_OF_MONTH,
                    -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
            for (TextView cell : cells) {
                Date day = calendar.getTime();
                boolean inMonth = calendar.get(Calendar.MONTH) == month;
                boolean selectable = inMonth && !day.before(minDate) && !day.after(maxDate);
                boolean selected = selectable && isInSelection(day);
                cell.setText(inMonth ? String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : "");
                cell.setTag(selectable ? day : null);
                cell.setTypeface(typeface);
                cell.setTextColor(selected ? Color.WHITE : selectable ? Color.BLACK : Color.LTGRAY);
                cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }
}
