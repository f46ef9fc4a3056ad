/* Stand-in for the ad SDK's LoadException (an ad service, not served): a failed ad load. */
package com.bribetra.sdk.error.network;

public final class LoadException extends NetworkException {
    public LoadException(String message) {
        super(message);
    }
}
