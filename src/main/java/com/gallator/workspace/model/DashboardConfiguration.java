/*
 * Plain, non-Parcelable holder for three DashboardConfigItem lists and an itemsPerSection count.
 * An instance is built either from explicit values or by copying another instance, then read and
 * changed through getters and setters.
 */
package com.gallator.workspace.model;

import java.util.List;

/**
 * No no-argument constructor is declared, so new DashboardConfiguration() does not compile.
 */
public class DashboardConfiguration {
    private List<DashboardConfigItem> displayFormats;
    /**
     * Stored as given with no check, so 0 or a negative count is kept as-is.
     */
    private int itemsPerSection;
    private List<DashboardConfigItem> sections;
    private List<DashboardConfigItem> sortOptions;

    /**
     * Makes a shallow copy. Both objects share the same list instances, so adding to getSections()
     * on one is visible through the other, while setSections on one is not. A null argument throws
     * NullPointerException.
     */
    public DashboardConfiguration(DashboardConfiguration dashboardConfiguration) {
        this.displayFormats = dashboardConfiguration.displayFormats;
        this.itemsPerSection = dashboardConfiguration.itemsPerSection;
        this.sections = dashboardConfiguration.sections;
        this.sortOptions = dashboardConfiguration.sortOptions;
    }

    /**
     * Keeps the given lists by reference, and null lists are accepted as-is.
     */
    public DashboardConfiguration(List<DashboardConfigItem> displayFormats, int itemsPerSection, List<DashboardConfigItem> sections, List<DashboardConfigItem> sortOptions) {
        this.displayFormats = displayFormats;
        this.itemsPerSection = itemsPerSection;
        this.sections = sections;
        this.sortOptions = sortOptions;
    }

    public List<DashboardConfigItem> getDisplayFormats() { return displayFormats; }

    public void setDisplayFormats(List<DashboardConfigItem> displayFormats) { this.displayFormats = displayFormats; }

    public int getItemsPerSection() { return itemsPerSection; }

    public void setItemsPerSection(int itemsPerSection) { this.itemsPerSection = itemsPerSection; }

    public List<DashboardConfigItem> getSections() { return sections; }

    public void setSections(List<DashboardConfigItem> sections) { this.sections = sections; }

    public List<DashboardConfigItem> getSortOptions() { return sortOptions; }

    public void setSortOptions(List<DashboardConfigItem> sortOptions) { this.sortOptions = sortOptions; }

}
