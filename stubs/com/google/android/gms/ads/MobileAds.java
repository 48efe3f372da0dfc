// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: an ad
// service is not rebuilt here. It loads for any non-empty ad unit id and reports shown and closed.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    static boolean isInitialized() {
        return appId != null;
    }
}
