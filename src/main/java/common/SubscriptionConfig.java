package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.util.concurrent.TimeUnit;

/**
 * The free trial dialog's limits: how often it showed today, at most how often, and how many days
 * the app has been installed.
 */
public class SubscriptionConfig {
    private static final String NAME = "subscription";
    private static final int MAX_DIALOG_SHOW_COUNT = 1;

    private static SharedPreferences prefs() {
        return SuperBoostApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    /** Today's show count: a count recorded on another day reads as 0. */
    public static int getDialogShowCount() {
        if (!today().equals(prefs().getString("dialog_show_date", ""))) {
            return 0;
        }
        return prefs().getInt("dialog_show_count", 0);
    }

    public static void setDialogShowCount(int count) {
        prefs().edit().putInt("dialog_show_count", count).apply();
    }

    public static void recordDialogShowDate() {
        String today = today();
        if (!today.equals(prefs().getString("dialog_show_date", ""))) {
            prefs().edit().putString("dialog_show_date", today).putInt("dialog_show_count", 0).apply();
        }
    }

    public static int getMaxDialogShowCount() {
        return MAX_DIALOG_SHOW_COUNT;
    }

    /** Whole days since the package was first installed. */
    public static int getInstalledDays() {
        Context context = SuperBoostApplication.getAppContext();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return 0;
        }
    }

    public static String getFreeTrialSkuId() {
        return "id_subscription_no_ads_one_month";
    }
}
