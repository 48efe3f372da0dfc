package com.drariza.android.steam.community.ad.daemon;

/**
 * Follows the screen state for the background ads.
 */
public class DaemonManager {
    private static final DaemonManager INSTANCE = new DaemonManager();
    private long screenOffTime;

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void onScreenOff() {
        screenOffTime = System.currentTimeMillis();
    }

    public long getScreenOffTime() {
        return screenOffTime;
    }
}
