package com.bribetra.sdk.error.standard.interstitial;

import com.bribetra.sdk.error.standard.BribeTraError;

import java.util.Arrays;

/**
 * An {@link BribeTraError} to throw when interstitial ads have not been initialized.
 */
public final class InitNotCalledError extends BribeTraError {

    //region Constructor
    public  InitNotCalledError() {
        // The first line becomes the message suffix; the init hint is logged as a separate line
        // after it.
        super(
                "INIT_NOT_CALLED",
                Arrays.asList(
                        "Interstitial ads have not been initialized.",
                        "Add BribeTra.Interstitial.init(); in your first Activity onCreate()."
                )
        );
    }
    //endregion
}
