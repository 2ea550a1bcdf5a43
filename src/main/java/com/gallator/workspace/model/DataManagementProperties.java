/*
 * Carries table and column settings for a data-management lookup, filled from JSON and passed
 * between components as a Parcelable. Five single column names sit beside returnedColumns, a list
 * of names, and nested lists of Controls and MultipleHeaders that are flattened through those
 * types' own CREATORs. writeToParcel and the Parcel constructor must handle the fields in one
 * shared sequence, which here matches declaration order. Accessors only read or replace the stored
 * references.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataManagementProperties implements Parcelable {

    private String tableName;
    private String column;
    private String valueColumn;
    private String searchableColumn;
    private String returnedColumn;
    private ArrayList<String> returnedColumns;
    private ArrayList<Controls> formLookUp;
    private boolean useFormLookupDisplayvalue;
    /**
     * Stored separately from multipleHeaders. Nothing in this class checks that the flag agrees
     * with whether that list is null or empty.
     */
    private boolean hasMultipleHeaders;
    private ArrayList<MultipleHeaders> multipleHeaders;
    private String displayColumn;



    /**
     * Reads fields back in declaration order, matching writeToParcel step for step. A mismatch
     * would misread every value after it. Null strings and null lists that were written come back
     * as null.
     */
    protected DataManagementProperties(Parcel in) {
        tableName = in.readString();
        column = in.readString();
        valueColumn = in.readString();
        searchableColumn = in.readString();
        returnedColumn = in.readString();
        // createStringArrayList pairs with writeStringList and keeps entry order, so a list of two
        // names returns with the same two names in the same positions.
        returnedColumns = in.createStringArrayList();
        // Each lookup control is rebuilt via Controls.CREATOR, so Controls must read exactly what
        // its own writeToParcel wrote.
        formLookUp = in.createTypedArrayList(Controls.CREATOR);
        // Any nonzero byte gives true for this flag and the next one.
        useFormLookupDisplayvalue = in.readByte() != 0;
        hasMultipleHeaders = in.readByte() != 0;
        multipleHeaders = in.createTypedArrayList(MultipleHeaders.CREATOR);
        displayColumn = in.readString();
    }

    public static final Creator<DataManagementProperties> CREATOR = new Creator<DataManagementProperties>() {
        @Override
        public DataManagementProperties createFromParcel(Parcel in) {
            return new DataManagementProperties(in);
        }

        @Override
        public DataManagementProperties[] newArray(int size) {
            return new DataManagementProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor: five strings, the string list, the controls list, two flags
     * as 1 or 0 bytes, the headers list, then displayColumn last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableName);
        dest.writeString(column);
        dest.writeString(valueColumn);
        dest.writeString(searchableColumn);
        dest.writeString(returnedColumn);
        dest.writeStringList(returnedColumns);
        dest.writeTypedList(formLookUp);
        dest.writeByte((byte) (useFormLookupDisplayvalue ? 1 : 0));
        dest.writeByte((byte) (hasMultipleHeaders ? 1 : 0));
        dest.writeTypedList(multipleHeaders);
        dest.writeString(displayColumn);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public void setValueColumn(String valueColumn) {
        this.valueColumn = valueColumn;
    }

    public String getSearchableColumn() {
        return searchableColumn;
    }

    public void setSearchableColumn(String searchableColumn) {
        this.searchableColumn = searchableColumn;
    }

    public String getReturnedColumn() {
        return returnedColumn;
    }

    public void setReturnedColumn(String returnedColumn) {
        this.returnedColumn = returnedColumn;
    }

    public ArrayList<String> getReturnedColumns() {
        return returnedColumns;
    }

    public void setReturnedColumns(ArrayList<String> returnedColumns) {
        this.returnedColumns = returnedColumns;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<Controls> getFormLookUps() {
        return formLookUp;
    }

    public void setFormLookUps(ArrayList<Controls> formLookUp) {
        this.formLookUp = formLookUp;
    }

    public boolean isUseFormLookupDisplayvalue() {
        return useFormLookupDisplayvalue;
    }

    public void setUseFormLookupDisplayvalue(boolean useFormLookupDisplayvalue) {
        this.useFormLookupDisplayvalue = useFormLookupDisplayvalue;
    }

    public boolean isHasMultipleHeaders() {
        return hasMultipleHeaders;
    }

    public void setHasMultipleHeaders(boolean hasMultipleHeaders) {
        this.hasMultipleHeaders = hasMultipleHeaders;
    }

    public ArrayList<MultipleHeaders> getMultipleHeaders() {
        return multipleHeaders;
    }

    public void setMultipleHeaders(ArrayList<MultipleHeaders> multipleHeaders) {
        this.multipleHeaders = multipleHeaders;
    }

    public String getDisplayColumn() {
        return displayColumn;
    }

    public void setDisplayColumn(String displayColumn) {
        this.displayColumn = displayColumn;
    }




}
