/*
 * Stores a search filter for a data table as the name of a selected column and a value string, and
 * passes the two between Android components as a Parcelable.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessGridDataTableSearchFilter implements Parcelable {
    private String columnSelected;
    private String value;

    protected ProcessGridDataTableSearchFilter(Parcel in) {
        // columnSelected is read before value because that is the order writeToParcel writes them.
        // Both are strings, so swapping the order would raise no error but would exchange the two
        // values.
        columnSelected = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(columnSelected);
        parcel.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridDataTableSearchFilter> CREATOR = new Creator<ProcessGridDataTableSearchFilter>() {
        @Override
        public ProcessGridDataTableSearchFilter createFromParcel(Parcel in) {
            return new ProcessGridDataTableSearchFilter(in);
        }

        @Override
        public ProcessGridDataTableSearchFilter[] newArray(int size) {
            return new ProcessGridDataTableSearchFilter[size];
        }
    };

    public String getColumnSelected() {
        return columnSelected;
    }

    public void setColumnSelected(String columnSelected) {
        this.columnSelected = columnSelected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
