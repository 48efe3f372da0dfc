/*
 * Implements the billing library's SKU details listener and forwards a successful list into
 * BillingManager's cache.
 */
package common;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Fills BillingManager's cache from a successful SKU details response.
 */
public class SkuDetailsResponseAdapter implements SkuDetailsResponseListener {
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // A failed code or a null list is dropped without notice, and the cache stays as it was.
        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            BillingManager.getInstance().cacheSkuDetails(skuDetailsList);
        }
    }
}
