/* Stand-in for the ad SDK's ThrowableUtils (an ad service, not served): describes a throwable. */
package com.bribetra.sdk.util;

public final class ThrowableUtils {
    public static String describe(Throwable throwable) {
        return throwable == null ? null : throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
