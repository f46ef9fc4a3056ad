package com.bribetra.sdk.error.standard;

import com.bribetra.sdk.util.Logger;

/**
 * An {@link BribeTraError} to throw when an unknown but unexcepted error occurred.
 *
 * Don't use this {@link BribeTraError} for a specific error, use a more precise one instead.
 */
public final class UnknownError extends BribeTraError {

    //region Constructor
    public  UnknownError(Throwable aCause) {
        // The empty detail is still appended, so the message ends with "UNKNOWN_EXCEPTION: ".
        super(
                "UNKNOWN_EXCEPTION",
                "",
                aCause
        );
    }
    //endregion

    //region Override
    @Override
    public final void logError() {
        // Passes the cause to the logger with the message, instead of logging detail lines as the
        // base class does.
        Logger.error(this.getMessage(), this.getCause());
    }

    //endregion
}
