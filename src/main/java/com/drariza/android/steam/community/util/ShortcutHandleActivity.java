/*
 * Handles taps on launcher shortcuts and routes each one to the app it names. On Android M and
 * later the required permissions are requested first, and if any is denied the activity finishes
 * and the process is killed. handleLaunchIntent rebuilds the shortcut's intent from a URI extra,
 * then opens the main screen, opens the main screen carrying that intent, shows a plugin install
 * dialog, or launches the app through AppLauncher. Every route finishes the activity except the
 * install dialog, which finishes it once the dialog is closed, used or dismissed.
 */
package com.drariza.android.steam.community.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lody.virtual.client.core.h;
import com.drariza.android.steam.community.MainActivity;
import com.drariza.android.steam.community.ad.AdManager;
import com.drariza.android.steam.community.permission.PermissionHelper;
import com.drariza.android.steam.community.permission.PermissionRequest;
import com.drariza.android.steam.community.ui.PluginInstallDialog;

import java.net.URISyntaxException;
import java.util.Map;

import common.AbiUtil;
import common.Analytics;
import common.AppDataCleaner;
import common.AppLauncher;
import common.ContactStore;
import common.ErrorReporter;
import common.PackageMonitor;

/**
 * 点击 Launcher 桌面上生成的捷径, 处理
 */
public class ShortcutHandleActivity extends Activity {

    /**
     * Built on first use and then reused; its listeners read the package name from the dialog
     * itself, so each showInstallDialog call sets it before showing.
     */
    private PluginInstallDialog installDialog;

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing user id extra defaults to 0.
        int userId = intent.getIntExtra("_VA_|_user_id_", 0);
        String splash = intent.getStringExtra("_VA_|_splash_");
        String innerIntent = intent.getStringExtra("_VA_|_uri_");
        if (splash != null) {
            try {
                Intent.parseUri(splash, 0);
            } catch (URISyntaxException e) {
                ErrorReporter.report(e);
            }
        }
        Intent shortcutIntent = null;
        // A URI that fails to parse is reported and treated like a missing one, which ends the
        // activity without launching anything.
        if (innerIntent != null) {
            try {
                shortcutIntent = Intent.parseUri(innerIntent, 0);
            } catch (URISyntaxException e) {
                ErrorReporter.report(e);
            }
        }
        if (shortcutIntent == null) {
            finish();
            return;
        }
        Analytics.getInstance().trackEvent("launch_shortcut", shortcutIntent.getPackage(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // setSelector exists from API 15 on; clearing it leaves the parsed intent's own
            // package and component to pick the target.
            shortcutIntent.setSelector(null);
        }

        // When this condition holds, the shortcut's app is not started and the main screen opens
        // instead.
        if (!h.b().j(shortcutIntent.getPackage()) || PackageMonitor.isBlocked(shortcutIntent.getPackage())) {
            // 应用不可用, 则直接启动主界面
            launchMain();
            finish();
            return;
        }

        // 广告
        AdManager.getInstance().showPopup(this);

        // 满足条件时交给主界面启动快捷方式
        if (AppDataCleaner.getInstance().needsPreparation(shortcutIntent.getPackage())
                || AppDataCleaner.getInstance().isPreparing(shortcutIntent.getPackage())) {
            // MainActivity receives the shortcut intent and user id and takes over from here.
            launchMainWithIntent(shortcutIntent, userId);
            finish();
            return;
        }

        // 是否需要引导安装
        boolean needInstallGuide = AppDataCleaner.getInstance().needsPluginInstall(shortcutIntent.getPackage());
        // 1. 引导安装
        if (needInstallGuide) {
            String appLabel = "";
            try {
                // A failed lookup, or a label that is not a String and fails the cast, is reported
                // and leaves the label empty.
                ApplicationInfo ai = getPackageManager().getApplicationInfo(shortcutIntent.getPackage(), 0);
                if (ai != null) {
                    appLabel = (String) ai.loadLabel(getPackageManager());
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            showInstallDialog(appLabel, shortcutIntent.getPackage());
            // Returns without finishing; the dialog's listeners end the activity.
            return;
        } else {
            // 2. 直接启动
            AdManager.getInstance().setResumeInfo(shortcutIntent.getPackage(), AdManager.SOURCE_LOCAL);
            try {
                boolean launchResult = AppLauncher.getInstance().launchApp(userId, shortcutIntent.getPackage());
                if (h.b().p(shortcutIntent.getPackage())) {
                    // The analytics category follows the check above and otherwise
                    // AbiUtil.is64Bit(); only the first branch logs the launch result itself.
                    Analytics.getInstance().trackEventWithLabel("32bit_plugin", "32bit_plugin", launchResult ? "launch_success"
                            : "launch_failure", false);
                    Analytics.getInstance().trackEventWithLabel("launch_vapp", "launch_32bit_plugin", shortcutIntent.getPackage(), false);
                } else {
                    if (AbiUtil.is64Bit()) {
                        Analytics.getInstance().trackEventWithLabel("launch_vapp", "launch_64bit", shortcutIntent.getPackage(), false);
                    } else {
                        Analytics.getInstance().trackEventWithLabel("launch_vapp", "launch_32bit", shortcutIntent.getPackage(), false);
                    }
                }
                // A failed launch opens the main screen and skips ContactStore.onAppLaunched.
                if (!launchResult) {
                    launchMain();
                    finish();
                    return;
                }
            } catch (Throwable e) {
                // A thrown error is reported, but ContactStore.onAppLaunched still runs and the
                // activity still finishes.
                ErrorReporter.report(e);
            }
            ContactStore.onAppLaunched();
        }
        finish();
    }

    /**
     * 主界面跳转到快捷方式里面的应用启动界面
     *
     * @param userId 运行应用的目标用户
     */
    private void launchMainWithIntent(Intent shortcutIntent, int userId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_shortcut", true);
        intent.putExtra(Intent.EXTRA_INTENT, shortcutIntent);
        // EXTRA_CC carries the user id here, not mail addresses, so the reader in MainActivity
        // must fetch it under the same key.
        intent.putExtra(Intent.EXTRA_CC, userId);
        startActivity(intent);
    }

    /**
     * 显示安装插件弹窗
     */
    private void showInstallDialog(String appLabel, String packageName) {
        if (installDialog == null) {
            installDialog = new PluginInstallDialog(this);
            installDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        Analytics.getInstance().trackEventWithLabel("32bit_plugin", "install_dialog_close", installDialog.getPackageName(), false);
                        installDialog.dismiss();
                    }
                    finish();
                }
            });
            installDialog.setOnInstallClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        Analytics.getInstance().trackEventWithLabel("32bit_plugin", "install_dialog_click_install", installDialog.getPackageName(), false);
                        installDialog.dismiss();
                    }
                    UrlUtil.open(ShortcutHandleActivity.this, com.lody.virtual.client.stub.b.b, "");
                    finish();
                }
            });

            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, including one by the back key or either button, ends the
                    // activity; the isFinishing check avoids a repeated finish when the activity
                    // is already ending.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
        installDialog.setPackageName(packageName);
        installDialog.setAppLabel(appLabel);
        // Neither the dialog nor its show event appears once the activity is already finishing.
        if (!isFinishing()) {
            Analytics.getInstance().trackEventWithLabel("32bit_plugin", "install_dialog_show", packageName, false);
            installDialog.show();
        }
    }

    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When requestPermissions returns true, the intent is handled at once; otherwise
            // handling waits for the callback, which runs it only if nothing was denied.
            if (PermissionHelper.requestPermissions(this,
                    PermissionHelper.requiredPermissions.toArray(new String[PermissionHelper.requiredPermissions.size()]),
                    new PermissionRequest.Callback() {
                        @Override
                        public void onPermissionResult(Map resultMap) {
                            if (PermissionHelper.isAnyDenied(resultMap)) {
                                ShortcutHandleActivity.this.finish();
                                // Killing the process after finish ends everything running in it,
                                // not just this screen.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } else {
                                handleLaunchIntent();
                            }
                        }
                    })) {
                handleLaunchIntent();
            }
        } else {
            handleLaunchIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window, and the reference
        // is dropped so it is not reused.
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog = null;
        }
    }
}
