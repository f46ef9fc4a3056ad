package com.bribetra.sdk.error.network;

import java.util.Locale;

/**
 * A {@link NetworkException} to throw when a network is used in double.
 */
public final class NetworkAlreadyInUseException extends NetworkException {

    //region Constructor
    public NetworkAlreadyInUseException(String networkName) {
        // The two literals form one message with no detail lines, so logging it prints a single
        // line.
        super(
                String.format(
                        Locale.US,
                        "Network '%s' is already in use in your application. " +
                                "Remove all code related to it to use it through BribeTra.",
                        networkName
                )
        );
    }
    //endregion
}
