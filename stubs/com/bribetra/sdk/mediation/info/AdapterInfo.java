/* Stand-in for the ad SDK's AdapterInfo (an ad service, not served): an ad network's name. */
package com.bribetra.sdk.mediation.info;

public final class AdapterInfo {
    private final String networkName;

    public AdapterInfo(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }
}
