/*
 * Sets up a fake device for the start run and for other tests, which reuse install to register
 * packages. Each app is added to Robolectric's shadow package manager before the launcher is
 * built. After that, the launcher's window is walked and its visible texts are printed.
 */
package com.drariza.android.steam.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device does (its Application, then its launcher activity) on a device with
 * a few apps installed, and prints what the screen shows. Not a test: run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Gives each package a plain nonLocalizedLabel, so its name needs no resources, and a
     * sourceDir of the form /data/app/<pkg>/base.apk, which MainActivityTest checks word for word.
     */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Walks the tree depth-first. An invisible view returns before its children, so a whole hidden
     * branch prints nothing, and empty texts are skipped.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        install("com.example.game", "Game");
        // setup() runs the activity through create, start and resume, so its list has been filled
        // before the walk starts.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + launcher.getClass().getSimpleName());
        printTexts(launcher.getWindow().getDecorView());
    }
}
