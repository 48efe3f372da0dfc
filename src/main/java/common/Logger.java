/*
 * Writes errors to the Android error log, either as a throwable with the message error or as plain
 * text.
 */
package common;

import android.util.Log;

public class Logger {
    public static void error(String tag, Throwable e) {
        Log.e(tag, "error", e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
