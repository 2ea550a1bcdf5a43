/*
 * Groups one section of dynamic content: its id, title, subtitle and icon, plus lists of Rows,
 * DataTable, DataGrid and ProcessGrid objects. Parcelling walks these fields in one fixed order.
 * Each list element is flattened by its own type's writeToParcel and rebuilt by that type's
 * CREATOR, so a round trip reproduces the whole nested tree. Accessors only store and return
 * references.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicData implements Parcelable {

    private String sectionId;
    private String sectionTitle;
    private String icon;
    private List<Rows> rows;
    private List<DataTable> dataTable;
    private List<DataGrid> dataGrid;
    private List<ProcessGrid> processGrid;
    private String sectionSubtitle;

    /**
     * Leaves every field null, including the four lists, so callers of getRows and the other list
     * getters must handle null until a setter runs.
     */
    public DynamicData() {
    }

    /**
     * Reads three strings, then the four typed lists, then sectionSubtitle, mirroring
     * writeToParcel. A new field must go at the same position in both methods, or every later read
     * shifts.
     */
    protected DynamicData(Parcel in) {
        sectionId = in.readString();
        sectionTitle = in.readString();
        icon = in.readString();
        rows = in.createTypedArrayList(Rows.CREATOR);
        dataTable = in.createTypedArrayList(DataTable.CREATOR);
        dataGrid = in.createTypedArrayList(DataGrid.CREATOR);
        processGrid = in.createTypedArrayList(ProcessGrid.CREATOR);
        sectionSubtitle = in.readString();
    }

    public static final Creator<DynamicData> CREATOR = new Creator<DynamicData>() {
        @Override
        public DynamicData createFromParcel(Parcel in) {
            return new DynamicData(in);
        }

        @Override
        public DynamicData[] newArray(int size) {
            return new DynamicData[size];
        }
    };

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public List<DataTable> getDataTable() {
        return dataTable;
    }

    public void setDataTable(List<DataTable> dataTable) {
        this.dataTable = dataTable;
    }

    public List<DataGrid> getDataGrid() {
        return dataGrid;
    }

    public void setDataGrid(List<DataGrid> dataGrid) {
        this.dataGrid = dataGrid;
    }

    public List<ProcessGrid> getProcessGrid() {
        return processGrid;
    }

    public void setProcessGrid(List<ProcessGrid> processGrid) {
        this.processGrid = processGrid;
    }

    public String getSectionSubtitle() {
        return sectionSubtitle;
    }

    public void setSectionSubtitle(String sectionSubtitle) {
        this.sectionSubtitle = sectionSubtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter i is the flags value and is not passed on. Each list element is written
     * through its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sectionId);
        parcel.writeString(sectionTitle);
        parcel.writeString(icon);
        parcel.writeTypedList(rows);
        parcel.writeTypedList(dataTable);
        parcel.writeTypedList(dataGrid);
        parcel.writeTypedList(processGrid);
        parcel.writeString(sectionSubtitle);

    }
}
