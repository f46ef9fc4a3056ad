/* Stand-in for the ad SDK's ScreenUtil (an ad service, not served): reads the display metrics. */
package com.bribetra.sdk.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float density(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / density(context));
    }
}
