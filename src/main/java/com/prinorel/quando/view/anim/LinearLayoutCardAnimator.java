/*
 * Slides and fades in those Card views of a LinearLayout that are visible inside the nearest
 * enclosing ScrollView. After the layout's first frame, the cards are found by walking the view
 * tree, hidden with alpha 0, and each is given a set that moves it up from 200 cdp to 0 while
 * fading it in. Each card starts 100 ms after the one before it. The whole group also waits for a
 * start delay, which withDelay can change before animate is called.
 */
package com.prinorel.quando.view.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.cards.Card;

import java.util.List;

public class LinearLayoutCardAnimator {
    private static final int TRANSLATION_Y_FROM = Density.cdp(200);
    private static final int DELAY_BETWEEN_CARDS = 100;
    private static final int DURATION = 300;

    private final LinearLayout layout;

    /**
     * Start delay of the whole group, in ms; it defaults to DURATION, which is 300.
     */
    private long delay = DURATION;

    public LinearLayoutCardAnimator(LinearLayout layout) {
        this.layout = layout;
    }

    public void animate() {
        UIUtils.runOnFirstFrame(layout, () -> {
            List<Card> cards = findCards();
            // If there is no ScrollView ancestor, no card counts as on screen, so the list is
            // empty and nothing animates.
            if (cards.size() == 0) return;

            // Cards are hidden before the set starts so that they stay invisible during their
            // start delays.
            for (Card card : cards) card.setAlpha(0);

            AnimatorSet animSet = createAllAnimators(cards);

            animSet.start();
        });


    }

    public LinearLayoutCardAnimator withDelay(long delay) {
        this.delay = delay;
        return this;
    }

    private AnimatorSet createAllAnimators(List<Card> cards) {
        Animator[] animArr = new Animator[cards.size()];

        AnimatorSet animSet = new AnimatorSet();

        // The duration and interpolator set on the outer set reach every card's animations. For
        // example, the third card (position 2) starts 200 ms after the group delay and runs for
        // 300 ms.
        animSet.setDuration(DURATION);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setStartDelay(delay);

        for (int i = 0; i < cards.size(); i++)
            animArr[i] = createAnimator(cards.get(i), i);

        animSet.playTogether(animArr);

        return animSet;
    }


    private Animator createAnimator(Card card, int position) {

        ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, TRANSLATION_Y_FROM, 0);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, 0, 1);

        AnimatorSet set = new AnimatorSet();

        set.setStartDelay(position * DELAY_BETWEEN_CARDS);
        set.playTogether(animY, animAlpha);

        return set;
    }


    private List<Card> findCards() {
        Rect screenRect = getParentScrollViewScreenRect();

        List<Card> cards = new SafeList<>();

        // Only views of type Card are visited, which makes the cast inside the lambda hold.
        UIUtils.traverseViewTree(layout, v -> {
            Card card = (Card)v;

            if (isCardOnScreen(card, screenRect))
                cards.add(card);

        }, Card.class);

        return cards;
    }


    private ScrollView findScrollView() {
        ViewParent v = layout;

        while (v != null) {
            if (v instanceof ScrollView)
                return (ScrollView) v;

            v = v.getParent();
        }

        return null;
    }

    private Rect getParentScrollViewScreenRect() {
        ScrollView scrollView = findScrollView();

        if (scrollView == null) return null;

        Rect rect = new Rect();
        scrollView.getHitRect(rect);

        return rect;
    }

    private boolean isCardOnScreen(Card view, Rect parentScreenRect) {
        // getLocalVisibleRect writes its result into the Rect it is given, so a fresh copy keeps
        // screenRect unchanged for the remaining cards.
        return view.getVisibility() != View.GONE &&
                parentScreenRect != null &&
                view.getLocalVisibleRect(new Rect(parentScreenRect));
    }
}
