/*
 * Holds two output control names, a list of variable names and a list of Expression objects, and
 * lets Android carry them between components through a Parcel. writeToParcel writes the four
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two must always be changed together. The no-argument constructor leaves
 * every field null for callers that fill it with setters.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReferenceGridExpressionBuilder implements Parcelable {

    private String outputControlName;
    private String outputDraggedControlName;
    private List<String> variables;
    private List<Expression> expressionList;


    public ReferenceGridExpressionBuilder() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch would shift
     * every later read and misplace the data.
     */
    protected ReferenceGridExpressionBuilder(Parcel in) {
        outputControlName = in.readString();
        outputDraggedControlName = in.readString();
        variables = in.createStringArrayList();
        // Expression.CREATOR rebuilds each element, so Expression must keep its own write and read
        // order in step as well.
        expressionList = in.createTypedArrayList(Expression.CREATOR);
    }

    public static final Creator<ReferenceGridExpressionBuilder> CREATOR = new Creator<ReferenceGridExpressionBuilder>() {
        @Override
        public ReferenceGridExpressionBuilder createFromParcel(Parcel in) {
            return new ReferenceGridExpressionBuilder(in);
        }

        @Override
        public ReferenceGridExpressionBuilder[] newArray(int size) {
            return new ReferenceGridExpressionBuilder[size];
        }
    };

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

    public List<String> getVariables() {
        return variables;
    }

    public void setVariables(List<String> variables) {
        this.variables = variables;
    }

    public List<Expression> getExpressionList() {
        return expressionList;
    }

    public void setExpressionList(List<Expression> expressionList) {
        this.expressionList = expressionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outputControlName);
        dest.writeString(outputDraggedControlName);
        // A null list is written as a length marker that the reader turns back into null, so an
        // unset list survives the round trip as null rather than as an empty list.
        dest.writeStringList(variables);
        dest.writeTypedList(expressionList);
    }
}
