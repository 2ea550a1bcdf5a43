/*
 * Carries one form row as its list of Columns and passes it between Android components as a
 * Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One row of a form section: its columns.
 */
public class Rows implements Parcelable {
    private List<Columns> columns;

    public Rows() {
    }

    protected Rows(Parcel in) {
        // Each column is rebuilt through Columns.CREATOR. A list written as null is read back as
        // null, not as an empty list.
        columns = in.createTypedArrayList(Columns.CREATOR);
    }

    public static final Creator<Rows> CREATOR = new Creator<Rows>() {
        @Override
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        @Override
        public Rows[] newArray(int size) {
            return new Rows[size];
        }
    };

    public List<Columns> getColumns() {
        return columns;
    }

    public void setColumns(List<Columns> columns) {
        this.columns = columns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each column is written by its own writeToParcel.
        dest.writeTypedList(columns);
    }
}
