// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import u0.f_2;

public final class BillingClient {
    /**
     * Test switch, empty by default and set only by test code: the SKUs that count as paid. A
     * purchase flow for one of them reports it purchased, and the purchase query returns them.
     */
    public static final List<String> ownedSkus = new ArrayList<>();

    private BillingClient() {}

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean pendingPurchases;
        private f_2 listener;

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(f_2 listener) {
            this.listener = listener;
            return this;
        }

        public BillingClientImpl build() {
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClientImpl(listener);
        }
    }
}
