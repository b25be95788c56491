// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SKU details query: details for exactly the SKUs asked for, posted to the listener. */
public final class p_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final List<m_2> skus;
    private final h_2 listener;

    public p_2(BillingClientImpl client, String skuType, List<m_2> skus, h_2 listener) {
        this.client = client;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<SkuDetails> details = new ArrayList<>();
        for (m_2 sku : skus) {
            details.add(new SkuDetails(sku.a));
        }
        client.c.post(() -> listener.a(new e_2(0), details));
        return null;
    }
}
