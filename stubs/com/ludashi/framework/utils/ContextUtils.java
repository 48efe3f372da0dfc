// Stand-in for a small utilities library (com.ludashi.framework.utils): the process's Application.
package com.ludashi.framework.utils;

import android.content.Context;

public class ContextUtils {
    /** The application context of this process, read from the framework's ActivityThread. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
