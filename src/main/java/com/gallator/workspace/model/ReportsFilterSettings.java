/*
 * Bundles the settings of one report filter: a list of ReportsFilterField columns to display, a
 * ReportsDateFilter and a list of ReportsFilterExpression conditions. It is the object nested
 * inside ReportsFilter and ReportsFilterDTO, so its Parcel layout travels inside theirs.
 * writeToParcel writes columns, date filter, then expressions, and the Parcel constructor reads
 * them back in that order.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportsFilterSettings implements Parcelable {

    private List<ReportsFilterField> displayedColumns;
    private ReportsDateFilter dateFilter;
    private List<ReportsFilterExpression> filterExpressions;

    public ReportsFilterSettings() {

    }

    public ReportsFilterSettings(Parcel in) {
        // Each list element is rebuilt through its type's CREATOR, since writeTypedList stores no
        // class names.
        displayedColumns = in.createTypedArrayList(ReportsFilterField.CREATOR);
        // The date filter is written with its class name, so it needs a class loader here and
        // comes back null if none was set.
        dateFilter = in.readParcelable(ReportsDateFilter.class.getClassLoader());
        filterExpressions = in.createTypedArrayList(ReportsFilterExpression.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(displayedColumns);
        // Passing the flags on keeps the nested date filter in the same write context as this
        // object.
        parcel.writeParcelable(dateFilter, i);
        parcel.writeTypedList(filterExpressions);
    }

    public static final Creator<ReportsFilterSettings> CREATOR = new Creator<ReportsFilterSettings>() {
        @Override
        public ReportsFilterSettings createFromParcel(Parcel in) {
            return new ReportsFilterSettings(in);
        }

        @Override
        public ReportsFilterSettings[] newArray(int size) {
            return new ReportsFilterSettings[size];
        }
    };


    public List<ReportsFilterField> getDisplayedColumns() {
        return displayedColumns;
    }

    public void setDisplayedColumns(List<ReportsFilterField> displayedColumns) {
        this.displayedColumns = displayedColumns;
    }

    public ReportsDateFilter getDateFilter() {
        return dateFilter;
    }

    public void setDateFilter(ReportsDateFilter dateFilter) {
        this.dateFilter = dateFilter;
    }

    public List<ReportsFilterExpression> getFilterExpressions() {
        return filterExpressions;
    }

    public void setFilterExpressions(List<ReportsFilterExpression> filterExpressions) {
        this.filterExpressions = filterExpressions;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
