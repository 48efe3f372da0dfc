// Stand-in for the virtualization engine's 32-bit plug-in helper (com.lody.virtual). The plug-in
// shares the device here, so its tasks are the device's running tasks.
package com.lody.virtual.server.bit64;

import android.app.ActivityManager;
import android.content.Context;

import com.ludashi.framework.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public class V32BitPluginHelper {
    /** The plug-in's running tasks, at most n, the most recent first. */
    public static List<ActivityManager.RunningTaskInfo> a(int n) {
        ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? new ArrayList<ActivityManager.RunningTaskInfo>() : new ArrayList<>(am.getRunningTasks(n));
    }
}
