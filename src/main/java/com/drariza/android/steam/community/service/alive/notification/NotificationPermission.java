package com.drariza.android.steam.community.service.alive.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.ludashi.framework.utils.ContextUtils;

import util.NotificationHelper;

/**
 * Reads whether the app may post notifications, and opens the system's page for it.
 */
public class NotificationPermission {
    public static boolean isEnabled() {
        return NotificationManagerCompat.from(ContextUtils.getContext()).areNotificationsEnabled();
    }

    /** Opens the app's notification page; before Android 8, its page in the settings. */
    public static void openSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } else {
            NotificationHelper.openSettings(activity);
        }
    }
}
