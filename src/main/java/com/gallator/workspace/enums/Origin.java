/*
 * Shares constant names with ExpressionBuilderOrigin, but the ordinals differ: DRAGGED is ordinal
 * 3, not 1.
 */
package com.gallator.workspace.enums;

public enum Origin {
    REFERENCE_COlUMN, INPUT, OUTER_CONTROL, DRAGGED;
}
