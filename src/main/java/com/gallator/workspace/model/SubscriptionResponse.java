package com.gallator.workspace.model;

/**
 * Reply to the tenant's subscription check. No member is read by the app.
 */
public class SubscriptionResponse {
}
