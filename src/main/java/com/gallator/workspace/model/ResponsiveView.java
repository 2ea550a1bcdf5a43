/*
 * Carries three display strings read from JSON and passes them between Android components as a
 * Parcelable. Gson's SerializedName annotations map the JSON keys onto differently named Java
 * fields. The Parcel constructor and writeToParcel move the same three strings in one fixed order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponsiveView implements Parcelable {

    /**
     * Gson fills primary from the JSON key title. Renaming the Java field keeps the mapping;
     * changing the annotation value changes which key is read.
     */
    @SerializedName("title")
    private String primary;

    @SerializedName("subtitle")
    private String secondary;

    /**
     * If the key is absent the field stays null, and a null string is parcelled and read back as
     * null.
     */
    @SerializedName("catalogImageControlName")
    private String catalogImage;

    /**
     * Reads primary, secondary and catalogImage in the order writeToParcel writes them.
     */
    protected ResponsiveView(Parcel in) {
        primary = in.readString();
        secondary = in.readString();
        catalogImage = in.readString();
    }

    public static final Creator<ResponsiveView> CREATOR = new Creator<ResponsiveView>() {
        @Override
        public ResponsiveView createFromParcel(Parcel in) {
            return new ResponsiveView(in);
        }

        @Override
        public ResponsiveView[] newArray(int size) {
            return new ResponsiveView[size];
        }
    };

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getCatalogImage() {
        return catalogImage;
    }

    public void setCatalogImage(String catalogImage) {
        this.catalogImage = catalogImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primary);
        dest.writeString(secondary);
        dest.writeString(catalogImage);
    }
}
