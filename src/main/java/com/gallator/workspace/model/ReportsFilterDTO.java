/*
 * Carries a report id together with its ReportsFilterSettings and parcels them in the same layout
 * as ReportsFilter: a string, then the settings written with their class name. The empty
 * constructor leaves both fields null until setters fill them.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsFilterDTO implements Parcelable{

    private String reportId;
    private ReportsFilterSettings filterSettings;

    public ReportsFilterDTO() {

    }

    public ReportsFilterDTO(Parcel in) {
        reportId = in.readString();
        // Must follow writeToParcel's order, id then settings, or the settings read would start at
        // the wrong position.
        filterSettings = in.readParcelable(ReportsFilterSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(reportId);
        parcel.writeParcelable(filterSettings, i);
    }

    public static final Creator<ReportsFilterDTO> CREATOR = new Creator<ReportsFilterDTO>() {
        @Override
        public ReportsFilterDTO createFromParcel(Parcel in) {
            return new ReportsFilterDTO(in);
        }

        @Override
        public ReportsFilterDTO[] newArray(int size) {
            return new ReportsFilterDTO[size];
        }
    };


    public String getReportId() {
        return reportId;
    }

    /**
     * The parameter is named id but is stored as reportId, the value writeToParcel writes first.
     */
    public void setReportId(String id) {
        this.reportId = id;
    }

    public ReportsFilterSettings getFilterSettings() {
        return filterSettings;
    }

    public void setFilterSettings(ReportsFilterSettings filterSettings) {
        this.filterSettings = filterSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
