package com.gallator.workspace.enums;

public class OrderType {
    /**
     * ASC is 0, so an unset int field reads as ascending.
     */
    public static final int ASC = 0;
    public static final int DESC = 1;
}
