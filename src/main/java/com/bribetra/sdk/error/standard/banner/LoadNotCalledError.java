package com.bribetra.sdk.error.standard.banner;

import com.bribetra.sdk.error.standard.BribeTraError;

import java.util.Arrays;

/**
 * An {@link BribeTraError} to throw when an {@link com.bribetra.sdk.BannerView} is used without being loaded.
 */
public final class LoadNotCalledError extends BribeTraError {

    //region Constructor
    public  LoadNotCalledError() {
        // The first line goes into the message; the second is logged on its own line after it.
        super(
                "LOAD_NOT_CALLED",
                Arrays.asList(
                        "BannerView must be loaded.",
                        "Call to BribeTra.Banner.load(bannerView) to initialize your BannerView."
                )
        );
    }
    //endregion
}
