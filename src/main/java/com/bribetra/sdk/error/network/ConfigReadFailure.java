package com.bribetra.sdk.error.network;

import java.util.Locale;

/**
 * A {@link NetworkException} to throw when the SDK cannot read network configurations.
 */
public class ConfigReadFailure extends NetworkException {

    //region Constructor
    public ConfigReadFailure(String networkName, Throwable cause) {
        // Same message as ConfigReadException, but this class is not final and can be subclassed.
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
