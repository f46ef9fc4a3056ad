/*
 * Stand-in for the ad SDK's facade (an ad service, not served), under the short name that the app
 * calls: the app key is kept, banners stay empty and no interstitial is ever ready.
 */
package com.bribetra.sdk;

import android.app.Activity;

public final class b_2 {
    private static String appKey;

    public static void a(String key) {
        appKey = key;
    }

    /** Banners. */
    public static final class a {
        public static void a(BannerView bannerView) {
        }
    }

    /** Interstitials. */
    public static final class b_3 {
        private static f_2 listener;

        public static void a(Activity activity) {
        }

        public static void a(f_2 adListener) {
            listener = adListener;
        }

        public static boolean b(Activity activity) {
            return false;
        }

        public static void c(Activity activity) {
            if (listener != null) {
                listener.onError("no ad ready");
            }
        }
    }
}
