// Stand-in for the virtualization engine's core (com.lody.virtual): it holds no virtual space of
// its own and answers from the device's PackageManager.
package com.lody.virtual.client.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ludashi.framework.utils.ContextUtils;

public class h {
    private static final h INSTANCE = new h();

    /** The engine. */
    public static h b() {
        return INSTANCE;
    }

    private static ApplicationInfo info(String pkg) {
        if (pkg == null) {
            return null;
        }
        try {
            return ContextUtils.getContext().getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the app is in the virtual space: here, whether the device has it. */
    public boolean j(String pkg) {
        return info(pkg) != null;
    }

    /** Whether the app runs through the 32-bit plug-in: its native code is for a 32-bit ABI. */
    public boolean p(String pkg) {
        ApplicationInfo ai = info(pkg);
        String dir = ai == null ? null : ai.nativeLibraryDir;
        return dir != null && (dir.endsWith("/arm") || dir.endsWith("/x86"));
    }
}
