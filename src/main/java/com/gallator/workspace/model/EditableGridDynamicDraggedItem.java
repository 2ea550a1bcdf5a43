/*
 * Records three strings, dynamicName, originalName and rowId, and passes them between components
 * as a Parcelable in that order. A no-argument constructor and setters let callers fill the item
 * directly.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditableGridDynamicDraggedItem implements Parcelable {

    private String dynamicName;
    private String originalName;
    private String rowId;

    public EditableGridDynamicDraggedItem() {
    }


    /**
     * Public, unlike the protected Parcel constructors of the other models here, so code outside
     * this package can also build an item from a parcel positioned at its data.
     */
    public EditableGridDynamicDraggedItem(Parcel in) {
        dynamicName = in.readString();
        originalName = in.readString();
        rowId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the order the constructor reads them. The flags argument i is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dynamicName);
        parcel.writeString(originalName);
        parcel.writeString(rowId);
    }

    /**
     * Declared after writeToParcel, but Parcel finds it through the static field named CREATOR, so
     * its position in the class does not matter.
     */
    public static final Creator<EditableGridDynamicDraggedItem> CREATOR = new Creator<EditableGridDynamicDraggedItem>() {
        @Override
        public EditableGridDynamicDraggedItem createFromParcel(Parcel in) {
            return new EditableGridDynamicDraggedItem(in);
        }

        @Override
        public EditableGridDynamicDraggedItem[] newArray(int size) {
            return new EditableGridDynamicDraggedItem[size];
        }
    };

    public String getDynamicName() {
        return dynamicName;
    }

    public void setDynamicName(String dynamicName) {
        this.dynamicName = dynamicName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }
}
