/*
 * Describes a data source as a table name, a key column and a display column, plus a flag marking
 * a system table. It is parcelled as one byte followed by three strings, and the constructor and
 * writeToParcel must keep that same order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataSourceDetails implements Parcelable {

    private boolean isSystemTable;
    private String tableName;
    private String keyColumn;
    private String displayColumn;

    /**
     * Reads the flag byte first, then tableName, keyColumn and displayColumn. Any nonzero byte
     * gives true.
     */
    protected DataSourceDetails(Parcel in) {
        isSystemTable = in.readByte() != 0;
        tableName = in.readString();
        keyColumn = in.readString();
        displayColumn = in.readString();
    }

    public static final Creator<DataSourceDetails> CREATOR = new Creator<DataSourceDetails>() {
        @Override
        public DataSourceDetails createFromParcel(Parcel in) {
            return new DataSourceDetails(in);
        }

        @Override
        public DataSourceDetails[] newArray(int size) {
            return new DataSourceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes isSystemTable as 1 or 0 before the three strings, which is the layout the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSystemTable ? 1 : 0));
        dest.writeString(tableName);
        dest.writeString(keyColumn);
        dest.writeString(displayColumn);
    }

    /**
     * The accessors drop the "is" prefix, but Gson maps the field, so the JSON key stays
     * isSystemTable.
     */
    public boolean isSystemTable() {
        return isSystemTable;
    }

    public void setSystemTable(boolean systemTable) {
        isSystemTable = systemTable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public String getDisplayColumn() {
        return displayColumn;
    }

    public void setDisplayColumn(String displayColumn) {
        this.displayColumn = displayColumn;
    }
}
