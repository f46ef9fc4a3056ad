/* Stand-in for ExoPlayer's TrackGroup (not served), under the short name that a0/a.java uses. */
package com.google.android.exoplayer2.y;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public class h {
    private final Format[] formats;

    public h(Format... formats) {
        this.formats = formats;
    }

    public Format a(int index) {
        return formats[index];
    }

    public int a(Format format) {
        return Arrays.asList(formats).indexOf(format);
    }
}
