/*
 * Holds an int view type, a hasCatalogConfig flag, a Controls column and a sort option of type
 * RecordsItemConfigUtils.sort_option, each read and written through a plain getter and setter. It
 * does not implement Parcelable, so it cannot be passed through a Parcel the way the other models
 * here are.
 */
package com.gallator.workspace.model;

import com.gallator.workspace.utils.RecordsItemConfigUtils;

public class RecordsConfig {
    private int viewType;
    private boolean hasCatalogConfig;
    private Controls column;
    private RecordsItemConfigUtils.sort_option sortItems;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isHasCatalogConfig() {
        return hasCatalogConfig;
    }

    public void setHasCatalogConfig(boolean hasCatalogConfig) {
        this.hasCatalogConfig = hasCatalogConfig;
    }

    public Controls getColumn() {
        return column;
    }

    public void setColumn(Controls column) {
        this.column = column;
    }

    public RecordsItemConfigUtils.sort_option getSortItems() {
        return sortItems;
    }

    public void setSortItems(RecordsItemConfigUtils.sort_option sortItems) {
        this.sortItems = sortItems;
    }
}
