// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "$0.99";
    }
}
