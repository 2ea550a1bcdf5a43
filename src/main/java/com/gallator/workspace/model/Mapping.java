/*
 * Holds one link between a field name and a form control name, plus an editable flag, and moves it
 * between Android components as a Parcelable. writeToParcel writes the two strings and then the
 * flag in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Mapping implements Parcelable {
    private String field;
    private String formControl;
    private boolean isEditable;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Must read in exactly the order writeToParcel writes: field, formControl, then the flag byte.
     * Swapping the two string reads would raise no error but would put each value in the other
     * member.
     */
    protected Mapping(Parcel in) {
        field = in.readString();
        formControl = in.readString();
        isEditable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(field);
        parcel.writeString(formControl);
        parcel.writeByte((byte) (isEditable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mapping> CREATOR = new Creator<Mapping>() {
        @Override
        public Mapping createFromParcel(Parcel in) {
            return new Mapping(in);
        }

        @Override
        public Mapping[] newArray(int size) {
            return new Mapping[size];
        }
    };
}
