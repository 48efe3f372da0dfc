// Stand-in for the Facebook Audience Network SDK (com.facebook.ads). The served SDK crashes under
// Robolectric as it loads an ad (its ad service binds to nothing there), and an ad service is not
// rebuilt here. It loads for any non-empty placement id and reports shown and dismissed.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
