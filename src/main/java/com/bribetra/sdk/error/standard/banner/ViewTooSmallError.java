/*
 * Builds the VIEW_TOO_SMALL error with detail lines that explain why a banner view cannot fit its
 * ad. For a fixed size, the only line states the minimum width in dp. For the automatic size, it
 * first checks the layout params. Once they are match_parent wide and wrap_content high, it
 * reports the banner width next to the available screen width, both in dp.
 */
package com.bribetra.sdk.error.standard.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.error.standard.BribeTraError;
import com.bribetra.sdk.model.Banner.BannerSize;
import com.bribetra.sdk.util.display.ScreenUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An {@link BribeTraError} to throw when an {@link BannerView} is too small to display the Ad.
 */
public final class ViewTooSmallError extends BribeTraError {

    //region Constructor
    public  ViewTooSmallError(BannerView bannerView, BannerSize bannerSize) {
        super(
                "VIEW_TOO_SMALL",
                ViewTooSmallError.viewTooSmallDetails(bannerView, bannerSize)
        );
    }
    //endregion

    //region Util
    private static List<String> viewTooSmallDetails(BannerView bannerView, BannerSize bannerSize) {
        // For a fixed size whose width is 320, the line reads "Banner view must measure at least
        // 320dp wide."
        if (bannerSize != BannerSize.BANNER_AUTO) {
            return Arrays.asList(String.format(
                    Locale.US,
                    "Banner view must measure at least %ddp wide.",
                    bannerSize.width
            ));
        }


        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        // Width is checked before height, so only the first wrong layout param is reported.
        if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            return Arrays.asList("BannerView layout_width must be set to \"match_parent\".");
        } else if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Arrays.asList("BannerView layout_height must be set to \"wrap_content\".");
        }


        Context ctx = bannerView.getContext();

        int bannerWidth = bannerView.getWidth();
        // getWidth() is 0 before layout has run, so the measured width is used as a fallback.
        if (bannerView.getWidth() == 0) {
            bannerWidth = bannerView.getMeasuredWidth();
        }
        int screenWidth = 0;

        // Without an activity there is no content view to measure, so the display width in pixels
        // is used.
        if (!(ctx instanceof Activity)) {
            DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(ctx);
            screenWidth = metrics.widthPixels;
        } else {

            Activity activity = (Activity) ctx;
            // The content view's width is the space the layout really has. It falls back to the
            // measured width, then to the display metrics if the view is missing or still 0 wide.
            View decorView = activity.findViewById(android.R.id.content);

            if (decorView != null) {
                screenWidth = decorView.getWidth();
                if (screenWidth == 0) {
                    screenWidth = decorView.getMeasuredWidth();
                }
            }

            if (screenWidth == 0) {
                DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(ctx);
                screenWidth = metrics.widthPixels;
            }
        }

        // Both widths are in pixels until ScreenUtil.pxToDp converts them, so the two figures can
        // be compared in dp.
        return Arrays.asList(
                "BannerView width must be equals to the screen width.",
                "Check that you do not have any padding or margin arround the BannerView.",
                String.format(
                        Locale.US,
                        "BannerView width: %ddp, Screen width: %ddp",
                        ScreenUtil.pxToDp(ctx, bannerWidth),
                        ScreenUtil.pxToDp(ctx, screenWidth)
                )
        );
    }
    //endregion
}
