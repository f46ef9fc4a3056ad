/* Stand-in for the ad SDK's NetworkRegistry (an ad service, not served): starts no network. */
package com.bribetra.sdk.manager.network;

public final class NetworkRegistry {
    private static final NetworkRegistry instance = new NetworkRegistry();

    public static NetworkRegistry getInstance() {
        return instance;
    }
}
