/*
 * Holds footer display settings as four strings: custom text, position, text color and text size.
 * The only constructor reads the four strings from a Parcel in the order writeToParcel writes
 * them, so instances come from unparceling rather than from direct construction. Setters can then
 * change any field.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Footer implements Parcelable {
    private String customText;
    private String position;
    private String textColor;
    /**
     * Text size is kept as a String, so the code that reads it has to do any numeric parsing.
     */
    private String textSize;

    protected Footer(Parcel in) {
        customText = in.readString();
        position = in.readString();
        textColor = in.readString();
        textSize = in.readString();
    }

    public static final Creator<Footer> CREATOR = new Creator<Footer>() {
        @Override
        public Footer createFromParcel(Parcel in) {
            return new Footer(in);
        }

        @Override
        public Footer[] newArray(int size) {
            return new Footer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor: customText, position, textColor, textSize.
        dest.writeString(customText);
        dest.writeString(position);
        dest.writeString(textColor);
        dest.writeString(textSize);
    }

    /**
     * -----------------------Getter and Setter---------------------------
     */
    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }
}
