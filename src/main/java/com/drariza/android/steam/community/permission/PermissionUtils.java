/*
 * Keeps one flag in the "permission" preferences that tells whether the system has already
 * answered a request. It also builds the text shown after a denial from the results map, where 0
 * marks a grant and -2 a denial for good.
 */
package com.drariza.android.steam.community.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    private static final String NAME = "permission";
    private static final String KEY_ASKED = "asked";

    private static SharedPreferences prefs() {
        return SuperBoostApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The explanation comes before the first system request only: once the system has answered,
     * later requests go to it directly.
     */
    public static boolean shouldRequestDirectly(String[] permissions) {
        // False until reset has run once, so the first request shows the explanation first; after
        // that every request goes straight to the system. The permissions passed in are not read.
        return prefs().getBoolean(KEY_ASKED, false);
    }

    /** Called as the system answers: the first-request state is over. */
    public static void reset() {
        prefs().edit().putBoolean(KEY_ASKED, true).apply();
    }

    public static boolean hasPermanentlyDenied(Map<String, Integer> results) {
        // A null map gives false; a single -2 value among the results is enough for true.
        return results != null && results.containsValue(-2);
    }

    /** Names the denied permissions, and offers the settings where one was denied for good. */
    public static PermissionMessage buildMessage(Context context, Map<String, Integer> results) {
        PackageManager pm = context.getPackageManager();
        List<String> denied = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : results.entrySet()) {
            // Only entries with a value other than 0 are named in the message.
            if (entry.getValue() != 0) {
                String name = entry.getKey();
                try {
                    name = pm.getPermissionInfo(name, 0).loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // Without a system label, the last dotted segment is used:
                    // "android.permission.CAMERA" becomes "CAMERA".
                    name = name.substring(name.lastIndexOf('.') + 1);
                }
                denied.add(name);
            }
        }
        boolean forGood = hasPermanentlyDenied(results);
        PermissionMessage message = new PermissionMessage();
        // One denial for good switches both the message and the positive button, from asking again
        // to opening the settings. Names are joined with ", " in the map's order.
        message.message = context.getString(forGood ? R.string.permission_denied_forever : R.string.permission_denied,
                TextUtils.join(", ", denied));
        message.negativeText = context.getString(R.string.cancel);
        message.positiveText = context.getString(forGood ? R.string.permission_open_settings : R.string.permission_ask_again);
        return message;
    }
}
