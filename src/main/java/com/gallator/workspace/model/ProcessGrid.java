/*
 * Bundles a grid title with a Rows object and a ProcessGridConfig and passes them between Android
 * components as a Parcelable. The no-argument constructor leaves all three null for the setters to
 * fill.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessGrid implements Parcelable {
    private Rows row;
    private String gridTitle;
    private ProcessGridConfig config;

    /**
     * Code outside this package and its subclasses can build an instance only here, since the
     * Parcel constructor is protected.
     */
    public ProcessGrid() {
    }

    protected ProcessGrid(Parcel in) {
        // Reads row, then title, then config, mirroring writeToParcel. Each nested object is found
        // through its own class loader and comes back null if it was written as null.
        row = in.readParcelable(Rows.class.getClassLoader());
        gridTitle = in.readString();
        config = in.readParcelable(ProcessGridConfig.class.getClassLoader());
    }

    public Rows getRow() {
        return row;
    }

    public void setRow(Rows row) {
        this.row = row;
    }

    public String getGridTitle() {
        return gridTitle;
    }

    public void setGridTitle(String gridTitle) {
        this.gridTitle = gridTitle;
    }

    public ProcessGridConfig getConfig() {
        return config;
    }

    public void setConfig(ProcessGridConfig config) {
        this.config = config;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(row, i);
        parcel.writeString(gridTitle);
        parcel.writeParcelable(config, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGrid> CREATOR = new Creator<ProcessGrid>() {
        @Override
        public ProcessGrid createFromParcel(Parcel in) {
            return new ProcessGrid(in);
        }

        @Override
        public ProcessGrid[] newArray(int size) {
            return new ProcessGrid[size];
        }
    };

}
