/* Stand-in for the ad SDK's Downloader (an ad service, not served): nothing is downloaded: no ad is served. */
package com.bribetra.sdk.request;

import com.bribetra.sdk.model.cache.CacheEntry;

public final class Downloader extends Download {
    public interface Listener {
        void onReady(CacheEntry entry);
    }

    public CacheEntry entry;
    public String source;
    public Listener listener;
    public int connectTimeout;
    public int readTimeout;
    private int maxRedirects;

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public void start() {
    }
}
