/*
 * Holds the data table part of a process grid: a hasGrid flag, a ProcessGridDataTableItemConfig
 * from the workspace package and a ProcessGridDataTableSearchFilter. It travels between Android
 * components as a Parcelable. Its only constructor is the protected one that reads from a Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallator.workspace.ProcessGridDataTableItemConfig;

public class ProcessGridDataTableConfig implements Parcelable {
    private boolean hasGrid;
    private ProcessGridDataTableItemConfig config;
    private ProcessGridDataTableSearchFilter searchFilter;

    public boolean isHasGrid() {
        return hasGrid;
    }

    public void setHasGrid(boolean hasGrid) {
        this.hasGrid = hasGrid;
    }

    public ProcessGridDataTableItemConfig getConfig() {
        return config;
    }

    public void setConfig(ProcessGridDataTableItemConfig config) {
        this.config = config;
    }

    public ProcessGridDataTableSearchFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(ProcessGridDataTableSearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    protected ProcessGridDataTableConfig(Parcel in) {
        // The flag is read first because writeToParcel writes it first, as a byte of 1 or 0. Any
        // non-zero byte gives true.
        hasGrid = in.readByte() != 0;
        // Each nested object is read with its own class's loader so Parcel can resolve the class
        // name that writeParcelable stored. A null value written there reads back as null.
        config = in.readParcelable(ProcessGridDataTableItemConfig.class.getClassLoader());
        searchFilter = in.readParcelable(ProcessGridDataTableSearchFilter.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (hasGrid ? 1 : 0));
        parcel.writeParcelable(config, i);
        parcel.writeParcelable(searchFilter, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridDataTableConfig> CREATOR = new Creator<ProcessGridDataTableConfig>() {
        @Override
        public ProcessGridDataTableConfig createFromParcel(Parcel in) {
            return new ProcessGridDataTableConfig(in);
        }

        @Override
        public ProcessGridDataTableConfig[] newArray(int size) {
            return new ProcessGridDataTableConfig[size];
        }
    };
}
