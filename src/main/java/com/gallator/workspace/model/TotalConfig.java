/*
 * Pairs two strings with a numeric total and lets Android pass them between components as a
 * Parcel. The constructor and writeToParcel share one field order, and CREATOR rebuilds instances.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalConfig  implements Parcelable {
    private String lookupGridColumn;
    private String formControl;
    /**
     * A primitive double, so it defaults to 0.0 and cannot be null, unlike the two string fields.
     */
    private double total;

    protected TotalConfig(Parcel in) {
        lookupGridColumn = in.readString();
        formControl = in.readString();
        // Read with readDouble after the two strings because writeToParcel writes it last; reading
        // it as a string would misalign the stream.
        total = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lookupGridColumn);
        dest.writeString(formControl);
        dest.writeDouble(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TotalConfig> CREATOR = new Creator<TotalConfig>() {
        @Override
        public TotalConfig createFromParcel(Parcel in) {
            return new TotalConfig(in);
        }

        @Override
        public TotalConfig[] newArray(int size) {
            return new TotalConfig[size];
        }
    };

    public String getLookupGridColumn() {
        return lookupGridColumn;
    }

    public void setLookupGridColumn(String lookupGridColumn) {
        this.lookupGridColumn = lookupGridColumn;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
