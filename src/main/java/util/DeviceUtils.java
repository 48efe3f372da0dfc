/*
 * Tells whether Build.MANUFACTURER is samsung, ignoring letter case.
 */
package util;

import android.os.Build;

public class DeviceUtils {
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
