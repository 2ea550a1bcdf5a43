/*
 * Holds five private string fields and declares no methods or constructors.
 */
package com.gallator.workspace.model;

public class TimeLog {
    private String ticketId;
    private String employeeId;
    private String date;
    private String hours;
    private String id;
}
