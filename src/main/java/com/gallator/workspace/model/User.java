/*
 * Pairs a user's key with a display value and carries the pair between Android components as a
 * Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user to pick: key is the user's identity id, value the name shown.
 */
public class User implements Parcelable {
    private String key;
    private String value;

    /**
     * The only constructor reads from a Parcel, so the class offers no way to build a user with
     * chosen values. key is read before value, matching the write order.
     */
    protected User(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
