package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who can be chosen for an on-the-fly lane. The chosen one is sent back as the ticket's
 * journey, so the user and lane ids travel with the name.
 */
public class OnTheFlyLaneAssignment implements Parcelable {
    private String userId;
    private String userName;
    private String laneId;

    protected OnTheFlyLaneAssignment(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        laneId = in.readString();
    }

    public static final Creator<OnTheFlyLaneAssignment> CREATOR = new Creator<OnTheFlyLaneAssignment>() {
        @Override
        public OnTheFlyLaneAssignment createFromParcel(Parcel in) {
            return new OnTheFlyLaneAssignment(in);
        }

        @Override
        public OnTheFlyLaneAssignment[] newArray(int size) {
            return new OnTheFlyLaneAssignment[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(laneId);
    }
}
