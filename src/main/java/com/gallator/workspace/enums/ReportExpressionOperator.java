/*
 * Integer codes for report expression operators: NONE 0, AND 1, OR 2.
 */
package com.gallator.workspace.enums;

public class ReportExpressionOperator {
    public static final int NONE = 0;
    public static final int AND = 1;
    public static final int OR = 2;
}
