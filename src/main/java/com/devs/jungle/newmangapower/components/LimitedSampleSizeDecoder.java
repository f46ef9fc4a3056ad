package com.devs.jungle.newmangapower.components;

import android.graphics.BitmapFactory;

import c.f.a.b.j.e_2;
import c.f.a.b.k.c_2;

public class LimitedSampleSizeDecoder extends c.f.a.b.k.a {

    public LimitedSampleSizeDecoder() {
        super(false);
    }

    @Override
    protected BitmapFactory.Options a(e_2 imageSource, c_2 decodeRequest) {
        BitmapFactory.Options options = super.a(imageSource, decodeRequest);
        // Never downsample by more than a factor of 2
        if (options.inSampleSize > 2) {
            // A computed 8 becomes 2, so a 2000x3000 page decodes at 1000x1500 instead of 250x375.
            options.inSampleSize = 2;
        }
        return options;
    }
}
