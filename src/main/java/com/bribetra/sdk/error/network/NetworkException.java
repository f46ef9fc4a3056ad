package com.bribetra.sdk.error.network;

import com.bribetra.sdk.error.SdkException;

import java.util.List;

/**
 * This is the base class for the SDK's internal exceptions related to networks.
 */
public class NetworkException extends SdkException {

    //region Constructor
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Unlike BribeTraError, the message is used as is, and every detail line is logged after it.
     */
    public NetworkException(String message, List<String> details) {
        super(message, details);
    }
    //endregion
}
