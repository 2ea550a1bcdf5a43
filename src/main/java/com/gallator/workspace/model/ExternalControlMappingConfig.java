/*
 * Maps a value onto a form control: an origin code, the output control name, the referenced
 * control name and a literal value. It parcels as one int followed by three strings, and the
 * Parcel constructor reads them back in that order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalControlMappingConfig implements Parcelable {
    private int origin;
    private String outputControl;
    private String referencedControl;
    private String value;
    public ExternalControlMappingConfig() {}
    /**
     * This Parcel constructor is public, unlike the protected ones on the other models, so code
     * outside the package can also rebuild an instance directly from a Parcel positioned at its
     * first field.
     */
    public ExternalControlMappingConfig(Parcel in) {
        origin = in.readInt();
        outputControl = in.readString();
        referencedControl = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(origin);
        parcel.writeString(outputControl);
        parcel.writeString(referencedControl);
        parcel.writeString(value);
    }
    public static final Creator<ExternalControlMappingConfig> CREATOR = new Creator<ExternalControlMappingConfig>() {
        @Override
        public ExternalControlMappingConfig createFromParcel(Parcel in) {
            return new ExternalControlMappingConfig(in);
        }

        @Override
        public ExternalControlMappingConfig[] newArray(int size) {
            return new ExternalControlMappingConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getOutputControl() {
        return outputControl;
    }

    public void setOutputControl(String outputControl) {
        this.outputControl = outputControl;
    }

    public String getReferencedControl() {
        return referencedControl;
    }

    public void setReferencedControl(String referencedControl) {
        this.referencedControl = referencedControl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
