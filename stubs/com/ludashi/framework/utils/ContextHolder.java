// Stand-in for a small utilities library (com.ludashi.framework.utils).
package com.ludashi.framework.utils;

import android.content.Context;

public class ContextHolder {
    public static Context get() {
        return ContextUtils.getContext();
    }
}
