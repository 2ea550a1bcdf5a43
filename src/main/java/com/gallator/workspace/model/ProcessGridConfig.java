/*
 * Gathers the settings for a process grid. These are three ProcessGridItemConfig entries for
 * category, board and lane, a list of control name strings, a data table config and a list of
 * Filter objects. It is passed between Android components as a Parcelable, and the Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProcessGridConfig implements Parcelable {
    private ProcessGridItemConfig category;
    private ProcessGridItemConfig board;
    private ProcessGridItemConfig lane;
    private List<String> controls;
    private ProcessGridDataTableConfig dataTableConfig;
    private List<Filter> filters;

    protected ProcessGridConfig(Parcel in) {
        // category, board and lane share one type, so the Parcel cannot tell them apart. Only
        // their position keeps each value in the right field, and reordering these three reads
        // without also reordering the writes would quietly swap them.
        category = in.readParcelable(ProcessGridItemConfig.class.getClassLoader());
        board = in.readParcelable(ProcessGridItemConfig.class.getClassLoader());
        lane = in.readParcelable(ProcessGridItemConfig.class.getClassLoader());
        // createStringArrayList pairs with writeStringList, and a null list is read back as null.
        controls = in.createStringArrayList();
        dataTableConfig = in.readParcelable(ProcessGridDataTableConfig.class.getClassLoader());
        // Filters are read through Filter.CREATOR because writeTypedList stores no class names.
        filters = in.createTypedArrayList(Filter.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(category, i);
        parcel.writeParcelable(board, i);
        parcel.writeParcelable(lane, i);
        parcel.writeStringList(controls);
        parcel.writeParcelable(dataTableConfig, i);
        parcel.writeTypedList(filters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridConfig> CREATOR = new Creator<ProcessGridConfig>() {
        @Override
        public ProcessGridConfig createFromParcel(Parcel in) {
            return new ProcessGridConfig(in);
        }

        @Override
        public ProcessGridConfig[] newArray(int size) {
            return new ProcessGridConfig[size];
        }
    };

    public ProcessGridItemConfig getCategory() {
        return category;
    }

    public void setCategory(ProcessGridItemConfig category) {
        this.category = category;
    }

    public ProcessGridItemConfig getBoard() {
        return board;
    }

    public void setBoard(ProcessGridItemConfig board) {
        this.board = board;
    }

    public ProcessGridItemConfig getLane() {
        return lane;
    }

    public void setLane(ProcessGridItemConfig lane) {
        this.lane = lane;
    }

    public List<String> getControls() {
        return controls;
    }

    public void setControls(List<String> controls) {
        this.controls = controls;
    }

    public ProcessGridDataTableConfig getDataTableConfig() {
        return dataTableConfig;
    }

    public void setDataTableConfig(ProcessGridDataTableConfig dataTableConfig) {
        this.dataTableConfig = dataTableConfig;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }
}
