// Stand-in for a small utilities library (com.ludashi.framework.utils): main-thread scheduling.
package com.ludashi.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class t {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMillis. */
    public static void a(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
