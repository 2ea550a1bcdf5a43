/*
 * Models a data table as a Rows object, a list of column names, a title, a list of expression
 * items, a separate configuration string and a lookup flag. All six fields pass through a parcel
 * in declaration order. The nested Rows and expression items are flattened by their own Parcelable
 * code.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataTable implements Parcelable {

    private Rows row;
    private ArrayList<String> columnName;
    private String dataTableTitle;
    private ArrayList<DataTableExpressionItem> configs;
    /**
     * Held independently of configs. Setting either one does not update the other.
     */
    private String configsString;
    private boolean hasLookups;

    /**
     * Reads in the same order writeToParcel writes. A null Rows or a null list that was written
     * out comes back null.
     */
    protected DataTable(Parcel in) {
        row = in.readParcelable(Rows.class.getClassLoader());
        columnName = in.createStringArrayList();
        dataTableTitle = in.readString();
        configs = in.createTypedArrayList(DataTableExpressionItem.CREATOR);
        configsString = in.readString();
        hasLookups = in.readByte() != 0;
    }

    public static final Creator<DataTable> CREATOR = new Creator<DataTable>() {
        @Override
        public DataTable createFromParcel(Parcel in) {
            return new DataTable(in);
        }

        @Override
        public DataTable[] newArray(int size) {
            return new DataTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, with hasLookups written last as a 1 or 0
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(row, flags);
        dest.writeStringList(columnName);
        dest.writeString(dataTableTitle);
        dest.writeTypedList(configs);
        dest.writeString(configsString);
        dest.writeByte((byte) (hasLookups ? 1 : 0));
    }

    public Rows getRow() {
        return row;
    }

    public void setRow(Rows row) {
        this.row = row;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<String> getColumnName() {
        return columnName;
    }

    public void setColumnName(ArrayList<String> columnName) {
        this.columnName = columnName;
    }

    public String getDataTableTitle() {
        return dataTableTitle;
    }

    public void setDataTableTitle(String dataTableTitle) {
        this.dataTableTitle = dataTableTitle;
    }

    public ArrayList<DataTableExpressionItem> getConfigs() {
        return configs;
    }

    public void setConfigs(ArrayList<DataTableExpressionItem> configs) {
        this.configs = configs;
    }

    public String getConfigsString() {
        return configsString;
    }

    public void setConfigsString(String configsString) {
        this.configsString = configsString;
    }

    public boolean isHasLookups() {
        return hasLookups;
    }

    public void setHasLookups(boolean hasLookups) {
        this.hasLookups = hasLookups;
    }
}
