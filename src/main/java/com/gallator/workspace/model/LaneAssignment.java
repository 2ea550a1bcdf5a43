/*
 * Models a single assignment inside a lane: string identifiers and names, a list of form
 * permissions and a deleted flag, moved through Android Parcels. The Parcel constructor and
 * writeToParcel must keep the same field order: five strings, then the typed FormPermission list,
 * then the flag as a byte. Lane writes its assignment list by calling this class's writeToParcel
 * for each element and reads it back through CREATOR.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LaneAssignment implements Parcelable {

    private String id;
    private String statusTypeId;
    private String laneName;
    private String assignmentId;
    private String assignmentName;
    private List<FormPermission> formPermissions;
    private boolean isDeleted;

    protected LaneAssignment(Parcel in) {
        id = in.readString();
        statusTypeId = in.readString();
        laneName = in.readString();
        assignmentId = in.readString();
        assignmentName = in.readString();
        // Elements are rebuilt through FormPermission.CREATOR, and a list written as null comes
        // back null.
        formPermissions = in.createTypedArrayList(FormPermission.CREATOR);
        // The flag is stored as one byte, 1 or 0, and any nonzero value reads back as true.
        isDeleted = in.readByte() != 0;
    }

    public static final Creator<LaneAssignment> CREATOR = new Creator<LaneAssignment>() {
        @Override
        public LaneAssignment createFromParcel(Parcel in) {
            return new LaneAssignment(in);
        }

        @Override
        public LaneAssignment[] newArray(int size) {
            // Parcel calls this to allocate a typed array before filling it with createFromParcel
            // results.
            return new LaneAssignment[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(String statusTypeId) {
        this.statusTypeId = statusTypeId;
    }

    public String getLaneName() {
        return laneName;
    }

    public void setLaneName(String laneName) {
        this.laneName = laneName;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    /**
     * Returns the held list, not a copy, so edits made through it change this assignment.
     */
    public List<FormPermission> getFormPermissions() {
        return formPermissions;
    }

    public void setFormPermissions(List<FormPermission> formPermissions) {
        this.formPermissions = formPermissions;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(statusTypeId);
        dest.writeString(laneName);
        dest.writeString(assignmentId);
        dest.writeString(assignmentName);
        dest.writeTypedList(formPermissions);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }
}
