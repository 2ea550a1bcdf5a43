/*
 * Holds one named value with an id, a control type, a display value and an image flag, and passes
 * it between Android components as a Parcelable. The public no-argument constructor leaves every
 * string null and the flag false for the setters to fill.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessGridValueItem implements Parcelable {
    private String fieldName;
    private String value;
    private String id;
    private String controlType;
    private String displayValue;
    private boolean isImage;

    public ProcessGridValueItem() {
    }

    protected ProcessGridValueItem(Parcel in) {
        // The five strings are read in the same order writeToParcel writes them. Because they
        // share one type, a mismatch would raise no error but would shift values into the wrong
        // fields. For example, reading value before fieldName would swap those two.
        fieldName = in.readString();
        value = in.readString();
        id = in.readString();
        controlType = in.readString();
        displayValue = in.readString();
        // The flag is written as 1 or 0 and read back as true for any non-zero byte.
        isImage = in.readByte() != 0;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fieldName);
        parcel.writeString(value);
        parcel.writeString(id);
        parcel.writeString(controlType);
        parcel.writeString(displayValue);
        parcel.writeByte((byte) (isImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridValueItem> CREATOR = new Creator<ProcessGridValueItem>() {
        @Override
        public ProcessGridValueItem createFromParcel(Parcel in) {
            return new ProcessGridValueItem(in);
        }

        @Override
        public ProcessGridValueItem[] newArray(int size) {
            return new ProcessGridValueItem[size];
        }
    };
}
