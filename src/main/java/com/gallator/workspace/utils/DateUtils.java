/*
 * Converts date and time strings between server formats and display text, using
 * java.text.SimpleDateFormat throughout. Most methods follow one path. They parse the input with
 * one or more fixed patterns, reading timestamps and date-only values as UTC, and turn a parse
 * failure into "", false or "n/a". They then format the Date in the device's default time zone or
 * in UTC. The relative formatters compare the target with the current time twice: by calendar day
 * in the device zone, and by elapsed whole days. No fields are shared between calls; the only
 * outside state is the formatters callers pass in, and some methods change those.
 */
package com.gallator.workspace.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds only static helpers and no fields, so each call stands on its own.
 */
public class DateUtils {

    /**
     * Turns a UTC timestamp into a local "MMM dd" label, with month names from the default locale.
     * For example, "2020-03-01T23:30:00" gives "Mar 01" at UTC-5 (18:30 local) but "Mar 02" at
     * UTC+2 (01:30 the next day).
     */
    public static String formatGetMonthDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd");
        // targetFmt reads the server timestamp; its zone must be set to UTC before parse, because
        // the zone is applied while parsing.
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse(String) needs only a matching prefix, so trailing text such as ".000Z" is
            // ignored and the value is still read as UTC; the default lenient mode also rolls
            // values like hour 25 into the next day.
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure is only logged and leaves targetDate null, so the caller gets an empty
        // string rather than an exception.
        if(targetDate == null)
            return "";
        // Output uses the device's default zone, so the label can differ from the UTC calendar
        // date.
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }
    /**
     * Same parse as formatGetMonthDay but keeps only the two-digit local day;
     * "2020-03-01T10:00:00" gives "01" in any zone from UTC-10 to UTC+13.
     */
    public static String formatGetDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }

    /**
     * Keeps only the local abbreviated month name; near a month boundary the device zone can
     * change it, as "2020-03-31T23:00:00" becomes "Apr" at UTC+2.
     */
    public static String formatGetMonth(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }

    /**
     * Full local date with 12-hour time; "2020-03-01T14:05:00" viewed in UTC gives "Mar 01, 2020
     * 02:05 PM" in an English locale.
     */
    public static String formatDateWithTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }

    /**
     * Accepts three date-only shapes, tried in a fixed order, and renders the calendar day as "MMM
     * dd, yyyy". "03/01/2020" fits only "MM/dd/yyyy" and gives "Mar 01, 2020", while "01-03-2020"
     * is read day-first and also gives "Mar 01, 2020".
     */
    public static String formatDateMMDDYYYY(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sFormatDefaultFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sFormatMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
        Date targetDate = null;
        try {
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient parsing rejects out-of-range fields, and that rejection moves the string
            // on to the next pattern; "13/05/2020" fails all three and yields "".
            sourceFormat.setLenient(false);
            targetDate = sourceFormat.parse(date);
        } catch (ParseException e) {
            // Reached only when the ISO pattern fails; each fallback parser is also set to UTC, so
            // the result is midnight UTC whichever pattern matched.
            try {
                sFormatDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                sFormatDefaultFormat.setLenient(false);
                targetDate = sFormatDefaultFormat.parse(date);
            } catch (ParseException e1) {
                try {
                    sFormatMMDDYYYY.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sFormatMMDDYYYY.setLenient(false);
                    targetDate = sFormatMMDDYYYY.parse(date);
                } catch (ParseException e2) {
                    // Only the last failure is logged; the earlier exceptions are dropped.
                    e2.printStackTrace();
                }
            }
        }
        if(targetDate == null)
            return "";
        // The parsed value is midnight UTC, so it is shown in UTC to keep its calendar day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(targetDate);
    }



    /**
     * Same three-pattern strict parse as formatDateMMDDYYYY, normalising any accepted shape to
     * "yyyy-MM-dd"; an ISO input comes back unchanged, as "2020-03-01" gives "2020-03-01".
     */
    public static String formatDateYYYYMMDD(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sFormatDefaultFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sFormatMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
        Date targetDate = null;
        try {
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            sourceFormat.setLenient(false);
            targetDate = sourceFormat.parse(date);
        } catch (ParseException e) {
            try {
                sFormatDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                sFormatDefaultFormat.setLenient(false);
                targetDate = sFormatDefaultFormat.parse(date);
            } catch (ParseException e1) {
                try {
                    sFormatMMDDYYYY.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sFormatMMDDYYYY.setLenient(false);
                    targetDate = sFormatMMDDYYYY.parse(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if(targetDate == null)
            return "";
        // The ISO parser is reused as the output formatter and stays in UTC.
        // For example, "01-02-2020" gives "2020-02-01".
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sourceFormat.format(targetDate);
    }

    /**
     * Tries a month-first date and two timestamp shapes, all as UTC, and prints "MMM dd, yyyy" in
     * the device zone. These parsers stay lenient, so single-digit fields such as "3/1/2020" fit
     * the first pattern. A date-only input is midnight UTC, so in a zone behind UTC it shows the
     * previous day: "3/1/2020" at UTC-5 gives "Feb 29, 2020".
     */
    public static String formatDateMMDDYYYYSysCtrl(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("M/d/yyyy");
        SimpleDateFormat sourceFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sourceFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date targetDate = null;
        try {
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A timestamp cannot match "M/d/yyyy" because '-' follows its leading number where '/'
            // is required; it then falls through, and a 'T' separator picks the second pattern
            // while a space picks the third.
            targetDate = sourceFormat.parse(date);
        } catch (ParseException e) {
            try {
                sourceFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                targetDate = sourceFormat2.parse(date);
            } catch (ParseException e1) {
                try {
                    sourceFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
                    targetDate = sourceFormat3.parse(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }

    /**
     * Parses and formats entirely with the caller's formatters, so patterns, zones and leniency
     * all come from the caller. With "yyyy-MM-dd" and "dd/MM/yyyy", "2020-03-01" gives
     * "01/03/2020"; a parse failure returns "".
     */
    public static String formatCurrentDate(SimpleDateFormat sourceFormat, SimpleDateFormat targetFormat, String date) {

        Date d = null;
        try {
            d = sourceFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return targetFormat.format(d);
    }

    /**
     * Normalises the same three input patterns to "yyyy-MM-dd 00:00:00". The time suffix is
     * appended literally and does not come from the parsed value. For example, "03/01/2020" gives
     * "2020-03-01 00:00:00".
     */
    public static String formatDateForSubmit(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sFormatDefaultFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sFormatMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
        Date targetDate = null;
        try {
            // Strict UTC parsing as in formatDateMMDDYYYY, so the same inputs are accepted and
            // rejected.
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            sourceFormat.setLenient(false);
            targetDate = sourceFormat.parse(date);
        } catch (ParseException e) {
            try {
                sFormatDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                sFormatDefaultFormat.setLenient(false);
                targetDate = sFormatDefaultFormat.parse(date);
            } catch (ParseException e1) {
                try {
                    sFormatMMDDYYYY.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sFormatMMDDYYYY.setLenient(false);
                    targetDate = sFormatMMDDYYYY.parse(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // If all three patterns fail, the result is "" with no time suffix.
        if(targetDate == null)
            return "";
        // The output formatter shares the parsers' UTC zone, which keeps the calendar day that was
        // parsed.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(targetDate) + " 00:00:00";
    }

    //static method to get the month number from a date
    public static int getMonth(int year, int month, int day){


        // month is zero-based as in Calendar, and the calendar is lenient, so fields roll over:
        // getMonth(2020, 0, 15) gives 1, and getMonth(2020, 1, 30) becomes March 1 and gives 3.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        // The formatter and the Calendar both use the default zone, so the formatted month is the
        // one that was set.
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        String dateString = formatter.format(date);

        int monthNo = Integer.parseInt(dateString);

        return monthNo;
    }


    /**
     * Formats the current instant with the caller's formatter exactly as configured, including its
     * time zone.
     */
    public static String getCurrentDate(SimpleDateFormat dateFormat) {
        DateFormat dateFormat2 = dateFormat;
        Calendar cal = Calendar.getInstance();
        return dateFormat2.format(cal.getTime());
    }

    /**
     * Sets the caller's formatter to UTC before formatting the current instant, and that zone
     * stays on the passed object after the call returns.
     */
    public static String getCurrentDateLocalTimeZone(SimpleDateFormat dateFormat) {
        Calendar cal = Calendar.getInstance();

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(cal.getTime());
    }

    /**
     * Converts a 24-hour "HH:mm" time to 12-hour text; "14:05" gives "02:05 PM" in an English
     * locale. Parse and format both use the default zone, so no shift is applied, and lenient
     * parsing rolls "24:30" to "12:30 AM".
     */
    public static String formatTime(String strCurrentTime) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("HH:mm");
        Date targetDate = null;
        try {
            targetDate = sourceFormat.parse(strCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }
    /**
     * Inverse of formatTime: "02:05 PM" gives "14:05". The AM/PM marker must match the default
     * locale's text, or parsing fails and "" is returned.
     */
    public static String formatTime24hrs(String strCurrentTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("hh:mm a");
        Date targetDate = null;
        try {
            targetDate = sourceFormat.parse(strCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";
        format.setTimeZone(TimeZone.getDefault());
        return format.format(targetDate);
    }

    /**
     * Parses a "yyyy-MM-dd" date as local midnight and compares it with the current instant.
     * Today's date therefore already counts as passed, tomorrow's does not, and unparseable input
     * returns false.
     */
    public static boolean isDatePassed(String strCurrentTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date targetDate = null;
        try {
            targetDate = format.parse(strCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date presentDate = new Date();
        return targetDate.before(presentDate);
    }

    /**
     * Describes how far a "MM/dd/yyyy HH:mm:ss" due time, read in the device zone, lies from now;
     * unparseable input gives "n/a".
     */
    public static String getDueDate(String dueDate) {
        SimpleDateFormat dateFormatNormal = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        Date target = null;
        try {
            target = dateFormatNormal.parse(dueDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "n/a";
        }

        Date presentDate = new Date();

        // Whole days, truncated toward zero by long division: 36 hours ahead gives 1, while both
        // 20 hours ahead and 20 hours ago give 0.
        long days = ((target.getTime() - presentDate.getTime()) / (24 * 60 * 60 * 1000));
        // The long count is narrowed to int for the comparisons and for the printed number.
        int iDays = ((Long)days).intValue();

        // The count is negative only once the due time is at least a full day past, so "Date
        // Passed" starts 24 hours after it. A positive count has one added, so 36 hours ahead
        // reads "2 days to go".
        if (iDays<0) {
            return "Date Passed";
        } else if (iDays == 0) {
            if(days == 0)
                return "Today";
            return String.format("%d day to go", iDays+1);
        } else
            return String.format("%d days to go", iDays+1);
    }

    /**
     * Gives a short relative label for a UTC timestamp. On the same local calendar day it shows
     * the local time, and on the previous day within the same month it shows "1d". Once more than
     * seven whole days have passed it shows the local date, and otherwise the elapsed count
     * followed by "d".
     */
    public static String formatNotificationDate(String date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat longFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";

        // Calendar.getInstance uses the default zone, so the day, month and year compared below
        // are local to the device even though the input was UTC.
        Calendar gmtCalTarget = Calendar.getInstance();
        gmtCalTarget.setTime(targetDate);
        Date currentDate = new Date();
        Calendar gmtCalNow = Calendar.getInstance();
        gmtCalNow.setTime(currentDate);

        // Counts elapsed whole 24-hour periods: a target 30 hours back gives 1, and one more than
        // a day in the future gives a negative count.
        long days = (gmtCalNow.getTimeInMillis() - gmtCalTarget.getTimeInMillis()) / (1000 * 60 * 60 * 24);

        // Checked before the elapsed count, so anything on today's local date shows a time, even
        // if it is many hours old.
        if(gmtCalTarget.get(Calendar.DAY_OF_MONTH) ==
        gmtCalNow.get(Calendar.DAY_OF_MONTH) &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
        gmtCalTarget.get(Calendar.YEAR) ==
                gmtCalNow.get(Calendar.YEAR)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            // Local 12-hour time only, e.g. "02:05 PM".
            return timeFormat.format(targetDate);
        }
        else if( (gmtCalNow.get(Calendar.DAY_OF_MONTH) -
                gmtCalTarget.get(Calendar.DAY_OF_MONTH)) == 1 &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            // Counts as the previous day only when month and year are equal, so a month boundary
            // is left to the elapsed-day count below.
            return "1d";
        }
        else if(days > 7) {
            // Past seven whole days the absolute local date is shown, e.g. "Feb 22, 2020".
            longFormat.setTimeZone(TimeZone.getDefault());
            return longFormat.format(targetDate);
        } else {
            return days + "d";
        }
    }

    /**
     * Same decision path as formatNotificationDate with chat wording: "Yesterday" for the previous
     * local day and "N days ago" for up to seven elapsed days.
     */
    public static String formatChatDate(String date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat longFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";

        Calendar gmtCalTarget = Calendar.getInstance();
        gmtCalTarget.setTime(targetDate);
        Date currentDate = new Date();
        Calendar gmtCalNow = Calendar.getInstance();
        gmtCalNow.setTime(currentDate);

        long days = (gmtCalNow.getTimeInMillis() - gmtCalTarget.getTimeInMillis()) / (1000 * 60 * 60 * 24);

        if(gmtCalTarget.get(Calendar.DAY_OF_MONTH) ==
                gmtCalNow.get(Calendar.DAY_OF_MONTH) &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return timeFormat.format(targetDate);
        }
        else if( (gmtCalNow.get(Calendar.DAY_OF_MONTH) -
                gmtCalTarget.get(Calendar.DAY_OF_MONTH)) == 1 &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            return "Yesterday";
        }
        else if(days > 7) {
            longFormat.setTimeZone(TimeZone.getDefault());
            return longFormat.format(targetDate);
        } else {
            return days + " days ago";
        }
    }

    /**
     * Date-only variant of the same path: it labels the current local day "Today" instead of
     * showing a time, and 3 elapsed days give "3 days ago".
     */
    public static String formatRecordsDate(String date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat longFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";

        Calendar gmtCalTarget = Calendar.getInstance();
        gmtCalTarget.setTime(targetDate);
        Date currentDate = new Date();
        Calendar gmtCalNow = Calendar.getInstance();
        gmtCalNow.setTime(currentDate);

        long days = (gmtCalNow.getTimeInMillis() - gmtCalTarget.getTimeInMillis()) / (1000 * 60 * 60 * 24);

        if(gmtCalTarget.get(Calendar.DAY_OF_MONTH) ==
                gmtCalNow.get(Calendar.DAY_OF_MONTH) &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            return "Today";
        }
        else if( (gmtCalNow.get(Calendar.DAY_OF_MONTH) -
                gmtCalTarget.get(Calendar.DAY_OF_MONTH)) == 1 &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            return "Yesterday";
        }
        else if(days > 7) {
            longFormat.setTimeZone(TimeZone.getDefault());
            return longFormat.format(targetDate);
        } else {
            return days + " days ago";
        }
    }

    /**
     * Same path as formatChatDate, but each label is followed by the local 12-hour time, e.g.
     * "Yesterday, 09:15 PM" or "3 days ago, 10:00 AM".
     */
    public static String formatChatDateWithTime(String date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat longFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";

        Calendar gmtCalTarget = Calendar.getInstance();
        gmtCalTarget.setTime(targetDate);
        Date currentDate = new Date();
        Calendar gmtCalNow = Calendar.getInstance();
        gmtCalNow.setTime(currentDate);

        long days = (gmtCalNow.getTimeInMillis() - gmtCalTarget.getTimeInMillis()) / (1000 * 60 * 60 * 24);

        if(gmtCalTarget.get(Calendar.DAY_OF_MONTH) ==
                gmtCalNow.get(Calendar.DAY_OF_MONTH) &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return "Today, " + timeFormat.format(targetDate);
        }
        else if( (gmtCalNow.get(Calendar.DAY_OF_MONTH) -
                gmtCalTarget.get(Calendar.DAY_OF_MONTH)) == 1 &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return "Yesterday, " + timeFormat.format(targetDate);
        }
        else if(days > 7) {
            // One zone object is applied to both formatters so the date and time halves agree,
            // giving e.g. "Mar 01, 2020, 02:05 PM".
            TimeZone deviceTimeZone = TimeZone.getDefault();
            longFormat.setTimeZone(deviceTimeZone);
            timeFormat.setTimeZone(deviceTimeZone);
            return longFormat.format(targetDate) + ", " + timeFormat.format(targetDate);
        } else {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return days + " days ago, " + timeFormat.format(targetDate);
        }
    }

    /**
     * Returns the same labels as formatRecordsDate: "Today", "Yesterday", the local date after
     * seven elapsed days, or "N days ago".
     */
    public static String formatNotifDate(String date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat targetFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat longFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date targetDate = null;
        try {
            targetFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            targetDate = targetFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(targetDate == null)
            return "";

        Calendar gmtCalTarget = Calendar.getInstance();
        gmtCalTarget.setTime(targetDate);
        Date currentDate = new Date();
        Calendar gmtCalNow = Calendar.getInstance();
        gmtCalNow.setTime(currentDate);

        long days = (gmtCalNow.getTimeInMillis() - gmtCalTarget.getTimeInMillis()) / (1000 * 60 * 60 * 24);

        if(gmtCalTarget.get(Calendar.DAY_OF_MONTH) ==
                gmtCalNow.get(Calendar.DAY_OF_MONTH) &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            return "Today";
        }
        else if( (gmtCalNow.get(Calendar.DAY_OF_MONTH) -
                gmtCalTarget.get(Calendar.DAY_OF_MONTH)) == 1 &&
                gmtCalTarget.get(Calendar.MONTH) ==
                        gmtCalNow.get(Calendar.MONTH) &&
                gmtCalTarget.get(Calendar.YEAR) ==
                        gmtCalNow.get(Calendar.YEAR)) {
            return "Yesterday";
        }
        else if(days > 7) {
            longFormat.setTimeZone(TimeZone.getDefault());
            return longFormat.format(targetDate);
        } else {
            return days + " days ago";
        }
    }
}
