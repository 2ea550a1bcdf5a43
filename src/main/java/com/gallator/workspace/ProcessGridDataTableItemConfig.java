/*
 * Carries a process grid data table's list of control names across a Parcel, for example inside an
 * Intent extra or a Bundle. writeToParcel and the Parcel constructor, which CREATOR calls, are a
 * pair: they must write and read the same fields in the same order.
 */
package com.gallator.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Data table of a process grid: the names of the controls it shows.
 */
public class ProcessGridDataTableItemConfig implements Parcelable {
    private List<String> controls;

    /**
     * Reads the list in the order writeToParcel wrote it. A new field must be added here and in
     * writeToParcel at the same position.
     */
    protected ProcessGridDataTableItemConfig(Parcel in) {
        controls = in.createStringArrayList();
    }

    public static final Creator<ProcessGridDataTableItemConfig> CREATOR = new Creator<ProcessGridDataTableItemConfig>() {
        @Override
        public ProcessGridDataTableItemConfig createFromParcel(Parcel in) {
            return new ProcessGridDataTableItemConfig(in);
        }

        @Override
        public ProcessGridDataTableItemConfig[] newArray(int size) {
            return new ProcessGridDataTableItemConfig[size];
        }
    };

    public List<String> getControls() {
        return controls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(controls);
    }
}
