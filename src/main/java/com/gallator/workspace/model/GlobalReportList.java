/*
 * Holds one report entry, with id, name and creator e-mail, and passes it through a Parcel as
 * three strings in that order; id and name can be set after creation, and createdByEmail can only
 * be read.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One report of the reports list.
 */
public class GlobalReportList implements Parcelable {
    private String id;
    private String name;
    private String createdByEmail;

    /**
     * This empty constructor lets code build an entry and set id and name; createdByEmail then
     * stays null because it has no setter.
     */
    public GlobalReportList() {
    }

    /**
     * The read order must match writeToParcel; since all three fields are strings, a mismatch
     * would silently swap values.
     */
    protected GlobalReportList(Parcel in) {
        id = in.readString();
        name = in.readString();
        createdByEmail = in.readString();
    }

    public static final Creator<GlobalReportList> CREATOR = new Creator<GlobalReportList>() {
        @Override
        public GlobalReportList createFromParcel(Parcel in) {
            return new GlobalReportList(in);
        }

        @Override
        public GlobalReportList[] newArray(int size) {
            return new GlobalReportList[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedByEmail() {
        return createdByEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(createdByEmail);
    }
}
