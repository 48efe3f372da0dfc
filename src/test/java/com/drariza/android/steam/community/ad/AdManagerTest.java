/*
 * Tests the ad manager singleton against providers 1001 and 1002. Its settings are written into
 * the "contact_store" preferences: one JSON list of provider ids per placement, plus one unit per
 * provider and placement. Ads are preloaded down a placement's list until a provider loads. The
 * tests then check four things: which provider ended up holding an ad, whether splash, VIP, level,
 * interval and quiet-period rules let it be shown, how the resume and finish broadcasts set off
 * native, interstitial and rating screens, and how the insert activities show and then close.
 */
package com.drariza.android.steam.community.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drariza.android.steam.community.Robo;
import com.drariza.android.steam.community.ui.FiveStarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import common.ContactStore;
import z1.AdProvider;
import z1.Provider1001;
import z1.Provider1002;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The instance is the shared singleton, so ads loaded by one step remain for the steps after
     * it in the same test.
     */
    private final AdManager ads = AdManager.getInstance();

    @Before
    public void settings() {
        // By default, popup lists 1002 before 1001, yet only 1001 has a popup unit. That makes
        // 1002 fail and 1001 load unless a test gives 1002 a unit.
        Robo.prefs("contact_store").edit().putInt("quiet_minutes", 0).putInt("ad_level", 44)
                .putString("config_popup", "[\"1002\",\"1001\"]").putString("config_1001_popup", "unit-popup")
                .putString("config_interstitial", "[\"1001\"]").putString("config_1001_interstitial", "unit-interstitial")
                .putString("config_native", "[\"1001\"]").putString("config_1001_native", "unit-native").commit();
        // Runs any work the settings change posted to the main looper before a test starts.
        Robo.idle();
    }

    /**
     * result[1] marks that a callback has arrived and result[0] marks success, so the wait ends on
     * either outcome. The returned value tells whether some provider from index 0 onward loaded.
     */
    private boolean preload(String scene) throws Exception {
        final boolean[] result = new boolean[2];
        ads.showFromList(Robo.app(), ads.parsePosIdList(scene), scene, 0, new AdManager.AdCallback() {
            @Override
            public void onSuccess() {
                result[0] = result[1] = true;
            }

            @Override
            public void onFailure() {
                result[1] = true;
            }
        });
        Robo.waitUntil(() -> result[1]);
        return result[0];
    }

    @Test
    public void initRegistersBothProvidersAndTheReceivers() {
        assertTrue(ads.getProvider("1001") instanceof Provider1001);
        assertTrue(ads.getProvider("1002") instanceof Provider1002);
        // A receiver is expected for screen-off and for the FINISH_ACTIVITY broadcast.
        assertFalse(shadowOf(Robo.app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        assertFalse(shadowOf(Robo.app()).getReceiversForIntent(
                new Intent("com.drariza.android.steam.community.app.FINISH_ACTIVITY")).isEmpty());
    }

    @Test
    public void showFallsBackToTheNextProviderAndTheSplashRecordsItsTime() throws Exception {
        // 1002 has no popup unit, so its load fails and the list moves on to 1001. The next two
        // checks confirm that 1001 holds the ad.
        assertTrue(preload(AdConstants.Placement.POPUP));
        assertFalse(ads.getProvider("1002").canShow(AdConstants.Placement.POPUP));
        assertTrue(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));

        // Showing the splash uses up the ad from 1001 and records the splash time.
        ads.showSplash(Robo.app(), false);
        assertFalse(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));
        assertTrue(ContactStore.getLastSplashTime() > 0);
    }

    @Test
    public void showTakesTheFirstProviderThatLoads() throws Exception {
        // With a unit of its own, 1002 loads first and 1001 is never tried.
        Robo.prefs("contact_store").edit().putString("config_1002_popup", "placement-popup").commit();
        assertTrue(preload(AdConstants.Placement.POPUP));
        assertTrue(ads.getProvider("1002").canShow(AdConstants.Placement.POPUP));
        assertFalse(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));
        // tryShow finds the ad loaded by 1002 and shows it, which leaves 1002 with nothing loaded.
        assertTrue(ads.tryShow(Robo.app(), ads.parsePosIdList(AdConstants.Placement.POPUP), AdConstants.Placement.POPUP, 0));
        assertFalse(ads.getProvider("1002").canShow(AdConstants.Placement.POPUP));
    }

    @Test
    public void showFailsWhenNoProviderLoads() throws Exception {
        // With 1001's unit gone, neither provider has a popup unit, so preloading fails and
        // tryShow has nothing to show.
        Robo.prefs("contact_store").edit().remove("config_1001_popup").commit();
        assertFalse(preload(AdConstants.Placement.POPUP));
        assertFalse(ads.tryShow(Robo.app(), ads.parsePosIdList(AdConstants.Placement.POPUP), AdConstants.Placement.POPUP, 0));
    }

    @Test
    public void splashIsRefusedByLevelIntervalAndQuietPeriod() throws Exception {
        assertTrue(preload(AdConstants.Placement.POPUP));
        // Level 43 is refused while 44 is allowed, so the splash time stays 0.
        Robo.prefs("contact_store").edit().putInt("ad_level", 43).commit();
        ads.showSplash(Robo.app(), false);
        assertEquals(0, ContactStore.getLastSplashTime());

        // A splash ten minutes ago still blocks this one under the current interval, so the ad
        // stays loaded.
        Robo.prefs("contact_store").edit().putInt("ad_level", 44)
                .putLong("last_splash_time", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        ads.showSplash(Robo.app(), false);
        assertTrue(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));

        // An interval of 5 minutes now lets the ten-minute-old splash pass. The quiet period of 10
        // minutes blocks it instead, once a screen has been created and stopped.
        Robo.prefs("contact_store").edit().putInt("splash_interval", 5).putInt("quiet_minutes", 10).commit();
        com.drariza.android.steam.community.base.BaseActivity screen =
                org.robolectric.Robolectric.buildActivity(com.drariza.android.steam.community.MainActivity.class).setup().stop().get();
        assertTrue(ads.isWithinQuietPeriod());
        ads.showSplash(Robo.app(), false);
        assertTrue(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));

        // With both limits cleared, the splash goes ahead and uses up the ad.
        Robo.prefs("contact_store").edit().putInt("quiet_minutes", 0).commit();
        ads.showSplash(Robo.app(), false);
        assertFalse(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));
        // Closes the stopped screen so that no open activity is left for later tests.
        screen.finish();
    }

    @Test
    public void vipUserSeesNoAd() throws Exception {
        assertTrue(preload(AdConstants.Placement.POPUP));
        com.android.billingclient.api.BillingClient.recordPurchase("id_vip_no_ads");
        common.BillingManager.getInstance().queryPurchases();
        try {
            ads.showSplash(Robo.app(), false);
            // For a VIP user the splash is skipped and the loaded ad stays unused.
            assertTrue(ads.getProvider("1001").canShow(AdConstants.Placement.POPUP));
        } finally {
            com.android.billingclient.api.BillingClient.clearPurchases();
            common.BillingManager.getInstance().queryPurchases();
        }
    }

    @Test
    public void parsePosIdListReadsAJsonArrayAndSurvivesAMalformedOne() {
        // The popup list keeps the order of its JSON array. A cut-off array, or a placement with
        // no config such as rewarded, gives null instead of throwing.
        assertEquals(Arrays.asList("1002", "1001"), ads.parsePosIdList(AdConstants.Placement.POPUP));
        Robo.prefs("contact_store").edit().putString("config_banner", "[\"1001\",").commit();
        assertNull(ads.parsePosIdList(AdConstants.Placement.BANNER));
        assertNull(ads.parsePosIdList(AdConstants.Placement.REWARDED));
    }

    @Test
    public void resumeOfTheAppShowsTheNativeAdAndItsFinishTheInterstitial() throws Exception {
        assertTrue(preload(AdConstants.Placement.NATIVE));
        // The resume broadcast below names Chat, matching the package set here. The native ad is
        // expected to show then and to record a reward time.
        ads.setResumeInfo("com.example.chat", AdManager.SOURCE_SERVER);
        Robo.app().sendBroadcast(new Intent("com.drariza.android.steam.community.app.RESUME_ACTIVITY")
                .putExtra("resume_activity_pkg_name", "com.example.chat"));
        Robo.idle();
        assertTrue(ContactStore.getLastRewardTime() > 0);

        assertTrue(preload(AdConstants.Placement.INTERSTITIAL));
        // sAdEnabled is static, so the finally block sets it back and runs five seconds of delayed
        // tasks. That keeps this test's state out of the tests after it.
        AdManager.sAdEnabled = true;
        Robo.prefs("contact_store").edit().putBoolean("banner_enabled", false).commit();
        try {
            Robo.app().sendBroadcast(new Intent("com.drariza.android.steam.community.app.FINISH_ACTIVITY"));
            // About 300 ms after a finish broadcast, the interstitial has shown and recorded its
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(ContactStore.getLastInterstitialTime() > 0);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Once five seconds have passed and the launch count is 3, a finish broadcast is
            // expected to open the rating screen. The queued start is drained first, so the next
            // check sees only that one.
            Robo.prefs("contact_store").edit().putInt("launch_count", 3).commit();
            Robo.nextStarted();
            Robo.app().sendBroadcast(new Intent("com.drariza.android.steam.community.app.FINISH_ACTIVITY"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(FiveStarActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
        } finally {
            AdManager.sAdEnabled = false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void insertActivityShowsThroughItsProviderAndFinishes() throws Exception {
        AdProvider provider = ads.getProvider("1001");
        assertTrue(preload(AdConstants.Placement.INTERSTITIAL));
        // The started handler activity shows the preloaded ad right away. It is expected to stay
        // open at first and to finish within two seconds.
        InsertAdHandlerActivity.start(AdConstants.Placement.INTERSTITIAL, "unit-insert", AdManager.SOURCE_SERVER);
        InsertAdHandlerActivity shown = org.robolectric.Robolectric.buildActivity(InsertAdHandlerActivity.class, Robo.nextStarted()).setup().get();
        assertFalse(provider.canShow(AdConstants.Placement.INTERSTITIAL));
        assertFalse(shown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.isFinishing());

        // With no ad loaded any more, a second handler finishes as soon as it is set up.
        InsertAdHandlerActivity.start(AdConstants.Placement.INTERSTITIAL, "unit-insert", AdManager.SOURCE_SERVER);
        InsertAdHandlerActivity none = org.robolectric.Robolectric.buildActivity(InsertAdHandlerActivity.class, Robo.nextStarted()).setup().get();
        assertTrue(none.isFinishing());

        BgInsertAdHandlerActivity.start(AdConstants.Placement.INTERSTITIAL, "placement-insert");
        // The background handler is only created, and it is expected to finish after one second.
        BgInsertAdHandlerActivity background = org.robolectric.Robolectric.buildActivity(BgInsertAdHandlerActivity.class, Robo.nextStarted()).create().get();
        assertFalse(background.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(background.isFinishing());
    }
}
