/*
 * Checks that a token refresh on the instance-ID listener starts GcmRegistrar, and that running
 * that service stores a new token each time.
 */
package com.drariza.android.steam.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {
    /**
     * Runs the registrar's onHandleIntent directly with the intent the listener started. It
     * returns the token stored in the "gcm" preferences, or "" if none was stored.
     */
    private static String refresh() {
        Robolectric.buildService(GcmInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(Robo.app()).getNextStartedService();
        assertEquals(GcmRegistrar.class.getName(), started.getComponent().getClassName());
        GcmRegistrar registrar = Robolectric.buildIntentService(GcmRegistrar.class, started).create().get();
        registrar.onHandleIntent(started);
        return Robo.prefs("gcm").getString("token", "");
    }

    @Test
    public void tokenRefreshStartsTheRegistrarWhichKeepsAFreshToken() {
        String first = refresh();
        assertTrue(first.length() > 0);
        // A second refresh is expected to replace the stored token with a different one.
        assertNotEquals(first, refresh());
    }
}
