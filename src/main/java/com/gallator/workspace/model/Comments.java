/*
 * Groups nine private string fields for a comment; the ids, remarks and created and updated dates
 * are all held as strings.
 */
package com.gallator.workspace.model;

public class Comments {
    private String type;
    private String ticketId;
    private String createdById;
    private String updatedById;
    private String id;
    private String remarks;
    private String remarksLoggerName;
    private String createdDate;
    private String updatedDate;
}
