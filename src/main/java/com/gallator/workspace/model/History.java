package com.gallator.workspace.model;

/**
 * One history entry of a ticket. No member is read by the app.
 */
public class History {
}
