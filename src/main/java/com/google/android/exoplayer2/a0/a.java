/*
 * Stores a fixed, non-empty set of tracks from one TrackGroup, ordered by descending bitrate, and
 * returns them to TrackSelection callers by selection index. The constructor looks up the formats,
 * sorts them, and then maps each one back to its group index, so tracks and formats stay parallel
 * arrays. Equality and the cached hash depend on the group's identity and on that sorted index
 * array.
 */
package com.google.android.exoplayer2.a0;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds a fixed selection of tracks from one group. After construction, formats and tracks are
 * both ordered from highest bitrate to lowest.
 */
public abstract class a implements TrackSelection {
    protected final TrackGroup trackGroup;
    protected final int[] tracks;
    protected final int length;
    private final Format[] formats;
    private int hashCodeCache;

    public a(TrackGroup group, int... tracks) {
        Assertions.checkState(tracks.length > 0);
        Assertions.checkNotNull(group);
        this.trackGroup = group;
        this.length = tracks.length;
        this.formats = new Format[length];
        for (int i = 0; i < tracks.length; i++) {
            this.formats[i] = group.getFormat(tracks[i]);
        }
        // Sorting changes the order from the one the caller passed in. Index 0 of formats then has
        // the largest bitrate.
        Arrays.sort(formats, new DescendingBitrateComparator());
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            // indexOf recovers the group index of each sorted format, so tracks[i] matches
            // formats[i]. For example, tracks {2, 0} whose formats have bitrates 500 and 900
            // become {0, 2}.
            this.tracks[i] = group.indexOf(formats[i]);
        }
    }

    private static final class DescendingBitrateComparator implements Comparator<Format> {

        @Override
        public int compare(Format formatA, Format formatB) {
            return formatB.bitrate - formatA.bitrate;
        }
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return trackGroup;
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return tracks[index];
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public final int length() {
        return tracks.length;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        a other = (a) object;
        // Compares the group by reference and then the sorted indices, so the same tracks passed
        // in a different order count as equal.
        return trackGroup == other.trackGroup && Arrays.equals(tracks, other.tracks);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and cached, using identityHashCode to match the reference
        // comparison in equals. A result of exactly 0 looks the same as a hash not yet computed,
        // so it is recalculated on every call.
        if (hashCodeCache == 0) {
            int result = System.identityHashCode(trackGroup);
            result = 31 * result + Arrays.hashCode(tracks);
            hashCodeCache = result;
        }
        return hashCodeCache;
    }
}
