/*
 * Holds the lookup setup for one editable grid row: a list of DynamicData schema entries, the row
 * and schema ids, and initial values kept both as a raw HashMap and as a String. It moves between
 * Android components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them: schema list, rowId, schemaId, initialValuesString. Only the String
 * form of the initial values is written to a parcel, so initialValues is null on an unparceled
 * copy.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class EditableGridLookUps implements Parcelable {
    private List<DynamicData> schema;
    private String rowId;
    private String schemaId;
    /**
     * Raw HashMap with no declared key or value types, so callers cast entries themselves.
     */
    private HashMap initialValues;
    private String initialValuesString;

    public EditableGridLookUps() {
    }

    protected EditableGridLookUps(Parcel in) {
        // createTypedArrayList returns null when the writer stored a null list, so schema can be
        // null after unparceling.
        schema = in.createTypedArrayList(DynamicData.CREATOR);
        rowId = in.readString();
        schemaId = in.readString();
        initialValuesString = in.readString();
    }

    public static final Creator<EditableGridLookUps> CREATOR = new Creator<EditableGridLookUps>() {
        @Override
        public EditableGridLookUps createFromParcel(Parcel in) {
            return new EditableGridLookUps(in);
        }

        @Override
        public EditableGridLookUps[] newArray(int size) {
            return new EditableGridLookUps[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(schema);
        dest.writeString(rowId);
        dest.writeString(schemaId);
        dest.writeString(initialValuesString);
    }

    public List<DynamicData> getSchema() {
        return schema;
    }

    public void setSchema(List<DynamicData> schema) {
        this.schema = schema;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public HashMap getInitialValues() {
        return initialValues;
    }

    public void setInitialValues(HashMap initialValues) {
        this.initialValues = initialValues;
    }

    public String getInitialValuesString() {
        return initialValuesString;
    }

    public void setInitialValuesString(String initialValuesString) {
        this.initialValuesString = initialValuesString;
    }
}
