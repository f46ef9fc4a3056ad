/* Stand-in for the ad SDK's CacheType (an ad service, not served): the kinds of cached file. */
package com.bribetra.sdk.model.cache;

public enum CacheType {MEDIA, META_DATA}
