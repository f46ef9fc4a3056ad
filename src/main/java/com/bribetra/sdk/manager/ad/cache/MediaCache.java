/*
 * Base for caches that bring a cache group's file-based entries onto disk and report progress to a
 * CacheListener. Subclasses choose which entries to cache and in what order. cacheFile either
 * refreshes the timestamp of a file that is already present or starts a Downloader. The
 * Downloader's ready callback reaches the subclass's onCached, which continues with the next
 * entry. Entries that are not file-based count as cached once prepared.
 */
package com.bribetra.sdk.manager.ad.cache;

import android.content.Context;

import com.bribetra.sdk.manager.ConfigManager;
import com.bribetra.sdk.model.SdkConfig;
import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.request.Download;
import com.bribetra.sdk.request.Downloader;
import com.bribetra.sdk.util.ContextGuard;
import com.bribetra.sdk.util.PrefsHelper;

import java.io.File;
import java.util.Date;

public abstract class MediaCache {
    protected CacheListener listener = null;
    private ConfigManager config = null;
    /**
     * Routes each finished download back into the subclass's onCached, which is how caching moves
     * from one entry to the next.
     */
    private Downloader.Listener fileListener = new Downloader.Listener() {
        @Override
        public final void onReady(CacheEntry entry) {
            onCached(entry);
        }
    };
    /**
     * Progress changes are ignored; only completion, through fileListener, drives the cache.
     */
    private Download.Listener fetchListener = new Download.Listener() {
        @Override
        public final void onChanged(Download download) {

        }
    };

    protected MediaCache() {
        this.config = ConfigManager.getInstance();
    }

    /**
     * An entry that is not file-based is always reported as cached. A file-based one is cached
     * when a file named by PrefsHelper.fileName exists in the app's private files directory.
     */
    public static boolean isCached(CacheEntry entry) {
        boolean r = true;

        if (entry.isFileBased()) {
            Context context = ContextGuard.getContext();
            File file = context.getFileStreamPath(PrefsHelper.fileName(entry));
            r = file.exists();
        }

        return r;
    }

    public abstract void cacheAll(CacheGroup group);

    public abstract boolean allCached(CacheGroup group);

    public abstract void onCached(CacheEntry entry);

    /**
     * Returns true only when a download was started, so the caller knows to wait for onCached.
     * False means the entry is usable now, either already on disk or not file-based.
     */
    public final boolean cacheFile(CacheEntry entry) throws Exception {
        entry.prepare();

        if (entry.isFileBased()) {
            if (isCached(entry)) {
                entry.prepare();

                Context context = ContextGuard.getContext();

                File file = context.getFileStreamPath(PrefsHelper.fileName(entry));
                // update the date.
                if (file.exists()) {
                    long ms = new Date().getTime();
                    file.setLastModified(ms);
                }

                return false;
            } else {
                Downloader downloader = new Downloader();
                downloader.entry = entry;
                downloader.source = entry.group.baseUrl;
                downloader.listener = this.fileListener;
                downloader.setListener(this.fetchListener);

                SdkConfig config = this.config.getConfig(true, true);

                // A missing, zero or negative timeout falls back to 15000. For example, a
                // downloadConnectTimeout of 0 gives 15000, while 8000 stays 8000; the read timeout
                // follows the same rule.
                Integer connectTimeout = config.downloadConnectTimeout;
                if (connectTimeout != null && connectTimeout > 0) {
                    downloader.connectTimeout = connectTimeout;
                } else {
                    downloader.connectTimeout = 15000;
                }

                Integer readTimeout = config.downloadReadTimeout;
                if (readTimeout != null && readTimeout > 0) {
                    downloader.readTimeout = readTimeout;
                } else {
                    downloader.readTimeout = 15000;
                }

                downloader.setMaxRedirects(config.maxRedirects);

                downloader.start();
            }
            return true;
        } else {
            entry.prepare();
            return false;
        }
    }

    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public interface CacheListener {
        void onStart();

        void onError(Exception exception);

        void onComplete();
    }
}
