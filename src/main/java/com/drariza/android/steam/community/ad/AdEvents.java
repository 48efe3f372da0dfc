package com.drariza.android.steam.community.ad;

import common.Analytics;
import common.ContactStore;

/**
 * Logs each ad event and records the shown times that AdManager's interval rules read.
 */
public class AdEvents {
    private static void shown(String event, String kind) {
        Analytics.getInstance().logEvent("ad", event, true);
        ContactStore.setLastShownTime(kind, System.currentTimeMillis());
    }

    public static void onInit() {
        Analytics.getInstance().logEvent("ad", "init", true);
    }

    public static void onSplashShown() {
        shown("splash_shown", "splash");
    }

    public static void onInterstitialShown() {
        shown("interstitial_shown", "interstitial");
    }

    public static void onBannerShown() {
        shown("banner_shown", "banner");
    }

    /** Native ads follow the rewarded interval (AdManager.shouldShowRewarded). */
    public static void onNativeShown() {
        shown("native_shown", "reward");
    }

    /** The rewarded placement is the exit ad's (AdManager.showExitAd). */
    public static void onRewardedShown() {
        shown("rewarded_shown", "exit");
    }
}
