/*
 * Holds a name and a list of DataModelTable entries and makes them Parcelable. The list's elements
 * are rebuilt through DataModelTable.CREATOR, and the name is always written before the list.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TableDataModel implements Parcelable {
    private List<DataModelTable> dataModelTables;
    private String name;

    /**
     * Reads name before the list even though the fields are declared the other way round; parcel
     * order follows writeToParcel, not declaration order.
     */
    protected TableDataModel(Parcel in) {
        name = in.readString();
        // Returns null if a null list was written, otherwise a new ArrayList with one element per
        // written entry.
        dataModelTables = in.createTypedArrayList(DataModelTable.CREATOR);
    }

    public static final Creator<TableDataModel> CREATOR = new Creator<TableDataModel>() {
        @Override
        public TableDataModel createFromParcel(Parcel in) {
            return new TableDataModel(in);
        }

        @Override
        public TableDataModel[] newArray(int size) {
            return new TableDataModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataModelTable> getDataModelTables() {
        return dataModelTables;
    }

    public void setDataModelTables(List<DataModelTable> dataModelTables) {
        this.dataModelTables = dataModelTables;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(dataModelTables);
    }
}
