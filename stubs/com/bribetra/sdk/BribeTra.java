/*
 * Stand-in for the ad SDK's facade (an ad service, not served): the app key is kept, banners stay
 * empty and no interstitial is ever ready.
 */
package com.bribetra.sdk;

import android.app.Activity;

public final class BribeTra {
    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Banners. */
    public static final class Banner {
        public static void load(BannerView bannerView) {
        }
    }

    /** Interstitials. */
    public static final class Interstitial {
        private static InterstitialListener listener;

        public static void init(Activity activity) {
        }

        public static void setListener(InterstitialListener adListener) {
            listener = adListener;
        }

        public static boolean isReady(Activity activity) {
            return false;
        }

        public static void show(Activity activity) {
            if (listener != null) {
                listener.onError("no ad ready");
            }
        }
    }
}
