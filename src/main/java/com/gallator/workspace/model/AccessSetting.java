package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user's rights on a record form: create, edit and delete. name is not sent by the server;
 * the record screens fill it from the user list. Cloned so that edits can be compared with the
 * form's own list before they are saved.
 */
public class AccessSetting implements Cloneable, Parcelable {
    private String userId;
    private String name;
    private boolean canCreate;
    private boolean canEdit;
    private boolean canDelete;

    protected AccessSetting(Parcel in) {
        userId = in.readString();
        name = in.readString();
        canCreate = in.readByte() != 0;
        canEdit = in.readByte() != 0;
        canDelete = in.readByte() != 0;
    }

    public static final Creator<AccessSetting> CREATOR = new Creator<AccessSetting>() {
        @Override
        public AccessSetting createFromParcel(Parcel in) {
            return new AccessSetting(in);
        }

        @Override
        public AccessSetting[] newArray(int size) {
            return new AccessSetting[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanCreate() {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * A field-by-field copy; the fields are strings and booleans, so nothing is shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeByte((byte) (canCreate ? 1 : 0));
        dest.writeByte((byte) (canEdit ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
    }
}
