/* Stand-in for the ad SDK's PrefsHelper (an ad service, not served): values in one shared preferences file. */
package com.bribetra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribetra.sdk.model.cache.CacheEntry;

public final class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bribetra", Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void write(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String fileName(CacheEntry entry) {
        return "bribetra-" + Integer.toHexString(String.valueOf(entry.url).hashCode());
    }
}
