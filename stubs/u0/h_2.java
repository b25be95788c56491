// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

import com.android.billingclient.api.SkuDetails;
import java.util.List;

/** SKU details listener. */
public interface h_2 {
    void a(e_2 billingResult, List<SkuDetails> skuDetailsList);
}
