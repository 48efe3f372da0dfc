/*
 * Reacts to the screen and power broadcasts that AdManager registers it for. On screen off it
 * notifies DaemonManager; on user present it returns early when the screen level is 43 or below.
 * No other action does anything here.
 */
package com.drariza.android.steam.community.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drariza.android.steam.community.ad.daemon.DaemonManager;

import common.ContactStore;

public class BgInsertAdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (43 >= ContactStore.getScreenLevel()) {
                return;
            }
        } else if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
            DaemonManager.getInstance().onScreenOff();
        }

        if (43 >= ContactStore.getScreenLevel()) {
        }
    }
}
