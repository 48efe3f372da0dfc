/*
 * Drives the splash screen that comes between a tap on the launcher and the start of the app
 * inside the virtual space. Each test installs Chat with a launcher activity, prepares its data,
 * taps its launcher row and builds the splash from the intent that tap started. The tests cover
 * four cases: an ad with a five-second countdown, a tap that skips the countdown, no ad at all,
 * and a VIP purchase. A shared check then confirms that the right component started with user id
 * 0, that the launch was counted, and that only the cache was cleared.
 */
package com.drariza.android.steam.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import common.ContactStore;

@RunWith(RobolectricTestRunner.class)
public class VAppSplashActivityTest {
    private static final String CHAT = "com.example.chat";
    /**
     * This is the app's data folder in the virtual space, under the "virtual" dir. prepare must
     * create it before the files below can be made.
     */
    private final File data = new File(Robo.app().getDir("virtual", 0), CHAT);

    /** Prepares the app with a cached and a kept file; opens its splash from the launcher's row. */
    private Intent tapChat() throws Exception {
        // The cache folder with a file, plus a file outside it, let assertStarted prove that a
        // launch deletes only the cache.
        Robo.prepare(CHAT);
        new File(data, "cache").mkdir();
        new File(data, "cache/c").createNewFile();
        new File(data, "kept").createNewFile();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 is Chat, because it is the only app installed.
        shadowOf((ListView) launcher.findViewById(R.id.app_list)).performItemClick(0);
        return Robo.nextStarted();
    }

    private static ActivityController<VAppSplashActivity> create(Intent intent) {
        return Robolectric.buildActivity(VAppSplashActivity.class, intent).create();
    }

    /**
     * The default of -1 makes a missing user-id extra fail the check instead of reading as 0.
     */
    private void assertStarted(VAppSplashActivity splash, ComponentName main) throws Exception {
        Robo.waitUntil(splash::isFinishing);
        Intent started = Robo.nextStarted();
        assertEquals(main, started.getComponent());
        assertEquals(0, started.getIntExtra("_VA_|_user_id_", -1));
        assertEquals(1, ContactStore.getLaunchCount());
        assertFalse(new File(data, "cache").exists());
        assertTrue(new File(data, "kept").exists());
    }

    /**
     * A quiet period of 0 lets the ad show at once. Provider 1001 is the only popup source, with
     * its own unit. commit() writes at once, so the values are there before the splash reads them.
     */
    private static void setAdUnit() {
        Robo.prefs("contact_store").edit().putInt("quiet_minutes", 0).putString("config_popup", "[\"1001\"]")
                .putString("config_1001_popup", "unit-popup").commit();
    }

    @Test
    public void theSplashAdCountsDownThenTheAppStarts() throws Exception {
        ComponentName main = Robo.installLaunchable(CHAT, "Chat");
        setAdUnit();
        VAppSplashActivity splash = create(tapChat()).start().resume().get();
        assertEquals("Starting Chat…", ((TextView) splash.findViewById(R.id.tv_open_text)).getText().toString());
        TextView skip = (TextView) splash.findViewById(R.id.skip);
        // The ad loads off the main thread, so the counter's text shows up only after the looper
        // has been run for a while.
        Robo.waitUntil(() -> skip.getText().length() > 0);
        assertTrue(ContactStore.getLastSplashTime() > 0);
        assertEquals("Skip 5", skip.getText().toString());
        // After four of the five seconds the counter reads "Skip 1" and nothing has started, which
        // shows the counter drops by one each second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Skip 1", skip.getText().toString());
        assertNull(Robo.nextStarted());
        // The fifth second brings the counter to zero, and only then does the app start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStarted(splash, main);
    }

    @Test
    public void aTapOnTheCounterStartsTheAppAtOnce() throws Exception {
        ComponentName main = Robo.installLaunchable(CHAT, "Chat");
        setAdUnit();
        VAppSplashActivity splash = create(tapChat()).start().resume().get();
        // The counter can be tapped only once it is visible, that is once the ad is up.
        Robo.waitUntil(() -> splash.findViewById(R.id.rl_sp_counter).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.rl_sp_counter).performClick();
        assertStarted(splash, main);
    }

    @Test
    public void withoutAnAdTheContainerHidesAndTheAppStartsOnResume() throws Exception {
        ComponentName main = Robo.installLaunchable(CHAT, "Chat");
        ActivityController<VAppSplashActivity> controller = create(tapChat());
        // After create alone, the ad container is hidden and nothing has started, so without an ad
        // the launch waits until resume.
        assertEquals(View.GONE, controller.get().findViewById(R.id.ad_content).getVisibility());
        assertNull(Robo.nextStarted());
        assertStarted(controller.start().resume().get(), main);
    }

    @Test
    public void aVipUserGetsNoSplashAd() throws Exception {
        Robo.installLaunchable(CHAT, "Chat");
        setAdUnit();
        // The purchase has to be queried again before the billing state sees it. The finally block
        // clears it and queries again, so later tests run as a user without VIP.
        com.android.billingclient.api.BillingClient.recordPurchase("id_vip_no_ads");
        common.BillingManager.getInstance().queryPurchases();
        try {
            assertEquals(View.GONE, create(tapChat()).get().findViewById(R.id.ad_content).getVisibility());
            // A splash time of 0 means no splash ad was shown.
            assertEquals(0, ContactStore.getLastSplashTime());
        } finally {
            com.android.billingclient.api.BillingClient.clearPurchases();
            common.BillingManager.getInstance().queryPurchases();
        }
    }

    @Test
    public void aSplashForAnAppThatIsGoneFinishesWithoutStartingIt() throws Exception {
        Robo.installLaunchable(CHAT, "Chat");
        Intent intent = tapChat();
        // The package is removed after the tap but before the splash is built, so the splash has
        // nothing left to start.
        shadowOf(Robo.app().getPackageManager()).removePackage(CHAT);
        VAppSplashActivity splash = create(intent).start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        assertNull(Robo.nextStarted());
    }
}
