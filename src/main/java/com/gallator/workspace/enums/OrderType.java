package com.gallator.workspace.enums;

public class OrderType {
    /**
     * Mutable statics; ASC is 0, so an unset int field reads as ascending.
     */
    public static int ASC = 0;
    public static int DESC = 1;
}
