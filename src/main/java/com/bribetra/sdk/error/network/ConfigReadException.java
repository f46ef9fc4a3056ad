package com.bribetra.sdk.error.network;

import java.util.Locale;

/**
 * A {@link NetworkException} to throw when the SDK cannot read network configurations.
 */
public final class ConfigReadException extends NetworkException {

    //region Constructor
    public ConfigReadException(String networkName, Throwable cause) {
        // The name is quoted in the message, e.g. "foo" gives "Cannot read configuration for
        // network 'foo'."
        super(
                String.format(
                        Locale.US,
                        "Cannot read configuration for network '%s'.",
                        networkName
                ),
                cause
        );
    }
    //endregion
}
