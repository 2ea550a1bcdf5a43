/*
 * Enumerates six comparison operators for grid conditions, from Equal to NotEqualTo.
 */
package com.gallator.workspace.enums;

public enum ConditionGrid {
    Equal, GreaterThan, LessThan, GreaterThanOrEqualTo, LessThanOrEqualTo, NotEqualTo;
}
