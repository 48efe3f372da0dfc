package common;

import android.content.Intent;

import com.drariza.android.steam.community.application.SuperBoostApplication;

/**
 * Starts an app of the virtual space for one of its users.
 */
public class AppLauncher {
    private static final AppLauncher INSTANCE = new AppLauncher();

    public static AppLauncher getInstance() {
        return INSTANCE;
    }

    /** Starts the app's launch intent; false where the app has none. */
    public boolean launchApp(int userId, String pkg) {
        Intent intent = SuperBoostApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_VA_|_user_id_", userId);
        SuperBoostApplication.getAppContext().startActivity(intent);
        return true;
    }
}
