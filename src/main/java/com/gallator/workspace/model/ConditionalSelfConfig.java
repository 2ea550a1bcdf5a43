/*
 * Parcelable description of one condition: left and right control names and types, a condition
 * string, the origin of the right operand and an input value. These seven strings cross the
 * parcel, written and read in one fixed order. leftControlValue, rightControlValue and
 * isConditionPassed are not parcelled. A copy rebuilt from a parcel therefore has both values set
 * to "" by their field initializers and the flag set to false.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionalSelfConfig implements Parcelable {
    private String leftControlName;
    private String leftControlType;
    private String condition;
    private String rightControlOrigin;
    private String inputValue;
    private String rightControlName;
    private String rightControlType;
    /**
     * Starts as "" rather than null, including on copies built from a parcel, because the Parcel
     * constructor does not assign it.
     */
    private String leftControlValue = "";
    private String rightControlValue = "";
    /**
     * False by default and never written to the parcel.
     */
    private boolean isConditionPassed;

    /**
     * Reads the fields in the exact order writeToParcel writes them. All seven are strings, so
     * swapping two readString calls would silently swap field values instead of failing.
     */
    protected ConditionalSelfConfig(Parcel in) {
        leftControlName = in.readString();
        leftControlType = in.readString();
        condition = in.readString();
        rightControlOrigin = in.readString();
        inputValue = in.readString();
        rightControlName = in.readString();
        rightControlType = in.readString();
    }

    /**
     * A null string is written and then read back as null, so unset fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leftControlName);
        dest.writeString(leftControlType);
        dest.writeString(condition);
        dest.writeString(rightControlOrigin);
        dest.writeString(inputValue);
        dest.writeString(rightControlName);
        dest.writeString(rightControlType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ConditionalConfig uses this creator to rebuild its selfConfigs list from a parcel.
     */
    public static final Creator<ConditionalSelfConfig> CREATOR = new Creator<ConditionalSelfConfig>() {
        @Override
        public ConditionalSelfConfig createFromParcel(Parcel in) {
            return new ConditionalSelfConfig(in);
        }

        @Override
        public ConditionalSelfConfig[] newArray(int size) {
            return new ConditionalSelfConfig[size];
        }
    };


    public String getLeftControlName() {
        return leftControlName;
    }

    public void setLeftControlName(String leftControlName) {
        this.leftControlName = leftControlName;
    }

    public String getLeftControlType() {
        return leftControlType;
    }

    public void setLeftControlType(String leftControlType) {
        this.leftControlType = leftControlType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getRightControlOrigin() {
        return rightControlOrigin;
    }

    public void setRightControlOrigin(String rightControlOrigin) {
        this.rightControlOrigin = rightControlOrigin;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getRightControlName() {
        return rightControlName;
    }

    public void setRightControlName(String rightControlName) {
        this.rightControlName = rightControlName;
    }

    public String getRightControlType() {
        return rightControlType;
    }

    public void setRightControlType(String rightControlType) {
        this.rightControlType = rightControlType;
    }

    public String getLeftControlValue() {
        return leftControlValue;
    }

    public void setLeftControlValue(String leftControlValue) {
        this.leftControlValue = leftControlValue;
    }

    public String getRightControlValue() {
        return rightControlValue;
    }

    public void setRightControlValue(String rightControlValue) {
        this.rightControlValue = rightControlValue;
    }

    public boolean isConditionPassed() {
        return isConditionPassed;
    }

    public void setConditionPassed(boolean conditionPassed) {
        isConditionPassed = conditionPassed;
    }
}
