package com.drariza.android.steam.community.ad;

public class AdConstants {
    /** The minutes between two ads of one kind while the settings name none. */
    public static final int DEFAULT_INTERVAL_MINUTES = 30;

    public static class AppIds {
        public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    }

    /** The places an ad shows in; each has its provider list in ContactStore.getConfig. */
    public static class Placement {
        public static final String POPUP = "popup";
        public static final String INTERSTITIAL = "interstitial";
        public static final String BANNER = "banner";
        public static final String NATIVE = "native";
        public static final String REWARDED = "rewarded";
    }

    public enum Format {
        INSERT
    }
}
