/* Stand-in for the ad SDK's LinearAd (an ad service, not served): a VAST ad with a linear creative. */
package com.bribetra.sdk.vast.model.ad;

public final class LinearAd extends VastAd {
    public LinearAd() {
        super(AdKind.INLINE);
    }
}
