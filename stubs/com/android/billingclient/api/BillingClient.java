// Stand-in for Google Play Billing (com.android.billingclient), which is not served. It serves a
// small catalogue and always answers unpaid: no purchase flow here ever pays. Only a test's own
// call to recordPurchase puts a purchase on record.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
    }

    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("id_vip_no_ads", SkuType.SUBS, "No ads for life", "$19.99", ""),
            new SkuDetails("id_subscription_no_ads_one_month", SkuType.SUBS, "No ads, 1 month", "$1.99", "P3D"),
            new SkuDetails("id_subscription_no_ads_three_month", SkuType.SUBS, "No ads, 3 months", "$4.99", ""),
            new SkuDetails("id_subscription_no_ads_six_month", SkuType.SUBS, "No ads, 6 months", "$8.99", ""),
            new SkuDetails("id_subscription_no_ads_one_year", SkuType.SUBS, "No ads, 1 year", "$14.99", ""));
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static String lastFlowSku;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: puts a purchase of the SKU on record, as if it had been paid elsewhere. */
    public static void recordPurchase(String sku) {
        PURCHASES.add(new Purchase(sku));
    }

    /** For tests only: takes every purchase off the record. */
    public static void clearPurchases() {
        PURCHASES.clear();
    }

    /** For tests only: the SKU of the last purchase flow, which ended unpaid. */
    public static String getLastFlowSku() {
        return lastFlowSku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(ready ? BillingResponse.OK : BillingResponse.SERVICE_UNAVAILABLE, found);
            }
        });
    }

    /** Opens no payment: the flow always ends unpaid, reported as cancelled by the user. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_UNAVAILABLE;
        }
        lastFlowSku = params.sku;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : PURCHASES) {
            for (SkuDetails details : CATALOGUE) {
                if (details.getSku().equals(purchase.getSku()) && details.getType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(ready ? BillingResponse.OK : BillingResponse.SERVICE_UNAVAILABLE, list);
    }
}
