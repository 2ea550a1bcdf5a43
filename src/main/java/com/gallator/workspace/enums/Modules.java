/*
 * Enumerates seven modules, from CASE through MESSAGE, as enum constants.
 */
package com.gallator.workspace.enums;

public enum  Modules {
    CASE, TASK, WORKFLOW, RECORD, REPORT, OUTBOX, MESSAGE
}
