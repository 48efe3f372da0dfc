/*
 * Gives a fixed list of five SKU ids. Each call builds a new fixed-size list, so callers cannot
 * add or remove entries.
 */
package common;

import java.util.Arrays;
import java.util.List;

/**
 * The subscription SKUs that the purchase screen offers.
 */
public class SkuConfig {
    private static final SkuConfig INSTANCE = new SkuConfig();

    public static SkuConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getSkuIds() {
        return Arrays.asList("id_vip_no_ads", "id_subscription_no_ads_one_month", "id_subscription_no_ads_three_month",
                "id_subscription_no_ads_six_month", "id_subscription_no_ads_one_year");
    }
}
