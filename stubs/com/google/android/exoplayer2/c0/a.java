/* Stand-in for ExoPlayer's Assertions (not served), under the short name that a0/a.java uses. */
package com.google.android.exoplayer2.c0;

public final class a {
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
