/*
 * Fades a single view in or out using two 200 ms alpha animations that are built once in the
 * constructor and reused on every call.
 */
package com.prinorel.quando.view.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.prinorel.quando.utils.system.UIUtils;

public class AlphaOpenAnimator {

    private final View target;
    private final AlphaAnimation openAnimation;
    private final AlphaAnimation closeAnimation;

    public AlphaOpenAnimator(View target) {

        this.target = target;

        openAnimation = new AlphaAnimation(0, 1);
        closeAnimation = new AlphaAnimation(1, 0);

        openAnimation.setDuration(200);
        closeAnimation.setDuration(200);
    }

    public void animateClose() {

        target.setVisibility(View.VISIBLE);

        target.startAnimation(closeAnimation);

        // Visibility is set to GONE right after the fade is started, without waiting for it to
        // finish.
        target.setVisibility(View.GONE);
    }

    public void animateOpen() {

        target.setVisibility(View.GONE);

        // The view stays GONE until its first frame is drawn, then 50 ms later it is shown and
        // faded from 0 to 1.
        UIUtils.runOnFirstFrame(target, () -> {
            target.postDelayed(() -> {
                target.setVisibility(View.VISIBLE);

                target.startAnimation(openAnimation);
            }, 50);
        });
    }
}
