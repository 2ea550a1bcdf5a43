/*
 * Holds one table configuration entry: a nested Field, alias, operation, source, table name and
 * two boolean flags. As a Parcelable it can move between Android components. The Parcel
 * constructor and writeToParcel follow one field order. The nested Field is handled by its own
 * Parcelable code, and the two booleans are packed as single bytes.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TableConfiguration implements Parcelable {

    private Field fields;
    private String alias;
    private String operation;
    private boolean isPrimaryKey;
    private boolean groupBy;
    private String source;
    private String table;

    protected TableConfiguration(Parcel in) {
        // Field's class loader lets readParcelable find the concrete class named in the parcel; a
        // null fields value round-trips as null.
        fields = in.readParcelable(Field.class.getClassLoader());
        alias = in.readString();
        operation = in.readString();
        // Two flag bytes come in a row, isPrimaryKey first and then groupBy. Swapping only the
        // reads or only the writes raises no error but silently exchanges the two values.
        isPrimaryKey = in.readByte() != 0;
        groupBy = in.readByte() != 0;
        source = in.readString();
        table = in.readString();
    }

    public static final Creator<TableConfiguration> CREATOR = new Creator<TableConfiguration>() {
        @Override
        public TableConfiguration createFromParcel(Parcel in) {
            return new TableConfiguration(in);
        }

        @Override
        public TableConfiguration[] newArray(int size) {
            return new TableConfiguration[size];
        }
    };

    public Field getFields() {
        return fields;
    }

    public void setFields(Field fields) {
        this.fields = fields;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }

    public boolean isGroupBy() {
        return groupBy;
    }

    public void setGroupBy(boolean groupBy) {
        this.groupBy = groupBy;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fields, flags);
        dest.writeString(alias);
        dest.writeString(operation);
        // true becomes 1 and false becomes 0. For example, isPrimaryKey=true and groupBy=false
        // write bytes 1 then 0, which the reader turns back into true and false.
        dest.writeByte((byte) (isPrimaryKey ? 1 : 0));
        dest.writeByte((byte) (groupBy ? 1 : 0));
        dest.writeString(source);
        dest.writeString(table);
    }
}
