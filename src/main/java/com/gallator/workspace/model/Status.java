package com.gallator.workspace.model;

/**
 * Status of a MyApproval. No member is read by the app.
 */
public class Status {
}
