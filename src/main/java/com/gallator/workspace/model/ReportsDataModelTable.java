package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Table of a ReportsDataModel. No member is read by the app; it is only carried through a Parcel.
 */
public class ReportsDataModelTable implements Parcelable {

    protected ReportsDataModelTable(Parcel in) {
    }

    public static final Creator<ReportsDataModelTable> CREATOR = new Creator<ReportsDataModelTable>() {
        @Override
        public ReportsDataModelTable createFromParcel(Parcel in) {
            return new ReportsDataModelTable(in);
        }

        @Override
        public ReportsDataModelTable[] newArray(int size) {
            return new ReportsDataModelTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
