/*
 * Links a column of an external source to a form control, with an optional flag for using the
 * value column. The flag is a nullable Boolean, so parceling encodes three states in one byte. The
 * only constructor reads from a Parcel; there is no empty constructor.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalControlsFiltersConfig implements Parcelable {
    private String column;
    private String formControl;
    private Boolean useValueColumn;
    protected ExternalControlsFiltersConfig(Parcel in) {
        column = in.readString();
        formControl = in.readString();
        byte tmpUseValueColumn = in.readByte();
        // Decodes 0 as null, 1 as true and any other byte as false. For example, a false flag
        // written as 2 reads back as false, not null.
        useValueColumn = (tmpUseValueColumn == 0) ? null : tmpUseValueColumn == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(column);
        dest.writeString(formControl);
        // Encodes null as 0, true as 1 and false as 2, so that 0 always means the flag was unset.
        dest.writeByte((byte) (useValueColumn == null ? 0 : useValueColumn ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalControlsFiltersConfig> CREATOR = new Creator<ExternalControlsFiltersConfig>() {
        @Override
        public ExternalControlsFiltersConfig createFromParcel(Parcel in) {
            return new ExternalControlsFiltersConfig(in);
        }

        @Override
        public ExternalControlsFiltersConfig[] newArray(int size) {
            return new ExternalControlsFiltersConfig[size];
        }
    };

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    public Boolean getUseValueColumn() {
        return useValueColumn;
    }

    public void setUseValueColumn(Boolean useValueColumn) {
        this.useValueColumn = useValueColumn;
    }
}
