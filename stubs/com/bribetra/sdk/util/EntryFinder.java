/* Stand-in for the ad SDK's EntryFinder (an ad service, not served): filters a group's entries by type. */
package com.bribetra.sdk.util;

import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheType;

import java.util.ArrayList;
import java.util.List;

public final class EntryFinder {
    public static List<CacheEntry> find(CacheGroup group, CacheType type, boolean requiredOnly) {
        List<CacheEntry> found = new ArrayList<>();
        for (CacheEntry entry : group.getEntries()) {
            if (entry.type == type && (!requiredOnly || entry.required)) {
                found.add(entry);
            }
        }
        return found;
    }

    public static CacheEntry findOne(CacheGroup group, CacheType type) {
        List<CacheEntry> found = find(group, type, false);
        return found.isEmpty() ? null : found.get(0);
    }
}
