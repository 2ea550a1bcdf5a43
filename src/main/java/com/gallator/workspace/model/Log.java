/*
 * Holds one activity-log entry and carries it between Android components as a Parcel.
 * writeToParcel writes the four strings as userId, userName, activity, activityDate, and the
 * Parcel constructor reads them back in that same order. That order is the only link between the
 * two, so a field added to one must be added at the same place in the other.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a record form's activity log. userName is not sent by the server; the log screen
 * fills it from the user list.
 */
public class Log implements Parcelable {
    private String userId;
    private String userName;
    private String activity;
    private String activityDate;

    protected Log(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        activity = in.readString();
        activityDate = in.readString();
    }

    public static final Creator<Log> CREATOR = new Creator<Log>() {
        @Override
        public Log createFromParcel(Parcel in) {
            return new Log(in);
        }

        @Override
        public Log[] newArray(int size) {
            return new Log[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This is the only setter, so userName is the one field that can change after the entry is
     * built.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getActivity() {
        return activity;
    }

    public String getActivityDate() {
        return activityDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(activity);
        dest.writeString(activityDate);
    }
}
