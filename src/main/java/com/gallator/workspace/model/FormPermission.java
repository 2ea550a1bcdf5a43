/*
 * Describes permissions for one form section: its section id, three boolean states for hidden,
 * read-only and editable, and its own id. The one constructor takes a Parcel, so instances come
 * from unparceling through CREATOR. The Parcel layout is a string, three flag bytes and a string,
 * and reading and writing keep that order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FormPermission implements Parcelable {

    protected FormPermission(Parcel in) {
        sectionId = in.readString();
        // Each flag is one byte: writeToParcel stores 1 or 0, and any non-zero byte reads back as
        // true.
        isHidden = in.readByte() != 0;
        isReadOnly = in.readByte() != 0;
        isEditable = in.readByte() != 0;
        id = in.readString();
    }

    public static final Creator<FormPermission> CREATOR = new Creator<FormPermission>() {
        @Override
        public FormPermission createFromParcel(Parcel in) {
            return new FormPermission(in);
        }

        @Override
        public FormPermission[] newArray(int size) {
            return new FormPermission[size];
        }
    };

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The three flags are independent booleans, and the class itself does not require any
     * combination of them, so a section can be marked both read-only and editable.
     */
    private String sectionId;
    private boolean isHidden;
    private boolean isReadOnly;
    private boolean isEditable;
    private String id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionId);
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isReadOnly ? 1 : 0));
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
