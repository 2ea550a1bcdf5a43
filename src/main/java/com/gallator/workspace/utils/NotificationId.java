/*
 * Hands out increasing ids starting at 1 from a shared atomic counter, unique per process even
 * across threads.
 */
package com.gallator.workspace.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {

    private final static AtomicInteger counter = new AtomicInteger(0);
    public static int getID() {
        return counter.incrementAndGet();
    }
}
