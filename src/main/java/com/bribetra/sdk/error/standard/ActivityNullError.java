package com.bribetra.sdk.error.standard;

import com.bribetra.sdk.util.Logger;

/**
 * An {@link BribeTraError} to throw when the {@link android.app.Activity} parameter of a public API is null.
 */
public final class ActivityNullError extends BribeTraError {

    //region Constructor
    public  ActivityNullError(String callPoint) {
        // The call point prefixes the text, e.g. "ask()" gives "ask() activity parameter is null."
        super(
                "ACTIVITY_PARAMETER_IS_NULL",
                callPoint + " activity parameter is null."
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
