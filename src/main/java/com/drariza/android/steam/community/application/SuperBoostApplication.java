/*
 * Keeps the one application instance in a static field, so other code can reach the app context,
 * and sets up billing and ads as the process starts.
 */
package com.drariza.android.steam.community.application;

import android.app.Application;
import android.content.Context;

import com.drariza.android.steam.community.ad.AdManager;

import common.BillingManager;

public class SuperBoostApplication extends Application {
    private static SuperBoostApplication sInstance;

    public static SuperBoostApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before either init call, so they and anything they start can already use
        // getAppContext.
        sInstance = this;
        BillingManager.getInstance().init(this);
        AdManager.getInstance().init(this);
    }
}
