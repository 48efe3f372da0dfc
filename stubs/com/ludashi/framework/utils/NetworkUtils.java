// Stand-in for a small utilities library (com.ludashi.framework.utils): network state.
package com.ludashi.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports whether the active network is connected.
 */
public class NetworkUtils {
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
