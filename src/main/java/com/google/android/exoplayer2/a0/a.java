package com.google.android.exoplayer2.a0;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.y.h;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds a fixed selection of tracks from one group. After construction, formats and tracks are
 * both ordered from highest b to lowest.
 */
public abstract class a implements e {
    protected final h trackGroup;
    protected final int[] tracks;
    protected final int length;
    private final Format[] formats;
    private int hashCodeCache;

    public a(h group, int... tracks) {
        com.google.android.exoplayer2.c0.a.b(tracks.length > 0);
        com.google.android.exoplayer2.c0.a.a(group);
        this.trackGroup = group;
        this.length = tracks.length;
        this.formats = new Format[length];
        for (int i = 0; i < tracks.length; i++) {
            this.formats[i] = group.a(tracks[i]);
        }
        // Sorting changes the order from the one the caller passed in. Index 0 of formats then has
        // the largest b.
        Arrays.sort(formats, new DescendingBitrateComparator());
        // Rebuilt from the sorted formats so tracks follows the same order as formats.
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            this.tracks[i] = group.a(formats[i]);
        }
        long[] bitrates = new long[length];
    }

    private static final class DescendingBitrateComparator implements Comparator<Format> {

        @Override
        public int compare(Format formatA, Format formatB) {
            // Reversing the operands gives descending order.
            return formatB.b - formatA.b;
        }
    }

    @Override
    public final h a() {
        return trackGroup;
    }

    @Override
    public final int b(int index) {
        return tracks[index];
    }

    @Override
    public final Format a(int index) {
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
        // The group is compared by reference, matching identityHashCode in hashCode, so equal
        // selections must share the same group instance.
        return trackGroup == other.trackGroup && Arrays.equals(tracks, other.tracks);
    }

    @Override
    public int hashCode() {
        // The hash is cached because the group and track order never change after construction. A
        // computed value of 0 is recomputed on every call.
        if (hashCodeCache == 0) {
            int result = System.identityHashCode(trackGroup);
            result = 31 * result + Arrays.hashCode(tracks);
            hashCodeCache = result;
        }
        return hashCodeCache;
    }
}
