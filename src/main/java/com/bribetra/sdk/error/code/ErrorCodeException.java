package com.bribetra.sdk.error.code;

import java.util.Locale;

/**
 * An exception whose message is the given integer error code.
 */
public final class ErrorCodeException extends Exception {

    //region Constructor
    public ErrorCodeException(int errorCode) {
        // The message is the bare number, e.g. 42 gives "42"; Locale.US keeps the digits ASCII.
        super(String.format(Locale.US, "%d", errorCode));
    }
    //endregion

}
