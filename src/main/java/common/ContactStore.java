/*
 * Static accessors over one private SharedPreferences file, each reading or writing a single key.
 * The preferences are fetched again on every call rather than held. Writes use apply, which
 * returns before the data reaches disk; setCounter commits only when asked. The ad keys split into
 * per-kind switches, per-kind intervals in minutes and per-kind last-shown times in milliseconds.
 * setLastShownTime also updates a shared last_ad_time. This class only reads the ad switches,
 * intervals, levels, server URL and placement configs, so the caller's defaults apply while none
 * is stored.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.drariza.android.steam.community.application.SuperBoostApplication;

/**
 * The app's preferences: the feedback contact, launch records and the ad settings. Each getter
 * that takes a value answers it while nothing is stored.
 */
public class ContactStore {
    private static final String NAME = "contact_store";

    private static SharedPreferences prefs() {
        return SuperBoostApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getContact() {
        return prefs().getString("contact", "");
    }

    public static void saveContact(String contact) {
        prefs().edit().putString("contact", contact).apply();
    }

    /**
     * Adds one to the stored count. The first call stores 1, since getLaunchCount answers 0 while
     * the key is absent.
     */
    public static void onAppLaunched() {
        prefs().edit().putInt("launch_count", getLaunchCount() + 1).apply();
    }

    public static int getLaunchCount() {
        return prefs().getInt("launch_count", 0);
    }

    public static void setLaunchFlag(boolean launched) {
        prefs().edit().putBoolean("launch_flag", launched).apply();
    }

    public static boolean isFiveStarShown() {
        return prefs().getBoolean("five_star_shown", false);
    }

    public static void setFiveStarShown() {
        prefs().edit().putBoolean("five_star_shown", true).apply();
    }

    /**
     * Answers defaultUrl until server_url is stored. TaskManager passes R.string.server_url and
     * joins the module name onto the result.
     */
    public static String getServerUrl(String defaultUrl) {
        return prefs().getString("server_url", defaultUrl);
    }

    public static int getCounter() {
        return prefs().getInt("counter", 0);
    }

    /**
     * With commitNow the write reaches disk before the method returns, and the calling thread
     * waits for it. Otherwise apply queues the write and returns at once, and later reads in this
     * process already see the new value.
     */
    public static void setCounter(int counter, boolean commitNow) {
        SharedPreferences.Editor editor = prefs().edit().putInt("counter", counter);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** The ad ids configured for a placement, as a JSON array, or null. */
    public static String getConfig(String scene) {
        // The key is config_ plus the scene. InterstitialProvider passes its id, an underscore and
        // the scene, so id 1001 with scene exit reads config_1001_exit.
        return prefs().getString("config_" + scene, null);
    }

    public static boolean isGlobalAdDisabled() {
        return prefs().getBoolean("global_ad_disabled", false);
    }

    public static int getAdLevel() {
        return prefs().getInt("ad_level", 0);
    }

    public static int getScreenLevel() {
        return prefs().getInt("screen_level", 0);
    }

    /**
     * Unlike the per-kind intervals below, this getter takes no default and answers 0 while unset.
     */
    public static int getAdIntervalMinutes() {
        return prefs().getInt("ad_interval", 0);
    }

    public static int getQuietMinutes(int defaultMinutes) {
        return prefs().getInt("quiet_minutes", defaultMinutes);
    }

    public static int getDaysThreshold(int defaultDays) {
        return prefs().getInt("days_threshold", defaultDays);
    }

    public static boolean isSplashAllowed(boolean defaultValue) {
        return prefs().getBoolean("splash_allowed", defaultValue);
    }

    public static boolean isSplashEnabled(boolean defaultValue) {
        return prefs().getBoolean("splash_enabled", defaultValue);
    }

    public static boolean isInterstitialEnabled(boolean defaultValue) {
        return prefs().getBoolean("interstitial_enabled", defaultValue);
    }

    public static boolean isBannerEnabled(boolean defaultValue) {
        return prefs().getBoolean("banner_enabled", defaultValue);
    }

    public static boolean isRewardEnabled(boolean defaultValue) {
        return prefs().getBoolean("reward_enabled", defaultValue);
    }

    public static boolean isExitAdEnabled(boolean defaultValue) {
        return prefs().getBoolean("exit_enabled", defaultValue);
    }

    public static int getSplashIntervalMinutes(int defaultMinutes) {
        return prefs().getInt("splash_interval", defaultMinutes);
    }

    public static int getInterstitialIntervalMinutes(int defaultMinutes) {
        return prefs().getInt("interstitial_interval", defaultMinutes);
    }

    public static int getBannerIntervalMinutes(int defaultMinutes) {
        return prefs().getInt("banner_interval", defaultMinutes);
    }

    public static int getRewardIntervalMinutes(int defaultMinutes) {
        return prefs().getInt("reward_interval", defaultMinutes);
    }

    public static int getExitIntervalMinutes(int defaultMinutes) {
        return prefs().getInt("exit_interval", defaultMinutes);
    }

    /** Records when an ad of the kind (splash, interstitial, banner, reward, exit) was shown. */
    public static void setLastShownTime(String kind, long time) {
        // Both keys go in one edit. Recording splash at time t sets last_splash_time and
        // last_ad_time to t.
        prefs().edit().putLong("last_" + kind + "_time", time).putLong("last_ad_time", time).apply();
    }

    public static long getLastAdTime() {
        // Answers 0 until setLastShownTime has run for any kind. Each per-kind getter below
        // likewise answers 0 until its own kind is recorded.
        return prefs().getLong("last_ad_time", 0);
    }

    public static long getLastSplashTime() {
        return prefs().getLong("last_splash_time", 0);
    }

    public static long getLastInterstitialTime() {
        return prefs().getLong("last_interstitial_time", 0);
    }

    public static long getLastBannerTime() {
        return prefs().getLong("last_banner_time", 0);
    }

    public static long getLastRewardTime() {
        return prefs().getLong("last_reward_time", 0);
    }

    public static long getLastExitTime() {
        return prefs().getLong("last_exit_time", 0);
    }
}
