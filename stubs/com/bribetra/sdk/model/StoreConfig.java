/* Stand-in for the ad SDK's StoreConfig (an ad service, not served): a store's version. */
package com.bribetra.sdk.model;

public final class StoreConfig {
    public final int version;

    public StoreConfig(int version) {
        this.version = version;
    }
}
