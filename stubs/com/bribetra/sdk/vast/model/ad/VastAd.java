/* Stand-in for the ad SDK's VastAd (an ad service, not served): one ad of a VAST document. */
package com.bribetra.sdk.vast.model.ad;

import com.bribetra.sdk.vast.model.creative.Creative;
import com.bribetra.sdk.vast.model.creative.CreativeType;

import java.util.ArrayList;
import java.util.List;

public class VastAd {
    private final int kind;
    private final List<String> impressions = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<Creative> creatives = new ArrayList<>();

    public VastAd(int kind) {
        this.kind = kind;
    }

    public int kind() {
        return kind;
    }

    public List<String> impressions() {
        return impressions;
    }

    public List<String> errors() {
        return errors;
    }

    public List<Creative> creatives() {
        return creatives;
    }

    public List<Creative> creatives(CreativeType type) {
        List<Creative> found = new ArrayList<>();
        for (Creative creative : creatives) {
            if (creative.type() == type) {
                found.add(creative);
            }
        }
        return found;
    }

    public boolean hasCreative(CreativeType type) {
        return !creatives(type).isEmpty();
    }
}
