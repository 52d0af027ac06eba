/*
 * Adds the given view to the decor view, then runs a 0-to-1 ValueAnimator that moves and scales it
 * each frame from one view's screen box to another's. Each step goes to the AnimationListner, and
 * the view is removed when the animation finishes. A listener must be set before starting, because
 * every callback calls it.
 */
package com.zalrelix.islamicvideos.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// moves a copy of a view over the activity's window, from where one view is to where another is
public class IndependentWindowAnimator {
    private final Activity activity;
    private AnimationListner listner;

    public IndependentWindowAnimator(Activity activity) {
        this.activity = activity;
    }

    public void setAnimatoionListner(AnimationListner listner) {
        this.listner = listner;
    }

    public void starViewAnimation(View from, View to, final View sharable, long duration) {
        final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // Screen positions are taken relative to the decor view's origin, since the added view's
        // translation is measured inside it.
        final int[] start = new int[2], end = new int[2], origin = new int[2];
        from.getLocationOnScreen(start);
        to.getLocationOnScreen(end);
        window.getLocationOnScreen(origin);
        // The added view starts at from's size, so the scale runs from 1 to these ratios; e.g.
        // from 100x50 to 300x150 gives 3 and 3.
        final float scaleX = to.getWidth() / (float) from.getWidth(), scaleY = to.getHeight() / (float) from.getHeight();
        window.addView(sharable, new FrameLayout.LayoutParams(from.getWidth(), from.getHeight()));
        // A top-left pivot makes scaling grow right and down from the translated corner, so that
        // corner tracks the target's corner.
        sharable.setPivotX(0);
        sharable.setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // E.g. start x 100, end x 300 and origin 0 at fraction 0.5 give a translation of 200.
            sharable.setTranslationX(start[0] - origin[0] + (end[0] - start[0]) * fraction);
            sharable.setTranslationY(start[1] - origin[1] + (end[1] - start[1]) * fraction);
            sharable.setScaleX(1 + (scaleX - 1) * fraction);
            sharable.setScaleY(1 + (scaleY - 1) * fraction);
            listner.onupdate(fraction);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listner.onStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listner.onCacneled();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so the view is removed
                // and onEnd runs on cancel as well.
                window.removeView(sharable);
                listner.onEnd();
            }
        });
        animator.start();
    }
}
