// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

import com.android.billingclient.api.Purchase;
import java.util.List;

/** Purchases-updated listener. */
public interface f_2 {
    void handlePurchases(e_2 billingResult, List<Purchase> purchases);
}
