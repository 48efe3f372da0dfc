/*
 * Robolectric tests of ShortcutHandleActivity, which reads a shortcut intent URI and a user id
 * from the "_VA_|_uri_" and "_VA_|_user_id_" extras. Depending on the target app, it launches the
 * app for that user, sends the user to MainActivity, asks to install the plug-in, or stops after a
 * permission denial. Every test opens the activity for user 2 and reads what it started through
 * Robo.nextStarted. @Before grants POST_NOTIFICATIONS so the flows get past the permission check,
 * and the last test revokes it.
 */
package com.drariza.android.steam.community.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;

import com.drariza.android.steam.community.AppStart;
import com.drariza.android.steam.community.MainActivity;
import com.drariza.android.steam.community.Robo;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.permission.PermissionRequestActivity;
import com.drariza.android.steam.community.ui.PluginInstallDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import common.AppDataCleaner;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHandleActivityTest {
    private static final String CHAT = "com.example.chat";
    /**
     * The component that launches of CHAT are expected to target once Robo.installLaunchable has
     * installed it.
     */
    private static final ComponentName CHAT_MAIN = new ComponentName(CHAT, CHAT + ".Main");

    @Before
    public void grant() {
        shadowOf(Robo.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void installLaunchable() {
        Robo.installLaunchable(CHAT, "Chat");
    }

    /**
     * Passes the URI and user 2 as extras. setup runs create, start and resume, so the activity
     * has acted by the time it is returned.
     */
    private static ShortcutHandleActivity open(String uri) {
        Intent intent = new Intent(Robo.app(), ShortcutHandleActivity.class)
                .putExtra("_VA_|_uri_", uri).putExtra("_VA_|_user_id_", 2);
        return Robolectric.buildActivity(ShortcutHandleActivity.class, intent).setup().get();
    }

    /**
     * toUri(0) gives an intent URI string with action MAIN and the package, which open passes in
     * the uri extra.
     */
    private static String shortcut(String pkg) {
        return new Intent(Intent.ACTION_MAIN).setPackage(pkg).toUri(0);
    }

    private static void assertMainOpened() {
        assertEquals(MainActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortcutLaunchesItsAppForItsUser() throws Exception {
        installLaunchable();
        // With the app prepared beforehand, the shortcut launches it directly. The test at 468
        // leaves this step out and is sent to MainActivity instead.
        Robo.prepare(CHAT);
        assertTrue(open(shortcut(CHAT)).isFinishing());
        Intent launched = Robo.nextStarted();
        assertEquals(CHAT_MAIN, launched.getComponent());
        assertEquals(2, launched.getIntExtra("_VA_|_user_id_", 0));
        // One launch raises launch_count in the "contact_store" preferences from 0 to 1.
        assertEquals(1, Robo.prefs("contact_store").getInt("launch_count", 0));
    }

    @Test
    public void unknownDisabledOrUnlaunchableAppsOpenMainAndAnUnparsableShortcutOnlyFinishes() throws Exception {
        assertTrue(open(shortcut("com.example.missing")).isFinishing());
        assertMainOpened();

        // This string cannot be parsed as an intent, so the activity finishes without starting
        // anything.
        assertTrue(open("#Intent;bogus").isFinishing());
        assertNull(Robo.nextStarted());

        // Installed through AppStart.install rather than installLaunchable, so it counts as not
        // launchable and MainActivity opens.
        AppStart.install("com.example.mail", "Mail");
        Robo.prepare("com.example.mail");
        open(shortcut("com.example.mail"));
        assertMainOpened();

        installLaunchable();
        Robo.app().getPackageManager().setApplicationEnabledSetting(CHAT, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        open(shortcut(CHAT));
        assertMainOpened();
    }

    @Test
    public void anAppThatNeedsPreparingGoesToMainWhichPreparesAndLaunchesIt() throws Exception {
        installLaunchable();
        assertTrue(open(shortcut(CHAT)).isFinishing());
        Intent toMain = Robo.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // MainActivity learns that it came from a shortcut and receives the user id in
        // Intent.EXTRA_CC, not in the "_VA_|_user_id_" extra.
        assertTrue(toMain.getBooleanExtra("from_shortcut", false));
        assertEquals(2, toMain.getIntExtra(Intent.EXTRA_CC, 0));

        // Running MainActivity with that intent prepares the app. waitUntil polls first until
        // preparation is done, then until a launch of CHAT_MAIN for user 2 appears.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Robo.waitUntil(() -> !AppDataCleaner.getInstance().needsPreparation(CHAT));
        Robo.waitUntil(() -> {
            Intent launched = Robo.nextStarted();
            return launched != null && CHAT_MAIN.equals(launched.getComponent())
                    && launched.getIntExtra("_VA_|_user_id_", 0) == 2;
        });
    }

    @Test
    public void aThirtyTwoBitAppWithoutThePluginAsksToInstallIt() throws Exception {
        installLaunchable();
        PackageInfo info = shadowOf(Robo.app().getPackageManager()).getInternalMutablePackageInfo(CHAT);
        // A native library directory ending in lib/arm makes the app count as 32-bit. Without the
        // plug-in package installed, the activity shows PluginInstallDialog instead of launching.
        info.applicationInfo.nativeLibraryDir = "/data/app/" + CHAT + "/lib/arm";
        Robo.prepare(CHAT);
        ShortcutHandleActivity activity = open(shortcut(CHAT));
        PluginInstallDialog dialog = (PluginInstallDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(CHAT, dialog.getPackageName());

        dialog.findViewById(R.id.btn_install).performClick();
        Intent download = Robo.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(com.lody.virtual.client.stub.b.b, download.getDataString());
        // The install button starts an ACTION_VIEW download and finishes the shortcut activity.
        assertTrue(activity.isFinishing());

        // Once the plug-in package is installed, the same shortcut launches the app directly.
        AppStart.install(AppDataCleaner.PLUGIN_PACKAGE, "Plug-in");
        assertTrue(open(shortcut(CHAT)).isFinishing());
        assertEquals(CHAT_MAIN, Robo.nextStarted().getComponent());
    }

    @Test
    public void aDeniedPermissionEndsTheFlow() throws Exception {
        // Revokes the permission granted in @Before, so the activity starts
        // PermissionRequestActivity first.
        shadowOf(Robo.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        installLaunchable();
        Robo.prepare(CHAT);
        ShortcutHandleActivity activity = open(shortcut(CHAT));
        Intent request = Robo.nextStarted();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        PermissionRequestActivity requester = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // A denial with code 1000, followed by the negative button on the dialog that follows,
        // ends the flow: the shortcut activity finishes and starts nothing further.
        requester.onRequestPermissionsResult(1000, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Robo.idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.idle();
        assertTrue(activity.isFinishing());
        assertNull(Robo.nextStarted());
    }
}
