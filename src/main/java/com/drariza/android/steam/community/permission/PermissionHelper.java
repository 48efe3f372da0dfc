/*
 * Checks runtime permissions and, where some are missing, starts PermissionRequestActivity and
 * passes its results map on to the caller's callback. isAnyDenied reads that map, where 0 marks a
 * grant.
 */
package com.drariza.android.steam.community.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.NotificationHelper;

public class PermissionHelper {
    /** The runtime permissions that the manifest asks for: notifications are one from Android 13. */
    public static final List<String> requiredPermissions = Build.VERSION.SDK_INT >= 33
            ? Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS) : Collections.<String>emptyList();

    /**
     * True when every permission is granted; else starts PermissionRequestActivity, which answers
     * through the callback, and answers false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, final PermissionRequest.Callback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // Every permission is checked; an empty array leaves granted true, so nothing is
            // asked.
            granted &= NotificationHelper.hasPermission(permission);
        }
        if (granted) {
            return true;
        }
        // The caller's callback is wrapped in a PermissionCallback.Stub, and each result is
        // forwarded to it unchanged.
        PermissionRequestActivity.start(activity, permissions, new PermissionCallback.Stub() {
            @Override
            public void onPermissionResult(Map results) {
                callback.onPermissionResult(results);
            }
        });
        return false;
    }

    public static boolean isAnyDenied(Map resultMap) {
        if (resultMap != null) {
            for (Object value : resultMap.values()) {
                // Any value other than an Integer 0, including null, counts as denied: {A: 0, B:
                // -1} gives true, while an empty or null map gives false.
                if (!Integer.valueOf(0).equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
