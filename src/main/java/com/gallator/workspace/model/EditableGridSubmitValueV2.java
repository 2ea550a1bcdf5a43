/*
 * Bundles a submission: the list of EditableGridSubmitValue rows, lookup grid table JSON entries
 * and Gantt details, all set together through the three-argument constructor. Only datarow goes
 * into a parcel. lookupGridTableJson and ganntGridTableJson appear in neither writeToParcel nor
 * the reading constructor, so after a round trip both are null.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditableGridSubmitValueV2 implements Parcelable {
    private List<EditableGridSubmitValue> datarow;
    private List<LookupGridTableJson> lookupGridTableJson;
    private GanttDetailsValue ganntGridTableJson;
    /**
     * The lists are stored by reference, so later changes a caller makes to the passed lists show
     * up in this object.
     */
    public EditableGridSubmitValueV2(List<EditableGridSubmitValue> datarow, List<LookupGridTableJson> lookupGridTableJson, GanttDetailsValue ganntGridTableJson) {
        this.datarow = datarow;
        this.lookupGridTableJson = lookupGridTableJson;
        this.ganntGridTableJson = ganntGridTableJson;
    }

    protected EditableGridSubmitValueV2(Parcel in) {
        datarow = in.createTypedArrayList(EditableGridSubmitValue.CREATOR);
    }

    public static final Creator<EditableGridSubmitValueV2> CREATOR = new Creator<EditableGridSubmitValueV2>() {
        @Override
        public EditableGridSubmitValueV2 createFromParcel(Parcel in) {
            return new EditableGridSubmitValueV2(in);
        }

        @Override
        public EditableGridSubmitValueV2[] newArray(int size) {
            return new EditableGridSubmitValueV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(datarow);
    }

    public List<EditableGridSubmitValue> getDatarow() {
        return datarow;
    }

    public void setDatarow(List<EditableGridSubmitValue> datarow) {
        this.datarow = datarow;
    }

    public List<LookupGridTableJson> getLookupGridTableJson() {
        return lookupGridTableJson;
    }

    public void setLookupGridTableJson(List<LookupGridTableJson> lookupGridTableJson) {
        this.lookupGridTableJson = lookupGridTableJson;
    }

    /**
     * This accessor pair is named GanttDetails, while the backing field is ganntGridTableJson;
     * both refer to the same value.
     */
    public GanttDetailsValue getGanttDetails() {
        return ganntGridTableJson;
    }

    public void setGanttDetails(GanttDetailsValue ganntGridTableJson) {
        this.ganntGridTableJson = ganntGridTableJson;
    }
}
