/*
 * Robolectric tests that drive PermissionTransitionActivity through its notification and autostart
 * flows, then check the guide activities and the FAQ list it leads to. Each test first shapes the
 * fake device through shadows: notification state, Build manufacturer, a system property, and
 * installed packages with their activities. The transition activity starts a system or vendor
 * screen during setup. Its guide is started only after main-looper time passes, so the tests call
 * advance between the two checks. PermissionTransitionActivity.finishRequested is static state
 * that a guide sets and that the test must reset.
 */
package com.drariza.android.steam.community.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drariza.android.steam.community.AppStart;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * Package of the Samsung manager. installSamsungManager installs it, and the autostart flow on
     * a Samsung device is expected to open it.
     */
    private static final String SAMSUNG_SM = "com.samsung.android.sm_cn";

    /**
     * Runs every main-looper task that falls due within the given time, including delayed posts.
     * Without it, a guide that is scheduled after the settings screen would not yet appear among
     * the started activities.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * start only records an intent on the application. The activity is then built from that
     * intent, and setup takes it through create, start and resume, so whatever it starts on launch
     * is already recorded when this returns.
     */
    private static ActivityController<PermissionTransitionActivity> startTransition(int type) {
        PermissionTransitionActivity.start(Robo.app(), type);
        return Robolectric.buildActivity(PermissionTransitionActivity.class, Robo.nextStarted()).setup();
    }

    /**
     * Sets the version code and registers AutoRunActivity so the manager's screen resolves. The
     * tests show the code picks the guide's title: 300000000 gives "Auto-run apps", while
     * 299999999 gives "Application management".
     */
    private static void installSamsungManager(int versionCode) {
        AppStart.install(SAMSUNG_SM, "Smart manager");
        PackageInfo info = shadowOf(Robo.app().getPackageManager()).getInternalMutablePackageInfo(SAMSUNG_SM);
        info.versionCode = versionCode;
        shadowOf(Robo.app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(SAMSUNG_SM, "com.samsung.android.sm.ui.ram.AutoRunActivity"));
    }

    @Test
    public void notificationFlowOpensTheSettingsAndItsGuideAndFinishesOnceNotificationsAreOn() {
        NotificationManager nm = (NotificationManager) Robo.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<PermissionTransitionActivity> controller = startTransition(PermissionTransitionActivity.TYPE_NOTIFICATION);
        PermissionTransitionActivity activity = controller.get();
        // The settings screen is started during setup, before any looper time has passed. The
        // guide follows only after the 600 ms advance below.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        advance(600);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionSettingGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(PermissionSettingGuideActivity.TYPE_NOTIFICATION, guide.getIntExtra(PermissionSettingGuideActivity.EXTRA_KEY_TYPE, 0));

        // Pausing stands for the user being in the settings screen. Enabling notifications and
        // letting 500 ms pass makes the activity start itself again, yet it does not finish until
        // it is resumed.
        controller.pause();
        shadowOf(nm).setNotificationsEnabled(true);
        advance(500);
        assertEquals(PermissionTransitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        controller.resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autostartFlowOpensTheSamsungGuideOnSamsungAndFinishesAfterIt() {
        // The manufacturer "samsung" together with a manager at version 300000000 selects the
        // Samsung guide rather than the plain one.
        ShadowBuild.setManufacturer("samsung");
        installSamsungManager(300000000);
        ActivityController<PermissionTransitionActivity> controller = startTransition(PermissionTransitionActivity.TYPE_AUTOSTART);
        assertEquals(SAMSUNG_SM, Robo.nextStarted().getComponent().getPackageName());
        advance(600);
        Intent guideIntent = Robo.nextStarted();
        assertEquals(SamsungSMSettingGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(SamsungSMSettingGuideActivity.class, guideIntent).setup().get();
        assertEquals("Auto-run apps", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        // Back finishes the Samsung guide. A pause and resume of the transition activity then
        // finishes it as well.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void autostartFlowOpensThePlainGuideOnAnotherRomAndFinishesWithoutOne() {
        // With a manufacturer the flow does not match and no vendor manager installed, the
        // autostart flow has nothing to open and finishes during setup.
        ShadowBuild.setManufacturer("robolectric");
        assertTrue(startTransition(PermissionTransitionActivity.TYPE_AUTOSTART).get().isFinishing());

        // The MIUI version property, the security-center package and its autostart activity
        // together make the flow open that screen and then the plain guide with TYPE_AUTOSTART.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        AppStart.install("com.miui.securitycenter", "Security");
        shadowOf(Robo.app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        startTransition(PermissionTransitionActivity.TYPE_AUTOSTART);
        assertEquals("com.miui.securitycenter", Robo.nextStarted().getComponent().getPackageName());
        advance(600);
        Intent guideIntent = Robo.nextStarted();
        assertEquals(PermissionSettingGuideActivity.TYPE_AUTOSTART, guideIntent.getIntExtra(PermissionSettingGuideActivity.EXTRA_KEY_TYPE, 0));

        Activity guide = Robolectric.buildActivity(PermissionSettingGuideActivity.class, guideIntent).setup().get();
        assertEquals("Allow Dual Space to start by itself here.", ((TextView) guide.findViewById(R.id.tv_desc)).getText().toString());
        // A single ACTION_DOWN anywhere on the plain guide finishes it and also sets the static
        // finishRequested flag on the transition activity.
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(guide.isFinishing());
        assertTrue(PermissionTransitionActivity.finishRequested);
        // The flag is static, so it is put back to false here instead of being carried into
        // whatever runs next.
        PermissionTransitionActivity.finishRequested = false;
    }

    @Test
    public void samsungGuideTellsTheOlderManagerApartAndClosesWithoutIt() {
        // With no Samsung manager installed, the guide finishes during its own setup.
        Activity missing = Robolectric.buildActivity(SamsungSMSettingGuideActivity.class).setup().get();
        assertTrue(missing.isFinishing());

        installSamsungManager(299999999);
        Activity guide = Robolectric.buildActivity(SamsungSMSettingGuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());
        assertEquals("Application management", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Builds a fresh FAQActivity on each call, so a manufacturer change made between calls takes
     * effect.
     */
    private static ListView faqList() {
        return (ListView) Robolectric.buildActivity(FAQActivity.class).setup().get().findViewById(R.id.listview);
    }

    @Test
    public void faqListsTenEntriesWithoutARomNameAndElevenWithOneAndATapOpensAnAnswer() {
        ListView list = faqList();
        // There are ten entries plus one extra row at position 0, which is why FAQ1 sits at
        // position 1.
        assertEquals(10 + 1, list.getCount());
        FaqItem first = (FaqItem) list.getItemAtPosition(1);
        assertEquals("FAQ1:", first.title);
        assertEquals("Why do I get no notifications?", first.question);

        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_faq_answer).getVisibility());
        // After the click, the row is rebound through getView with itself as convertView, and the
        // answer is now visible. This shows that the expanded state outlasts rebinding.
        row.performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.tv_faq_answer).getVisibility());

        // On a Samsung device one more entry is listed, so FAQ11 appears at position 11 and the
        // count becomes 12.
        ShadowBuild.setManufacturer("samsung");
        list = faqList();
        assertEquals(11 + 1, list.getCount());
        assertEquals("FAQ11:", ((FaqItem) list.getItemAtPosition(11)).title);
    }
}
