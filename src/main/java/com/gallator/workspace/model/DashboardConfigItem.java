package com.gallator.workspace.model;

/**
 * One switch of the dashboard configuration (a section, display format or sort option), kept in
 * the shared preferences as JSON.
 */
public class DashboardConfigItem {
    private String name;
    private boolean isSelected;

    public DashboardConfigItem(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
