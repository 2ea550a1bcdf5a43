/*
 * Integer origin codes; REFERENCED_COLUMNS is never assigned, so it defaults to 0.
 */
package com.gallator.workspace.enums;

public class ExpressionBuilderOrigin {
    public static int DRAGGED = 1;
    public static int OUTER_CONTROL = 2;
    public static int INPUT = 3;
    public static int REFERENCED_COLUMNS;
}
