package com.gallator.workspace.model;

/**
 * Card of the swipe deck on the approvals screen.
 */
public class Swipe {
    private String id;
    private String title;

    public Swipe(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
