/*
 * Plain holder for one row: its id, a hasChanges flag and two raw HashMaps of values.
 */
package com.gallator.workspace.model;

import java.util.HashMap;

public class LookupGridTableJsonDdmValue {
    private String rowId;
    /**
     * The map is raw, so keys and values are untyped Object and callers must cast what they read
     * out. The same holds for addedControlValues.
     */
    private HashMap ddmValues;
    private boolean hasChanges;
    private HashMap addedControlValues;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public HashMap getDdmValues() {
        return ddmValues;
    }

    public void setDdmValues(HashMap ddmValues) {
        this.ddmValues = ddmValues;
    }

    public boolean isHasChanges() {
        return hasChanges;
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public HashMap getAddedControlValues() {
        return addedControlValues;
    }

    public void setAddedControlValues(HashMap addedControlValues) {
        this.addedControlValues = addedControlValues;
    }
}
