/*
 * Polls the notification state on the main thread every 500 ms, for at most two minutes from the
 * watch call. Only one check is ever pending: watch cancels any earlier one, and each run either
 * posts itself again or stops and calls the listener once.
 */
package com.drariza.android.steam.community.permission;

import android.os.Handler;
import android.os.Looper;

import com.drariza.android.steam.community.service.alive.notification.NotificationPermission;

/**
 * Watches the notification state while the user is in the settings: onGranted once it turns on,
 * onDenied when it stays off for the whole watch.
 */
public class PermissionWatcher {
    private static final long INTERVAL_MS = 500;
    private static final long WATCH_MS = 2 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public void watch(final PermissionGrantListener listener) {
        // Cancels an earlier watch, so its listener is never called after a new one starts.
        stop();
        // The deadline is fixed once, so the two minutes (120000 ms) count from this call and not
        // from the latest check.
        final long end = System.currentTimeMillis() + WATCH_MS;
        check = new Runnable() {
            @Override
            public void run() {
                if (NotificationPermission.isEnabled()) {
                    stop();
                    listener.onGranted();
                } else if (System.currentTimeMillis() >= end) {
                    stop();
                    listener.onDenied();
                } else {
                    // Still off and before the deadline: checks again in 500 ms, about 240 checks
                    // over a full watch.
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        };
        // The first check comes only after 500 ms, so even a state that is already on reports
        // onGranted after that delay.
        handler.postDelayed(check, INTERVAL_MS);
    }

    public void stop() {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }
}
