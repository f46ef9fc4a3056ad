package com.bribetra.sdk.error.standard;

import java.util.List;

/**
 * An {@link BribeTraError} that contains detailed information to display in the logs.
 */
public class DetailedError extends BribeTraError {

    //region Constructor

    public DetailedError(String errorCode, String details) {
        // A single string only extends the message; a list's later entries are logged as separate
        // lines.
        super(errorCode, details);
    }

    public DetailedError(String errorCode, List<String> details) {
        super(errorCode, details);
    }

    //endregion
}
