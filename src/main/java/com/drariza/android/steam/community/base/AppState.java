package com.drariza.android.steam.community.base;

/**
 * When the app's screens last went to the background, as BaseActivity records it.
 */
public class AppState {
    private static int startedScreens;
    private static long lastBackgroundTime;

    static void onScreenStarted() {
        startedScreens++;
    }

    static void onScreenStopped() {
        if (--startedScreens <= 0) {
            startedScreens = 0;
            lastBackgroundTime = System.currentTimeMillis();
        }
    }

    public static long getLastBackgroundTime() {
        return lastBackgroundTime;
    }
}
