/* Stand-in for the ad SDK's MediaSelector (an ad service, not served): picks among media files; no ad has any. */
package com.bribetra.sdk.vast;

import com.bribetra.sdk.model.SdkConfig;
import com.bribetra.sdk.vast.model.ad.VastAd;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MediaSelector {
    public enum ErrorCode {
        XML_PARSING_ERROR(100), TRAFFICKING_ERROR(200), EXPECTING_DIFFERENT_LINEARITY(201),
        GENERAL_WRAPPER_ERROR(300), WRAPPER_LIMIT_REACHED(302), UNSUPPORTED_MEDIA_FILES(403),
        UNDEFINED_ERROR(900);

        public final int value;

        ErrorCode(int value) {
            this.value = value;
        }
    }

    public static final class VastException extends Exception {
        public final ErrorCode code;
        public final List<VastAd> ads = new ArrayList<>();

        public VastException(ErrorCode code) {
            super(code.name());
            this.code = code;
        }

        public VastException(ErrorCode code, Throwable cause) {
            super(code.name(), cause);
            this.code = code;
        }

        public VastException(ErrorCode code, List<VastAd> ads) {
            this(code);
            this.ads.addAll(ads);
        }

        public VastException(ErrorCode code, VastAd ad) {
            this(code, Collections.singletonList(ad));
        }

        public VastException(ErrorCode code, VastAd ad, String message) {
            this(code, ad);
        }
    }

    public static final class Candidate {
        public final MediaFile file;

        Candidate(MediaFile file) {
            this.file = file;
        }
    }

    public static final class CandidateComparator implements Comparator<Candidate> {
        private final MediaSelector selector;

        public CandidateComparator(MediaSelector selector) {
            this.selector = selector;
        }

        @Override
        public int compare(Candidate a, Candidate b) {
            return selector.distance(a.file) - selector.distance(b.file);
        }
    }

    private final int width;
    private final int height;

    public MediaSelector(SdkConfig config, int width, int height, float density) {
        this.width = width;
        this.height = height;
    }

    private int distance(MediaFile file) {
        return Math.abs(file.getWidth() - width) + Math.abs(file.getHeight() - height);
    }

    public List<Candidate> select(List<MediaFile> files) {
        List<Candidate> candidates = new ArrayList<>();
        for (MediaFile file : files) {
            candidates.add(new Candidate(file));
        }
        return candidates;
    }

    public void filterType(List<Candidate> candidates) {
    }

    public void filterBitrate(List<Candidate> candidates) {
    }

    public void filterSize(List<Candidate> candidates) {
    }
}
