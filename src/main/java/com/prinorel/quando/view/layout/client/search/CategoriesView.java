/*
 * Builds a white, scrollable vertical stack of category cards for the search activity, one card
 * per category from the app's data holder. The constructor order matters: the scroll view must
 * exist before the inner layout is added to it, then come the top spacer and the cards. The cards
 * list backs every query. closeAllBesides opens only the matching card and scrolls to it, hasOpen
 * reports whether any card is open, and the scroll methods post a delayed smooth scroll to a
 * card's Y position. Any touch on the scroll area asks the activity to close its search.
 */
package com.prinorel.quando.view.layout.client.search;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.anim.LinearLayoutCardAnimator;
import com.prinorel.quando.view.cards.category.CategoryListCard;

import java.util.List;

class CategoriesView extends LinearLayout {

    private LinearLayout inner;
    private ScrollView scroll;
    private final UActivitySearch activity;
    /**
     * Cards in display order, searched by category for the open state and for scrolling.
     */
    private final List<CategoryListCard> cards = new SafeList<>();

    public CategoriesView(final UActivitySearch context, boolean animateIn) {
        super(context);
        this.activity = context;
        setBackgroundColor(Color.WHITE);
        createScroll();
        createInner();
        addHeader();
        createCards(animateIn);
    }

    public void closeAllBesides(BusinessCategory category) {
        scrollToSoon(category);
        for (CategoryListCard card : cards) {
            // A card stays open only if its category equals the given one. A category with no
            // card, or null, closes every card.
            card.setOpen(card.getCategory().equals(category));
        }
    }

    public boolean hasOpen() {
        boolean hasOpen = false;
        for (CategoryListCard card : cards) {
            if (card.isOpen()) {
                hasOpen = true;
                break;
            }
        }
        return hasOpen;
    }

    public void scrollTo(BusinessCategory category) {
        // Posting with a delay means card.getY is read after pending layout and transitions have
        // had time to run: 500 ms here against 100 ms in scrollToSoon.
        scroll.postDelayed(() -> scrollImmediatelyTo(category), 500L);
    }

    public void scrollToSoon(BusinessCategory category) {
        scroll.postDelayed(() -> scrollImmediatelyTo(category), 100L);
    }

    private void addHeader() {
        Space topMargin = new Space(getContext());
        topMargin.setMinimumHeight(Density.cdp(8));

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        inner.addView(topMargin, -1, -2);
    }

    private void createCards(boolean animateIn) {
        for (BusinessCategory category : App.config.getDataHolder().getCategories()) {
            CategoryListCard card = new CategoryListCard(getContext(), activity);
            card.bind(category);
            cards.add(card);
            inner.addView(card);
        }

        // Cards animate in only when animateIn is set, starting after a 200 ms delay.
        if (animateIn)
            new LinearLayoutCardAnimator(inner).withDelay(200).animate();
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setGravity(Gravity.CENTER);
        inner.setOrientation(VERTICAL);
        // Layout transitions animate changes in the children's layout, such as cards resizing when
        // they open or close.
        inner.setLayoutTransition(UIUtils.getLayoutTransitions());
        scroll.addView(inner);
    }

    private void createScroll() {
        scroll = new ScrollView(getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Every touch that reaches the scroll view closes the search before the normal
                // scroll handling runs.
                activity.closeSearch();
                return super.onTouchEvent(ev);
            }
        };
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(Color.WHITE);
        addView(scroll);
    }

    private void scrollImmediatelyTo(BusinessCategory category) {
        for (CategoryListCard card : cards) {
            if (card.getCategory().equals(category)) {
                // getY is relative to inner, which is the scroll's only child, so the card's top
                // lands at the top of the view. The loop does not stop at a match, so with
                // duplicate categories the last match is scrolled to.
                scroll.smoothScrollTo(0, (int) card.getY());
            }
        }
    }
}
