/* Stand-in for the ad SDK's RedirectTask (an ad service, not served): no redirect is followed. */
package com.bribetra.sdk.request;

import com.bribetra.sdk.model.StoreConfig;
import com.bribetra.sdk.model.cache.CacheGroup;

public final class RedirectTask {
    public StoreConfig placement;
    public CacheGroup group;
    public String name;
    public long time;
    public Long duration;

    public void start() {
    }
}
