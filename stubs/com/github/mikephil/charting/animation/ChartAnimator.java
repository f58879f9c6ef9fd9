/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Animates the phase (0 to 1) in which the chart draws its values, and redraws on each step. */
public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() { return phaseX; }

    public float getPhaseY() { return phaseY; }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            if (listener != null) listener.onAnimationUpdate(animation);
        });
        phaseY = 0f;
        animator.start();
    }

    /** Draws the values from left to right over the duration. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            if (listener != null) listener.onAnimationUpdate(animation);
        });
        phaseX = 0f;
        animator.start();
    }
}
