/* Stand-in for the ad SDK's ProgressiveCache (an ad service, not served): a media file to store. */
package com.bribetra.sdk.vast.cache;

import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheType;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.net.URL;

public final class ProgressiveCache extends CacheEntry {
    public ProgressiveCache(CacheGroup group, MediaFile file, URL remote) {
        super(group, CacheType.MEDIA, remote.toString());
    }
}
