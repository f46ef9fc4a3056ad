/* Stand-in for the ad SDK's MediaFile (an ad service, not served): one media file of a creative. */
package com.bribetra.sdk.vast.model.creative;

public final class MediaFile {
    public Creative creative;
    private String url;
    private int width;
    private int height;
    private int bitrate;
    private DeliveryType delivery;
    private String apiFramework;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public DeliveryType getDelivery() {
        return delivery;
    }

    public String getApiFramework() {
        return apiFramework;
    }
}
