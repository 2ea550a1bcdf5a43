/*
 * Integer expression kinds, Number 0, Date 1 and Time 2; none of them is final.
 */
package com.gallator.workspace.enums;

public class ExpressionBuilderType {
    public static int Number = 0;
    public static int Date = 1;
    public static int Time = 2;
}
