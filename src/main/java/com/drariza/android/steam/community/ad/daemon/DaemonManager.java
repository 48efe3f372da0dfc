package com.drariza.android.steam.community.ad.daemon;

import common.Analytics;

/**
 * Follows the screen state for the background ads.
 */
public class DaemonManager {
    private static final DaemonManager INSTANCE = new DaemonManager();

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void onScreenOff() {
        Analytics.getInstance().logEvent("daemon", "screen_off", true);
    }
}
