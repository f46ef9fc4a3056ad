/* Stand-in for the ad SDK's Codec (an ad service, not served): stored values are Base64 text. */
package com.bribetra.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Codec {
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
