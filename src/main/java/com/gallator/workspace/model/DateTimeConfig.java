/*
 * Names two controls as a first and second pair and parcels both as strings, first and then
 * second.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DateTimeConfig implements Parcelable {


    private String firstControlName;
    private String secondControlName;

    /**
     * firstControlName must be read first because it is written first. Reversing the two reads
     * would silently swap the names without raising any error.
     */
    protected DateTimeConfig(Parcel in) {
        firstControlName = in.readString();
        secondControlName = in.readString();
    }

    public static final Creator<DateTimeConfig> CREATOR = new Creator<DateTimeConfig>() {
        @Override
        public DateTimeConfig createFromParcel(Parcel in) {
            return new DateTimeConfig(in);
        }

        @Override
        public DateTimeConfig[] newArray(int size) {
            return new DateTimeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null name is written as null and read back as null, so either name can be absent after a
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstControlName);
        dest.writeString(secondControlName);
    }

    public String getFirstControlName() {
        return firstControlName;
    }

    public void setFirstControlName(String firstControlName) {
        this.firstControlName = firstControlName;
    }

    public String getSecondControlName() {
        return secondControlName;
    }

    public void setSecondControlName(String secondControlName) {
        this.secondControlName = secondControlName;
    }
}
