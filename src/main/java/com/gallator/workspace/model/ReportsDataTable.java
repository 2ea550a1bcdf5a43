/*
 * Describes one report table: its name, a single TableDataModel, a list of TableConfiguration
 * entries and the names of the columns to display, and carries them through a Parcel.
 * writeToParcel and the protected Parcel constructor, reached via CREATOR, handle the four fields
 * in one shared order: name, model, configuration list, column names. The nested model and
 * configurations use their own Parcelable code, so their layouts live in those classes.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportsDataTable implements Parcelable {

    private String tableName;
    private TableDataModel tableDataModel;
    private List<TableConfiguration> tableConfiguration;
    private List<String> displayedColumns;

    protected ReportsDataTable(Parcel in) {
        tableName = in.readString();
        // readParcelable needs a class loader that can find TableDataModel, because
        // writeParcelable stores the class name ahead of the object's data; a null model comes
        // back as null.
        tableDataModel = in.readParcelable(TableDataModel.class.getClassLoader());
        // Configuration entries carry no class names, so TableConfiguration.CREATOR rebuilds them
        // directly.
        tableConfiguration = in.createTypedArrayList(TableConfiguration.CREATOR);
        displayedColumns = in.createStringArrayList();
    }

    public static final Creator<ReportsDataTable> CREATOR = new Creator<ReportsDataTable>() {
        @Override
        public ReportsDataTable createFromParcel(Parcel in) {
            return new ReportsDataTable(in);
        }

        @Override
        public ReportsDataTable[] newArray(int size) {
            return new ReportsDataTable[size];
        }
    };

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public TableDataModel getTableDataModel() {
        return tableDataModel;
    }

    public void setTableDataModel(TableDataModel tableDataModel) {
        this.tableDataModel = tableDataModel;
    }

    public List<TableConfiguration> getTableConfiguration() {
        return tableConfiguration;
    }

    public void setTableConfiguration(List<TableConfiguration> tableConfiguration) {
        this.tableConfiguration = tableConfiguration;
    }

    public List<String> getDisplayedColumns() {
        return displayedColumns;
    }

    public void setDisplayedColumns(List<String> displayedColumns) {
        this.displayedColumns = displayedColumns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tableName);
        // The flags argument is passed on so the nested model is written in the same context as
        // this table.
        parcel.writeParcelable(tableDataModel, i);
        parcel.writeTypedList(tableConfiguration);
        parcel.writeStringList(displayedColumns);
    }
}
