package com.bribetra.sdk.error.standard;

import com.bribetra.sdk.util.Logger;

/**
 * An {@link BribeTraError} to throw when the SDK is used without an application key.
 */
public final class MissingAppKeyError extends DetailedError {

    //region Constructor
    public MissingAppKeyError() {
        // One string only, so it goes into the message and no extra line is logged.
        super(
                "MISSING_APP_KEY",
                "BribeTra.setAppKey(); not called"
        );
    }
    //endregion

    //region Override
    @Override
    public final Logger.LogLevel getSeverity() {
        // Raised from the default warning level.
        return Logger.LogLevel.ERROR;
    }

    //endregion
}
