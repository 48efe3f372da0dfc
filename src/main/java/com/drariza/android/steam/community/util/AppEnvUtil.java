/*
 * Tells whether the current process is the app's main one, whose name equals the package name.
 */
package com.drariza.android.steam.community.util;

import android.app.Application;
import android.os.Build;

import com.drariza.android.steam.community.application.SuperBoostApplication;

public class AppEnvUtil {
    /** True in the app's main process, the one named after its package. */
    public static boolean isValid() {
        // Android 9 and later give the name directly; earlier versions read it from /proc.
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : readProcessName();
        return SuperBoostApplication.getAppContext().getPackageName().equals(process);
    }

    private static String readProcessName() {
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/self/cmdline"));
            try {
                // cmdline ends in NUL characters, which trim removes, as it does any character up
                // to a space.
                return reader.readLine().trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // On a read error the name is null, so isValid answers false.
            return null;
        }
    }
}
