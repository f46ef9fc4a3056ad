/* Stand-in for the ad SDK's LinearCreative (an ad service, not served): a linear creative and its media. */
package com.bribetra.sdk.vast.model.creative;

import com.bribetra.sdk.vast.model.ad.VastAd;

import java.util.ArrayList;
import java.util.List;

public final class LinearCreative extends Creative {
    private final List<String> trackings = new ArrayList<>();
    private final List<String> videoClicks = new ArrayList<>();
    private final List<MediaFile> mediaFiles = new ArrayList<>();

    public LinearCreative(VastAd ad) {
        super(ad, CreativeType.LINEAR);
    }

    public List<String> trackings() {
        return trackings;
    }

    public List<String> videoClicks() {
        return videoClicks;
    }

    public List<MediaFile> mediaFiles() {
        return mediaFiles;
    }
}
