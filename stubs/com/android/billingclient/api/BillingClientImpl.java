// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import u0.b_2;
import u0.c_2;
import u0.e_2;
import u0.f_2;
import u0.l_2;

/** Answers unpaid unless the test switch {@link BillingClient#ownedSkus} names the SKU. */
public class BillingClientImpl extends a_2 {
    /** Every answer is posted here, on the main thread, as the service's would arrive. */
    public final Handler c = new Handler(Looper.getMainLooper());
    private final f_2 listener;
    private boolean ready;

    BillingClientImpl(f_2 listener) {
        this.listener = listener;
    }

    public void startConnection(c_2 stateListener) {
        c.post(() -> {
            ready = true;
            stateListener.a(new e_2(0));
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** Runs the query at once on the calling thread, so it never times out. */
    public <T> Future<T> h(Callable<T> query, long timeoutMs, Runnable onTimeout, Handler handler) {
        FutureTask<T> task = new FutureTask<>(query);
        task.run();
        return task;
    }

    public Handler e() {
        return c;
    }

    public e_2 g() {
        return l_2.j;
    }

    @Override
    public void a(u0.a_2 params, b_2 ackListener) {
        c.post(() -> ackListener.onAcknowledged(new e_2(0)));
    }

    /** Paid SKU: OK with its purchase. Otherwise 1, "user cancelled", with no purchase. */
    @Override
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        String sku = skuDetails.getSku();
        if (BillingClient.ownedSkus.contains(sku)) {
            List<Purchase> bought = new ArrayList<>();
            bought.add(new Purchase(sku));
            c.post(() -> listener.handlePurchases(new e_2(0), bought));
        } else {
            c.post(() -> listener.handlePurchases(new e_2(1), null));
        }
    }
}
