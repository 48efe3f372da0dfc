/*
 * Writes each app event to the Android log as one info line under the tag Analytics. Every public
 * method ends in logEventWithLabel. The line holds only category, event and label.
 */
package common;

import android.util.Log;

/**
 * Logs each event of the app, by category and event, with an optional label.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String event, boolean nonInteraction) {
        logEventWithLabel(category, event, null, nonInteraction);
    }

    public void logEventWithLabel(String category, String event, String label, boolean nonInteraction) {
        // A null label drops the last segment: category app and event start log app/start, and
        // with label home they log app/start/home.
        Log.i(TAG, category + "/" + event + (label == null ? "" : "/" + label));
    }

    public void trackEvent(String category, String event, boolean nonInteraction) {
        logEventWithLabel(category, event, null, nonInteraction);
    }

    public void trackEventWithLabel(String category, String event, String label, boolean nonInteraction) {
        logEventWithLabel(category, event, label, nonInteraction);
    }
}
