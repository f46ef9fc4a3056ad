/* Stand-in for the ad SDK's VastDocument (an ad service, not served): the ads of a VAST document. */
package com.bribetra.sdk.vast.model;

import com.bribetra.sdk.vast.model.ad.VastAd;

import java.util.ArrayList;
import java.util.List;

public final class VastDocument {
    private final List<VastAd> ads = new ArrayList<>();

    public List<VastAd> ads() {
        return ads;
    }

    public List<VastAd> find(int kind) {
        List<VastAd> found = new ArrayList<>();
        for (VastAd ad : ads) {
            if (ad.kind() == kind) {
                found.add(ad);
            }
        }
        return found;
    }
}
