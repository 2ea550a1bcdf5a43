package com.gallator.workspace.model;

/**
 * Filter chip of the create-request screen. The "All" chip has the id "placeholder".
 */
public class CategoryChip {
    private String id;
    private String title;
    private boolean isTicked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsTicked() {
        return isTicked;
    }

    public void setIsTicked(boolean isTicked) {
        this.isTicked = isTicked;
    }
}
