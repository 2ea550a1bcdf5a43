/*
 * Holds the fields of a new ticket comment, filled through setters only; nothing in the class
 * reads them back, so any field left unset stays null.
 */
package com.gallator.workspace.model;

/**
 * Request body of a new comment on a ticket.
 */
public class AddChat {
    private String ticketId;
    private String remarks;
    private String remarksLoggerName;
    private String pictureUri;
    /**
     * Both dates are plain strings, so the caller picks their format; the class neither parses nor
     * checks them.
     */
    private String createdDate;
    private String updatedDate;

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemarksLoggerName(String remarksLoggerName) {
        this.remarksLoggerName = remarksLoggerName;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
