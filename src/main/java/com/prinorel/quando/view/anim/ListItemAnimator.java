package com.prinorel.quando.view.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

/**
 * Animates list items in the first time they are shown, staggering their start delays by position.
 */
class ListItemAnimator {

    private static final long DEFAULT_ANIMATION_DURATION_MILLIS = 300;
    private static final long DEFAULT_ANIMATION_DELAY_MILLIS = 100;
    private static final long INITIAL_DELAY_MILLIS = 150;



    private final ListView listViewWrapper;


    /**
     * Keyed by the view's hashCode, so a recycled view's running animation can be found and ended.
     */
    private final SparseArray<Animator> animators = new SparseArray<>();


    /** The system time in milliseconds when the animation started **/
    private long animationStartMillis;
    /** The position of the first animation, it will be used as the basis for calculating the next animation's delay in combination with the startTime **/
    private int firstAnimatedPosition;
    /** The position of the last animation **/
    private int lastAnimatedPosition;

    private long initialDelayMillis = INITIAL_DELAY_MILLIS;
    private long animationDelayMillis = DEFAULT_ANIMATION_DELAY_MILLIS;

    private boolean shouldAnimate = true;

    private long animationDurationMillis = DEFAULT_ANIMATION_DURATION_MILLIS;


    /**
     * Constructor
     *
     * @param listView the ListView to animate
     */
    public ListItemAnimator(ListView listView) {
        listViewWrapper = listView;
        animationStartMillis = -1;
        firstAnimatedPosition = -1;
        lastAnimatedPosition = -1;
    }

    /**
     * Animate a view if it has not been animated before.
     *
     * @param position The position of the view being retrieved.
     * @param view The view that we're about to show and we may animate in.
     * @param animators the animators to be executed together.
     */
    public void animateViewIfNecessary(int position, View view, Animator[] animators) {
        // Only positions past the last animated one are animated, so scrolling back never replays
        // them. The first such call fixes firstAnimatedPosition.
        if(shouldAnimate && position > lastAnimatedPosition) {
            if(firstAnimatedPosition == -1) {
                firstAnimatedPosition = position;
            }
            animateView(position, view, animators);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Disable the animations.
     */
    public void disableAnimations() {
        shouldAnimate = false;
    }

    /**
     * Enable the animations.
     */
    public void enableAnimations() {
        shouldAnimate = true;
    }

    /**
     * Indicate you would like the animations to start again (such as when swapping in a completely new dataset and you want to animate them from
     * the beginning).
     */
    public void reset() {
        // Cancel all the current animations.
        for (int i = 0; i < animators.size(); i++) {
            int key = animators.keyAt(i);
            Animator animation = animators.get(key);
            // cancel() leaves a view at whatever alpha it had reached. cancelExistingAnimation
            // uses end() instead.
            animation.cancel();
        }
        animators.clear();

        firstAnimatedPosition = -1;
        lastAnimatedPosition = -1;
        animationStartMillis = -1;
        shouldAnimate = true;
    }

    /**
     * Set the delay between item animations, relative to the first item animated.
     */
    public void setAnimationDelayMillis(int delayMillis) {
        this.animationDelayMillis = delayMillis;
    }

    /**
     * Set the amount of time (in ms) to spend on an animation.
     */
    public void setAnimationDurationMillis(int durationMillis) {
        this.animationDurationMillis = durationMillis;
    }

    /**
     * Set the amount of time (in ms) to spend before starting the first animation, relative to when animateViewIfNecessary() is first called.
     */
    public void setInitialDelayMillis(int delayMillis) {
        this.initialDelayMillis = delayMillis;
    }

    /**
     * Declare what position you want to be the first that the animator animates, and enable animations.
     */
    public void setShouldAnimateFromPosition(int position) {
        enableAnimations();
        // Set to position - 1 so that position itself is the first one that passes the check in
        // animateViewIfNecessary.
        firstAnimatedPosition = position - 1;
        lastAnimatedPosition = position - 1;
    }

    /**
     * Declare that you don't want the currently visible child views to animate (for example, if you're swapping
     * the adapter on a ListView and want it to appear without animating), and enable animations.
     */
    public void setShouldAnimateNotVisible() {
        enableAnimations();
        // Items up to the last visible one count as already animated and appear without animation.
        firstAnimatedPosition = listViewWrapper.getLastVisiblePosition();
        lastAnimatedPosition = listViewWrapper.getLastVisiblePosition();
    }

    /**
     * End an existing animation on a view that is about to be reused.
     *
     * @param view the View about to be replaced
     */
    void cancelExistingAnimation(View view) {
        int key = view.hashCode();
        Animator existingAnim = animators.get(key);
        if (existingAnim != null) {
            // end() jumps to the final values, so the reused view is not left half-faded.
            existingAnim.end();
            animators.remove(key);
        }
    }

    void setLastAnimatedPosition(int i) {
        lastAnimatedPosition = i;
    }

    private void animateView(int position, View view, Animator[] animators) {

        if (animationStartMillis == -1) {
            // The start time is fixed once. Every later delay is measured from it until reset().
            animationStartMillis = System.currentTimeMillis();
        }
        // Nothing else restores alpha, so the caller's animators must bring it back up or the view
        // stays invisible.
        view.setAlpha(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(calculateAnimationDelay(position));
        set.setDuration(animationDurationMillis);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();

        this.animators.put(view.hashCode(), set);

    }

    private long calculateAnimationDelay(int position) {
        long delay;
        int lastVisibleItemIndex = listViewWrapper.getLastVisiblePosition();
        int firstVisibleItemIndex = listViewWrapper.getFirstVisiblePosition();

        // This is one less than the number of visible rows, hence the + 1 below.
        int numberOfItemsOnScreen = lastVisibleItemIndex - firstVisibleItemIndex;
        int numberOfItemsFromStartToEnd = position - 1 - firstAnimatedPosition;

        // Example with rows 0 to 9 visible and firstAnimatedPosition 0: position 12 gives 11 > 10,
        // so the delay is a fixed 100 ms.
        if (numberOfItemsOnScreen + 1 < numberOfItemsFromStartToEnd) {
            // More items animated than fit on the screen: use a fixed delay.
            delay = animationDelayMillis;
        } else {
            // The long multiplier keeps this product in long arithmetic.
            long delaySinceStart = (position - firstAnimatedPosition) * animationDelayMillis;
            // Example: position 3, first position 0, 50 ms elapsed gives 150 + 300 - 50 = 400 ms.
            // Once elapsed time passes the schedule, the delay is clamped to 0.
            delay = Math.max(0, -(System.currentTimeMillis() - animationStartMillis) + initialDelayMillis + delaySinceStart);
        }
        return delay;
    }


}
