/*
 * Both touch entry points delegate to ViewPager and turn an IllegalArgumentException into false,
 * so that event is neither intercepted nor consumed. Any other exception still propagates.
 */
package com.devs.jungle.newmangapower.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that survives the IllegalArgumentException ("pointerIndex out of range") that
 * pinch-zoomed children cause in its touch handling; the event is then dropped.
 */
public class HackyViewPager extends ViewPager {

    /**
     * The two constructors cover creation from code and inflation from layout XML.
     */
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returning false here leaves the gesture with the child view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
