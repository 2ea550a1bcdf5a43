/*
 * Integer codes for report filter value types: STRING 0, NUMBER 1, DATE 2.
 */
package com.gallator.workspace.enums;

public class ReportFilterDataType {
    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int DATE = 2;
}
