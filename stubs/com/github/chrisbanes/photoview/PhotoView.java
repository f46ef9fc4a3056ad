/* Stand-in for PhotoView (not served): an ImageView whose zoom scale is applied to the view. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the whole view; PhotoView zooms the image within its scale limits.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
