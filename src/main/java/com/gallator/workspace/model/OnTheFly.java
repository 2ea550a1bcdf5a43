/*
 * Models one titled, ordered item with an assignment type, a manual-assignment flag and two lane
 * assignment lists, and passes it between Android components as a Parcelable. One list holds
 * OnTheFlyLaneAssignment and the other LaneAssignment. writeToParcel and the Parcel constructor
 * walk the fields in the same order. The two lists come last and are each read with their own
 * element type's CREATOR, so their order cannot be swapped without mixing element types.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OnTheFly implements Parcelable {
    private String id;
    private String title;
    private int sequence;
    private int assignmentType;
    private boolean isManualAssignmentEnabled;
    private List<OnTheFlyLaneAssignment> laneAssignments;
    private List<LaneAssignment> originalLaneAssignments;

    /**
     * createTypedArrayList returns exactly what writeTypedList stored: a null list comes back as
     * null rather than empty, and an empty list comes back empty.
     */
    protected OnTheFly(Parcel in) {
        id = in.readString();
        title = in.readString();
        // sequence and assignmentType are plain ints copied as written, and no range is checked
        // here.
        sequence = in.readInt();
        assignmentType = in.readInt();
        isManualAssignmentEnabled = in.readByte() != 0;
        laneAssignments = in.createTypedArrayList(OnTheFlyLaneAssignment.CREATOR);
        originalLaneAssignments = in.createTypedArrayList(LaneAssignment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(sequence);
        dest.writeInt(assignmentType);
        dest.writeByte((byte) (isManualAssignmentEnabled ? 1 : 0));
        // writeTypedList stores elements without their class names, so the constructor must name
        // each list's CREATOR instead of using a class loader.
        dest.writeTypedList(laneAssignments);
        dest.writeTypedList(originalLaneAssignments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnTheFly> CREATOR = new Creator<OnTheFly>() {
        @Override
        public OnTheFly createFromParcel(Parcel in) {
            return new OnTheFly(in);
        }

        @Override
        public OnTheFly[] newArray(int size) {
            return new OnTheFly[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(int assignmentType) {
        this.assignmentType = assignmentType;
    }

    public boolean isManualAssignmentEnabled() {
        return isManualAssignmentEnabled;
    }

    public void setManualAssignmentEnabled(boolean manualAssignmentEnabled) {
        isManualAssignmentEnabled = manualAssignmentEnabled;
    }

    public List<OnTheFlyLaneAssignment> getLaneAssignments() {
        return laneAssignments;
    }

    public void setLaneAssignments(List<OnTheFlyLaneAssignment> laneAssignments) {
        this.laneAssignments = laneAssignments;
    }

    public List<LaneAssignment> getOriginalLaneAssignments() {
        return originalLaneAssignments;
    }

    public void setOriginalLaneAssignments(List<LaneAssignment> originalLaneAssignments) {
        this.originalLaneAssignments = originalLaneAssignments;
    }
}
