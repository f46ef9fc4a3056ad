/* Stand-in for Fabric (not served): nothing is started, and its logger writes to the device log. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Logger logger = new Logger();

    public static void with(Context context, Object... kits) {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String text) {
            Log.d(tag, text);
        }
    }
}
