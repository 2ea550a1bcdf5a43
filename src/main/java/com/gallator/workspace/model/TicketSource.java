/*
 * Carries a dozen string values describing a ticket source and lets Android pass them between
 * components as a Parcel. Every field, including isDraggable and hasChild, is kept as a String, so
 * any boolean reading is left to callers. The protected constructor and writeToParcel share one
 * field order, and CREATOR rebuilds instances from that stream.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketSource implements Parcelable {
    private String sourceFormSchema;
    private String parentBoardId;
    private String code;
    private String boardDetails;
    private String boardType;
    private String transactionTypes;
    private String description;
    private String title;
    /**
     * A String, not a boolean, so any check must compare its text, and it may come back null after
     * a parcel round trip if it was null when written.
     */
    private String isDraggable;
    private String hasChild;
    private String members;
    private String id;

    /**
     * This is the only declared constructor, so the class has no no-argument constructor; it reads
     * all twelve strings in the order writeToParcel writes them, from sourceFormSchema through id.
     */
    protected TicketSource(Parcel in) {
        sourceFormSchema = in.readString();
        parentBoardId = in.readString();
        code = in.readString();
        boardDetails = in.readString();
        boardType = in.readString();
        transactionTypes = in.readString();
        description = in.readString();
        title = in.readString();
        isDraggable = in.readString();
        hasChild = in.readString();
        members = in.readString();
        id = in.readString();
    }

    public String getSourceFormSchema() {
        return sourceFormSchema;
    }

    public void setSourceFormSchema(String sourceFormSchema) {
        this.sourceFormSchema = sourceFormSchema;
    }

    public String getParentBoardId() {
        return parentBoardId;
    }

    public void setParentBoardId(String parentBoardId) {
        this.parentBoardId = parentBoardId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBoardDetails() {
        return boardDetails;
    }

    public void setBoardDetails(String boardDetails) {
        this.boardDetails = boardDetails;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public String getTransactionTypes() {
        return transactionTypes;
    }

    public void setTransactionTypes(String transactionTypes) {
        this.transactionTypes = transactionTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsDraggable() {
        return isDraggable;
    }

    public void setIsDraggable(String isDraggable) {
        this.isDraggable = isDraggable;
    }

    public String getHasChild() {
        return hasChild;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same twelve fields in the same order the constructor reads them; a new field must
     * go at the same position in both methods, or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceFormSchema);
        dest.writeString(parentBoardId);
        dest.writeString(code);
        dest.writeString(boardDetails);
        dest.writeString(boardType);
        dest.writeString(transactionTypes);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(isDraggable);
        dest.writeString(hasChild);
        dest.writeString(members);
        dest.writeString(id);
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<TicketSource> CREATOR = new Creator<TicketSource>() {
        @Override
        public TicketSource createFromParcel(Parcel in) {
            return new TicketSource(in);
        }

        @Override
        public TicketSource[] newArray(int size) {
            return new TicketSource[size];
        }
    };
}
