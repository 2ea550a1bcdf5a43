/*
 * Plain holder for a grid title, a schema id, a list of per-row value entries and a boolean
 * updateReferencedTable that defaults to false. It is not Parcelable and has only the default
 * constructor.
 */
package com.gallator.workspace.model;

import java.util.List;

public class LookupGridTableJson {
    private String gridTitle;
    private String schemaId;
    /**
     * Each element carries one row id with its value maps. The list stays null until setDdmValues
     * is called.
     */
    private List<LookupGridTableJsonDdmValue> ddmValues;
    private boolean updateReferencedTable;

    public String getGridTitle() {
        return gridTitle;
    }

    public void setGridTitle(String gridTitle) {
        this.gridTitle = gridTitle;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public List<LookupGridTableJsonDdmValue> getDdmValues() {
        return ddmValues;
    }

    public void setDdmValues(List<LookupGridTableJsonDdmValue> ddmValues) {
        this.ddmValues = ddmValues;
    }

    public boolean isUpdateReferencedTable() {
        return updateReferencedTable;
    }

    public void setUpdateReferencedTable(boolean updateReferencedTable) {
        this.updateReferencedTable = updateReferencedTable;
    }
}
