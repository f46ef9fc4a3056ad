package com.bribetra.sdk.error.standard.consent;

import com.bribetra.sdk.error.standard.BribeTraError;

import java.util.Arrays;

/**
 * An {@link BribeTraError} to throw when SDK can't found Consent Manager Provider class in the classpath.
 */
public final class NoCmpFoundError extends BribeTraError {

    //region Constructor
    public  NoCmpFoundError() {
        // The first line joins the message; the two indented hints are each logged as their own
        // line, in order.
        super(
                "NO_CMP_FOUND",
                Arrays.asList(
                        "Cannot find consent manager provider in your classpath.",
                        "    - Check that consent-manager is included in your project.",
                        "    - Add '-keep com.ogury.consent.manager.**' in your proguard config."
                )
        );
    }
    //endregion
}
