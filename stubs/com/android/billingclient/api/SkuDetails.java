// Stand-in for Google Play Billing (com.android.billingclient): one catalogue entry.
package com.android.billingclient.api;

/**
 * Takes its values straight from the constructor. The Play Billing SkuDetails is parsed from a
 * JSON string and also offers a description, subscription period, price in micros and currency
 * code, which this stub lacks.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String price;
    private final String freeTrialPeriod;

    SkuDetails(String sku, String type, String title, String price, String freeTrialPeriod) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
