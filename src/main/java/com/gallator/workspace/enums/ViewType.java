/*
 * Integer layout modes, with LIST as 0, so an int that was never set reads as list.
 */
package com.gallator.workspace.enums;

public class ViewType {
    public static final int GRID = 1;
    public static final int LIST = 0;
}
