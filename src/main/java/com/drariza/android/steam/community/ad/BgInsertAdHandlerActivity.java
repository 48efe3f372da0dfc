/*
 * Short-lived activity that shows one insert-format ad from provider "1002" for the scene and
 * position id passed in its extras. It finishes right after the show call, and also whenever it is
 * paused.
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

public class BgInsertAdHandlerActivity extends Activity {

    public static final int SCENE_START = 1;
    public static final int SCENE_RESUME = 2;
    public static final int SCENE_PAUSE = 3;
    public static final int SCENE_EXIT = 4;
    public static final int SCENE_SCREEN = 5;
    public static final int SCENE_BACKGROUND = 6;

    public static final String KEY_INSERT_SCENE = "key_insert_scene";
    public static final String KEY_INSERT_POSID = "key_insert_posid";

    private void scheduleFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from an activity.
     */
    public static void start(String scene, String scenePosId) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), BgInsertAdHandlerActivity.class);
        intent.putExtra(KEY_INSERT_SCENE, scene);
        intent.putExtra(KEY_INSERT_POSID, scenePosId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String scene = intent.getStringExtra(KEY_INSERT_SCENE);
        final String posId = intent.getStringExtra(KEY_INSERT_POSID);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId)) {
            finish();
        }
        final AdProvider provider = AdManager.getInstance().getProvider("1002");
        if (provider == null) {
            finish();
        } else {
            // Waits 1000 ms after creation, then requests an INSERT-format ad for posId and scene,
            // shows it on this activity and finishes regardless of the outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    provider.request(posId, Format.INSERT, scene).show(BgInsertAdHandlerActivity.this);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Any pause, such as the user leaving, closes the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
