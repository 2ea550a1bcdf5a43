package com.gallator.workspace.model;

/**
 * This bean class holds a section id, a grid position and a page index of a grid.
 */
public class GridPageIndex {
    private String sectionId;
    private int gridPosition;
    private int pageIndex;

    /**
     * Plain mutable holder, not Parcelable. Nothing is checked, so a null section id or negative
     * position or page index is kept as given.
     */
    public GridPageIndex(String sectionId, int gridPosition, int pageIndex) {
        this.sectionId = sectionId;
        this.gridPosition = gridPosition;
        this.pageIndex = pageIndex;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String rowId) {
        this.sectionId = rowId;
    }

    public int getGridPosition() {
        return gridPosition;
    }

    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
