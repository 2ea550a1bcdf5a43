/*
 * Integer codes for report filter operations. NONE is 0, codes 1 to 3 are equality and text
 * matches, codes 4 to 7 are ordered comparisons, and BETWEEN is 8.
 */
package com.gallator.workspace.enums;

public class ReportFilterOperation {
    public static final int NONE = 0;
    public static final int EQUALS = 1;
    public static final int INCLUDES = 2;
    public static final int STARTS_WITH = 3;
    public static final int LESS_THAN = 4;
    public static final int GREATER_THAN = 5;
    public static final int LESS_THAN_OR_EQUAL = 6;
    public static final int GREATER_THAN_OR_EQUAL = 7;
    public static final int BETWEEN = 8;
}
