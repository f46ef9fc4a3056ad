/*
 * Decodes images through Universal Image Loader's base decoder and only caps the sample size it
 * computes, so decoding shrinks each dimension by at most half.
 */
package com.devs.jungle.newmangapower.components;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class LimitedSampleSizeDecoder extends BaseImageDecoder {

    public LimitedSampleSizeDecoder() {
        // Passing false turns off the base decoder's logging.
        super(false);
    }

    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSource, ImageDecodingInfo decodeRequest) {
        BitmapFactory.Options options = super.prepareDecodingOptions(imageSource, decodeRequest);
        // Never downsample by more than a factor of 2
        if (options.inSampleSize > 2) {
            // For example, a computed 4 or 8 becomes 2, while 1 and 2 pass through unchanged.
            options.inSampleSize = 2;
        }
        return options;
    }
}
