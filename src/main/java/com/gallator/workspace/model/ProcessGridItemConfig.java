/*
 * Carries a single id that names a category, board or lane, and passes it between Android
 * components as a Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reference by id to a category, board or lane of a process grid.
 */
public class ProcessGridItemConfig implements Parcelable {
    private String id;

    /**
     * The only constructor reads from a Parcel, so no public code path builds one from scratch. id
     * comes back null if null was written.
     */
    protected ProcessGridItemConfig(Parcel in) {
        id = in.readString();
    }

    public static final Creator<ProcessGridItemConfig> CREATOR = new Creator<ProcessGridItemConfig>() {
        @Override
        public ProcessGridItemConfig createFromParcel(Parcel in) {
            return new ProcessGridItemConfig(in);
        }

        @Override
        public ProcessGridItemConfig[] newArray(int size) {
            return new ProcessGridItemConfig[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
