/*
 * Action button whose visibility changes run ActionButtonAnimator by default. Showing animates in,
 * hiding with GONE animates out, and INVISIBLE switches without animation.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.view.View;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.anim.ActionButtonAnimator;

public class AnimatingActionButton extends ActionButton {
    public static final int AB_HEIGHT = Density.cdp(48);
    private ActionButtonAnimator animator;

    public AnimatingActionButton(Context context) {
        super(context);
        init(View.VISIBLE);
    }

    public AnimatingActionButton(Context context, int initialVisibility) {
        super(context);
        init(initialVisibility);
    }

    @Override
    public void setVisibility(int visibility) {
        setVisibility(visibility, true);
    }

    public void setVisibility(int visibility, boolean animate) {
        // Setting the current visibility again does nothing, so no animation restarts. The
        // animator starts before the real visibility change.
        if (visibility != getVisibility()) {
            if (animate && visibility == View.VISIBLE)
                animator.animateIn();
            if (animate && visibility == View.GONE)
                animator.animateOut();

            super.setVisibility(visibility);
        }
    }

    private void init(int initialVisibility) {
        animator = new ActionButtonAnimator(this, AB_HEIGHT);
        // Starting INVISIBLE (or in the requested hidden state) without animation makes the delayed
        // switch to VISIBLE a real change, so animateIn() runs 200ms later.
        setVisibility(initialVisibility == View.VISIBLE ? View.INVISIBLE : initialVisibility, false);
        // Example: initialVisibility VISIBLE starts INVISIBLE and animates in after 200 ms, while
        // GONE is applied at once with nothing posted.
        if (initialVisibility == View.VISIBLE)
            postDelayed(() -> setVisibility(View.VISIBLE, true), 200);
    }
}
