/*
 * Supplies the default dashboard configuration and turns the option labels it uses into the codes
 * for display format and sort order. The label constants name the configuration items, and the
 * literals in the two switch methods match them.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.model.DashboardConfigItem;
import com.gallator.workspace.model.DashboardConfiguration;

import java.util.ArrayList;

public class DashboardConfigUtils {
    public static String LIST = "List";
    public static String GRID = "Grid";
    public static String WORKFLOWS = "Workflows";
    public static String RECORDS = "Records";
    public static String REPORTS = "Reports";
    public static String CASES = "Cases";

    /**
     * Selects List format, enables all four dashboard sections and selects Oldest sorting; this
     * sort default agrees with getSortOption, which maps unknown labels to the Oldest code.
     */
    public static DashboardConfiguration getDefaultDashboardConfiguration(){
        ArrayList<DashboardConfigItem> formatConfig = new ArrayList<>();
        ArrayList<DashboardConfigItem> dashboardSectionsConfig = new ArrayList<>();
        ArrayList<DashboardConfigItem> sortConfig = new ArrayList<>();

        formatConfig.add(new DashboardConfigItem(LIST, true));
        formatConfig.add(new DashboardConfigItem(GRID, false));

        dashboardSectionsConfig.add(new DashboardConfigItem(WORKFLOWS, true));
        dashboardSectionsConfig.add(new DashboardConfigItem(RECORDS, true));
        dashboardSectionsConfig.add(new DashboardConfigItem(REPORTS, true));
        dashboardSectionsConfig.add(new DashboardConfigItem(CASES, true));

        sortConfig.add(new DashboardConfigItem("Alphabetical", false));
        sortConfig.add(new DashboardConfigItem("Oldest", true));
        sortConfig.add(new DashboardConfigItem("Last Updated", false));

        return new DashboardConfiguration(formatConfig, 5, dashboardSectionsConfig, sortConfig);
    }

    /**
     * Grid gives 1; List and any other label give 0. Switching on a null String throws
     * NullPointerException, so the argument must not be null.
     */
    public static int getDisplayFormat(String selectedFormat) {
        switch (selectedFormat){
            case "Grid":
                return 1;
            case  "List":
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns the code as a String: Alphabetical "0", Oldest "2", Last Updated "5", and "2" for
     * anything else. A null label throws, as in getDisplayFormat.
     */
    public static String getSortOption(String sort) {
        switch (sort){
            case "Alphabetical":
                return "0";
            case  "Oldest":
                return "2";
            case "Last Updated":
                return "5";
            default:
                return "2";
        }
    }
}
