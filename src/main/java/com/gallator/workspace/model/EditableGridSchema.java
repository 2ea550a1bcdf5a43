/*
 * Carries one grid's id together with its list of DynamicData definitions, and makes that pair
 * Parcelable. The parcel order is gridId first, then the typed schema list. The reading
 * constructor must keep that order, or the list would be parsed from the string's bytes.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditableGridSchema implements Parcelable {
    private String gridId;
    private List<DynamicData> schema;

    public EditableGridSchema() {
    }

    protected EditableGridSchema(Parcel in) {
        gridId = in.readString();
        schema = in.createTypedArrayList(DynamicData.CREATOR);
    }

    public static final Creator<EditableGridSchema> CREATOR = new Creator<EditableGridSchema>() {
        @Override
        public EditableGridSchema createFromParcel(Parcel in) {
            return new EditableGridSchema(in);
        }

        @Override
        public EditableGridSchema[] newArray(int size) {
            return new EditableGridSchema[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gridId);
        // A null schema list is written as a -1 length marker and comes back as null rather than
        // as an empty list.
        dest.writeTypedList(schema);
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public List<DynamicData> getSchema() {
        return schema;
    }

    public void setSchema(List<DynamicData> schema) {
        this.schema = schema;
    }
}
