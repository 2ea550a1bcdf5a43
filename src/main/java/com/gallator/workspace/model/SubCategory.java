/*
 * Describes one workflow: its id and title, the category it belongs to, its form schema held as
 * one string, its lanes and an offline flag. The object travels between Android components as a
 * Parcel. writeToParcel and the Parcel constructor handle the seven fields in the same order, with
 * the lanes as a typed list and the flag as a byte. lanes has no setter, so it is set only by the
 * Parcel constructor or by code that fills fields directly.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A workflow (ticket source): its form schema (sourceProcessSchema), its category and its lanes.
 * availableOffline is not sent by the server; it is set when the form is saved for offline use.
 */
public class SubCategory implements Parcelable {
    private String id;
    private String title;
    private String categoryId;
    private String categoryName;
    private String sourceProcessSchema;
    private List<Lane> lanes;
    private boolean availableOffline;

    public SubCategory() {
    }

    protected SubCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        sourceProcessSchema = in.readString();
        // Each lane is rebuilt through Lane.CREATOR; a list written as null stays null.
        lanes = in.createTypedArrayList(Lane.CREATOR);
        // availableOffline is parcelled too, so a workflow marked for offline use keeps the mark
        // when it is passed to another component.
        availableOffline = in.readByte() != 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSourceProcessSchema() {
        return sourceProcessSchema;
    }

    public void setSourceProcessSchema(String sourceProcessSchema) {
        this.sourceProcessSchema = sourceProcessSchema;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this workflow.
     */
    public List<Lane> getLanes() {
        return lanes;
    }

    public boolean isAvailableOffline() {
        return availableOffline;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(sourceProcessSchema);
        dest.writeTypedList(lanes);
        dest.writeByte((byte) (availableOffline ? 1 : 0));
    }
}
