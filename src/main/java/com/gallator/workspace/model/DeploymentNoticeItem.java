/*
 * Carries a notice's status code and message through a Parcel, status first; both fields are
 * exposed only through getters.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notice about a deployment or maintenance. With status 2 the notice screen is shown in place of
 * the app.
 */
public class DeploymentNoticeItem implements Parcelable {
    /**
     * status is a plain int; this class attaches no meaning to any value and does no range check.
     */
    private int status;
    private String message;

    protected DeploymentNoticeItem(Parcel in) {
        // Reading message before status would read string data as an int and corrupt both fields.
        status = in.readInt();
        message = in.readString();
    }

    public static final Creator<DeploymentNoticeItem> CREATOR = new Creator<DeploymentNoticeItem>() {
        @Override
        public DeploymentNoticeItem createFromParcel(Parcel in) {
            return new DeploymentNoticeItem(in);
        }

        @Override
        public DeploymentNoticeItem[] newArray(int size) {
            return new DeploymentNoticeItem[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
    }
}
