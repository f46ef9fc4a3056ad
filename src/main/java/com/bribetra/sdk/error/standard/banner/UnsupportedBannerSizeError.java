package com.bribetra.sdk.error.standard.banner;

import com.bribetra.sdk.error.standard.BribeTraError;
import com.bribetra.sdk.model.Banner.BannerSize;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link BribeTraError} to throw when an {@link com.bribetra.sdk.BannerView} layout_height is not a supported {@link BannerSize}.
 */
public final class UnsupportedBannerSizeError extends BribeTraError {

    //region Constructor
    public  UnsupportedBannerSizeError() {
        super(
                "UNSUPPORTED_BANNER_SIZE",
                UnsupportedBannerSizeError.bannerSizeDetails()
        );
    }
    //endregion

    //region Util
    private static List<String> bannerSizeDetails() {
        List<String> result = new ArrayList<String>();

        // This header joins the message. wrap_content and each supported height are then logged
        // one per line, in supportedHeights() order; a height N prints as "\t- Ndp".
        result.add("Banner view height must be one the following value: ");
        result.add("\t- wrap_content");

        for (int bannerSize : BannerSize.supportedHeights()) {
            result.add("\t- " + bannerSize + "dp");
        }

        return result;
    }
    //endregion
}
