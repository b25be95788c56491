package app.editor

import com.alrelin.maxsaturation.EditorActivity
import com.android.billingclient.api.SkuDetails
import u0.e_2
import u0.h_2

/**
 * Gets the answer of the SKU details query made in the billing setup and stores each pack's
 * details on the activity, matched by SKU id. Until a pack's field is set, its unlock button
 * only shows the "loading" toast.
 */
class SkuDetailsListener(val activity: EditorActivity) : h_2 {

    override fun a(billingResult: e_2, skuDetailsList: List<SkuDetails>?) {
        // A failed query (client not ready, timeout) comes with null details and leaves the
        // three fields as they were.
        if (billingResult.a != 0 || skuDetailsList == null) {
            return
        }
        for (skuDetails in skuDetailsList) {
            when (skuDetails.sku) {
                activity.skuPlus -> activity.plusSkuDetails = skuDetails
                activity.skuCustom -> activity.customSkuDetails = skuDetails
                activity.skuAurora -> activity.auroraSkuDetails = skuDetails
            }
        }
    }
}
