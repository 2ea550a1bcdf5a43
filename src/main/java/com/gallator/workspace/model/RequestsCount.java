/*
 * Plain holder for four integer counters with getters and setters. It is not Parcelable and does
 * no arithmetic or checking, so negative or unset values pass through as given.
 */
package com.gallator.workspace.model;

public class RequestsCount {
    private int processingCount;
    private int doneUnreadCount;
    private int returnedCount;
    /**
     * The explicit 0 matches Java's default for int fields, so all four counters start at 0.
     */
    private int myTasksCount = 0;

    public int getProcessingCount() {
        return processingCount;
    }

    public void setProcessingCount(int processingCount) {
        this.processingCount = processingCount;
    }

    public int getDoneUnreadCount() {
        return doneUnreadCount;
    }

    public void setDoneUnreadCount(int doneUnreadCount) {
        this.doneUnreadCount = doneUnreadCount;
    }

    public int getReturnedCount() {
        return returnedCount;
    }

    public void setReturnedCount(int returnedCount) {
        this.returnedCount = returnedCount;
    }

    public int getMyTasksCount() {
        return myTasksCount;
    }

    public void setMyTasksCount(int myTasksCount) {
        this.myTasksCount = myTasksCount;
    }
}
