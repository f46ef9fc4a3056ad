/* Stand-in for AdMob's MobileAds (an ad service, not served): initializing reaches no network. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; AdMob starts its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
