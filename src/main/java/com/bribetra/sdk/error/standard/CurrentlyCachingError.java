package com.bribetra.sdk.error.standard;

/**
 * This is the base class for all errors related to caching
 */
public class CurrentlyCachingError extends BribeTraError {

    //region Constructor
    public CurrentlyCachingError() {
        // Subclasses shown here add nothing, so they share this code and text.
        super(
                "CURRENTLY_CACHING",
                "Currently caching ads..."
        );
    }
    //endregion
}
