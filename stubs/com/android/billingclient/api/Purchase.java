// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import u0.e_2;

/** A purchased, not yet acknowledged purchase of one SKU. */
public final class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /** Purchase state: 1 = purchased. */
    public int a() {
        return 1;
    }

    /** Purchase token. */
    public String b() {
        return "token." + sku;
    }

    /** The purchase's SKUs. */
    public ArrayList<String> c() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    /** Acknowledged. */
    public boolean d() {
        return false;
    }

    public static final class PurchasesResult {
        public final List<Purchase> a;

        public PurchasesResult(e_2 billingResult, List<Purchase> purchases) {
            a = purchases;
        }
    }
}
