package com.bribetra.sdk.error.network;

/**
 * A {@link NetworkException} to throw when a Network Adapter is trying to display an Ad
 * with a finishing or finished activity.
 */
public final class FinishedActivityException extends NetworkException {

    //region Constructor
    public FinishedActivityException(String networkName) {
        // Message only, with no details, so logging prints one line naming the network.
        super(
                String.format(
                        "'%s' cannot display an ad with a finishing or finished activity.",
                        networkName
                )
        );
    }
    //endregion
}
