package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Table of a TableDataModel. No member is read by the app; it is only carried through a Parcel.
 */
public class DataModelTable implements Parcelable {

    protected DataModelTable(Parcel in) {
    }

    public static final Creator<DataModelTable> CREATOR = new Creator<DataModelTable>() {
        @Override
        public DataModelTable createFromParcel(Parcel in) {
            return new DataModelTable(in);
        }

        @Override
        public DataModelTable[] newArray(int size) {
            return new DataModelTable[size];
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
