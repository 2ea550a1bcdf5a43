/*
 * Pairs a data-table control name with a form control name and holds a double sum. It is parcelled
 * as two strings followed by one double.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataTableExpressionItem implements Parcelable {

    private String dataTableControl;
    private String formControl;
    /**
     * Stays 0.0 until it is set or read from a parcel.
     */
    private double sum;

    /**
     * Reads the two names before the sum because writeToParcel writes them in that order. Reading
     * the double earlier would consume bytes that belong to a string.
     */
    protected DataTableExpressionItem(Parcel in) {
        dataTableControl = in.readString();
        formControl = in.readString();
        sum = in.readDouble();
    }

    public static final Creator<DataTableExpressionItem> CREATOR = new Creator<DataTableExpressionItem>() {
        @Override
        public DataTableExpressionItem createFromParcel(Parcel in) {
            return new DataTableExpressionItem(in);
        }

        @Override
        public DataTableExpressionItem[] newArray(int size) {
            return new DataTableExpressionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeDouble keeps the full 64-bit value, so a sum such as 12.75 comes back unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataTableControl);
        dest.writeString(formControl);
        dest.writeDouble(sum);
    }

    public String getDataTableControl() {
        return dataTableControl;
    }

    public void setDataTableControl(String dataTableControl) {
        this.dataTableControl = dataTableControl;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }
}
