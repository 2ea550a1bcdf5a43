/*
 * Groups four private string fields for an attachment; isDeleted is also held as a string.
 */
package com.gallator.workspace.model;

public class Attachments {
    private String ticketDetailId;
    private String file;
    private String id;
    private String isDeleted;
}
