/*
 * Short-lived activity that shows one insert-format ad. The source extra selects the provider and
 * the scene and position-id extras form the request. It closes 2000 ms after a successful show, at
 * once on any failure, and whenever it is paused.
 */
package com.drariza.android.steam.community.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.drariza.android.steam.community.ad.AdConstants.Format;
import com.drariza.android.steam.community.application.SuperBoostApplication;

import z1.AdProvider;

public class InsertAdHandlerActivity extends Activity {
    public static final String KEY_INSERT_SCENE = "key_insert_scene";
    public static final String KEY_INSERT_POSID = "key_insert_posid";
    /**
     * Optional extra; a missing value defaults to SOURCE_LOCAL.
     */
    public static final String KEY_INSERT_SOURCE = "key_insert_source";

    private void scheduleFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
    }

    public static void start(String scene, String scenePosId, int insertSource) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), InsertAdHandlerActivity.class);
        intent.putExtra(KEY_INSERT_SCENE, scene);
        intent.putExtra(KEY_INSERT_POSID, scenePosId);
        intent.putExtra(KEY_INSERT_SOURCE, insertSource);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String scene = intent.getStringExtra(KEY_INSERT_SCENE);
        final String posId = intent.getStringExtra(KEY_INSERT_POSID);
        // Server source maps to provider "1001" and local source to "1002"; any other value leaves
        // provider null and finishes.
        int source = intent.getIntExtra(KEY_INSERT_SOURCE, AdManager.SOURCE_LOCAL);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId)) {
            finish();
            // Returning here keeps the request from running with a missing scene or position id.
            return;
        }
        AdProvider provider = null;
        switch (source) {
            case AdManager.SOURCE_SERVER:
                provider = AdManager.getInstance().getProvider("1001");
                break;
            case AdManager.SOURCE_LOCAL:
                provider = AdManager.getInstance().getProvider("1002");
                break;
        }

        if (provider == null) {
            finish();
        } else {
            // A successful show keeps the activity open for another 2000 ms; a failed one closes
            // it immediately.
            if (provider.request(posId, Format.INSERT, scene).show(this)) {
                scheduleFinish();
            } else {
                finish();
            }
        }
    }

    /**
     * Closing on pause means switching away always dismisses it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
