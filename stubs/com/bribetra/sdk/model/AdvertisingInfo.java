/* Stand-in for the ad SDK's AdvertisingInfo (an ad service, not served): the advertising id, when one is known. */
package com.bribetra.sdk.model;

public final class AdvertisingInfo {
    public final String id;

    public AdvertisingInfo(String id) {
        this.id = id;
    }

    public boolean isValid() {
        return id != null && !id.isEmpty();
    }
}
