/*
 * Carries one record form for the records list and passes it between Android components as a
 * Parcel. Only the favourite mark, isFavorite with its favoriteId, can change after the object
 * exists; id, name and thumbnail are read-only. Writing and reading follow the same order, and the
 * boolean travels as a byte.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One record form of the records list, with the user's favourite mark.
 */
public class RecordManagementForm implements Parcelable {
    private String id;
    private String name;
    private String headerImageThumbnail;
    private boolean isFavorite;
    private String favoriteId;

    protected RecordManagementForm(Parcel in) {
        id = in.readString();
        name = in.readString();
        headerImageThumbnail = in.readString();
        // The flag is rebuilt from one byte: writeToParcel writes 1 for true, and any non-zero
        // byte reads back as true.
        isFavorite = in.readByte() != 0;
        favoriteId = in.readString();
    }

    public static final Creator<RecordManagementForm> CREATOR = new Creator<RecordManagementForm>() {
        @Override
        public RecordManagementForm createFromParcel(Parcel in) {
            return new RecordManagementForm(in);
        }

        @Override
        public RecordManagementForm[] newArray(int size) {
            return new RecordManagementForm[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeaderImageThumbnail() {
        return headerImageThumbnail;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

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
        dest.writeString(headerImageThumbnail);
        // This write must keep the same position as readByte in the constructor. Moving it would
        // make favoriteId be read from the wrong bytes.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(favoriteId);
    }
}
