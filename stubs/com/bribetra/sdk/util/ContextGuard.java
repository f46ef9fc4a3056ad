/* Stand-in for the ad SDK's ContextGuard (an ad service, not served): keeps the application context. */
package com.bribetra.sdk.util;

import android.content.Context;

public final class ContextGuard {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
