/*
 * Slides a view vertically by animating its y property with ObjectAnimator over a given number of
 * milliseconds, and ties each slide to hiding the system bars through AppUtils.hideSystemUi. The
 * out-and-up slide and the in-from-top slide hide the bars when the animation ends; the other two
 * out slides hide them when it starts. Each call starts a new animator and keeps no reference to
 * it, so nothing here cancels a slide that is already running.
 */
package com.devs.jungle.newmangapower.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

public class ViewSlideAnimator {

    public static void slideOutUp(final Activity context, View view, long startY, long time) {
        // Starts from the given startY, not the view's current y, so the view jumps there first.
        // For example, startY 0 with height 120 moves y from 0 to -120.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "y",
                startY, startY - view.getHeight());
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppUtils.hideSystemUi(context);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.setDuration(time);
        slide.start();
    }

    public static void slideOutDown(final Activity context, View view, long startY, long time) {
        // Starts from the current y and ends one view height below startY. With startY 500 and
        // height 120, the view ends at 620.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "y",
                view.getY(), startY + view.getHeight());
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AppUtils.hideSystemUi(context);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.setDuration(time);
        slide.start();
    }

    public static void slideInFromTop(final Activity context, View view, long time) {
        // Moves from one height above the parent's top down to y 0. getHeight is 0 before layout,
        // and then the view does not move.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "y",
                0 - view.getHeight(), 0);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppUtils.hideSystemUi(context);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.setDuration(time);
        slide.start();
    }

    public static void slideOutToTop(final Activity context, View view, long time) {
        // Starts from wherever the view is now and ends fully above the top edge, at y equal to
        // minus its height.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "y",
                view.getY(), 0 - view.getHeight());
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AppUtils.hideSystemUi(context);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.setDuration(time);
        slide.start();
    }
}
