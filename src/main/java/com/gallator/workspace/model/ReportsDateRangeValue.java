/*
 * Holds a start and an end date as strings and copies them through a Parcel, start before end.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsDateRangeValue implements Parcelable {
    private String startDate, endDate;

    /**
     * Starts both dates as empty strings rather than null, so the getters return a non-null value
     * until a setter stores something else.
     */
    public ReportsDateRangeValue(){
        this.startDate = "";
        this.endDate = "";
    }
    /**
     * Reads start then end, the same order writeToParcel uses; a null written for either date
     * reads back as null, unlike the empty default of the other constructor.
     */
    public ReportsDateRangeValue(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startDate);
        parcel.writeString(endDate);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<ReportsDateRangeValue> CREATOR = new Parcelable.Creator<ReportsDateRangeValue>() {
        @Override
        public ReportsDateRangeValue createFromParcel(Parcel in) {
            return new ReportsDateRangeValue(in);
        }

        @Override
        public ReportsDateRangeValue[] newArray(int size) {
            return new ReportsDateRangeValue[size];
        }
    };
}
