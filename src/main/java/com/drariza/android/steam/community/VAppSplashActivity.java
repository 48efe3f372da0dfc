/*
 * Shows a splash screen before starting a package named in the launching intent: it draws that
 * package's icon and a "starting" text, then asks AdManager for a splash ad in adContent. Every
 * path that starts the package goes through launchTargetApp. The ad callbacks, the fallback timer,
 * the skip counter and a repeated onResume all reach it, and finishRequested lets only the first
 * call act. The resumed flag is shared between the lifecycle methods and the ad callbacks as a
 * two-party handshake: of the ad result and onResume, whichever arrives second triggers the
 * launch, and onPause resets it.
 */
package com.drariza.android.steam.community;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lody.virtual.client.core.h;
import com.ludashi.framework.utils.t;
import com.drariza.android.steam.community.ad.AdManager;
import com.drariza.android.steam.community.application.SuperBoostApplication;
import com.drariza.android.steam.community.base.BaseActivity;
import com.drariza.android.steam.community.dualspace.model.AppItemModel;

import common.AppDataCleaner;
import common.AppLauncher;
import common.ContactStore;
import common.ErrorReporter;
import z1.JsonCallback;
import common.Logger;
import common.ViewId;

/**
 * app 开启进入的页面
 */

public class VAppSplashActivity extends BaseActivity {

    /**
     * Intent extra keys written by createIntent and createShortcutIntent and read back in
     * parseIntent.
     */
    private static final String EXTRA_PKG_NAME = "pkg_name";
    private static final String EXTRA_IS_SHORTCUT = "is_shortcut";
    private static final String EXTRA_APP_NAME = "app_name";
    private static final String TAG = "VAppSplashActivity";

    /**
     * 是否执行了 onResume
     */
    private boolean resumed = false;
    /**
     * Set by the first tap on the skip counter, so repeated taps start the launch only once.
     */
    private boolean openRequested = false;
    /**
     * Stays true until the ad reports onShown; the fallback timer in loadAd launches only while it
     * is still true.
     */
    private boolean adPending  = true;

    /**
     * Both start as empty strings but become null when the intent lacks the extra; later checks
     * use TextUtils.isEmpty, which accepts either.
     */
    private String pkgName = "";
    private String appName = "";

    /**
     * Serves both as the fallback timeout and as the countdown's starting value, so 5000 ms shows
     * "5" first.
     */
    private static final int AD_TIMEOUT_MS = 5 * 1000;

    /**
     * Ad container; AdManager sets it to GONE when no splash ad can be shown.
     */
    @ViewId(value = R.id.ad_content)
    View adContent;

    @ViewId(value = R.id.app_icon)
    ImageView appIcon;

    @ViewId(value = R.id.tv_open_text)
    TextView openText;

    @ViewId(value = R.id.skip)
    TextView skipView;

    /**
     * Hidden until onShown makes it visible; tapping it skips the rest of the ad.
     */
    @ViewId(value = R.id.rl_sp_counter)
    View counterLayout;

    /**
     * Set once by launchTargetApp; from then on onPause finishes the activity instead of waiting.
     */
    private boolean finishRequested = false;


    /**
     * Builds a launch intent without the shortcut flag, addressed through the application instance
     * rather than a calling activity.
     */
    public static Intent createIntent(AppItemModel info) {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), VAppSplashActivity.class);
        intent.putExtra(EXTRA_PKG_NAME, info.pkgInfo.packageName);
        intent.putExtra(EXTRA_APP_NAME, info.appName);
        return intent;
    }

    /**
     * Same extras as createIntent plus is_shortcut set to true.
     */
    public static Intent createShortcutIntent(AppItemModel info) {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), VAppSplashActivity.class);
        intent.putExtra(EXTRA_PKG_NAME, info.pkgInfo.packageName);
        intent.putExtra(EXTRA_APP_NAME, info.appName);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        return intent;
    }

    private void initViews() {
        if (!TextUtils.isEmpty(appName)) {
            // Fills the app_start format string with the label; an empty or missing label leaves
            // the layout's text unchanged.
            openText.setText(String.format(getString(R.string.app_start), appName));
        }
        Drawable icon = getAppIcon();
        if (icon != null) {
            appIcon.setImageDrawable(icon);
        }
        counterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!openRequested) {
                    openRequested = true;
                    launchTargetApp();
                }
            }
        });
    }

    /**
     * Requests the ad and, in parallel, arms a 5000 ms fallback so the package still starts if the
     * ad never reports back.
     */
    private void loadAd() {
        AdManager.getInstance().loadSplashAd(this, adContent, new AdManager.AdViewCallback() {
            @Override
            public void onShown() {
                // Clearing adPending first stops the fallback timer from launching while the ad is
                // on screen.
                adPending = false;
                t.a(new Runnable() {
                    @Override
                    public void run() {
                        // Second half of the handshake with onResume: launch if the activity is
                        // already in the foreground, otherwise record the result so the next
                        // onResume launches.
                        if (!isDestroyedState() && resumed) {
                            launchTargetApp();
                        } else {
                            resumed = true;
                        }
                    }
                },AD_TIMEOUT_MS );


                // Reveals the skip counter and starts the countdown from 5000 ms.
                counterLayout.setVisibility(View.VISIBLE);
                countdownCallback.onResult(AD_TIMEOUT_MS);
            }

            @Override
            public void onFailed() {
                if (!isDestroyedState() && resumed) {
                    launchTargetApp();
                } else {
                    resumed = true;
                }
            }
        });

        // 超时后广告仍未展示则直接启动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyedState()) {
                    return;
                }
                if (adPending) {
                  launchTargetApp();
                }
            }
        },AD_TIMEOUT_MS);
    }

    /**
     * Guarded by finishRequested so only the first caller proceeds. If the check on the package
     * fails, nothing is launched or finished here, but onPause will still finish because the flag
     * is already set.
     */
    private void launchTargetApp() {
        if (!finishRequested) {
            finishRequested = true;
            // The launch flag is stored before the data clear begins, so it is already set when
            // the clear's callback runs.
            ContactStore.setLaunchFlag(true);
            if (h.b().j(pkgName)) {
                // The package is started only after AppDataCleaner reports success; on failure the
                // splash just closes.
                AppDataCleaner.getInstance().clear(pkgName, new AppDataCleaner.Callback() {
                    @Override
                    public void onSuccess() {
                        // onAppLaunched is recorded only when launchApp returns true, yet the
                        // splash finishes either way.
                        if (AppLauncher.getInstance().launchApp(0, pkgName)) {
                            ContactStore.onAppLaunched();
                        }
                        if (!isDestroyedState()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!isDestroyedState()) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null for a null or empty package name, or when the package manager cannot find it;
     * that lookup failure is reported rather than thrown.
     */
    public Drawable getAppIcon() {
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getPackageInfo(pkgName, 0).applicationInfo;
                return applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
               ErrorReporter.report(e);
            }
        }
        return null;
    }

    /**
     * A null intent leaves both fields at their defaults; any exception while reading extras is
     * logged and swallowed.
     */
    public void parseIntent(Intent intent) {
        if (intent != null) {
            try {
                pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
                appName = intent.getStringExtra(EXTRA_APP_NAME);
                intent.getBooleanExtra(EXTRA_IS_SHORTCUT, false);
            } catch (Throwable e) {
                Logger.error(TAG,e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_vapp_splash);
        // Must run before initViews, which reads appName and pkgName.
        parseIntent(getIntent());
        initViews();
        if (!h.b().j(pkgName)) {
            finish();
        }
        loadAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a later ad result wait for the next onResume before launching.
        resumed = false;
        // Once a launch has been requested, leaving the foreground closes the splash.
        if (finishRequested) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume only records that the activity is visible; a later one, or one after
        // the ad result set the flag, starts the launch.
        if (!resumed) {
            resumed = true;
        } else {
            launchTargetApp();
        }
    }

    /***
     * 跳过按钮的倒计时，每秒刷新一次
     */
    JsonCallback<Integer, Void> countdownCallback = new JsonCallback<Integer, Void>() {
        @Override
        public Void onResult(final Integer time) {
            // Re-invoked once per second with 1000 less. Example from 5000: it shows 5, 4, 3, 2,
            // 1; at 1000, 1000 - 1000 is not above 0, so no further step is scheduled. Integer
            // division drops the remainder, so 4500 would show 4.
            if (isDestroyedState()) {
                return null;
            }
            if (time < 0) {
                return null;
            }
            skipView.setText(String.format(getString(R.string.skip_text), time / 1000));
            if (time - 1000 > 0) {
                t.a(new Runnable() {
                    @Override
                    public void run() {
                        countdownCallback.onResult(time - 1000);
                    }
                }, 1000);
            }
            return null;
        }
    };
}
