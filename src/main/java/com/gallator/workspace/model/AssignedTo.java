/*
 * Carries one ticket assignee between Android components through a Parcel. The protected
 * constructor reads id, employeeId and status in the same order that writeToParcel writes them,
 * and CREATOR is the hook Android uses to rebuild instances and arrays.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One assignee of a ticket. status is 1 once this assignee has approved.
 */
public class AssignedTo implements Parcelable {
    private String id;
    private String employeeId;
    private int status;

    /**
     * The read order must match writeToParcel exactly; reordering either side shifts every later
     * value.
     */
    protected AssignedTo(Parcel in) {
        id = in.readString();
        employeeId = in.readString();
        status = in.readInt();
    }

    public static final Creator<AssignedTo> CREATOR = new Creator<AssignedTo>() {
        @Override
        public AssignedTo createFromParcel(Parcel in) {
            return new AssignedTo(in);
        }

        @Override
        public AssignedTo[] newArray(int size) {
            return new AssignedTo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(employeeId);
        dest.writeInt(status);
    }
}
