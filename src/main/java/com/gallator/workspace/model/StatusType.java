/*
 * Describes one lane of a workflow board (its id, name, title, sequence and category) and carries
 * it between Android components as a Parcel in that field order. Only id and name have setters;
 * title, sequence and category keep the values the object was built with.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lane (status) of a workflow board. sequence is the lane's place on the board and category its
 * kind, both as numeric strings.
 */
public class StatusType implements Parcelable {
    private String id;
    private String name;
    private String title;
    private String sequence;
    private String category;

    public StatusType() {
    }

    protected StatusType(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        sequence = in.readString();
        category = in.readString();
    }

    public static final Creator<StatusType> CREATOR = new Creator<StatusType>() {
        @Override
        public StatusType createFromParcel(Parcel in) {
            return new StatusType(in);
        }

        @Override
        public StatusType[] newArray(int size) {
            return new StatusType[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * sequence is returned as text, so it must be parsed before any numeric use: compared as
     * strings, "10" sorts before "2".
     */
    public String getSequence() {
        return sequence;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order equal to the reads in the Parcel constructor, or values land in the
        // wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(sequence);
        dest.writeString(category);
    }
}
