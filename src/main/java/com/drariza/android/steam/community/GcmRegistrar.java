package com.drariza.android.steam.community;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import common.ErrorReporter;

/**
 * Fetches a new messaging token and keeps it in the preferences "gcm" under "token".
 */
public class GcmRegistrar extends IntentService {
    public GcmRegistrar() {
        super("GcmRegistrar");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
            getSharedPreferences("gcm", MODE_PRIVATE).edit().putString("token", token).apply();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
