/* Stand-in for the ad SDK's ProviderRegistry (an ad service, not served): no ad network is registered. */
package com.bribetra.sdk.manager;

import com.bribetra.sdk.mediation.AdNetwork;

public final class ProviderRegistry {
    private static final ProviderRegistry instance = new ProviderRegistry();

    public static ProviderRegistry getInstance() {
        return instance;
    }

    public AdNetwork getAdNetwork(String name) {
        return null;
    }
}
