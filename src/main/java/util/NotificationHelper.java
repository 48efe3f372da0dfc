/*
 * Checks runtime permissions and opens the app's page in the system settings.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.ludashi.framework.utils.ContextUtils;

public class NotificationHelper {
    /**
     * Checks against the context from ContextUtils, not one passed in. Only PERMISSION_GRANTED
     * answers true.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(ContextUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the app's page in the system settings, where its permissions are granted. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
