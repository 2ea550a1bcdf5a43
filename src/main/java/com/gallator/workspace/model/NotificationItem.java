/*
 * Carries one notification row as received: the ticket it concerns, the subject, source, status
 * and approvers, when it was created, and flags for seen and assigned to the user. The class
 * declares no constructor, so every field stays null, 0 or false until it is filled.
 */
package com.gallator.workspace.model;

/**
 * One notification of the notification list. actionType tells what happened to the ticket.
 */
public class NotificationItem {
    private String id;
    private int actionType;
    private String ticketId;
    private String ticketName;
    private String ticketCreatorId;
    private String subject;
    private String sourceName;
    private String statusName;
    private String approversName;
    private String createdDate;
    private boolean isSeen;
    private boolean isAssignedToYou;

    public String getId() {
        return id;
    }

    public int getActionType() {
        return actionType;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getTicketCreatorId() {
        return ticketCreatorId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getApproversName() {
        return approversName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isSeen() {
        return isSeen;
    }

    /**
     * setSeen is the only mutator, so isSeen is the one field that can change once the item
     * exists. Every other getter returns what was received.
     */
    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public boolean isAssignedToYou() {
        return isAssignedToYou;
    }
}
