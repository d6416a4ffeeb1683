/*
 * Slides a view in or out by a vertical offset and reports the end of either slide to one shared
 * callback. animateIn and animateOut each cancel the opposite slide if it is running. They then
 * hand the start of their own animation to UIUtils.runOnFirstFrame. The animatingIn and
 * animatingOut flags are written only by the animation listeners, so they become true when a slide
 * actually starts, not when it is requested. setHeight rebuilds both animations.
 */
package com.prinorel.quando.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.utils.system.UIUtils;

/**
 * Slides a view vertically by a fixed offset with view animations. Both animations are built
 * in the constructor from height and fromTop, and rebuilt when the height changes.
 */
public class TransitionOpenAnimator
{


    /**
     * Length of each slide in milliseconds, used for both directions.
     */
    private static final int DURATION = 200;

    private final View target;
    private final boolean fromTop;

    private int height;

    private TranslateAnimation animIn, animOut;

    /**
     * Each flag is set in onAnimationStart and cleared in onAnimationEnd of the matching listener.
     * While it is set, a repeated request for the same direction does nothing.
     */
    private boolean animatingIn = false, animatingOut = false;

    /**
     * Receives true at the end of either slide, so it cannot tell the two directions apart; a null
     * callback is skipped.
     */
    private OnComplete<Boolean> callback;




    public TransitionOpenAnimator (View target, int height, boolean fromTop)
    {
        this.target = target;
        this.height = height;
        this.fromTop = fromTop;
        initAnimations();
    }

    public void animateIn()
    {
        if (!animatingIn ) {
            if (animatingOut) animOut.cancel();
            UIUtils.runOnFirstFrame(target, () -> target.startAnimation(animIn));
        }
    }

    public void animateOut()
    {
        if (!animatingOut) {
            if (animatingIn) animIn.cancel();
            UIUtils.runOnFirstFrame(target, () -> target.startAnimation(animOut));
        }
    }

    public TransitionOpenAnimator onComplete (OnComplete<Boolean> callb)
    {
        this.callback = callb;
        return this;
    }

    /**
     * Builds a fresh pair of animation objects with their own listeners, so later cancel and start
     * calls act on the new pair.
     */
    public void setHeight (int h)
    {
        this.height = h;
        initAnimations();
    }

    private void initAnimations()
    {
        // The sign of the offset picks the edge. With height 120 and fromTop true, Y is -120, so
        // animOut moves from 0 to -120 and animIn moves from -120 back to 0. With fromTop false,
        // both use +120.
        int Y = fromTop ? height*-1 : height;
        animOut = new TranslateAnimation(0,0,0, Y);
        animIn = new TranslateAnimation(0,0, Y,0);

        animIn.setInterpolator(new LinearInterpolator());
        animOut.setInterpolator(new LinearInterpolator());

        animOut.setDuration(DURATION);
        animIn.setDuration(DURATION);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart (Animation animation)
            {
                animatingIn = true;
            }

            @Override
            public void onAnimationEnd (Animation animation)
            {
                animatingIn = false;
                if (callback != null) callback.completed(true);
            }

            @Override public void onAnimationRepeat(Animation animation)
            {
                // NOP
            }
        });

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart (Animation animation)
            {
                animatingOut = true;
            }

            @Override
            public void onAnimationEnd (Animation animation)
            {
                animatingOut= false;
                if (callback != null) callback.completed(true);
            }

            @Override public void onAnimationRepeat(Animation animation)
            {
                // NOP
            }
        });


    }

}
