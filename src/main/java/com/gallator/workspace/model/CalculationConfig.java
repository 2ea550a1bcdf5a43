/*
 * Parcelable holder for lookups and dragged controls. Only lookups cross the parcel: writeToParcel
 * writes that list, and the Parcel constructor reads it back through LookUps.CREATOR. A copy
 * rebuilt from a parcel therefore has draggedControls set to null.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.List;

public class CalculationConfig implements Parcelable {
    /**
     * The element type is java.lang.reflect.Array, and this field is never written to the parcel.
     */
    private List<Array> draggedControls;
    private List<LookUps> lookups;

    protected CalculationConfig(Parcel in) {
        // Must read in the same order that writeToParcel writes. A list written as null reads back
        // as null.
        lookups = in.createTypedArrayList(LookUps.CREATOR);
    }

    public static final Creator<CalculationConfig> CREATOR = new Creator<CalculationConfig>() {
        @Override
        public CalculationConfig createFromParcel(Parcel in) {
            return new CalculationConfig(in);
        }

        @Override
        public CalculationConfig[] newArray(int size) {
            return new CalculationConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(lookups);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }


    public List<LookUps> getLookups() {
        return lookups;
    }

    public void setLookups(List<LookUps> lookups) {
        this.lookups = lookups;
    }

    public List<Array> getDraggedControls() {
        return draggedControls;
    }

    public void setDraggedControls(List<Array> draggedControls) {
        this.draggedControls = draggedControls;
    }
}
