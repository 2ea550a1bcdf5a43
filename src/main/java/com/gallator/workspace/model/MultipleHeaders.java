/*
 * Describes a header setup built around a lookup Controls object, a searchable column name and two
 * flags, and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share one fixed field order, so a new field must go at the same position in both.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultipleHeaders implements Parcelable {
    private Controls formLookUp;
    private boolean hasDefaultValue;
    private String searchableColumn;
    private boolean useFormLookupDisplayvalue;

    protected MultipleHeaders(Parcel in) {
        // The Controls class loader lets Parcel find the nested object's creator from the class
        // name that writeParcelable stored. A null formLookUp is written as null and read back as
        // null.
        formLookUp = in.readParcelable(Controls.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        hasDefaultValue = in.readByte() != 0;
        searchableColumn = in.readString();
        useFormLookupDisplayvalue = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(formLookUp, i);
        parcel.writeByte((byte) (hasDefaultValue ? 1 : 0));
        parcel.writeString(searchableColumn);
        parcel.writeByte((byte) (useFormLookupDisplayvalue ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultipleHeaders> CREATOR = new Creator<MultipleHeaders>() {
        @Override
        public MultipleHeaders createFromParcel(Parcel in) {
            return new MultipleHeaders(in);
        }

        @Override
        public MultipleHeaders[] newArray(int size) {
            return new MultipleHeaders[size];
        }
    };

    public Controls getFormLookUp() {
        return formLookUp;
    }

    public void setFormLookUp(Controls formLookUp) {
        this.formLookUp = formLookUp;
    }

    public boolean isHasDefaultValue() {
        return hasDefaultValue;
    }

    public void setHasDefaultValue(boolean hasDefaultValue) {
        this.hasDefaultValue = hasDefaultValue;
    }

    public String getSearchableColumn() {
        return searchableColumn;
    }

    public void setSearchableColumn(String searchableColumn) {
        this.searchableColumn = searchableColumn;
    }

    public boolean isUseFormLookupDisplayvalue() {
        return useFormLookupDisplayvalue;
    }

    public void setUseFormLookupDisplayvalue(boolean useFormLookupDisplayvalue) {
        this.useFormLookupDisplayvalue = useFormLookupDisplayvalue;
    }
}
