/*
 * Pairs an int operator code with a name string and parcels them, code first, then name.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsFilterOperator implements Parcelable {

    private int operator;
    private String name;

    public ReportsFilterOperator() {

    }

    /**
     * Reads the int before the string, the order writeToParcel uses; changing either side alone
     * would misread both fields and anything written after them.
     */
    public ReportsFilterOperator(Parcel in) {
        operator = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(operator);
        parcel.writeString(name);
    }

    public static final Creator<ReportsFilterOperator> CREATOR = new Creator<ReportsFilterOperator>() {
        @Override
        public ReportsFilterOperator createFromParcel(Parcel in) {
            return new ReportsFilterOperator(in);
        }

        @Override
        public ReportsFilterOperator[] newArray(int size) {
            return new ReportsFilterOperator[size];
        }
    };


    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
