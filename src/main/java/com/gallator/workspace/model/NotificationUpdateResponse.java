package com.gallator.workspace.model;

/**
 * Reply to marking a notification as seen.
 */
public class NotificationUpdateResponse {
    private boolean hasErrors;

    public boolean isHasErrors() {
        return hasErrors;
    }
}
