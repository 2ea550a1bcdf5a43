package com.gallator.workspace.model;

import java.util.HashMap;
import java.util.List;

/**
 * Saved rows of the data tables of one form section. Each inner list is one table, each map one
 * row (column name to value).
 */
public class DataTableItem {
    private String sectionId;
    private List<List<HashMap<String, Object>>> dataTables;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public List<List<HashMap<String, Object>>> getDataTables() {
        return dataTables;
    }

    public void setDataTables(List<List<HashMap<String, Object>>> dataTables) {
        this.dataTables = dataTables;
    }
}
