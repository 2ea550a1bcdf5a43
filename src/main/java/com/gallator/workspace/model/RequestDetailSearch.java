/*
 * Holds one compact search-result row for a request: identifiers, display text, a day count, two
 * dates, priority, approval status, status name and id, and a deadline flag. It is Parcelable so
 * it can cross Android component boundaries. The Parcel constructor and writeToParcel share one
 * fixed field order, and CREATOR is the framework's entry to that constructor. The only
 * constructor is protected and takes a Parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestDetailSearch implements Parcelable {

    private String id;
    private String ticketSourceId;
    private String name;
    private String type;
    private String subject;
    /**
     * days and ticketApprovalStatus are primitive ints parcelled with writeInt/readInt; a value
     * never set is written and read back as 0.
     */
    private int days;
    private String date;
    private String dateLocal;
    private String priority;
    private int ticketApprovalStatus;
    private String profilePicture;
    private String ticketCode;
    private String statusName;
    private String statusId;
    /**
     * Stored in the parcel as a single byte rather than as a boolean.
     */
    private boolean isBeyondDeadline;

    /**
     * The fifteen reads mirror the fifteen writes one for one. The byte read at the end must stay
     * last to match the final writeByte, or every value from the point of change on is misread.
     */
    protected RequestDetailSearch(Parcel in) {
        id = in.readString();
        ticketSourceId = in.readString();
        name = in.readString();
        type = in.readString();
        subject = in.readString();
        days = in.readInt();
        date = in.readString();
        dateLocal = in.readString();
        priority = in.readString();
        ticketApprovalStatus = in.readInt();
        profilePicture = in.readString();
        ticketCode = in.readString();
        statusName = in.readString();
        statusId = in.readString();
        // Any non-zero byte becomes true; only 0 gives false.
        isBeyondDeadline = in.readByte() != 0;
    }

    public static final Creator<RequestDetailSearch> CREATOR = new Creator<RequestDetailSearch>() {
        @Override
        public RequestDetailSearch createFromParcel(Parcel in) {
            return new RequestDetailSearch(in);
        }

        @Override
        public RequestDetailSearch[] newArray(int size) {
            return new RequestDetailSearch[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTicketSourceId() {
        return ticketSourceId;
    }

    public void setTicketSourceId(String ticketSourceId) {
        this.ticketSourceId = ticketSourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateLocal() {
        return dateLocal;
    }

    public void setDateLocal(String dateLocal) {
        this.dateLocal = dateLocal;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getTicketApprovalStatus() {
        return ticketApprovalStatus;
    }

    public void setTicketApprovalStatus(int ticketApprovalStatus) {
        this.ticketApprovalStatus = ticketApprovalStatus;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public boolean isBeyondDeadline() {
        return isBeyondDeadline;
    }

    public void setBeyondDeadline(boolean beyondDeadline) {
        isBeyondDeadline = beyondDeadline;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ticketSourceId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(subject);
        dest.writeInt(days);
        dest.writeString(date);
        dest.writeString(dateLocal);
        dest.writeString(priority);
        dest.writeInt(ticketApprovalStatus);
        dest.writeString(profilePicture);
        dest.writeString(ticketCode);
        dest.writeString(statusName);
        dest.writeString(statusId);
        // The ternary maps true to 1 and false to 0. For example, true writes byte 1, and the
        // reader's != 0 test turns it back into true.
        dest.writeByte((byte) (isBeyondDeadline ? 1 : 0));
    }
}
