// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import u0.e_2;

/** The purchase query: the paid SKUs of the test switch, none by default. */
public final class c_2 implements Callable<Purchase.PurchasesResult> {
    public c_2(BillingClientImpl client, String skuType) {}

    @Override
    public Purchase.PurchasesResult call() {
        List<Purchase> owned = new ArrayList<>();
        for (String sku : BillingClient.ownedSkus) {
            owned.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(new e_2(0), owned);
    }
}
