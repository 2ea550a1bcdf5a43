/*
 * Bundles an EditableGridLookUps object, a list of Controls and a selection flag, and parcels them
 * in that order. The public no-argument constructor and the setters let callers build an instance
 * directly instead of from a parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditableGridDataSource implements Parcelable {

    private EditableGridLookUps lookups;
    private List<Controls> fromFromControls;
    private boolean isSelected;

    /**
     * Leaves lookups and fromFromControls null and isSelected false.
     */
    public EditableGridDataSource() {
    }

    /**
     * Reads lookups, then the controls list, then the flag byte, so writeToParcel must write them
     * in the same order. Any nonzero byte gives true.
     */
    protected EditableGridDataSource(Parcel in) {
        lookups = in.readParcelable(EditableGridLookUps.class.getClassLoader());
        fromFromControls = in.createTypedArrayList(Controls.CREATOR);
        isSelected = in.readByte() != 0;
    }

    public static final Creator<EditableGridDataSource> CREATOR = new Creator<EditableGridDataSource>() {
        @Override
        public EditableGridDataSource createFromParcel(Parcel in) {
            return new EditableGridDataSource(in);
        }

        @Override
        public EditableGridDataSource[] newArray(int size) {
            return new EditableGridDataSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lookups, flags);
        dest.writeTypedList(fromFromControls);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public EditableGridLookUps getLookups() {
        return lookups;
    }

    public void setLookups(EditableGridLookUps lookups) {
        this.lookups = lookups;
    }

    public List<Controls> getFromFromControls() {
        return fromFromControls;
    }

    public void setFromFromControls(List<Controls> fromFromControls) {
        this.fromFromControls = fromFromControls;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Gson maps the field, so the JSON key is isSelected even though the setter is named
     * setSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
