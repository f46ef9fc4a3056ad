/*
 * Caches a VAST ad by resolving its document step by step, then fetching one chosen media file.
 * cacheAll starts from the group's required root metadata entry, and onCached is re-entered after
 * each download. Each run unwraps the wrapper ads whose documents are all present and downloads
 * those that are not. Once no wrappers remain, it picks a linear creative, filters and ranks its
 * media files, and caches the best one as a streaming or progressive entry. A MEDIA entry reaching
 * onCached ends the process with onComplete. A VastException logs error events for its ads and
 * reaches the listener's onError.
 */
package com.bribetra.sdk.manager.ad.cache;

import android.content.Context;
import android.graphics.Point;

import com.bribetra.sdk.manager.ad.event.EventLogger;
import com.bribetra.sdk.model.cache.CacheEntry;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.model.cache.CacheMediaEntry;
import com.bribetra.sdk.model.cache.CacheType;
import com.bribetra.sdk.util.ContextGuard;
import com.bribetra.sdk.util.EntryFinder;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.ViewUtil;
import com.bribetra.sdk.util.display.ScreenUtil;
import com.bribetra.sdk.vast.MediaSelector;
import com.bribetra.sdk.vast.VastResolver;
import com.bribetra.sdk.vast.cache.ProgressiveCache;
import com.bribetra.sdk.vast.cache.StreamingCache;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.ad.AdKind;
import com.bribetra.sdk.vast.model.ad.LinearAd;
import com.bribetra.sdk.vast.model.ad.VastAd;
import com.bribetra.sdk.vast.model.creative.Creative;
import com.bribetra.sdk.vast.model.creative.CreativeType;
import com.bribetra.sdk.vast.model.creative.DeliveryType;
import com.bribetra.sdk.vast.model.creative.LinearCreative;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VastCache extends MediaCache {
    private EventLogger logger = new EventLogger(false, false);

    @Override
    public final void cacheAll(CacheGroup group) {
        List<CacheEntry> entries = new ArrayList<CacheEntry>();
        for (CacheEntry entry : group.getEntries()) {
            // Only required root metadata entries can start resolution; if several match, the
            // first in group order is used.
            if (entry.type == CacheType.META_DATA && entry.required && entry.isRoot()) {
                entries.add(entry);
            }
        }

        // A group without such an entry has no document to resolve, which the listener is told.
        if (entries.isEmpty()) {
            this.listener.onError(new MediaSelector.VastException(MediaSelector.ErrorCode.UNDEFINED_ERROR));
            return;
        }

        // The root entry goes straight to onCached instead of being downloaded here.
        this.onCached(entries.get(0));
    }

    @Override
    public final boolean allCached(CacheGroup group) {
        // The group counts as done once a MEDIA entry found by EntryFinder is present; a group
        // with no MEDIA entry yet is never done.
        boolean r = false;

        CacheEntry vastEntry = EntryFinder.findOne(group, CacheType.MEDIA);
        if (vastEntry != null) {
            r = MediaCache.isCached(vastEntry);
        }

        return r;
    }

    @Override
    public final void onCached(CacheEntry entry) {
        // An entry of MEDIA type ends the chain at once; every other entry leads to a full
        // resolution pass.
        if (entry.type == CacheType.MEDIA) {
            this.listener.onComplete();
            return;
        }

        CacheGroup group = entry.group;

        try {
            VastResolver resolver;

            CacheEntry root = null;
            // The document is reparsed from the root on every call, so each re-entry redoes the
            // unwrapping from the top using files already on disk.
            for (CacheEntry e : EntryFinder.find(group, CacheType.META_DATA, true)) {
                if (e.isRoot()) {
                    root = e;
                    break;
                }
            }

            if (root == null) {
                resolver = null;
            } else {
                VastDocument vast = VastResolver.parse((CacheMediaEntry) root);
                resolver = new VastResolver(group, vast);
            }

            resolver.wrappers = resolver.document.find(AdKind.WRAPPER);

            int iteration = 1;

            try {
                // Each pass replaces every wrapper with the ads from its own document, which may
                // hold wrappers again. For example, root to wrapper to wrapper to inline takes two
                // passes, leaving no wrappers and iteration at 3.
                while (!resolver.wrappers.isEmpty() && iteration <= 5) {
                    int cached = 0;
                    for (VastAd wrapper : resolver.wrappers) {
                        CacheEntry e = resolver.toEntry(wrapper);
                        if (MediaCache.isCached(e)) {
                            cached++;
                        }
                    }

                    // If none of the current wrappers' documents is on disk, all of them are added
                    // and their downloads started, and this call ends. If only some are present,
                    // the call also ends, and a later download's onCached takes it up.
                    if (cached == 0) {
                        for (VastAd wrapper : resolver.wrappers) {
                            CacheEntry e = resolver.toEntry(wrapper);
                            this.addFile(resolver.group, e);
                            this.cacheFile(e);
                        }
                        break;
                    } else if (cached != resolver.wrappers.size()) {
                        break;
                    }

                    for (VastAd wrapper : resolver.wrappers) {
                        // Remove wrapper.
                        VastDocument vast = resolver.document;
                        // The wrapper is removed before its resolved ads are appended, so the next
                        // find sees only the new ads.
                        vast.ads().remove(wrapper);

                        VastDocument inlineVast = VastResolver.parse(resolver.toEntry(wrapper));

                        // Copy impressions, creative events and errors.
                        for (VastAd ad : inlineVast.ads()) {
                            // The inline ads inherit the wrapper's impressions and errors. Each of
                            // their linear creatives also gets the trackings and video clicks of
                            // every linear creative in the wrapper, so events at the wrapper level
                            // are still reported.
                            ad.impressions().addAll(wrapper.impressions());
                            ad.errors().addAll(wrapper.errors());

                            for (Creative c : wrapper.creatives()) {
                                if (c.type() == CreativeType.LINEAR) {
                                    LinearCreative c1 = (LinearCreative) c;

                                    for (Creative c2 : ad.creatives(CreativeType.LINEAR)) {
                                        LinearCreative inLinear = (LinearCreative) c2;

                                        inLinear.trackings().addAll(c1.trackings());
                                        inLinear.videoClicks().addAll(c1.videoClicks());
                                    }
                                }
                            }
                        }

                        vast.ads().addAll(inlineVast.ads());
                    }

                    resolver.wrappers = resolver.document.find(AdKind.WRAPPER);
                    iteration++;
                }
            } catch (MalformedURLException e) {
                // A malformed URL while unwrapping becomes GENERAL_WRAPPER_ERROR; other exceptions
                // are logged and become UNDEFINED_ERROR.
                throw new MediaSelector.VastException(MediaSelector.ErrorCode.GENERAL_WRAPPER_ERROR);
            } catch (Exception e) {
                Logger.error("Exception thrown while resolving vast wrapper.", e);
                throw new MediaSelector.VastException(MediaSelector.ErrorCode.UNDEFINED_ERROR, e);
            }

            // Wrappers still left after the fifth pass raise WRAPPER_LIMIT_REACHED carrying those
            // wrappers, so error events are logged for them below.
            if (!resolver.wrappers.isEmpty() && iteration > 5) {
                throw new MediaSelector.VastException(MediaSelector.ErrorCode.WRAPPER_LIMIT_REACHED, resolver.wrappers);
            }

            // All right. Lets try cache media files without issues.

            if (!resolver.wrappers.isEmpty()) {
                // Wrappers left below the limit mean their downloads are pending; this call
                // returns and resolution resumes from onCached.
                return;
            }

            LinearAd linear = null;
            List<VastAd> ads;

            // Searching for first linear
            ads = resolver.document.find(AdKind.INLINE);
            // The first inline ad with a linear creative wins, in the order find returns them.
            for (VastAd ad : ads) {
                if (ad.hasCreative(CreativeType.LINEAR)) {
                    linear = (LinearAd) ad;
                    break;
                }
            }

            // The fallback scans all ads by kind. It accepts only a single inline ad with a linear
            // creative; otherwise it raises TRAFFICKING_ERROR carrying the ads from find.
            if (linear == null) {
                List<VastAd> inlineAds = new ArrayList<VastAd>();

                for (VastAd ad : resolver.document.ads()) {
                    if (ad.kind() == AdKind.INLINE) {
                        inlineAds.add(ad);
                    }
                }

                if (inlineAds.size() != 1 || !inlineAds.get(0).hasCreative(CreativeType.LINEAR)) {
                    throw new MediaSelector.VastException(MediaSelector.ErrorCode.TRAFFICKING_ERROR, ads);
                }

                linear = (LinearAd) inlineAds.get(0);
            }

            List<Creative> creatives = linear.creatives(CreativeType.LINEAR);
            // The chosen ad's linear creative list must be non-empty before the first one is cast
            // and used.
            if (creatives.isEmpty()) {
                throw new MediaSelector.VastException(MediaSelector.ErrorCode.EXPECTING_DIFFERENT_LINEARITY, linear);
            }

            LinearCreative linearCreative = (LinearCreative) creatives.get(0);

            Context context = ContextGuard.getContext();

            Point sizeOfDevice = ViewUtil.size(context);
            float density = ScreenUtil.density(context);

            // Media files are judged against the device's pixel size and density, together with
            // the resolver's config.
            MediaSelector selector = new MediaSelector(resolver.settings.config, sizeOfDevice.x, sizeOfDevice.y, density);

            // The three filters narrow the same candidate list in place, by type, then bitrate,
            // then size.
            List<MediaSelector.Candidate> candidates = selector.select(linearCreative.mediaFiles());
            selector.filterType(candidates);
            selector.filterBitrate(candidates);
            selector.filterSize(candidates);

            // If any of the above leads to zero candidates, you have a problem.
            if (candidates.isEmpty()) {
                throw new MediaSelector.VastException(MediaSelector.ErrorCode.UNSUPPORTED_MEDIA_FILES, linear);
            }

            // After sorting with the selector's comparator, the first candidate is taken as the
            // best one.
            Collections.sort(candidates, new MediaSelector.CandidateComparator(selector));

            MediaSelector.Candidate candidate = candidates.get(0);

            MediaFile file = candidate.file;

            // A streaming file is not downloaded: its entry is added and passed straight to
            // onCached.
            if (file.getDelivery() == DeliveryType.STREAMING) {
                try {
                    URL remote = new URL(file.getUrl());
                    StreamingCache cache = new StreamingCache(group, file, remote);

                    this.addFile(group, cache);
                    this.onCached(cache);
                    return;
                } catch (MalformedURLException e) {
                    Logger.error("MediaFile URL is malformed.", e);
                    throw new MediaSelector.VastException(MediaSelector.ErrorCode.XML_PARSING_ERROR, e);
                }
            } else if (file.getDelivery() == DeliveryType.PROGRESSIVE) {
                try {
                    URL remote = new URL(file.getUrl());
                    ProgressiveCache cache = new ProgressiveCache(group, file, remote);

                    this.addFile(group, cache);

                    // A progressive file is downloaded; when cacheFile returns false nothing was
                    // started, so onCached is called directly instead of waiting for a download
                    // callback.
                    if (!this.cacheFile(cache)) {
                        this.onCached(cache);
                    }
                } catch (MalformedURLException e) {
                    Logger.error("MediaFile URL is malformed.", e);
                    throw new MediaSelector.VastException(MediaSelector.ErrorCode.XML_PARSING_ERROR, e);
                } catch (Exception e) {
                    Logger.error("Exception thrown while caching progressive media file.", e);
                    throw new MediaSelector.VastException(MediaSelector.ErrorCode.UNDEFINED_ERROR, e);
                }
                return;
            }

            // Reached for any delivery type other than streaming or progressive.
            throw new MediaSelector.VastException(MediaSelector.ErrorCode.XML_PARSING_ERROR, file.creative.ad, "No progressive or streaming media in VAST document.");
        } catch (MediaSelector.VastException selectorError) {
            // Each ad attached to the exception gets an error event named after the code, logged
            // with that ad's impressions.
            for (VastAd ad : selectorError.ads) {
                this.logger.log("Error-" + selectorError.code.value, ad.impressions(), null, null);
            }

            this.listener.onError(selectorError);
        }
    }

    /**
     * Every added entry is announced through onStart, so onStart can fire several times during one
     * resolution.
     */
    private void addFile(CacheGroup group, CacheEntry entry) {
        group.addEntry(entry);
        this.listener.onStart();
    }
}
