package com.gallator.workspace.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a Gantt chart project to save. Each map is one task row.
 */
public class GanttDetailsValue {
    private String projectId;
    private ArrayList<HashMap> data;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setData(ArrayList<HashMap> data) {
        this.data = data;
    }
}
