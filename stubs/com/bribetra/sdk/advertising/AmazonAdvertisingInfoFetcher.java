/* Stand-in for the ad SDK's AmazonAdvertisingInfoFetcher (an ad service, not served): the device has no advertising id here. */
package com.bribetra.sdk.advertising;

import android.content.Context;

import com.bribetra.sdk.model.AdvertisingInfo;

public final class AmazonAdvertisingInfoFetcher implements AdvertisingInfoFetcher {
    @Override
    public AdvertisingInfo fetch(Context context) {
        return new AdvertisingInfo(null);
    }
}
