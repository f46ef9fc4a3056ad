/* Stand-in for the ad SDK's CacheMediaEntry (an ad service, not served): a cached media file. */
package com.bribetra.sdk.model.cache;

public class CacheMediaEntry extends CacheEntry {
    public CacheMediaEntry(CacheGroup group, CacheType type, String url) {
        super(group, type, url);
    }
}
