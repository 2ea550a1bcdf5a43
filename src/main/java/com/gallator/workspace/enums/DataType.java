/*
 * Enumerates five data categories: workflow, record, case, task and report.
 */
package com.gallator.workspace.enums;

public enum DataType {

    WORKFLOW, RECORD, CASE, TASK, REPORT;

}
