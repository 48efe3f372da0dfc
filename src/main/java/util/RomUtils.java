/*
 * Detects a known ROM family and tries to open that ROM's autostart settings screen. Detection
 * reads system properties through reflection on android.os.SystemProperties in a fixed order, then
 * checks Build.DISPLAY and the manufacturer, and the first match wins. openAutoStartPage maps the
 * name to a hard-coded component and starts it only when the package manager resolves it. A failed
 * start is reported and leaves success false.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import common.ErrorReporter;

/**
 * Names the device's ROM and opens its autostart page where one is known.
 */
public class RomUtils {
    private static String property(String name) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. get
            // answers an empty string for an unset property, and any reflection failure also turns
            // into an empty string.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }

    /** The ROM's name, or "" where the ROM is not one with an autostart page. */
    public static String getRomName() {
        if (!TextUtils.isEmpty(property("ro.miui.ui.version.name"))) {
            return "miui";
        } else if (!TextUtils.isEmpty(property("ro.build.version.emui"))) {
            return "emui";
        } else if (!TextUtils.isEmpty(property("ro.build.version.opporom"))) {
            return "coloros";
        } else if (!TextUtils.isEmpty(property("ro.vivo.os.version"))) {
            return "funtouch";
        } else if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "flyme";
        } else if (DeviceUtils.isSamsung()) {
            return "samsung";
        }
        return "";
    }

    private static ComponentName autoStartPage(String rom) {
        switch (rom) {
            case "miui":
                return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "emui":
                return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            case "coloros":
                return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "funtouch":
                return new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            case "flyme":
                return new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
            case "samsung":
                return new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
            default:
                return null;
        }
    }

    /** Opens the ROM's autostart page; success says whether one opened. */
    public static AutoStartInfo openAutoStartPage(Context context) {
        AutoStartInfo info = new AutoStartInfo();
        ComponentName page = autoStartPage(getRomName());
        if (page != null) {
            Intent intent = new Intent().setComponent(page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity finds no match when the ROM's package or activity is absent. Such
            // devices get success false without an exception.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    context.startActivity(intent);
                    info.success = true;
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return info;
    }
}
