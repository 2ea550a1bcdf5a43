/*
 * Plain data holder for a product's subscription state: product id, expiry date and type as
 * strings, plus two flags. It is not Parcelable and does no parsing, so the expiry date stays a
 * raw string for callers to interpret.
 */
package com.gallator.workspace.model;

public class SubmanResponse {
    private String productId;
    private String subscriptionExpiryDate;
    private String subscriptionType;

    /**
     * Both flags are primitive booleans, so a value never set reads as false rather than null.
     */
    private boolean isExpired;
    private boolean isTenantDeleted;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isTenantDeleted() {
        return isTenantDeleted;
    }

    public void setTenantDeleted(boolean tenantDeleted) {
        isTenantDeleted = tenantDeleted;
    }
}
