/* Stand-in for the ad SDK's Creative (an ad service, not served): a creative of a VAST ad. */
package com.bribetra.sdk.vast.model.creative;

import com.bribetra.sdk.vast.model.ad.VastAd;

public class Creative {
    public final VastAd ad;
    private final CreativeType type;

    public Creative(VastAd ad, CreativeType type) {
        this.ad = ad;
        this.type = type;
    }

    public CreativeType type() {
        return type;
    }
}
