/*
 * Models one term of a calculation: an operand code, a control name, a numeric value, a raw input
 * string and an origin code. Instances are built either from a Parcel or as a copy of another
 * Expression; there is no no-argument constructor. writeToParcel writes int, string, double,
 * string, int in that order, and the parcel constructor reads the same sequence.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Expression implements Parcelable {
    protected Expression(Parcel in) {
        operand = in.readInt();
        controlName = in.readString();
        value = in.readDouble();
        inputValue = in.readString();
        origin = in.readInt();
    }

    /**
     * Copies each of the five fields one by one. The Strings are shared, but String values cannot
     * change, so later setter calls on either object leave the other unchanged.
     */
    public Expression(Expression expression) {
        this.operand = expression.operand;
        this.controlName = expression.controlName;
        this.value = expression.value;
        this.inputValue = expression.inputValue;
        this.origin = expression.origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operand);
        dest.writeString(controlName);
        dest.writeDouble(value);
        dest.writeString(inputValue);
        dest.writeInt(origin);
    }

    public static final Creator<Expression> CREATOR = new Creator<Expression>() {
        @Override
        public Expression createFromParcel(Parcel in) {
            return new Expression(in);
        }

        @Override
        public Expression[] newArray(int size) {
            return new Expression[size];
        }
    };

    /**
     * The field declarations follow the Parcelable code. A new field must also be added to the
     * copy constructor, writeToParcel and the parcel constructor to survive copying or parceling.
     */
    private int operand;
    private String controlName;
    private double value;
    private String inputValue;
    private int origin;
    public int getOperand() {
        return operand;
    }

    public void setOperand(int operand) {
        this.operand = operand;
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
