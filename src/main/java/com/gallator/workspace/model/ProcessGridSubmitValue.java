/*
 * Pairs a prefix string with a list of ProcessGridValue entries and passes them between Android
 * components as a Parcelable. The public no-argument constructor leaves both null for the setters
 * to fill.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProcessGridSubmitValue implements Parcelable {
    private String prefix;
    private List<ProcessGridValue> value;

    public ProcessGridSubmitValue() {
    }

    protected ProcessGridSubmitValue(Parcel in) {
        prefix = in.readString();
        // The list is read with ProcessGridValue.CREATOR to match writeTypedList, which stores no
        // class names. A null list comes back null and an empty one comes back empty, so callers
        // must handle both.
        value = in.createTypedArrayList(ProcessGridValue.CREATOR);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public List<ProcessGridValue> getValue() {
        return value;
    }

    public void setValue(List<ProcessGridValue> value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(prefix);
        parcel.writeTypedList(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridSubmitValue> CREATOR = new Creator<ProcessGridSubmitValue>() {
        @Override
        public ProcessGridSubmitValue createFromParcel(Parcel in) {
            return new ProcessGridSubmitValue(in);
        }

        @Override
        public ProcessGridSubmitValue[] newArray(int size) {
            return new ProcessGridSubmitValue[size];
        }
    };

}
