/*
 * SdkException carrying a message and optional cause but no detail lines, so log() prints only the
 * message.
 */
package com.bribetra.sdk.error.wrapped;

import com.bribetra.sdk.error.SdkException;

public final class WrappedException extends SdkException {

    //region Constructor
    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
    //endregion
}
