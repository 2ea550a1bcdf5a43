/*
 * Describes one filter condition: a ReportsFilterField, an int operator, a criteria value of any
 * type, and a second int, expressionOperator. The same object is moved both as JSON, where
 * criteria is converted by the ReportGson adapter, and through a Parcel, where writeToParcel and
 * the Parcel constructor handle the four fields in one order: field, operator, criteria,
 * expressionOperator.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.gallator.workspace.utils.ReportGson;

public class ReportsFilterExpression implements Parcelable {


    private ReportsFilterField field;
    private int operator;
    /**
     * Gson uses ReportGson to convert criteria to and from JSON, because a declared type of Object
     * gives Gson no concrete type of its own to use.
     */
    @JsonAdapter(ReportGson.class)
    private Object criteria;
    private int expressionOperator;

    public ReportsFilterExpression() {

    }

    public ReportsFilterExpression(Parcel in) {
        field = in.readParcelable(ReportsFilterField.class.getClassLoader());
        operator = in.readInt();
        // readValue reads the type tag that writeValue stored in front of the value and rebuilds a
        // value of that type.
        criteria = in.readValue(Object.class.getClassLoader());
        expressionOperator = in.readInt();
    }

    public static final Creator<ReportsFilterExpression> CREATOR = new Creator<ReportsFilterExpression>() {
        @Override
        public ReportsFilterExpression createFromParcel(Parcel in) {
            return new ReportsFilterExpression(in);
        }

        @Override
        public ReportsFilterExpression[] newArray(int size) {
            return new ReportsFilterExpression[size];
        }
    };

    public ReportsFilterField getField() {
        return field;
    }

    public void setField(ReportsFilterField field) {
        this.field = field;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Object getCriteria() {
        return criteria;
    }

    public void setCriteria(Object criteria) {
        this.criteria = criteria;
    }

    public int getExpressionOperator() {
        return expressionOperator;
    }

    public void setExpressionOperator(int expressionOperator) {
        this.expressionOperator = expressionOperator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(field, i);
        parcel.writeInt(operator);
        // writeValue accepts only types Parcel knows, such as strings, numbers, lists, maps and
        // Parcelables; a criteria of any other type makes it throw.
        parcel.writeValue(criteria);
        parcel.writeInt(expressionOperator);
    }
}
