package common;

import android.util.Log;

/**
 * Reports a caught error that the app recovers from.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable e) {
        Log.e(TAG, "caught", e);
    }
}
