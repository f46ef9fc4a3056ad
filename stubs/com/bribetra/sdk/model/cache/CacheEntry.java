/* Stand-in for the ad SDK's CacheEntry (an ad service, not served): one file of an ad. */
package com.bribetra.sdk.model.cache;

public class CacheEntry {
    public CacheGroup group;
    public CacheType type;
    public boolean required;
    public String url;

    public CacheEntry(CacheGroup group, CacheType type, String url) {
        this.group = group;
        this.type = type;
        this.url = url;
    }

    public boolean isFileBased() {
        return true;
    }

    public boolean isRoot() {
        return true;
    }

    public void prepare() throws Exception {
    }
}
