/*
 * Draws a looping search pulse of three concentric translucent wedges, centred on the canvas, that
 * each sweep from the top into a full disc while growing, one after another, then fade out
 * together and replay. start() builds three ValueAnimators and plays them in order inside one
 * AnimatorSet. Their listeners write the shared radius and sweep fields and invalidate the owning
 * SearchAnimView, whose draw pass calls draw(). When the set ends, its listener starts an alpha
 * fade. When the fade ends, its listener resets the fields and replays the same set, so the loop
 * runs until stop() sets the flag that both listeners check.
 */
package com.prinorel.quando.view.anim.searchbusinesses;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.prinorel.quando.config.Density;

class CircleAnimDrawable extends Drawable {

    /**
     * 0x40 is 64 of 255, about a quarter opacity. It replaces the alpha of the colour set in the
     * constructor and is the value each fade starts from.
     */
    private static final int ALPHA = 0x40;
    /**
     * Used for each ring and for the fade. AnimatorSet.setDuration applies to every child, so one
     * pass is three seconds of growth plus one second of fade.
     */
    private static final long DURATION = 1000L;
    private static final float RADIUS_STEP = Density.cdp(10);

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleOval = new RectF();
    private final SearchAnimView view;
    /**
     * Android measures arc angles clockwise from three o'clock, so -90 starts each wedge at twelve
     * o'clock.
     */
    private final float startAngle = -90;
    private final float startRadius1 = Density.cdp(45), startRadius2 = Density.cdp(60), startRadius3 = Density.cdp(75);
    private float currentRadius1 = startRadius1, currentRadius2 = startRadius2, currentRadius3 = startRadius3;
    /**
     * A sweep stays 0 until its ring's animator runs, so rings not yet reached draw nothing.
     * Negative values grow the wedge counter-clockwise.
     */
    private float currentSweepAngle1 = 0, currentSweepAngle2 = 0, currentSweepAngle3 = 0;
    private AnimatorSet animator;
    private ValueAnimator fadeoutAnim;
    // Set by stop() so the end listeners don't loop the animation again
    private boolean stopped;


    public CircleAnimDrawable(SearchAnimView view) {
        this.view = view;
        circlePaint.setColor(0xFF18C6FF);
        circlePaint.setAlpha(ALPHA);
    }

    @Override
    public void draw(Canvas canvas) {
        // The rings are centred on the canvas size rather than getBounds(). The one circleOval is
        // reused for all three rings, so no objects are allocated while drawing.
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;

        circleOval.set(centerX - currentRadius1, centerY - currentRadius1, centerX + currentRadius1, centerY + currentRadius1);
        canvas.drawArc(circleOval, startAngle, currentSweepAngle1, true, circlePaint);

        circleOval.set(centerX - currentRadius2, centerY - currentRadius2, centerX + currentRadius2, centerY + currentRadius2);
        canvas.drawArc(circleOval, startAngle, currentSweepAngle2, true, circlePaint);

        circleOval.set(centerX - currentRadius3, centerY - currentRadius3, centerX + currentRadius3, centerY + currentRadius3);
        canvas.drawArc(circleOval, startAngle, currentSweepAngle3, true, circlePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**********************
     * Drawable specific
     **********************/

    public void start() {
        stopped = false;
        resetPass();
        ValueAnimator anim1 = ValueAnimator.ofFloat(0, 1);
        anim1.addUpdateListener(valueAnimator -> {
            float fraction = (float) valueAnimator.getAnimatedValue();
            // At fraction 0.5 the sweep is -180, which is the left half of the disc, and the
            // radius is startRadius1 plus half of RADIUS_STEP. At fraction 1 the ring is a full
            // disc one step wider.
            currentSweepAngle1 = -360 * fraction;
            currentRadius1 = startRadius1 + RADIUS_STEP * fraction;
            view.invalidate();
        });

        ValueAnimator anim2 = ValueAnimator.ofFloat(0, 1);
        anim2.addUpdateListener(valueAnimator -> {
            float fraction = (float) valueAnimator.getAnimatedValue();
            currentSweepAngle2 = -360 * fraction;
            currentRadius2 = startRadius2 + RADIUS_STEP * fraction;
            view.invalidate();
        });

        ValueAnimator anim3 = ValueAnimator.ofFloat(0, 1);
        anim3.addUpdateListener(valueAnimator -> {
            float fraction = (float) valueAnimator.getAnimatedValue();
            currentSweepAngle3 = -360 * fraction;
            currentRadius3 = startRadius3 + RADIUS_STEP * fraction;
            view.invalidate();
        });

        animator = new AnimatorSet();
        // The animators run in order, so ring 1 finishes and keeps its full disc while ring 2
        // grows, and ring 3 grows last, outermost.
        animator.playSequentially(anim1, anim2, anim3);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the set and calls this listener, so this flag is what keeps
                // stop() from starting a fade.
                if (!stopped) {
                    fadeout();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        // A running fade is cancelled too; its end listener checks this flag and will not
        // restart.
        stopped = true;
        if (fadeoutAnim != null) {
            fadeoutAnim.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    private void fadeout() {
        fadeoutAnim = ValueAnimator.ofInt(ALPHA, 0);
        fadeoutAnim.setDuration(DURATION);
        fadeoutAnim.addUpdateListener(animation -> {
            int newAlpha = (int) animation.getAnimatedValue();
            circlePaint.setAlpha(newAlpha);
            view.invalidate();
        });
        fadeoutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    restart();
                }
            }
        });
        fadeoutAnim.start();
    }

    /**
     * Reuses the set built by start(), so the same ring animators and listeners carry over to
     * every pass.
     */
    private void restart() {
        resetPass();
        animator.start();
    }

    private void resetPass() {
        currentRadius1 = startRadius1;
        currentRadius2 = startRadius2;
        currentRadius3 = startRadius3;

        currentSweepAngle1 = 0;
        currentSweepAngle2 = 0;
        currentSweepAngle3 = 0;

        // Restores the alpha that the fade brought down to 0. Without this, the replayed rings
        // would be invisible.
        circlePaint.setAlpha(ALPHA);
    }
}
