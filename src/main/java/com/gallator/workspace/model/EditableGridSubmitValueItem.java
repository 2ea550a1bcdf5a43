/*
 * Describes one editable grid's submitted content: its title, a flag for updating a referenced
 * table, an index, the row values, and typed lists of data sources and dragged control names.
 * Parceling writes the title, the flag byte and the index, then the two typed lists, and the
 * reading constructor takes them in the same order. The values list is not written to the parcel,
 * so it is null on any copy built by CREATOR.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class EditableGridSubmitValueItem implements Parcelable {
    private String gridTitle;
    private boolean updateReferencedTable;
    private int index;
    /**
     * List of String-keyed maps with untyped Object values; it lives only in memory, because
     * writeToParcel does not write it.
     */
    private List<HashMap<String, Object>> values;
    private List<EditableGridDataSource> dataSource;
    private List<EditableGridDynamicDraggedItem> dynamicDraggedControlNames;

    public EditableGridSubmitValueItem() {
    }

    protected EditableGridSubmitValueItem(Parcel in) {
        gridTitle = in.readString();
        // A boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        updateReferencedTable = in.readByte() != 0;
        // index is read right after the flag byte because that is where it was written; swapping
        // the two reads would shift every later field.
        index = in.readInt();
        dataSource = in.createTypedArrayList(EditableGridDataSource.CREATOR);
        dynamicDraggedControlNames = in.createTypedArrayList(EditableGridDynamicDraggedItem.CREATOR);
    }

    public static final Creator<EditableGridSubmitValueItem> CREATOR = new Creator<EditableGridSubmitValueItem>() {
        @Override
        public EditableGridSubmitValueItem createFromParcel(Parcel in) {
            return new EditableGridSubmitValueItem(in);
        }

        @Override
        public EditableGridSubmitValueItem[] newArray(int size) {
            return new EditableGridSubmitValueItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gridTitle);
        dest.writeByte((byte) (updateReferencedTable ? 1 : 0));
        dest.writeInt(index);
        dest.writeTypedList(dataSource);
        dest.writeTypedList(dynamicDraggedControlNames);
    }

    public String getGridTitle() {
        return gridTitle;
    }

    public void setGridTitle(String gridTitle) {
        this.gridTitle = gridTitle;
    }

    public boolean isUpdateReferencedTable() {
        return updateReferencedTable;
    }

    public void setUpdateReferencedTable(boolean updateReferencedTable) {
        this.updateReferencedTable = updateReferencedTable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<HashMap<String, Object>> getValues() {
        return values;
    }

    public void setValues(List<HashMap<String, Object>> values) {
        this.values = values;
    }

    public List<EditableGridDataSource> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<EditableGridDataSource> dataSource) {
        this.dataSource = dataSource;
    }

    public List<EditableGridDynamicDraggedItem> getDynamicDraggedControlNames() {
        return dynamicDraggedControlNames;
    }

    public void setDynamicDraggedControlNames(List<EditableGridDynamicDraggedItem> dynamicDraggedControlNames) {
        this.dynamicDraggedControlNames = dynamicDraggedControlNames;
    }
}
