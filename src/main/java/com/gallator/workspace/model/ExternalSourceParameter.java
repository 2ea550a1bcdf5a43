/*
 * Holds one external API parameter, made of a name, a value and an integer origin, and passes it
 * through a Parcel in that order; the fields have getters only.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parameter of an external API call. Parameters with origin 1 are sent with their value.
 */
public class ExternalSourceParameter implements Parcelable {
    private String parameterName;
    private String value;
    /**
     * The class only stores origin and makes no decision from it.
     */
    private int origin;

    /**
     * Reads two strings and then an int, the same order writeToParcel uses; a mismatch would read
     * string data as the int.
     */
    protected ExternalSourceParameter(Parcel in) {
        parameterName = in.readString();
        value = in.readString();
        origin = in.readInt();
    }

    public static final Creator<ExternalSourceParameter> CREATOR = new Creator<ExternalSourceParameter>() {
        @Override
        public ExternalSourceParameter createFromParcel(Parcel in) {
            return new ExternalSourceParameter(in);
        }

        @Override
        public ExternalSourceParameter[] newArray(int size) {
            return new ExternalSourceParameter[size];
        }
    };

    public String getParameterName() {
        return parameterName;
    }

    public String getValue() {
        return value;
    }

    public int getOrigin() {
        return origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parameterName);
        dest.writeString(value);
        dest.writeInt(origin);
    }
}
