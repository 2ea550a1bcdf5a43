/*
 * Holds one lane record with its nested assignments and passes it between Android components as a
 * Parcel. Instances are built through the protected Parcel constructor, reached via CREATOR, and
 * are written back by writeToParcel. Both walk the same eleven fields in the same order. The
 * nested assignment list is delegated to LaneAssignment's own parcel code. Getters and setters
 * expose each field directly, without copying.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Lane implements Parcelable {

    private String id;
    private String title;
    private String description;
    private int sequence;
    private int category;
    private List<LaneAssignment> laneAssignments;
    private int roundRobinAssignmentSeed;
    private boolean isAutomationLane;
    private boolean isParallelAssignment;
    private int ticketPageCount;
    private int assignmentType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method but not the other shifts every later read onto the wrong value.
     */
    protected Lane(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        sequence = in.readInt();
        category = in.readInt();
        // Each element is rebuilt through LaneAssignment.CREATOR, which in turn reads that
        // assignment's own FormPermission list.
        laneAssignments = in.createTypedArrayList(LaneAssignment.CREATOR);
        roundRobinAssignmentSeed = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte reads as true, matching the 1 or
        // 0 written by writeToParcel.
        isAutomationLane = in.readByte() != 0;
        isParallelAssignment = in.readByte() != 0;
        ticketPageCount = in.readInt();
        assignmentType = in.readInt();
    }

    public static final Creator<Lane> CREATOR = new Creator<Lane>() {
        @Override
        public Lane createFromParcel(Parcel in) {
            return new Lane(in);
        }

        @Override
        public Lane[] newArray(int size) {
            return new Lane[size];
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this lane and by the
     * next writeToParcel.
     */
    public List<LaneAssignment> getLaneAssignments() {
        return laneAssignments;
    }

    public void setLaneAssignments(List<LaneAssignment> laneAssignments) {
        this.laneAssignments = laneAssignments;
    }

    public int getRoundRobinAssignmentSeed() {
        return roundRobinAssignmentSeed;
    }

    public void setRoundRobinAssignmentSeed(int roundRobinAssignmentSeed) {
        this.roundRobinAssignmentSeed = roundRobinAssignmentSeed;
    }

    public boolean isAutomationLane() {
        return isAutomationLane;
    }

    public void setAutomationLane(boolean automationLane) {
        isAutomationLane = automationLane;
    }

    public boolean isParallelAssignment() {
        return isParallelAssignment;
    }

    public void setParallelAssignment(boolean parallelAssignment) {
        isParallelAssignment = parallelAssignment;
    }

    public int getTicketPageCount() {
        return ticketPageCount;
    }

    public void setTicketPageCount(int ticketPageCount) {
        this.ticketPageCount = ticketPageCount;
    }

    public int getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(int assignmentType) {
        this.assignmentType = assignmentType;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flagged among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(sequence);
        dest.writeInt(category);
        // A null list is written as a negative count and restores as null rather than as an empty
        // list.
        dest.writeTypedList(laneAssignments);
        dest.writeInt(roundRobinAssignmentSeed);
        dest.writeByte((byte) (isAutomationLane ? 1 : 0));
        dest.writeByte((byte) (isParallelAssignment ? 1 : 0));
        dest.writeInt(ticketPageCount);
        dest.writeInt(assignmentType);
    }
}
