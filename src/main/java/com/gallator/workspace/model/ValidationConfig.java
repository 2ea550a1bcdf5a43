/*
 * Bundles five validation strings with a list of ValidationFormControl entries and lets Android
 * pass the whole structure between components as a Parcel. The nested list is parcelled through
 * ValidationFormControl.CREATOR, so that class must be written and read consistently for this one
 * to round-trip.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ValidationConfig implements Parcelable {
    private String validation;
    private String origin;
    private String formControl;
    private String inputValue;
    private String validationMessage;
    /**
     * Declared as ArrayList because createTypedArrayList returns that type; it is null after
     * unparcelling when the written list was null.
     */
    private ArrayList<ValidationFormControl> formControls;

    protected ValidationConfig(Parcel in) {
        validation = in.readString();
        origin = in.readString();
        formControl = in.readString();
        inputValue = in.readString();
        validationMessage = in.readString();
        // Must stay last to match writeTypedList in writeToParcel; it reads a count and then one
        // element per entry through the nested CREATOR.
        formControls = in.createTypedArrayList(ValidationFormControl.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(validation);
        dest.writeString(origin);
        dest.writeString(formControl);
        dest.writeString(inputValue);
        dest.writeString(validationMessage);
        dest.writeTypedList(formControls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValidationConfig> CREATOR = new Creator<ValidationConfig>() {
        @Override
        public ValidationConfig createFromParcel(Parcel in) {
            return new ValidationConfig(in);
        }

        @Override
        public ValidationConfig[] newArray(int size) {
            return new ValidationConfig[size];
        }
    };

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public ArrayList<ValidationFormControl> getFormControls() {
        return formControls;
    }

    /**
     * Stores the given list reference as is, so later changes to that list by the caller show up
     * here and in the next parcel written.
     */
    public void setFormControls(ArrayList<ValidationFormControl> formControls) {
        this.formControls = formControls;
    }
}
