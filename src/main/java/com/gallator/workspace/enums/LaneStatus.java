package com.gallator.workspace.enums;

/**
 * Codes are not contiguous, since 4 to 97 are unused, so a status cannot index an array.
 */
public class LaneStatus {
    public static final int toDo = 0;
    public static final int inProcess = 1;
    public static final int forApproval = 2;
    public static final int forReview = 3;
    public static final int automation = 98;
    public static final int closed = 99;
    public static final int defaultStatus = 100;
}
