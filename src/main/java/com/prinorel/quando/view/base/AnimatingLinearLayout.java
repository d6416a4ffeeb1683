/*
 * A LinearLayout that starts hidden and, after a given delay, opens itself through a
 * TransitionOpenAnimator. Later one-argument setVisibility calls always animate, and the
 * two-argument form lets a caller skip the animation.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.view.anim.TransitionOpenAnimator;

public class AnimatingLinearLayout extends LinearLayout {

    private final TransitionOpenAnimator animator;

    public AnimatingLinearLayout(Context context, long initialDelay, final boolean fromTop) {
        super(context);

        // This call must pass false, because the animator field is still null here and an animated
        // call would reach it.
        setVisibility(View.GONE, false);

        animator = new TransitionOpenAnimator(this, 0, fromTop);
        // After initialDelay milliseconds, the one-argument override runs the open animation and
        // then shows the layout.
        postDelayed(() -> setVisibility(View.VISIBLE), initialDelay);
    }

     @Override public void setVisibility(int visibility) {
         setVisibility(visibility, true);
     }

    public void setVisibility(int visibility, boolean animate) {
        if (visibility != getVisibility()) {
            if (animate && visibility == View.VISIBLE) {
                animator.animateIn();
            }
            // INVISIBLE is turned into GONE, so a hidden layout never keeps its space, and the
            // animated path runs animateOut for it too.
            if (visibility == View.INVISIBLE) {
                visibility = View.GONE;
            }
            if (animate && visibility == View.GONE) {
                animator.animateOut();
            }
            super.setVisibility(visibility);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the laid-out height to the animator on every size change, so its open and close
        // animations work on the current height.
        animator.setHeight(h);
    }
}
