/* Stand-in for the ad SDK's CrashReporter (an ad service, not served): reports to the device log only. */
package com.bribetra.sdk.util;

public final class CrashReporter {
    public static void report(String where, Throwable throwable) {
        Logger.error(where, throwable);
    }
}
