/*
 * Describes one selectable option of a control and carries it between Android components as a
 * Parcel. key, value and actualValue are written and read in that order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a control: key, the label shown (value) and the value stored (actualValue).
 */
public class Options implements Parcelable {
    private String key;
    private String value;
    private String actualValue;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Options() {
    }

    /**
     * actualValue stays null here, so an option built this way has a key and a label but no stored
     * value until setActualValue is called.
     */
    public Options(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected Options(Parcel in) {
        key = in.readString();
        value = in.readString();
        actualValue = in.readString();
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(actualValue);
    }
}
