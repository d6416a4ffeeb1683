package com.prinorel.quando.view.cards.components;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Lets the user swipe a card of a LinearLayout sideways. A card that is Swipable and canSwipe()
 * follows the finger; released past a third of its width, or flung that way, it slides out and
 * the callback gets it (the callback removes it). Otherwise it slides back.
 * <p>
 * Positions are measured from the touch down, so an event seen twice changes nothing.
 */
public class CardSwipeDismissTouchListener implements View.OnTouchListener {

    public interface Swipable {
        boolean canSwipe();
    }

    public interface DismissCallback {
        void onDismiss(View view);
    }

    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final long animationTime;
    private LinearLayout layout;
    /** The card being touched; null when the touch is not on a swipable card. */
    private View card;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public CardSwipeDismissTouchListener(Context context, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.slop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.callback = callback;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            card = findCard(ev);
            downX = ev.getRawX();
            swiping = false;
            if (velocityTracker != null) velocityTracker.recycle();
            velocityTracker = card == null ? null : VelocityTracker.obtain();
        }
        if (card == null) return false;
        velocityTracker.addMovement(ev);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(dx) > slop) startSwipe(ev);
                if (swiping) {
                    card.setTranslationX(dx);
                    card.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, card.getWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                boolean dismiss = swiping && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(dx) > card.getWidth() / 3f || (Math.abs(vx) > minFlingVelocity && vx * dx > 0));
                final View swiped = card;
                if (dismiss) {
                    swiped.animate().translationX(Math.signum(dx) * swiped.getWidth()).alpha(0)
                            .setDuration(animationTime).withEndAction(() -> callback.onDismiss(swiped));
                } else {
                    swiped.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                card = null;
                break;
        }
        return true;
    }

    private View findCard(MotionEvent ev) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                    && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                return child instanceof Swipable && ((Swipable) child).canSwipe() ? child : null;
            }
        }
        return null;
    }

    /**
     * From here the swipe owns the touch: the scrolling parent may not take it, and the card's
     * own press (a click on release) is cancelled.
     */
    private void startSwipe(MotionEvent ev) {
        swiping = true;
        if (layout.getParent() != null) layout.getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(ev.getDownTime(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
        card.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
