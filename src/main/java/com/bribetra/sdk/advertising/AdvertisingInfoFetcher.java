package com.bribetra.sdk.advertising;

import android.content.Context;

import com.bribetra.sdk.model.AdvertisingInfo;

/**
 * Classes implementing this interface must implement the method to fetch the advertising info
 * from the Android device.
 */
public interface AdvertisingInfoFetcher {

    /**
     * Fetch the info from the phone and return the result.
     *
     * @param context Context
     * @return AdvertisingInfo
     * @throws Exception
     */
    AdvertisingInfo fetch(Context context) throws Exception;

}
