/*
 * Carries a whole form between screens through a Parcel. The constructor and writeToParcel handle
 * sixteen fields in one fixed order: six strings, the records flag as a byte, four typed lists,
 * two nested Parcelables and three more typed lists. headerImageBanner, records, schema,
 * responsiveView and logs have getters only, so they keep the values they arrived with, while the
 * other fields can be replaced through setters.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A form (schema). Process forms carry their sections in json; record, data-table and Gantt
 * schemas arrive in schema, which the screens copy into json. The record fields (owner, access
 * settings, logs, description, banner) are set only on record forms. processGridSubmitValueList
 * is not sent by the server; the request screen keeps the process grid values there.
 */
public class Form implements Parcelable {
    private String id;
    private String formName;
    private String description;
    private String categoryId;
    private String ownerId;
    private String headerImageBanner;
    private boolean records;
    /**
     * json and schema are written as separate typed lists, so one list set into both fields comes
     * back from the Parcel as two separate lists, and later edits to one no longer show in the
     * other.
     */
    private List<DynamicData> json;
    private List<DynamicData> schema;
    private List<DataGrid> dataGrid;
    private List<DataTable> dataTable;
    private FormHeaderAndFooter formHeaderAndFooter;
    private ResponsiveView responsiveView;
    private List<AccessSetting> accessSettings;
    private List<Log> logs;
    /**
     * The field is typed ArrayList rather than List, so the setter needs an ArrayList;
     * createTypedArrayList also returns an ArrayList, which is what lets the constructor assign it
     * directly.
     */
    private ArrayList<ProcessGridSubmitValue> processGridSubmitValueList;

    /**
     * This empty constructor lets a Form be built and filled through setters.
     */
    public Form() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; both must change together.
     */
    protected Form(Parcel in) {
        id = in.readString();
        formName = in.readString();
        description = in.readString();
        categoryId = in.readString();
        ownerId = in.readString();
        headerImageBanner = in.readString();
        // records is stored as one byte, 1 for true and 0 for false.
        records = in.readByte() != 0;
        json = in.createTypedArrayList(DynamicData.CREATOR);
        schema = in.createTypedArrayList(DynamicData.CREATOR);
        dataGrid = in.createTypedArrayList(DataGrid.CREATOR);
        dataTable = in.createTypedArrayList(DataTable.CREATOR);
        // readParcelable uses the given class loader to find the nested class; a null written by
        // writeParcelable reads back as null, so a form without header and footer data survives
        // the trip.
        formHeaderAndFooter = in.readParcelable(FormHeaderAndFooter.class.getClassLoader());
        responsiveView = in.readParcelable(ResponsiveView.class.getClassLoader());
        accessSettings = in.createTypedArrayList(AccessSetting.CREATOR);
        logs = in.createTypedArrayList(Log.CREATOR);
        // This list is read last; a list that was never set is written as null and comes back null
        // rather than empty.
        processGridSubmitValueList = in.createTypedArrayList(ProcessGridSubmitValue.CREATOR);
    }

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getHeaderImageBanner() {
        return headerImageBanner;
    }

    public boolean isRecords() {
        return records;
    }

    public List<DynamicData> getJson() {
        return json;
    }

    /**
     * setJson keeps the given list reference without copying it.
     */
    public void setJson(List<DynamicData> json) {
        this.json = json;
    }

    public List<DynamicData> getSchema() {
        return schema;
    }

    public List<DataGrid> getDataGrid() {
        return dataGrid;
    }

    public void setDataGrid(List<DataGrid> dataGrid) {
        this.dataGrid = dataGrid;
    }

    public List<DataTable> getDataTable() {
        return dataTable;
    }

    public void setDataTable(List<DataTable> dataTable) {
        this.dataTable = dataTable;
    }

    public FormHeaderAndFooter getFormHeaderAndFooter() {
        return formHeaderAndFooter;
    }

    public void setFormHeaderAndFooter(FormHeaderAndFooter formHeaderAndFooter) {
        this.formHeaderAndFooter = formHeaderAndFooter;
    }

    public ResponsiveView getResponsiveView() {
        return responsiveView;
    }

    public List<AccessSetting> getAccessSettings() {
        return accessSettings;
    }

    public void setAccessSettings(List<AccessSetting> accessSettings) {
        this.accessSettings = accessSettings;
    }

    public List<Log> getLogs() {
        return logs;
    }

    /**
     * This returns the stored list itself, so changes to the returned list change the form.
     */
    public ArrayList<ProcessGridSubmitValue> getProcessGridSubmitValueList() {
        return processGridSubmitValueList;
    }

    public void setProcessGridSubmitValueList(ArrayList<ProcessGridSubmitValue> processGridSubmitValueList) {
        this.processGridSubmitValueList = processGridSubmitValueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(formName);
        dest.writeString(description);
        dest.writeString(categoryId);
        dest.writeString(ownerId);
        dest.writeString(headerImageBanner);
        dest.writeByte((byte) (records ? 1 : 0));
        dest.writeTypedList(json);
        dest.writeTypedList(schema);
        dest.writeTypedList(dataGrid);
        dest.writeTypedList(dataTable);
        // writeParcelable stores each nested object's class name before its data and passes flags
        // down to it, in the order the constructor reads them back.
        dest.writeParcelable(formHeaderAndFooter, flags);
        dest.writeParcelable(responsiveView, flags);
        dest.writeTypedList(accessSettings);
        dest.writeTypedList(logs);
        dest.writeTypedList(processGridSubmitValueList);
    }
}
