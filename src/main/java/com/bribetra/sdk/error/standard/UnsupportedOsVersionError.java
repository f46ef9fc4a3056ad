package com.bribetra.sdk.error.standard;

/**
 * An {@link BribeTraError} to throw when the user's OS Version is not supported by the SDK.
 */
public final class UnsupportedOsVersionError extends BribeTraError {

    //region Constructor
    public  UnsupportedOsVersionError() {
        // Logged as a single line at the default warning level.
        super(
                "UNSUPPORTED_OS_VERSION",
                "BribeTra only shows ads for Android SDK >= 2.1 - Eclair."
        );
    }
    //endregion
}
