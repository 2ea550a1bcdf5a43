/*
 * Carries three string values tied to a ticket and lets Android pass them between components as a
 * Parcel. writeToParcel and the protected constructor use one fixed field order, and CREATOR is
 * the static hook the platform looks up to rebuild single instances and arrays.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketSLA implements Parcelable {
    private String ticketId;
    private String flagColor;
    private String dueDate;

    /**
     * Reads back in the exact order writeToParcel writes; reordering one side alone would put each
     * string into the wrong field.
     */
    protected TicketSLA(Parcel in) {
        ticketId = in.readString();
        flagColor = in.readString();
        dueDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getFlagColor() {
        return flagColor;
    }

    public void setFlagColor(String flagColor) {
        this.flagColor = flagColor;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketId);
        dest.writeString(flagColor);
        dest.writeString(dueDate);
    }

    public static final Creator<TicketSLA> CREATOR = new Creator<TicketSLA>() {
        @Override
        public TicketSLA createFromParcel(Parcel in) {
            return new TicketSLA(in);
        }

        @Override
        public TicketSLA[] newArray(int size) {
            return new TicketSLA[size];
        }
    };
}
