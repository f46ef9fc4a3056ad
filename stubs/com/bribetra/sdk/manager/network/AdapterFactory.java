/* Stand-in for the ad SDK's AdapterFactory (an ad service, not served): builds no adapter. */
package com.bribetra.sdk.manager.network;

public final class AdapterFactory {
    private static final AdapterFactory instance = new AdapterFactory();

    public static AdapterFactory getInstance() {
        return instance;
    }
}
