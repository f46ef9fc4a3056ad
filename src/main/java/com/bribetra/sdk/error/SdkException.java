package com.bribetra.sdk.error;

import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for all the SDK's internal exceptions.
 */
public class SdkException extends Exception {

    //region Fields
    private List<String> details;
    //endregion

    //region Constructor
    public SdkException(String message) {
        this(message, null, null);
    }

    public SdkException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public SdkException(String message, List<String> details) {
        this(message, details, null);
    }

    public SdkException(String message, List<String> details, Throwable cause) {
        super(message, cause);

        // Copies into a fresh list, so later edits to the caller's list don't change what gets
        // logged; a null list gives an empty one.
        this.details = new ArrayList<String>();
        if (details != null) {
            this.details.addAll(details);
        }
    }
    //endregion

    //region API
    public void logError() {
        this.log(Logger.LogLevel.ERROR);
    }

    //endregion

    //region Util
    public final void log(Logger.LogLevel logLevel) {
        // The message is logged first, then each detail line on its own, all at the same level.
        Logger.log(logLevel, this.getMessage());
        for (String detail : this.details) {
            Logger.log(logLevel, detail);
        }
    }

    //endregion
}
