/*
 * Describes where a grid's rows come from and which columns it shows, and carries that through a
 * Parcel. The constructor and writeToParcel handle seven fields in the same fixed order: two
 * strings, three string lists, the filter flag as a byte, then the typed Filter list. Every field
 * has only a getter, so the values stay as they arrived.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Source of a reference data grid: the data table it reads, the columns shown, editable and hidden,
 * and the filters that pick its rows.
 */
public class DdmConfigs implements Parcelable {
    private String tableId;
    private String tableName;
    private List<String> columns;
    private List<String> editableColumns;
    private List<String> hiddenColumns;
    /**
     * hasFilter is stored apart from filters; nothing here checks that a true flag comes with a
     * non-empty list.
     */
    private boolean hasFilter;
    private List<Filter> filters;

    protected DdmConfigs(Parcel in) {
        tableId = in.readString();
        tableName = in.readString();
        columns = in.createStringArrayList();
        editableColumns = in.createStringArrayList();
        hiddenColumns = in.createStringArrayList();
        // The flag travels as a byte, 1 for true and 0 for false.
        hasFilter = in.readByte() != 0;
        // Each Filter is rebuilt through Filter.CREATOR; a list written as null comes back null.
        filters = in.createTypedArrayList(Filter.CREATOR);
    }

    public static final Creator<DdmConfigs> CREATOR = new Creator<DdmConfigs>() {
        @Override
        public DdmConfigs createFromParcel(Parcel in) {
            return new DdmConfigs(in);
        }

        @Override
        public DdmConfigs[] newArray(int size) {
            return new DdmConfigs[size];
        }
    };

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColumns() {
        return columns;
    }

    public List<String> getEditableColumns() {
        return editableColumns;
    }

    public List<String> getHiddenColumns() {
        return hiddenColumns;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(tableName);
        dest.writeStringList(columns);
        dest.writeStringList(editableColumns);
        dest.writeStringList(hiddenColumns);
        dest.writeByte((byte) (hasFilter ? 1 : 0));
        // This write must stay last, matching the read order in the constructor.
        dest.writeTypedList(filters);
    }
}
