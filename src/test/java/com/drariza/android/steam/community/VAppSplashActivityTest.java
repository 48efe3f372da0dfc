package com.drariza.android.steam.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariza.android.steam.community.dualspace.model.AppItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import common.AppDataCleaner;

@RunWith(RobolectricTestRunner.class)
public class VAppSplashActivityTest {
    private static final AppDataCleaner CLEANER = AppDataCleaner.getInstance();

    private static VAppSplashActivity startPrepared(String pkg) throws Exception {
        Robo.prepare(pkg);
        assertFalse(CLEANER.needsPreparation(pkg));
        PackageManager pm = Robo.app().getPackageManager();
        AppItemModel item = new AppItemModel(pm.getPackageInfo(pkg, 0), true);
        return Robolectric.buildActivity(VAppSplashActivity.class, VAppSplashActivity.createIntent(item)).setup().get();
    }

    private static void waitForClearedAndFinished(final VAppSplashActivity activity, final String pkg) throws Exception {
        Robo.waitUntil(() -> activity.isFinishing() && CLEANER.needsPreparation(pkg));
    }

    @Test
    public void splashShowsTheAppAndClearsItsDataAfterTheTimeout() throws Exception {
        AppStart.install("com.example.chat", "Chat");
        VAppSplashActivity activity = startPrepared("com.example.chat");
        assertEquals("Starting Chat…", ((TextView) activity.findViewById(R.id.tv_open_text)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForClearedAndFinished(activity, "com.example.chat");
        assertTrue(Robo.prefs("contact_store").getBoolean("launch_flag", false));
    }

    @Test
    public void aTapOnTheCounterClearsAtOnce() throws Exception {
        AppStart.install("com.example.chat", "Chat");
        VAppSplashActivity activity = startPrepared("com.example.chat");
        activity.findViewById(R.id.rl_sp_counter).performClick();
        waitForClearedAndFinished(activity, "com.example.chat");
    }
}
