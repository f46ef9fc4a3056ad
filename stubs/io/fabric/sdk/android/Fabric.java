/*
 * Stand-in for Fabric (not served), under the short name that the Crashlytics files use: nothing
 * is started, and its logger writes to the device log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static final Logger logger = new Logger();

    public static void a(Context context, Object... kits) {
    }

    public static Logger f() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String text) {
            Log.d(tag, text);
        }
    }
}
