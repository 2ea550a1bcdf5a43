/*
 * Integer ids that name data binding variables, from _all at 0 through totalSpace at 5.
 */
package com.gallator.workspace;

/**
 * Variable IDs used by data binding.
 */
public class BR {
  public static final int _all = 0;

  public static final int busySpace = 1;

  public static final int busySpacePercent = 2;

  public static final int item = 3;

  public static final int path = 4;

  public static final int totalSpace = 5;
}
