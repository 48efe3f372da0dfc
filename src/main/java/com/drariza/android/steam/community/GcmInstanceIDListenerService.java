/*
 * Listens for Google Play services instance ID token refreshes and passes each one to the
 * GcmRegistrar service through an explicit intent.
 */
package com.drariza.android.steam.community;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {
	@Override
	public void onTokenRefresh() {
	    // Start GcmRegistrar to handle the token refresh
	    Intent intent = new Intent(this, GcmRegistrar.class);
	    startService(intent);
	}
}
