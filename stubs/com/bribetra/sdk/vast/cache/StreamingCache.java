/* Stand-in for the ad SDK's StreamingCache (an ad service, not served): a streamed media file, never stored. */
package com.bribetra.sdk.vast.cache;

import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheType;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.net.URL;

public final class StreamingCache extends CacheEntry {
    public StreamingCache(CacheGroup group, MediaFile file, URL remote) {
        super(group, CacheType.MEDIA, remote.toString());
    }

    @Override
    public boolean isFileBased() {
        return false;
    }
}
