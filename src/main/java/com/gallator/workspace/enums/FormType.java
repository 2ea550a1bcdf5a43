/*
 * Enumerates three form kinds: DEFAULT, GRID and RECORD.
 */
package com.gallator.workspace.enums;

public enum FormType {
    DEFAULT, GRID, RECORD
}
