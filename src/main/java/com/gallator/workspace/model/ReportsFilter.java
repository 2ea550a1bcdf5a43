/*
 * Pairs an id with a ReportsFilterSettings object and passes both through a Parcel, the id first,
 * then the settings written along with their class name. The empty constructor leaves both null
 * for setter-based filling.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsFilter implements Parcelable {

    private String id;
    private ReportsFilterSettings filterSettings;

    public ReportsFilter() {

    }

    public ReportsFilter(Parcel in) {
        id = in.readString();
        // The class loader lets the Parcel find ReportsFilterSettings from the class name that
        // writeParcelable stored; if no settings were set, null comes back.
        filterSettings = in.readParcelable(ReportsFilterSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeParcelable(filterSettings, i);
    }

    public static final Creator<ReportsFilter> CREATOR = new Creator<ReportsFilter>() {
        @Override
        public ReportsFilter createFromParcel(Parcel in) {
            return new ReportsFilter(in);
        }

        @Override
        public ReportsFilter[] newArray(int size) {
            return new ReportsFilter[size];
        }
    };


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
