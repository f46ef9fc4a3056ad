/* Stand-in for the ad SDK's AdvertisingStore (an ad service, not served): keeps the advertising id in shared preferences. */
package com.bribetra.sdk.util.storage;

import android.content.Context;

import com.bribetra.sdk.model.AdvertisingInfo;
import com.bribetra.sdk.util.PrefsHelper;

public final class AdvertisingStore {
    private static final String KEY = "advertising-id";

    public static AdvertisingInfo load(Context context) {
        return new AdvertisingInfo(PrefsHelper.read(context, KEY));
    }

    public static void save(Context context, AdvertisingInfo info) {
        PrefsHelper.write(context, KEY, info.id);
    }
}
