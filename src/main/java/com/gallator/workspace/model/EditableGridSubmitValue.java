/*
 * Groups the per-grid submission items of one form section under that section's id. Parceling
 * writes sectionId and then the typed list of EditableGridSubmitValueItem, each of which parcels
 * itself through its own CREATOR. The reading constructor mirrors that order, so a new field has
 * to be added at the same position in both places.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditableGridSubmitValue implements Parcelable {
    private String sectionId;
    private List<EditableGridSubmitValueItem> lookupGrids;

    public EditableGridSubmitValue() {
    }

    protected EditableGridSubmitValue(Parcel in) {
        sectionId = in.readString();
        // Each element is rebuilt by EditableGridSubmitValueItem.CREATOR, and a list that was
        // written as null comes back as null.
        lookupGrids = in.createTypedArrayList(EditableGridSubmitValueItem.CREATOR);
    }

    public static final Creator<EditableGridSubmitValue> CREATOR = new Creator<EditableGridSubmitValue>() {
        @Override
        public EditableGridSubmitValue createFromParcel(Parcel in) {
            return new EditableGridSubmitValue(in);
        }

        @Override
        public EditableGridSubmitValue[] newArray(int size) {
            return new EditableGridSubmitValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionId);
        dest.writeTypedList(lookupGrids);
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public List<EditableGridSubmitValueItem> getLookupGrids() {
        return lookupGrids;
    }

    public void setLookupGrids(List<EditableGridSubmitValueItem> lookupGrids) {
        this.lookupGrids = lookupGrids;
    }
}
