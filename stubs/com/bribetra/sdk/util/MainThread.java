/* Stand-in for the ad SDK's MainThread (an ad service, not served): posts to the main looper. */
package com.bribetra.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void post(String name, Runnable task) {
        post(task);
    }
}
