/*
 * Groups a named list of ReportsDataModelTable entries and moves them through a Parcel, writing
 * the table list before the name. It has no public constructor, so code outside this package and
 * its subclasses gets instances only from CREATOR.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportsDataModel implements Parcelable {

    private List<ReportsDataModelTable> dataModelTables;
    private String name;

    /**
     * Reads the tables first and the name second, the same order writeToParcel uses; each table is
     * rebuilt by ReportsDataModelTable.CREATOR.
     */
    protected ReportsDataModel(Parcel in) {
        dataModelTables = in.createTypedArrayList(ReportsDataModelTable.CREATOR);
        name = in.readString();
    }

    public static final Creator<ReportsDataModel> CREATOR = new Creator<ReportsDataModel>() {
        @Override
        public ReportsDataModel createFromParcel(Parcel in) {
            return new ReportsDataModel(in);
        }

        @Override
        public ReportsDataModel[] newArray(int size) {
            return new ReportsDataModel[size];
        }
    };

    public List<ReportsDataModelTable> getDataModelTables() {
        return dataModelTables;
    }

    public void setDataModelTables(List<ReportsDataModelTable> dataModelTables) {
        this.dataModelTables = dataModelTables;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes each table without its class name, which is why the reader must
        // supply the element CREATOR rather than a class loader.
        parcel.writeTypedList(dataModelTables);
        parcel.writeString(name);
    }
}
