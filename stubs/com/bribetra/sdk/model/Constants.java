/* Stand-in for the ad SDK's Constants (an ad service, not served): ad types, banner sizes and request types. */
package com.bribetra.sdk.model;

public final class Constants {
    public enum AdType {
        BANNER("banner"), INTERSTITIAL("interstitial"), REWARDED("rewarded");

        public final String key;

        AdType(String key) {
            this.key = key;
        }

        public static AdType fromKey(String key) {
            for (AdType type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            throw new IllegalStateException("Unknown ad type " + key);
        }
    }

    public enum BannerSize {SMALL, LARGE}

    public enum RequestType {BANNER, INTERSTITIAL, REWARDED}
}
