/*
 * Holds a form header's logo address and its position text, and passes both through a Parcel as
 * two strings, companyLogoUrl first.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Form header: the company logo and where it sits, e.g. "center stretch".
 */
public class Header implements Parcelable {
    private String companyLogoUrl;
    /**
     * position is a free-form string; this class neither parses nor checks it.
     */
    private String position;

    /**
     * Reads in the order writeToParcel writes; swapping the two reads would silently exchange the
     * logo address and the position.
     */
    protected Header(Parcel in) {
        companyLogoUrl = in.readString();
        position = in.readString();
    }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyLogoUrl);
        dest.writeString(position);
    }
}
