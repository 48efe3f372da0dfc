/*
 * Reads one package's enabled setting from the package manager.
 */
package common;

import android.content.pm.PackageManager;

import com.drariza.android.steam.community.application.SuperBoostApplication;

public class PackageMonitor {
    /** True while the device has the app disabled. */
    public static boolean isBlocked(String pkg) {
        try {
            int state = SuperBoostApplication.getAppContext().getPackageManager().getApplicationEnabledSetting(pkg);
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // getApplicationEnabledSetting throws IllegalArgumentException for a package that is
            // not on the device, so an absent app counts as not blocked.
            return false;
        }
    }
}
