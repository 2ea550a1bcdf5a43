/*
 * Wraps the list of controls in one form column and flattens it into a Parcel as a typed list, so
 * each Controls element is written through its own writeToParcel and rebuilt through
 * Controls.CREATOR.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One column of a form row: the controls stacked in it.
 */
public class Columns implements Parcelable {
    private List<Controls> controls;

    public Columns() {
    }

    protected Columns(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so a column sent without
        // controls comes back with null, not an empty list.
        controls = in.createTypedArrayList(Controls.CREATOR);
    }

    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns createFromParcel(Parcel in) {
            return new Columns(in);
        }

        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }
    };

    public List<Controls> getControls() {
        return controls;
    }

    public void setControls(List<Controls> controls) {
        this.controls = controls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(controls);
    }
}
