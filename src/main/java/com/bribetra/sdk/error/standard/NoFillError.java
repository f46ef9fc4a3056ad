package com.bribetra.sdk.error.standard;

/**
 * An {@link BribeTraError} to throw when no one Ad Network has any inventory available.
 */
public final class NoFillError extends BribeTraError {

    //region Constructor
    public NoFillError() {
        // Logged as one line, because the text is appended to the message.
        super("NO_FILL", "No ad network has inventory available.");
    }
    //endregion

}
