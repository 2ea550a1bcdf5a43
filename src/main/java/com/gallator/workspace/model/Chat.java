/*
 * Exposes one comment's fields through getters only; the class has no setters or constructor of
 * its own, so its values can't be changed through it, and dateCreated is a string left unparsed.
 */
package com.gallator.workspace.model;

/**
 * One comment of a ticket's conversation, as the server returns it.
 */
public class Chat {
    private String remarks;
    private String remarksLoggerName;
    private String createdBy;
    private String dateCreated;
    private String pictureUri;

    public String getRemarks() {
        return remarks;
    }

    public String getRemarksLoggerName() {
        return remarksLoggerName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getPictureUri() {
        return pictureUri;
    }
}
