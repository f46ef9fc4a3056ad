/* Stand-in for the ad SDK's VastResolver (an ad service, not served): no VAST document is fetched: each parses empty. */
package com.bribetra.sdk.vast;

import com.bribetra.sdk.model.SdkConfig;
import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheType;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.ad.VastAd;

import java.util.List;

public final class VastResolver {
    public static final class Settings {
        public SdkConfig config = new SdkConfig();
    }

    public final CacheGroup group;
    public final VastDocument document;
    public final Settings settings = new Settings();
    public List<VastAd> wrappers;

    public VastResolver(CacheGroup group, VastDocument document) {
        this.group = group;
        this.document = document;
    }

    public static VastDocument parse(CacheEntry entry) {
        return new VastDocument();
    }

    public CacheEntry toEntry(VastAd wrapper) {
        return new CacheEntry(group, CacheType.META_DATA, group.baseUrl);
    }
}
