/*
 * Draws a loading indicator made of a large Q image and three small dots, all centered and hidden
 * at alpha 0 until animated. start cancels any running sets and, on the first frame, slides and
 * fades the Q in. The end of that set starts the dot loop. Each dot pass fades and slides the dots
 * in one after another, then fades all three out, and its end listener starts the next pass. The
 * loop therefore runs until cancelAllAnim strips the listeners. stop cancels both sets and hides
 * every view.
 */
package com.prinorel.quando.view.anim.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.UIUtils;

public class QProgressView extends FrameLayout{


    private final static int Q_ANIM_DURATION = 150;
    private final static int DOT_ANIM_DURATION = 220;
    private final static int DOT_ANIM_START_DELAY = 50;
    /**
     * These sizes come from Density.cdp and are fixed once, when the class loads.
     */
    private final static int qSize = Density.cdp(41);
    private final static int dotSize = Density.cdp(9);
    private final static int dotPad = Density.cdp(3);
    private View q;
    private View dot1, dot2, dot3;
    /**
     * Kept so that cancelAllAnim can reach whichever set is currently running.
     */
    private AnimatorSet startingAnim;
    private AnimatorSet dotAnim;

    public QProgressView (Context context)
    {
        super(context);
        setMinimumWidth(Density.cdp(150));
        setMinimumHeight(Density.cdp(150));
        createQ();
        createDots();
    }

    /**
     * Cancelling first means a second start call does not leave two animation chains running.
     */
    public void start()
    {
        cancelAllAnim();
        UIUtils.runOnFirstFrame(this, this::startAnim);
    }


    public void stop()
    {
        cancelAllAnim();
        // Hides the views at once, since cancelling leaves each view at whatever alpha its
        // animation had reached.
        q.setAlpha(0f);
        dot1.setAlpha(0f);
        dot2.setAlpha(0f);
        dot3.setAlpha(0f);
    }

    private void cancelAllAnim()
    {
        if (startingAnim != null) {
            // Listeners are removed before cancel because cancelling an Animator still fires
            // onAnimationEnd. That callback would otherwise start a new dot pass.
            startingAnim.removeAllListeners();
            startingAnim.cancel();
            startingAnim = null;
        }
        if (dotAnim != null) {
            dotAnim.removeAllListeners();
            dotAnim.cancel();
            dotAnim = null;
        }
    }

    private void createDots()
    {
        dot1 = new View(getContext());
        dot2 = new View(getContext());
        dot3 = new View(getContext());

        dot1.setBackgroundResource(R.drawable.ic_progress_dot);
        dot2.setBackgroundResource(R.drawable.ic_progress_dot);
        dot3.setBackgroundResource(R.drawable.ic_progress_dot);

        dot1.setAlpha(0f);
        dot2.setAlpha(0f);
        dot3.setAlpha(0f);

        LayoutParams params1 = new LayoutParams(dotSize, dotSize, Gravity.CENTER);
        LayoutParams params2 = new LayoutParams(dotSize, dotSize, Gravity.CENTER);
        LayoutParams params3 = new LayoutParams(dotSize, dotSize, Gravity.CENTER);

        addView(dot1, params1);
        addView(dot2, params2);
        addView(dot3, params3);
    }

    private void createQ()
    {
        q = new View(getContext());
        q.setBackgroundResource(R.drawable.ic_progress_bigq);
        q.setAlpha(0f);

        LayoutParams params = new LayoutParams(qSize, qSize, Gravity.CENTER);
        addView(q, params);
    }

    private void startAnim()
    {
        // Puts q in the animator's start state, hidden and one qSize lower, before the set runs.
        q.setAlpha(0);
        q.setTranslationY(qSize);
        ObjectAnimator tranY = ObjectAnimator.ofFloat(q, TRANSLATION_Y, qSize,0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(q, ALPHA, 0f, 1f);

        startingAnim = new AnimatorSet();
        startingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        startingAnim.setDuration(Q_ANIM_DURATION);
        startingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd (Animator animation)
            {
                // Dropping the listener means this set's end hands off to the dot loop only once.
                animation.removeAllListeners();
                startDotAnim();
            }
        });

        startingAnim.playTogether(tranY, alpha);
        startingAnim.start();
    }

    private void startDotAnim()
    {
        // A new set is built on every pass.
        dotAnim = new AnimatorSet();
        dot1.setAlpha(0f);
        dot2.setAlpha(0f);
        dot3.setAlpha(0f);

        // The dots sit on q's bottom edge, with their top at q's top plus qSize minus dotSize.
        float dotY = q.getY() + qSize - dotSize;
        dot1.setY(dotY);
        dot2.setY(dotY);
        dot3.setY(dotY);

        // Positions are measured from near q's right edge. Taking the cdp results as 41, 9 and 3,
        // from1 is q.getX()+32, from2 is +44 and from3 is +56. Each dot moves right by 12, so dot1
        // ends where dot2 starts and dot2 ends where dot3 starts.
        float from1 = q.getX() + qSize - dotSize;
        float from2 = from1 + dotPad + dotSize;
        float from3 = from2 + dotPad + dotSize;
        float end1 = from1 + dotPad + dotSize;
        float end2 = from2 + dotPad + dotSize;
        float end3 = from3 + dotPad + dotSize;

        ObjectAnimator animX1 = ObjectAnimator.ofFloat(dot1, X, from1, end1);
        ObjectAnimator animAlpha1 = ObjectAnimator.ofFloat(dot1, ALPHA, 0f, 1f);

        ObjectAnimator animX2 = ObjectAnimator.ofFloat(dot2, X, from2, end2);
        ObjectAnimator animAlpha2 = ObjectAnimator.ofFloat(dot2, ALPHA, 0f, 1f);

        ObjectAnimator animX3 = ObjectAnimator.ofFloat(dot3, X, from3, end3);
        ObjectAnimator animAlpha3 = ObjectAnimator.ofFloat(dot3, ALPHA, 0f, 1f);

        AnimatorSet set1 = new AnimatorSet();
        AnimatorSet set2 = new AnimatorSet();
        AnimatorSet set3 = new AnimatorSet();

        set1.playTogether(animX1, animAlpha1);
        set2.playTogether(animX2, animAlpha2);
        set3.playTogether(animX3, animAlpha3);

        set1.setDuration(DOT_ANIM_DURATION);
        set2.setDuration(DOT_ANIM_DURATION);
        set3.setDuration(DOT_ANIM_DURATION);

        AnimatorSet fadeout = new AnimatorSet();
        ObjectAnimator animFade1 = ObjectAnimator.ofFloat(dot1, ALPHA, 1f, 0f);
        ObjectAnimator animFade2 = ObjectAnimator.ofFloat(dot2, ALPHA, 1f, 0f);
        ObjectAnimator animFade3 = ObjectAnimator.ofFloat(dot3, ALPHA, 1f, 0f);

        fadeout.setDuration(DOT_ANIM_DURATION);
        fadeout.playTogether(animFade1, animFade2, animFade3);

        dotAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // One pass lasts the 50 ms delay plus four 220 ms steps, 930 ms in all, before the end
        // listener starts the next pass.
        dotAnim.setStartDelay(DOT_ANIM_START_DELAY);
        dotAnim.playSequentially(set1, set2, set3, fadeout);

        dotAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd (Animator animation)
            {
                // Each pass adds a listener to its own set. Dropping it from the finished set keeps a
                // single restart per pass.
                animation.removeAllListeners();
                startDotAnim();
            }
        });

        dotAnim.start();
    }
}
