/*
 * Holds a report's date filter, a numeric range code plus optional start and end date strings, and
 * carries it between Android components as a Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Date filter of a report: a ReportDateRangeFilter code and, for a custom range, its start and
 * end dates.
 */
public class ReportsDateFilter implements Parcelable {
    private int dateRange;
    private String startDate;
    private String endDate;

    /**
     * A new filter has dateRange 0 and both dates null until the setters fill them.
     */
    public ReportsDateFilter() {
    }

    protected ReportsDateFilter(Parcel in) {
        dateRange = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Creator<ReportsDateFilter> CREATOR = new Creator<ReportsDateFilter>() {
        @Override
        public ReportsDateFilter createFromParcel(Parcel in) {
            return new ReportsDateFilter(in);
        }

        @Override
        public ReportsDateFilter[] newArray(int size) {
            return new ReportsDateFilter[size];
        }
    };

    public int getDateRange() {
        return dateRange;
    }

    public void setDateRange(int dateRange) {
        this.dateRange = dateRange;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and the two strings after it, and the Parcel constructor reads them
        // in the same order. A null date is written and read back as null.
        dest.writeInt(dateRange);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }
}
