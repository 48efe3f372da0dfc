/*
 * Hosts a free-trial subscription dialog in an otherwise bare activity. The activity closes when
 * the user closes the dialog, presses back or completes a purchase, or when a local auto-finish
 * broadcast arrives. Callers use launchIfEligible, which starts the activity only if
 * shouldShowDialog approves the billing state and the stored show counters. onCreate registers the
 * billing listener and the receiver before showDialog runs, and onDestroy removes both. Each time
 * the dialog is shown, the stored show count rises by one.
 */
package com.drariza.android.steam.community.ui.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.ludashi.framework.utils.ContextHolder;
import com.drariza.android.steam.community.base.BaseActivity;

import common.Analytics;
import common.BillingManager;
import common.SubscriptionConfig;

/**
 * 免费试用引导 dialog
 */
public class FreeTrialActivity extends BaseActivity implements BillingManager.Listener {

    /**
     * Created once in onCreate and registered only for AUTO_FINISH_ACTION; onDestroy unregisters
     * it whenever it was created.
     */
    private AutoFinishReceiver receiver;
    private static final String AUTO_FINISH_ACTION = "com.example.app.action.vip.autofinish";

    /**
     * 发送自动 finish 的信号
     */
    public static void sendAutoFinishBroadcast(Context context) {
        // A null context makes the call do nothing; LocalBroadcastManager delivers only to
        // receivers registered in this process, such as an open FreeTrialActivity.
        if (context != null) {
            Intent intent = new Intent(AUTO_FINISH_ACTION);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        }
    }

    /**
     * 满足条件时启动引导界面, 返回是否已启动
     *
     * @param isFromHome 是否从首页进入
     */
    public static boolean launchIfEligible(boolean isFromHome) {
        if (shouldShowDialog(isFromHome)) {
            Intent intent = new Intent(ContextHolder.get(), FreeTrialActivity.class);
            // Android requires the new-task flag when the context that starts an activity is not
            // itself an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.get().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 是否可以显示免费试用去广告弹窗, 满足以下条件，才可以显示：
     * 1. 【计费服务已就绪】
     * 2. 【用户没有购买会员】
     * 3. 在满足上面 2 个条件的基础上，如果是从首页进入, 则直接返回 true
     * 4. 否则要求【今天显示次数未达到上限】, 并且【天数等于 5】
     */
    public static boolean shouldShowDialog(boolean isFromHome) {
        // Billing readiness and non-VIP status are checked first, so a VIP never sees the dialog,
        // even from the home path. Example off the home path: count 2, max 3 and installed days 5
        // give true, while the same counts on day 6 give false.
        if (BillingManager.getInstance().isReady() && !BillingManager.getInstance().isVip()) {
            if (isFromHome) {
                // 从首页进入, 跳过次数和天数的限制
                return true;
            } else {
                // 今天显示次数未达到上限, 并且天数等于 5
                return SubscriptionConfig.getDialogShowCount() < SubscriptionConfig.getMaxDialogShowCount()
                        && SubscriptionConfig.getInstalledDays() == 5;
            }
        }
        return false;
    }


    /**
     * Null until showDialog runs; the billing callbacks check for null before dismissing it.
     */
    private FreeTrialDialog dialog;

    /**
     * 展示弹窗
     */
    public void showDialog() {
        dialog = new FreeTrialDialog(this);
        dialog.setOnSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubscribe();
            }
        });
        dialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("REMOVE_ADS", "dialog_close", false);
                dialog.dismiss();
                finish();
            }
        });
        // Outside touches are ignored, so the dialog closes only through the close button, the
        // back key or a billing result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only a back event with repeat count 0 is consumed; it dismisses the dialog and
                // ends the activity together, so no empty activity stays on screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    result = true;
                    FreeTrialActivity.this.dialog.dismiss();
                    finish();
                }
                return result;
            }
        });
        dialog.show();
        Analytics.getInstance().trackEvent("REMOVE_ADS", "dialog_show", false);
        // The bookkeeping runs after show(), so every call, including the one from each new
        // onCreate, adds one to the count that shouldShowDialog compares with the maximum.
        SubscriptionConfig.recordDialogShowDate();
        SubscriptionConfig.setDialogShowCount(SubscriptionConfig.getDialogShowCount() + 1);
    }

    /**
     * 点击开始订阅
     */
    private void startSubscribe() {
        Analytics.getInstance().trackEvent("REMOVE_ADS", "dialog_click", false);
        // The outcome arrives later through onSubscribeResult or onVipStatusChecked, not as a
        // return value.
        BillingManager.getInstance().purchase(this, SubscriptionConfig.getFreeTrialSkuId(), BillingClient.SkuType.SUBS);
    }

    @Override
    public void onSubscribeResult(boolean success) {
        // 订阅成功
        if (success) {
            Analytics.getInstance().trackEvent("REMOVE_ADS", "dialog_subscribe_success", false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        } else {
            // A failed purchase leaves the dialog open, so the user can tap subscribe again.
            Analytics.getInstance().trackEvent("REMOVE_ADS", "dialog_subscribe_failure", false);
        }
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onVipStatusChecked(boolean success) {
        // 购买成功
        if (success) {
            // 关闭弹窗，并关闭 activity
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit path passes through this override: close, back, a billing success or the
        // broadcast.
        super.finish();
        // 没有 finish 动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingManager.getInstance().addListener(this);
        if (receiver == null) {
            receiver = new AutoFinishReceiver();
        }
        IntentFilter filter = new IntentFilter(AUTO_FINISH_ACTION);
        // Registered for the lifetime of the activity, so sendAutoFinishBroadcast can close it
        // from elsewhere in the process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removeListener(this);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    private class AutoFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter admits only AUTO_FINISH_ACTION, and
            // ignores a null intent.
            if (intent != null && TextUtils.equals(AUTO_FINISH_ACTION, intent.getAction())) {
                finish();
            }
        }
    }
}
