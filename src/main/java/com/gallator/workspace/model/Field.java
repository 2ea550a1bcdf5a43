package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field of a TableConfiguration. No member is read by the app; it is only carried through a Parcel.
 */
public class Field implements Parcelable {

    protected Field(Parcel in) {
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
