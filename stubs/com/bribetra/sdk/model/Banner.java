/* Stand-in for the ad SDK's Banner (an ad service, not served): banner sizes. */
package com.bribetra.sdk.model;

public final class Banner {
    public enum BannerSize {
        BANNER_AUTO(0, 0), BANNER_50(320, 50), BANNER_90(728, 90);

        public final int width;
        public final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int[] supportedHeights() {
            return new int[]{BANNER_50.height, BANNER_90.height};
        }
    }
}
