/*
 * Holds a workflow category and passes it through a Parcel, where the Parcel constructor and
 * writeToParcel handle the five fields in the same order. id, name and the favourite state can be
 * changed after creation, while ticketCount has only a getter and keeps the value it arrived with.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Workflow category, with its ticket count and the user's favourite mark.
 */
public class Category implements Parcelable {
    private String id;
    private String name;
    private int ticketCount;
    private boolean isFavorite;
    private String favoriteId;

    /**
     * This empty constructor lets code build a Category and fill it through setters.
     */
    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        ticketCount = in.readInt();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isFavorite = in.readByte() != 0;
        favoriteId = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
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

    public int getTicketCount() {
        return ticketCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * The flag and favoriteId are set separately and nothing here keeps them in step, so a caller
     * that changes one must set the other itself.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(ticketCount);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(favoriteId);
    }
}
