/* Stand-in for the ad SDK's CacheGroup (an ad service, not served): the files of one ad. */
package com.bribetra.sdk.model.cache;

import java.util.ArrayList;
import java.util.List;

public final class CacheGroup {
    public String baseUrl;
    private final List<CacheEntry> entries = new ArrayList<>();

    public List<CacheEntry> getEntries() {
        return entries;
    }

    public void addEntry(CacheEntry entry) {
        entries.add(entry);
    }
}
