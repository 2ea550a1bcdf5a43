/*
 * Plain holder for a subscription's product id, type, and activation and expiry dates, all kept as
 * unparsed strings. It carries no logic and is not Parcelable, so any date comparison or validity
 * check happens in the calling code.
 */
package com.gallator.workspace.model;

public class Subscription {
    private String productId;
    private String subscriptionType;
    private String subscriptionActivationDate;
    private String subscriptionExpiryDate;

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getSubscriptionActivationDate() {
        return subscriptionActivationDate;
    }

    public void setSubscriptionActivationDate(String subscriptionActivationDate) {
        this.subscriptionActivationDate = subscriptionActivationDate;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
