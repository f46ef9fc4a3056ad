package com.bribetra.sdk.error.standard;

/**
 * An {@link BribeTraError} to throw when there is no internet connection.
 */
public final class NoInternetError extends DetailedError {

    //region Constructor
    public NoInternetError() {
        // A single detail, so it lands in the message and no extra line is logged.
        super("NO_INTERNET", "Connect device to Internet.");
    }
    //endregion

}
