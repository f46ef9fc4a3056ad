/*
 * Sets Glide's app-wide options; applyOptions caps the disk cache kept in the app's internal cache
 * directory.
 */
package com.devs.jungle.newmangapower.helpers;

import android.content.Context;

@com.bumptech.glide.annotation.GlideModule(glideName = "ImageLoader")
public final class GlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // 50 * 1024 * 1024 is 52,428,800 bytes, and the product fits in an int before it widens to
        // long.
        final long CACHE_TOTAL = 50 * 1024 * 1024; //50 megabytes
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, CACHE_TOTAL));
    }
}
