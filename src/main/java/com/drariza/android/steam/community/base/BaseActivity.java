package com.drariza.android.steam.community.base;

import android.app.Activity;

import common.ActivityStyler;

/**
 * Binds the {@link common.ViewId} fields once the content view is set, and tells AppState when
 * the app's screens go to the background.
 */
public class BaseActivity extends Activity {
    public boolean isDestroyedState() {
        return isDestroyed();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ActivityStyler.inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppState.onScreenStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.onScreenStopped();
    }
}
