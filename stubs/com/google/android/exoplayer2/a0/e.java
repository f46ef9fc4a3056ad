/* Stand-in for ExoPlayer's TrackSelection (not served), under the short name that a0/a.java uses. */
package com.google.android.exoplayer2.a0;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.y.h;

public interface e {
    h a();

    Format a(int index);

    int b(int index);

    int length();
}
