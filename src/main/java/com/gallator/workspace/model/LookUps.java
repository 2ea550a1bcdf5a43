/*
 * Groups a list of Expression objects with two output control names and carries them through
 * Android Parcels. The Parcel constructor reads the expression list first and then the two
 * strings, exactly the order writeToParcel writes them. CREATOR is how Parcel code obtains
 * instances.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LookUps implements Parcelable {

    private List<Expression> expression;
    private String outputControlName;
    private String outputDraggedControlName;

    protected LookUps(Parcel in) {
        // A null expression list is written as a negative count and reads back as null, while an
        // empty one stays empty.
        expression = in.createTypedArrayList(Expression.CREATOR);
        outputControlName = in.readString();
        outputDraggedControlName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(expression);
        dest.writeString(outputControlName);
        dest.writeString(outputDraggedControlName);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Expression> getExpression() {
        return expression;
    }

    public void setExpression(List<Expression> expression) {
        this.expression = expression;
    }

    public String getOutputControlName() {
        return outputControlName;
    }

    public void setOutputControlName(String outputControlName) {
        this.outputControlName = outputControlName;
    }

    public String getOutputDraggedControlName() {
        return outputDraggedControlName;
    }

    public void setOutputDraggedControlName(String outputDraggedControlName) {
        this.outputDraggedControlName = outputDraggedControlName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LookUps> CREATOR = new Creator<LookUps>() {
        @Override
        public LookUps createFromParcel(Parcel in) {
            return new LookUps(in);
        }

        @Override
        public LookUps[] newArray(int size) {
            return new LookUps[size];
        }
    };

}
