/*
 * Carries one colour band through a Parcel, reading and writing label, color and maxRange in the
 * same order; after creation the values are only read through getters.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One colour band of a look-up control: values up to maxRange are shown in color, with label.
 */
public class ColorLookUp implements Parcelable {
    private String label;
    private String color;
    /**
     * maxRange is written with writeDouble and read with readDouble, so it comes back from the
     * Parcel exactly as it went in.
     */
    private double maxRange;

    protected ColorLookUp(Parcel in) {
        label = in.readString();
        color = in.readString();
        maxRange = in.readDouble();
    }

    public static final Creator<ColorLookUp> CREATOR = new Creator<ColorLookUp>() {
        @Override
        public ColorLookUp createFromParcel(Parcel in) {
            return new ColorLookUp(in);
        }

        @Override
        public ColorLookUp[] newArray(int size) {
            return new ColorLookUp[size];
        }
    };

    public String getLabel() {
        return label;
    }

    /**
     * color is a plain string; the class neither parses nor validates it.
     */
    public String getColor() {
        return color;
    }

    public double getMaxRange() {
        return maxRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(color);
        dest.writeDouble(maxRange);
    }
}
