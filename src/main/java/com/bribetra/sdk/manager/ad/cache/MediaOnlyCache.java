/*
 * Caches a group's media entries one at a time. cacheMedia walks the candidates from the start and
 * stops at the first entry whose download it started. onCached re-enters cacheMedia when that
 * download ends, until every candidate is present and the listener gets onComplete.
 */
package com.bribetra.sdk.manager.ad.cache;

import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheType;
import com.bribetra.sdk.util.EntryFinder;

import java.util.List;

public final class MediaOnlyCache extends MediaCache {
    private void cacheMedia(CacheGroup group) {
        CacheListener listener = this.listener;

        try {
            List<CacheEntry> candidates = EntryFinder.find(group, CacheType.MEDIA, false);

            for (CacheEntry entry : candidates) {
                // Entries already on disk return false and are passed over, so each pass moves on
                // to the first file still missing.
                if (this.cacheFile(entry)) {
                    return;
                }
            }

            if (listener != null) {
                listener.onComplete();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public final void cacheAll(CacheGroup group) {
        this.cacheMedia(group);
    }

    @Override
    public final boolean allCached(CacheGroup group) {
        boolean all = true;

        List<CacheEntry> candidates = EntryFinder.find(group, CacheType.MEDIA, false);

        for (CacheEntry entry : candidates) {
            // An empty candidate list leaves all as true, so a group with no media counts as fully
            // cached.
            all = MediaCache.isCached(entry);
            if (!all) {
                break;
            }
        }

        return all;
    }

    @Override
    public final void onCached(CacheEntry entry) {
        this.cacheMedia(entry.group);
    }
}
