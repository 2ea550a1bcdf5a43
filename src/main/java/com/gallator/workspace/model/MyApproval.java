/*
 * Holds one approval ticket's data: identifiers, title, priority, Status, description, time
 * estimates, dates, and arrays of assignees, comments, history, attachments and time logs. The
 * class declares no accessors, so its private fields can be reached from outside only through
 * reflection.
 */
package com.gallator.workspace.model;

public class MyApproval {
    private String tenantId;
    private String id;
    private String transactionTypeId;
    private String ticketGroupId;
    private String priority;
    private String title;
    private Status status;
    private String description;
    private String deadlineInHours;
    private String enableSLA;
    private String remainingEstimateHours;
    private String originalEstimateHours;
    private String parentTicketId;
    private String details;
    private String schemaValues;
    private String image;
    private String avatar;
    private String createById;
    private String createdDate;
    private String modifiedDate;
    private AssignedTo[] assignedTo;
    private Comments[] comments;
    private History[] history;
    private Attachments[] attachments;
    private TimeLog[] timeLog;
}
