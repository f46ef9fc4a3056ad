/* Stand-in for the ad SDK's ViewUtil (an ad service, not served): the screen size in pixels. */
package com.bribetra.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class ViewUtil {
    public static Point size(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
