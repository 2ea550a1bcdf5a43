/*
 * Enumerates the favorite categories record, workflow and category, plus DEFAULT.
 */
package com.gallator.workspace.enums;

public enum FavoriteType {
    RECORD, WORKFLOW, CATEGORY, DEFAULT
}
