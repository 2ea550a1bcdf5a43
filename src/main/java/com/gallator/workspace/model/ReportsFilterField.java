package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A column of a report: its id, the name shown (alias) and its type, e.g. "number" or "date".
 */
public class ReportsFilterField implements Parcelable {
    /**
     * A new expression's field is empty, not null: the filter sheet checks for "" (no column
     * chosen yet) and switches on the type.
     */
    private String fieldId = "";
    private String alias = "";
    private String fieldType = "";

    public ReportsFilterField() {
    }

    protected ReportsFilterField(Parcel in) {
        fieldId = in.readString();
        alias = in.readString();
        fieldType = in.readString();
    }

    public static final Creator<ReportsFilterField> CREATOR = new Creator<ReportsFilterField>() {
        @Override
        public ReportsFilterField createFromParcel(Parcel in) {
            return new ReportsFilterField(in);
        }

        @Override
        public ReportsFilterField[] newArray(int size) {
            return new ReportsFilterField[size];
        }
    };

    public String getFieldId() {
        return fieldId;
    }

    public String getAlias() {
        return alias;
    }

    public String getFieldType() {
        return fieldType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldId);
        dest.writeString(alias);
        dest.writeString(fieldType);
    }
}
