// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

import android.app.Activity;

/** The client as the activity holds it; {@link BillingClientImpl} is the one built. */
public abstract class a_2 {
    public abstract boolean isReady();

    /** Acknowledges a purchase; the answer goes to the acknowledge listener. */
    public abstract void a(u0.a_2 params, u0.b_2 listener);

    /** Opens the purchase of one SKU; the answer goes to the builder's purchases listener. */
    public abstract void launchBillingFlow(Activity activity, SkuDetails skuDetails);
}
