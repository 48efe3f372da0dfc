/*
 * Singleton that selects and shows ads for the app's placements. Each placement's configuration
 * from ContactStore is a JSON array of provider ids. showFromList walks that array asynchronously,
 * moving to the next id on failure; tryShow walks it synchronously, skipping ids that have no
 * registered provider or whose provider's canShow rejects the scene. The should/can methods gate
 * each format on pro status, a quiet period after the app last went to the background, a global ad
 * interval and a per-format interval. init registers providers, initializes the ad SDKs, preloads
 * and registers receivers; VappStateReceiver then reacts to resume and finish broadcasts using the
 * package and source saved by setResumeInfo.
 */
package com.drariza.android.steam.community.ad;

import static com.drariza.android.steam.community.ad.AdConstants.DEFAULT_INTERVAL_MINUTES;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.lody.virtual.server.bit64.V32BitPluginHelper;
import com.ludashi.framework.utils.t;
import com.drariza.android.steam.community.ad.AdConstants.AppIds;
import com.drariza.android.steam.community.ad.AdConstants.Placement;
import com.drariza.android.steam.community.application.SuperBoostApplication;
import com.drariza.android.steam.community.ui.FiveStarActivity;
import com.drariza.android.steam.community.util.AppEnvUtil;
import com.drariza.android.steam.community.base.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import z1.AdProvider;
import common.ContactStore;
import common.ErrorReporter;
import z1.Provider1001;
import z1.Provider1002;
import z1.ProStatus;

public class AdManager {

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_NATIVE = 4;
    public static final int SOURCE_SERVER = 1;
    public static final int SOURCE_LOCAL = 2;
    /**
     * Checked together with canShowAd before the ad shown on a server-source finish broadcast.
     */
    public static boolean sAdEnabled = false;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdManager sInstance;
    /**
     * Time of the last shouldShowPopup check, used for its 2000 ms debounce.
     */
    private long lastCheckTime;
    private static final int DEBOUNCE_MS = 2 * 1000;

    /**
     * Both are set by setResumeInfo; resumePkgName is cleared after every RESUME broadcast, so a
     * saved package triggers at most one resume ad.
     */
    private String resumePkgName;
    private int adSource = 0;
    /**
     * Keyed by position id. It stays empty until init runs, so until then every id list falls
     * through to failure.
     */
    private Map<String, AdProvider> providers = new HashMap<>();

    private AdManager() {}

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Throttle for finish-triggered ads: set false when one is attempted and back to true by the
     * runnable handed to t.a with 5000.
     */
    private boolean canShowAd = true;

    private void registerStateReceiver(Context context) {
        IntentFilter resumeFilter = new IntentFilter();
        resumeFilter.addAction("com.drariza.android.steam.community.app.RESUME_ACTIVITY");
        resumeFilter.addAction("com.drariza.android.steam.community.app.FINISH_ACTIVITY");
        VappStateReceiver receiver = new VappStateReceiver();
        context.registerReceiver(receiver, resumeFilter);
    }

    //检查是否过了广告有效期
    private boolean isAdIntervalPassed() {
        // Example: a 30-minute setting gives 1,800,000 ms; the check is strict, so exactly 30
        // minutes since the last ad still counts as not passed.
        long interval = TimeUnit.MINUTES.toMillis(ContactStore.getAdIntervalMinutes());
        return (System.currentTimeMillis() - ContactStore.getLastAdTime()) > interval;
    }

    public static void notifyAdShown(AdCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void notifyAdFailed(AdCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Returns null for ids init did not register.
     */
    public AdProvider getProvider(String posId) {
        return providers.get(posId);
    }

    /**
     * Power-connection and boot actions are added only on Android O and later.
     */
    private void registerScreenReceiver() {
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        }
        SuperBoostApplication.getInstance().registerReceiver(new BgInsertAdReceiver(), intentFilter);
    }

    public void init(Context app) {
        // When the environment check fails, no providers are registered and no SDK is initialized,
        // so every later show call fails through.
        if (!AppEnvUtil.isValid()) {
            return;
        }
        AdEvents.onInit();
        registerScreenReceiver();
        providers.put("1002", new Provider1002());
        providers.put("1001", new Provider1001());
        MobileAds.initialize(app, AppIds.ADMOB_APP_ID);
        AudienceNetworkAds.initialize(app);
        // Runs after the providers are put into the map, because the preload looks providers up by
        // id.
        getInstance().preloadAll(app);
        registerStateReceiver(app);
    }

    public void preloadView(Context context, View container, AdViewCallback callback) {
        if (ProStatus.getInstance().isPro()) {
        }
    }

    private void incrementCounter() {
        ContactStore.setCounter(ContactStore.getCounter() + 1, false);
    }

    /**
     * Example with ["1001", "9", "1002"]: if 1001 fails, index 1 has no provider and is skipped,
     * then 1002 is tried; success calls callback.onSuccess, and running past the end calls
     * onFailure. A null list fails at once.
     */
    public void showFromList(final Context context, final List<String> posIds, final String scene, final int index, final AdCallback callback) {
        if (posIds == null || index >= posIds.size()) {
            notifyAdFailed(callback);
        } else {
            AdProvider provider = providers.get(posIds.get(index));
            if (provider == null) {
                showFromList(context, posIds, scene, index + 1, callback);
            } else {
                provider.show(context, scene, new AdCallback() {
                    @Override
                    public void onSuccess() {
                        notifyAdShown(callback);
                    }

                    @Override
                    public void onFailure() {
                        showFromList(context, posIds, scene, index + 1, callback);
                    }
                });
            }
        }
    }

    /**
     * Returns true as soon as show is called on the first acceptable provider; that says nothing
     * about whether the ad actually appeared.
     */
    public boolean tryShow(Context context, List<String> posIds, String scene, int index) {
        if (posIds == null || index >= posIds.size()) {
            return false;
        } else {
            AdProvider provider = providers.get(posIds.get(index));
            if (provider == null) {
                return tryShow(context, posIds, scene, index + 1);
            } else if (!provider.canShow(scene)) {
                return tryShow(context, posIds, scene, index + 1);
            } else {
                provider.show(context, scene);
                return true;
            }
        }
    }

    /**
     * Returns null for an empty config or invalid JSON; both list walkers treat null as an empty
     * list.
     */
    public List<String> parsePosIdList(String scene) {
        String config = ContactStore.getConfig(scene);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray jsonArray = new JSONArray(config);
                List<String> ids = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ids.add(jsonArray.getString(i));
                }
                return ids;
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        return null;
    }

    /**
     * Requires shouldShowSplash, no pro status and an ad level above 43. useLocalIds replaces the
     * configured popup list with the fixed list ["1004"].
     */
    public void showSplash(Context context, boolean useLocalIds) {
        if (getInstance().shouldShowSplash() &&
                !ProStatus.getInstance().isPro() && 43 < ContactStore.getAdLevel()) {
            if (tryShow(context, useLocalIds ? Arrays.asList("1004") : parsePosIdList(Placement.POPUP), Placement.POPUP, 0)) {
                AdEvents.onSplashShown();
            }
        }
    }

    /**
     * Returns true whenever the gates pass, even if no provider in the list could show.
     */
    public boolean showInterstitial(Context context) {
        if (getInstance().shouldShowInterstitial() && !ProStatus.getInstance().isPro()) {
            if (tryShow(context, parsePosIdList(Placement.INTERSTITIAL), Placement.INTERSTITIAL, 0)) {
                AdEvents.onInterstitialShown();
            }
            return true;
        }
        return false;
    }

    /**
     * Checks only pro status; shouldShowBanner is not consulted here.
     */
    public void showBanner(Context context) {
        if (!ProStatus.getInstance().isPro()) {
            if (tryShow(context, parsePosIdList(Placement.BANNER), Placement.BANNER, 0)) {
                AdEvents.onBannerShown();
            }
        }
    }

    /**
     * Gated by shouldShowRewarded, so the rewarded interval and switch also control native ads.
     */
    public void showNative(Context context) {
        if (getInstance().shouldShowRewarded() && !ProStatus.getInstance().isPro()) {
            if (tryShow(context, parsePosIdList(Placement.NATIVE), Placement.NATIVE, 0)) {
                AdEvents.onNativeShown();
            }
        }
    }

    public void showRewarded(Context context) {
        if (!ProStatus.getInstance().isPro()) {
            if (tryShow(context, parsePosIdList(Placement.REWARDED), Placement.REWARDED, 0)) {
                AdEvents.onRewardedShown();
            }
        }
    }

    public void setResumeInfo(String pkgName, int adSource) {
        resumePkgName = pkgName;
        this.adSource = adSource;
    }

    public class VappStateReceiver extends BroadcastReceiver {

        public VappStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An ad is shown only when the resumed package matches the saved one: server source
            // shows a native ad, any other source a splash from the local id list.
            if (intent.getAction().equals("com.drariza.android.steam.community.app.RESUME_ACTIVITY")) {
                String pkgName = intent.getStringExtra("resume_activity_pkg_name");
                if (pkgName != null && pkgName.equals(resumePkgName)) {
                    if (adSource == SOURCE_SERVER) {
                            showNative(SuperBoostApplication.getAppContext());
                    } else {
                        showSplash(SuperBoostApplication.getAppContext(), true);
                    }
                }
                resumePkgName = null;
            }
            if (intent.getAction().equals("com.drariza.android.steam.community.app.FINISH_ACTIVITY")) {
                // Selects where the task list is read from in the non-server branch below.
                final boolean is32Bit = intent.getBooleanExtra("key_is32BitPlugin", false);
                if (adSource == SOURCE_SERVER) {
                    // 插屏广告
                    t.a(new Runnable() {
                        @Override
                        public void run() {
                            // FiveStarActivity takes priority when it can show; otherwise an
                            // interstitial is tried. Either attempt starts the 5000 ms throttle.
                            if (sAdEnabled && canShowAd) {
                                canShowAd = false;
                                if (FiveStarActivity.canShow()) {
                                    FiveStarActivity.show();
                                } else {
                                    showInterstitial(SuperBoostApplication.getAppContext());
                                }

                                t.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        canShowAd = true;
                                    }
                                }, 5000);
                            }
                        }
                    }, 300);

                } else {
                    t.a(new Runnable() {
                        @Override
                        public void run() {
                            // Acts only when the top task's activity class, lowercased, contains
                            // "launcher"; for example a class named HomeLauncherActivity
                            // qualifies.
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
                            if (is32Bit) {
                                runningTaskInfos
                                        = V32BitPluginHelper.a(1);
                            } else {
                                ActivityManager activityManager = (ActivityManager) SuperBoostApplication.getAppContext()
                                        .getSystemService(Context.ACTIVITY_SERVICE);
                                if (activityManager == null) {
                                    return;

                                }
                                 // getRunningTasks(1) asks for at most the single top task.
                                 runningTaskInfos = new ArrayList<>(activityManager.getRunningTasks(1));
                            }

                            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                                if (runningTaskInfo.topActivity.getClassName().toLowerCase().contains("launcher")) {
                                    if (canShowAd) {
                                        canShowAd = false;
                                        if (FiveStarActivity.canShow()) {
                                            FiveStarActivity.show();
                                        } else {
                                            showSplash(SuperBoostApplication.getAppContext(), false);
                                        }
                                        t.a(new Runnable() {
                                            @Override
                                            public void run() {
                                                canShowAd = true;
                                            }
                                        }, 5000);
                                    }

                                }
                            }
                        }
                    }, 500);
                }

            }
        }
    }

    /**
     * Skips the interval checks that shouldShowSplash applies and uses the global disable switch
     * instead.
     */
    public boolean canShowSplash() {
        return !isWithinQuietPeriod() && !ContactStore.isGlobalAdDisabled() && ContactStore.isSplashAllowed(true);
    }

    /**
     * Global switch, global interval, quiet period and the format switch are checked first, then
     * the per-format interval. Example: with a 15-minute interval (900,000 ms) and the last
     * interstitial 10 minutes ago, it returns false.
     */
    public boolean shouldShowInterstitial() {
        if (ContactStore.isGlobalAdDisabled()
                || !isAdIntervalPassed()
                || isWithinQuietPeriod()
                || !ContactStore.isInterstitialEnabled(true)) {
            return false;
        }
        int intervalMinutes = ContactStore.getInterstitialIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        return System.currentTimeMillis() - ContactStore.getLastInterstitialTime() >= intervalMillis;
    }

    /**
     * Same pattern as shouldShowInterstitial, but without the global disable switch.
     */
    public boolean shouldShowBanner() {
        if (isWithinQuietPeriod() || !isAdIntervalPassed() || !ContactStore.isBannerEnabled(true)) {
            return false;
        }
        int intervalMinutes = ContactStore.getBannerIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        return System.currentTimeMillis() - ContactStore.getLastBannerTime() >= intervalMillis;
    }

    /**
     * Same pattern as shouldShowBanner, using the reward switch, interval and timestamp.
     */
    public boolean shouldShowRewarded() {
        if (isWithinQuietPeriod() || !isAdIntervalPassed() || !ContactStore.isRewardEnabled(true)) {
            return false;
        }
        int intervalMinutes = ContactStore.getRewardIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        return System.currentTimeMillis() - ContactStore.getLastRewardTime() >= intervalMillis;
    }

    /**
     * Walks each enabled format's list with empty callbacks; the reward switch gates the NATIVE
     * list.
     */
    public void preloadAll(Context context) {
        if (isWithinQuietPeriod() || ProStatus.getInstance().isPro()) {
            return;
        }
        if (ContactStore.isInterstitialEnabled(true)) {
            showFromList(context, parsePosIdList(Placement.INTERSTITIAL), Placement.INTERSTITIAL, 0, new AdCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
        }
        if (ContactStore.isBannerEnabled(true)) {
            showFromList(context, parsePosIdList(Placement.BANNER), Placement.BANNER, 0, new AdCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {

                }
            });
        }
        if (ContactStore.isRewardEnabled(true)) {
            showFromList(context, parsePosIdList(Placement.NATIVE), Placement.NATIVE, 0, new AdCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Same gating pattern as shouldShowBanner for the splash switch, interval and timestamp.
     */
    public boolean shouldShowSplash() {
        if (isWithinQuietPeriod() || !isAdIntervalPassed() || !ContactStore.isSplashEnabled(true)) {
            return false;
        }
        int intervalMinutes = ContactStore.getSplashIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        return System.currentTimeMillis() - ContactStore.getLastSplashTime() >= intervalMillis;
    }

    /**
     * With the default of 10 minutes, any call within 600,000 ms of the last background time
     * counts as quiet.
     */
    public boolean isWithinQuietPeriod() {
        int quietMinutes = ContactStore.getQuietMinutes(10);
        long quietMillis = TimeUnit.MINUTES.toMillis(quietMinutes);
        return System.currentTimeMillis() - AppState.getLastBackgroundTime() < quietMillis;

    }

    /**
     * lastCheckTime is updated before the other checks, so a second call within 2000 ms returns
     * false even when the first returned true. With the default threshold of 1 day (86,400,000
     * ms), the exit switch defaulting to off and the exit interval met, it returns true.
     */
    public boolean shouldShowPopup() {
        if (System.currentTimeMillis() - this.lastCheckTime < DEBOUNCE_MS) {
            return false;
        }
        this.lastCheckTime = System.currentTimeMillis();
        int daysThreshold = ContactStore.getDaysThreshold(1);
        long delayMillis = TimeUnit.DAYS.toMillis(daysThreshold);
        if (System.currentTimeMillis() - AppState.getLastBackgroundTime() < delayMillis) {
            return false;
        }
        if (ContactStore.isExitAdEnabled(false)) {
            int exitIntervalMinutes = ContactStore.getExitIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
            long exitIntervalMillis = TimeUnit.MINUTES.toMillis(exitIntervalMinutes);
            return System.currentTimeMillis() - ContactStore.getLastExitTime() >= exitIntervalMillis;
        }
        return false;
    }

    /**
     * Unlike showSplash, it applies no interval checks, only the quiet period, the splash switch,
     * pro status and an ad level above 43.
     */
    public void showPopup(Context context) {
        if (isWithinQuietPeriod() || !ContactStore.isSplashEnabled(true) ||
                ProStatus.getInstance().isPro() || 43 >= ContactStore.getAdLevel()) {
            return;
        }
        showFromList(context, parsePosIdList(Placement.POPUP), Placement.POPUP, 0, new AdCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onFailure() {}
        });
    }

    /**
     * The exit interval is shortened by 60 minutes. Example: a 120-minute interval allows a show
     * once 60 minutes have passed since the last exit time; with an interval of 60 minutes or less
     * the time check never blocks. A screen level above 43 is also required.
     */
    public void showExitAd(Context context) {
        int daysThreshold = ContactStore.getDaysThreshold(1);
        long delayMillis = TimeUnit.DAYS.toMillis(daysThreshold);
        if (System.currentTimeMillis() - AppState.getLastBackgroundTime() < delayMillis || !ContactStore.isExitAdEnabled(false)) {
            return;
        }
        int exitIntervalMinutes = ContactStore.getExitIntervalMinutes(DEFAULT_INTERVAL_MINUTES);
        long exitIntervalMillis = TimeUnit.MINUTES.toMillis(exitIntervalMinutes);
        if (System.currentTimeMillis() - ContactStore.getLastExitTime() < exitIntervalMillis - TimeUnit.MINUTES.toMillis(60L)
                || ProStatus.getInstance().isPro() || 43 >= ContactStore.getScreenLevel()) {
            return;
        }
        showFromList(context, parsePosIdList(Placement.REWARDED), Placement.REWARDED, 0, new AdCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Two phases over the same popup list: showFromList acts as the load, and on success tryShow
     * displays the ad and reports onShown. If tryShow finds nothing, the load's onFailure path
     * hides the container and reports onFailed. When the gates fail, the callback runs before this
     * method returns.
     */
    public void loadSplashAd(final Context context, final View container, final AdViewCallback callback) {
        final List<String> posIds = parsePosIdList(Placement.POPUP);
        AdCallback loaded = new AdCallback() {
            @Override
            public void onSuccess() {
                if (tryShow(context, posIds, Placement.POPUP, 0)) {
                    AdEvents.onSplashShown();
                    callback.onShown();
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                container.setVisibility(View.GONE);
                callback.onFailed();
            }
        };
        if (canShowSplash() && !ProStatus.getInstance().isPro()) {
            showFromList(context, posIds, Placement.POPUP, 0, loaded);
        } else {
            loaded.onFailure();
        }
    }

    public interface AdCallback {
        void onSuccess();

        void onFailure();
    }

    public interface AdViewCallback {
        void onShown();

        void onFailed();
    }
}
