/*
 * Holds static limits for options and reference grids; they are not final, so any code can
 * reassign them.
 */
package com.gallator.workspace.enums;

public class DataGrid {
    public static int options_limit = 10;
    public static int reference_grid_limit = 5;
    public static int reference_grid_limit_load_all = 0;
}
