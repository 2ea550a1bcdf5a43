/*
 * Holds one request header as a name and a value and makes the pair Parcelable. writeToParcel
 * writes the name and then the value, and the Parcel constructor reads them back in that order.
 * Either string may be null, since Parcel strings can carry null.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalSourceHeader implements Parcelable {
    private String appIdHeader;
    private String appIdHeaderValue;
    /**
     * The empty constructor lets callers build a header and fill both fields through the setters.
     */
    public ExternalSourceHeader() {}
    protected ExternalSourceHeader(Parcel in) {
        appIdHeader = in.readString();
        appIdHeaderValue = in.readString();
    }

    public static final Creator<ExternalSourceHeader> CREATOR = new Creator<ExternalSourceHeader>() {
        @Override
        public ExternalSourceHeader createFromParcel(Parcel in) {
            return new ExternalSourceHeader(in);
        }

        @Override
        public ExternalSourceHeader[] newArray(int size) {
            return new ExternalSourceHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appIdHeader);
        dest.writeString(appIdHeaderValue);
    }

    public String getAppIdHeader() {
        return appIdHeader;
    }

    public void setAppIdHeader(String appIdHeader) {
        this.appIdHeader = appIdHeader;
    }

    public String getAppIdHeaderValue() {
        return appIdHeaderValue;
    }

    public void setAppIdHeaderValue(String appIdHeaderValue) {
        this.appIdHeaderValue = appIdHeaderValue;
    }
}
