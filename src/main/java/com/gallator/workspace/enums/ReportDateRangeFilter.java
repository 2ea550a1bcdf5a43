/*
 * Integer codes for report date ranges. NONE is 0, so an int field that was never set reads as no
 * range; CUSTOM is 1, and the presets run from 2 to 7.
 */
package com.gallator.workspace.enums;

public class ReportDateRangeFilter {
    public static final int NONE = 0;
    public static final int CUSTOM = 1;
    public static final int ALL_TIME = 2;
    public static final int TODAY = 3;
    public static final int YESTERDAY = 4;
    public static final int THIS_MONTH = 5;
    public static final int PAST_MONTH = 6;
    public static final int PAST_3_MONTHS = 7;

}
