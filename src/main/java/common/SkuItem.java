package common;

/**
 * A SKU as the purchase screen shows it.
 */
public class SkuItem {
    public String skuId;
    public String skuType;
    public String title;
    public String price;
    public boolean isFreeTrial;
}
