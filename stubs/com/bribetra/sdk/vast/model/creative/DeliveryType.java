/* Stand-in for the ad SDK's DeliveryType (an ad service, not served): how a media file is delivered. */
package com.bribetra.sdk.vast.model.creative;

public enum DeliveryType {STREAMING, PROGRESSIVE}
