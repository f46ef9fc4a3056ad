package com.bribetra.sdk.error.network;

import java.util.Locale;

/**
 * A {@link NetworkException} to throw when the SDK cannot found an adapter for a network.
 */
public final class NoAdapterException extends NetworkException {

    //region Constructor
    public NoAdapterException(String networkName) {
        // A single-line message with no details; the network name appears between single quotes.
        super(
                String.format(
                        Locale.US,
                        "No adapter is available for network '%s'.",
                        networkName
                )
        );
    }
    //endregion
}
