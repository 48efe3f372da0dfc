/*
 * Checks that the launcher lists the installed apps as AppItemModel rows and that tapping a row
 * starts VAppSplashActivity with the package and name as extras. It also checks which AppItemModel
 * fields still answer after their package has been removed.
 */
package com.drariza.android.steam.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.drariza.android.steam.community.dualspace.model.AppItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherListsTheInstalledAppsAndOpensTheSplashOfTheTappedOne() {
        // Mail is installed before Chat, yet Chat is expected at row 0, so the rows follow the
        // names and not the install order.
        AppStart.install("com.example.mail", "Mail");
        AppStart.install("com.example.chat", "Chat");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Chat", ((AppItemModel) list.getAdapter().getItem(0)).getName());
        assertEquals("Mail", ((AppItemModel) list.getAdapter().getItem(1)).getName());

        // Row 1 is Mail, which is why the extras below must carry the mail package and label.
        shadowOf(list).performItemClick(1);
        Intent started = Robo.nextStarted();
        assertEquals(VAppSplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.mail", started.getStringExtra("pkg_name"));
        assertEquals("Mail", started.getStringExtra("app_name"));
    }

    @Test
    public void appItemModelReadsIconAndSourceDirWhileThePackageIsInstalled() throws Exception {
        AppStart.install("com.example.chat", "Chat");
        PackageManager pm = Robo.app().getPackageManager();
        AppItemModel item = new AppItemModel(pm.getPackageInfo("com.example.chat", 0), true);
        assertEquals("Chat", item.getName());
        assertNotNull(item.getLogoDrawable());
        assertEquals("/data/app/com.example.chat/base.apk", item.getSourceDir());
        assertEquals("com.example.chat", item.getSerialInfo().pkgName);

        // After removal the name is still expected, while the icon and source dir are expected to
        // come back null.
        shadowOf(pm).removePackage("com.example.chat");
        assertEquals("Chat", item.getName());
        assertNull(item.getLogoDrawable());
        assertNull(item.getSourceDir());
    }
}
