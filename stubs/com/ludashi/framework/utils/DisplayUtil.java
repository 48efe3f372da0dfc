// Stand-in for a small utilities library (com.ludashi.framework.utils): unit conversion.
package com.ludashi.framework.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
