/* Stand-in for ExoPlayer's Format (not served), with the one field that a0/a.java reads: the bitrate b. */
package com.google.android.exoplayer2;

public class Format {
    public final int b;

    public Format(int bitrate) {
        this.b = bitrate;
    }
}
