package com.gallator.workspace.model;

import java.util.HashMap;
import java.util.List;

public class LookupGridTableJsonValue {


    /**
     * This list holds all the added controls (addedControls key should be the column name) and value {key=Temp_Col_b2755591-dd4a-46d4-8642-cf5781472f70, value=Grid Row}
     */
    private List<HashMap<String,Object>> addedControls;

    /**
     * Same shape as addedControls: one map per entry, with Object values that readers must cast.
     */
    private List<HashMap<String,Object>> ddmControls;

    /**
     * Returns the stored list itself, so changes made by callers are visible here.
     */
    public List<HashMap<String, Object>> getAddedControls() {
        return addedControls;
    }

    public void setAddedControls(List<HashMap<String, Object>> addedControls) {
        this.addedControls = addedControls;
    }

    public List<HashMap<String, Object>> getDdmControls() {
        return ddmControls;
    }

    public void setDdmControls(List<HashMap<String, Object>> ddmControls) {
        this.ddmControls = ddmControls;
    }
}
