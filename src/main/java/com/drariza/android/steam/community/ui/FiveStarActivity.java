/*
 * Decides from ContactStore whether the rating prompt may show, marks it shown before starting it,
 * and lets the user open the store page or close it. Either button ends the screen.
 */
package com.drariza.android.steam.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;
import com.drariza.android.steam.community.util.UrlUtil;

import common.ContactStore;

/**
 * Asks the user, once, to rate the app after a few launches.
 */
public class FiveStarActivity extends Activity implements View.OnClickListener {
    private static final int MIN_LAUNCHES = 3;

    public static boolean canShow() {
        // Needs both: never shown before and at least 3 launches, so a count of 2 gives false and
        // 3 gives true.
        return !ContactStore.isFiveStarShown() && ContactStore.getLaunchCount() >= MIN_LAUNCHES;
    }

    public static void show() {
        // Marked before the screen opens, so it counts as shown even if the user leaves without
        // pressing a button.
        ContactStore.setFiveStarShown();
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), FiveStarActivity.class);
        // Required because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five_star);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rate) {
            // The empty package name lets any app that takes the market address open it; if none
            // does, UrlUtil reports the error and the screen still finishes.
            UrlUtil.open(this, "market://details?id=" + getPackageName(), "");
        }
        finish();
    }
}
