package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Control named by a ValidationConfig. No member is read by the app; it is only carried through
 * a Parcel.
 */
public class ValidationFormControl implements Parcelable {

    protected ValidationFormControl(Parcel in) {
    }

    public static final Creator<ValidationFormControl> CREATOR = new Creator<ValidationFormControl>() {
        @Override
        public ValidationFormControl createFromParcel(Parcel in) {
            return new ValidationFormControl(in);
        }

        @Override
        public ValidationFormControl[] newArray(int size) {
            return new ValidationFormControl[size];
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
