package z1;

import common.BillingManager;

/**
 * Whether the user has paid to remove the ads.
 */
public class ProStatus {
    private static final ProStatus INSTANCE = new ProStatus();

    public static ProStatus getInstance() {
        return INSTANCE;
    }

    public boolean isPro() {
        return BillingManager.getInstance().isVip();
    }
}
