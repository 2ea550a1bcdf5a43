/*
 * Holds a ticket id together with two lists of ProcessGridValueItem, named lookups and
 * dataTableDetails, a list of Controls, and selected and show-record flags. An instance can be
 * built empty and filled by the setters, or rebuilt from a Parcel. In that case the constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProcessGridValue implements Parcelable {
    private String ticketId;
    private List<ProcessGridValueItem> lookups;
    private List<ProcessGridValueItem> dataTableDetails;
    private List<Controls> fromFromControls;
    private boolean isSelected;
    private boolean showRecord;

    public ProcessGridValue() {
    }

    protected ProcessGridValue(Parcel in) {
        ticketId = in.readString();
        // lookups and dataTableDetails have the same element type, so only their position in the
        // Parcel keeps them apart. Swapping these two reads, or the matching writes, would
        // exchange the lists without any error.
        lookups = in.createTypedArrayList(ProcessGridValueItem.CREATOR);
        dataTableDetails = in.createTypedArrayList(ProcessGridValueItem.CREATOR);
        // Controls elements are rebuilt through Controls.CREATOR because writeTypedList stores no
        // class names.
        fromFromControls = in.createTypedArrayList(Controls.CREATOR);
        // The two flags come last, each as a byte of 1 or 0. For example, isSelected true and
        // showRecord false are written as 1 then 0 and read back by the != 0 tests in the same
        // order.
        isSelected = in.readByte() != 0;
        showRecord = in.readByte() != 0;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public List<ProcessGridValueItem> getLookups() {
        return lookups;
    }

    public void setLookups(List<ProcessGridValueItem> lookups) {
        this.lookups = lookups;
    }

    public List<ProcessGridValueItem> getDataTableDetails() {
        return dataTableDetails;
    }

    public void setDataTableDetails(List<ProcessGridValueItem> dataTableDetails) {
        this.dataTableDetails = dataTableDetails;
    }

    public List<Controls> getFromFromControls() {
        return fromFromControls;
    }

    public void setFromFromControls(List<Controls> fromFromControls) {
        this.fromFromControls = fromFromControls;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShowRecord() {
        return showRecord;
    }

    public void setShowRecord(boolean showRecord) {
        this.showRecord = showRecord;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ticketId);
        parcel.writeTypedList(lookups);
        parcel.writeTypedList(dataTableDetails);
        parcel.writeTypedList(fromFromControls);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeByte((byte) (showRecord ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessGridValue> CREATOR = new Creator<ProcessGridValue>() {
        @Override
        public ProcessGridValue createFromParcel(Parcel in) {
            return new ProcessGridValue(in);
        }

        @Override
        public ProcessGridValue[] newArray(int size) {
            return new ProcessGridValue[size];
        }
    };

}
