package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One filter rule of a data grid or process grid: field compared with value by operator. operator
 * and origin are numbers kept as strings (see ConditionGrid for the operators).
 */
public class Filter implements Parcelable {
    private String field;
    private String operator;
    private String origin;
    private String value;

    protected Filter(Parcel in) {
        field = in.readString();
        operator = in.readString();
        origin = in.readString();
        value = in.readString();
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    public String getField() {
        return field;
    }

    public String getOperator() {
        return operator;
    }

    public String getOrigin() {
        return origin;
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
        dest.writeString(field);
        dest.writeString(operator);
        dest.writeString(origin);
        dest.writeString(value);
    }
}
