/*
 * Carries two permission flags, read and edit, and flattens them into a Parcel as one byte each,
 * read first, then edit.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsAccessSetting implements Parcelable {
    private boolean canRead;
    private boolean canEdit;

    /**
     * Any nonzero byte counts as true; the read-then-edit order must match writeToParcel, and this
     * is the only constructor, so instances come from CREATOR or from this package.
     */
    protected ReportsAccessSetting(Parcel in) {
        canRead = in.readByte() != 0;
        canEdit = in.readByte() != 0;
    }

    public static final Creator<ReportsAccessSetting> CREATOR = new Creator<ReportsAccessSetting>() {
        @Override
        public ReportsAccessSetting createFromParcel(Parcel in) {
            return new ReportsAccessSetting(in);
        }

        @Override
        public ReportsAccessSetting[] newArray(int size) {
            return new ReportsAccessSetting[size];
        }
    };

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Booleans are stored as bytes, 1 for true and 0 for false, because the constructor reads
        // them back with readByte.
        parcel.writeByte((byte) (canRead ? 1 : 0));
        parcel.writeByte((byte) (canEdit ? 1 : 0));
    }
}
