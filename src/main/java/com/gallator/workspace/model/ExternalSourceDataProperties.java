/*
 * Names the three result columns of an external API and passes them through a Parcel as three
 * strings in a fixed order: idColumn, column, valueColumn. They are read back in the same order
 * and exposed only through getters.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Columns of an external API's result: the id, the display and the value column.
 */
public class ExternalSourceDataProperties implements Parcelable {
    private String idColumn;
    private String column;
    private String valueColumn;

    /**
     * Because all three fields are strings, a changed read order would not fail; it would silently
     * put one column's name into another field, so keep this in step with writeToParcel.
     */
    protected ExternalSourceDataProperties(Parcel in) {
        idColumn = in.readString();
        column = in.readString();
        valueColumn = in.readString();
    }

    public static final Creator<ExternalSourceDataProperties> CREATOR = new Creator<ExternalSourceDataProperties>() {
        @Override
        public ExternalSourceDataProperties createFromParcel(Parcel in) {
            return new ExternalSourceDataProperties(in);
        }

        @Override
        public ExternalSourceDataProperties[] newArray(int size) {
            return new ExternalSourceDataProperties[size];
        }
    };

    public String getIdColumn() {
        return idColumn;
    }

    public String getColumn() {
        return column;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idColumn);
        dest.writeString(column);
        dest.writeString(valueColumn);
    }
}
