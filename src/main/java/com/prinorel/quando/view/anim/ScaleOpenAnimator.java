/*
 * Grows or shrinks a single view vertically from its top edge, using two 200 ms scale animations
 * that are built once and reused. Each call returns at once if the view is already in the target
 * state. Otherwise the work is deferred until the first frame plus 50 ms.
 */
package com.prinorel.quando.view.anim;

import android.view.View;
import android.view.animation.ScaleAnimation;

import com.prinorel.quando.utils.system.UIUtils;

public class ScaleOpenAnimator {

    private final View target;
    private final ScaleAnimation animationOpen;
    private final ScaleAnimation animationClose;

    public ScaleOpenAnimator(View target) {

        this.target = target;

        animationOpen = new ScaleAnimation(1, 1, 0, 1);

        animationOpen.setDuration( 200 );

        animationClose = new ScaleAnimation(1, 1, 1, 0);

        animationClose.setDuration( 200 );
    }

    public void animateClose() {
        // A view that is already GONE is left alone, just as animateOpen skips a view that is
        // already VISIBLE.
        if (target.getVisibility() == View.GONE) return;

        target.setVisibility(View.VISIBLE);

        UIUtils.runOnFirstFrame(target, () -> {
            target.postDelayed(() -> {
                // The view is set to GONE right before the close scale starts on it.
                target.setVisibility(View.GONE);

                target.startAnimation(animationClose);
            }, 50);
        });
    }

    public void animateOpen() {
        if (target.getVisibility() == View.VISIBLE) return;

        // The view is kept GONE until its first frame, then shown 50 ms later as the scale from
        // zero height begins.
        target.setVisibility(View.GONE);

        UIUtils.runOnFirstFrame(target, () -> {
            target.postDelayed(() -> {
                target.setVisibility(View.VISIBLE);

                target.startAnimation(animationOpen);
            }, 50);
        });
    }
}
