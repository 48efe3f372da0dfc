/*
 * Wraps one Play billing client for the whole app. init builds and connects it, and once setup
 * succeeds, the purchases on record set the VIP flag. Listeners hear three outcomes: setup
 * finished, VIP state checked and the result of a purchase flow. SKU details go to the caller's
 * listener, and SkuDetailsResponseAdapter stores them here so that getSkuItems can build display
 * items. Each call that uses the client first checks isReady, so it does nothing before init or
 * while the client is not ready.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects the billing client, caches the SKU details, and checks the purchases for the VIP
 * state, telling its listeners of each outcome.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final BillingManager INSTANCE = new BillingManager();

    /**
     * CopyOnWriteArrayList lets a listener add or remove itself inside a callback without breaking
     * the loop over the listeners.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The map is keyed by SKU id. LinkedHashMap keeps the order in which each SKU first arrived,
     * and a repeated SKU replaces its details in place.
     */
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private BillingClient client;
    /**
     * Set only by queryPurchases and onPurchasesUpdated. It stays false until one of them marks
     * it.
     */
    private boolean vip;

    public interface Listener {
        void onSubscribeResult(boolean success);

        void onSetupFinished();

        void onVipStatusChecked(boolean success);
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        client = BillingClient.newBuilder(context).setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Listeners hear onSetupFinished whatever the code is. An OK code first runs the
                // purchase check, so its onVipStatusChecked reaches them before onSetupFinished.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    queryPurchases();
                }
                for (Listener listener : listeners) {
                    listener.onSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isReady() {
        return client != null && client.isReady();
    }

    public boolean isVip() {
        return vip;
    }

    public void purchase(Activity activity, String skuId, String skuType) {
        if (isReady()) {
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(skuId).setType(skuType).build());
        }
    }

    /** Checks the purchases on record: any subscription or in-app purchase makes the user VIP. */
    public void queryPurchases() {
        if (!isReady()) {
            return;
        }
        boolean found = false;
        // A query that fails for one type counts as no purchases of that type. If both queries
        // fail, vip is set back to false.
        for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
            Purchase.PurchasesResult result = client.queryPurchases(type);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null
                    && !result.getPurchasesList().isEmpty()) {
                found = true;
            }
        }
        vip = found;
        for (Listener listener : listeners) {
            listener.onVipStatusChecked(vip);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only an OK code with a non-empty list marks VIP. A cancelled or failed flow leaves vip
        // as it was, so this never clears it.
        boolean success = responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty();
        if (success) {
            vip = true;
        }
        for (Listener listener : listeners) {
            listener.onSubscribeResult(success);
        }
    }

    public boolean hasSkuDetails() {
        return !skuDetails.isEmpty();
    }

    public void querySkuDetails(String skuType, List<String> skuIds, SkuDetailsResponseListener listener) {
        if (isReady()) {
            client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuIds).setType(skuType).build(), listener);
        }
    }

    /**
     * Filled by SkuDetailsResponseAdapter. Nothing here clears the map, so SKUs from earlier
     * queries stay in it.
     */
    void cacheSkuDetails(List<SkuDetails> detailsList) {
        for (SkuDetails details : detailsList) {
            skuDetails.put(details.getSku(), details);
        }
    }

    public List<SkuItem> getSkuItems() {
        List<SkuItem> items = new ArrayList<>();
        for (SkuDetails details : skuDetails.values()) {
            SkuItem item = new SkuItem();
            item.skuId = details.getSku();
            item.skuType = details.getType();
            item.title = details.getTitle();
            item.price = details.getPrice();
            // A SKU counts as a free trial when its free trial period text is non-empty.
            item.isFreeTrial = !TextUtils.isEmpty(details.getFreeTrialPeriod());
            items.add(item);
        }
        return items;
    }
}
