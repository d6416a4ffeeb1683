/*
 * Lists every business category from the app config as a card, with a closing card for users who
 * find no match. The activity acts as the listener for each category card and calls back into this
 * view to open one card and close the rest, to check whether any card is open, or to scroll to a
 * category. Scrolling is posted with a delay and reads the card's position only when the posted
 * task runs.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityChooseType;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.LinearLayoutCardAnimator;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.category.CategoryListCard;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import java.util.List;

public class BActChooseTypeView extends InnerScrollLayout {
    private final BActivityChooseType activity;
    private final List<CategoryListCard> cards = new SafeList<>();

    /**
     * Inner class so its click handler can reach the outer activity.
     */
    class NotFoundCard extends Card {
        public NotFoundCard(Context context) {
            super(context);
            this.setShowAction(false);
            this.setShowTitle(false);

            final LinearLayout inner = new LinearLayout(this.getContext());
            inner.setOrientation(LinearLayout.VERTICAL);
            inner.setGravity(RTLUtils.start());
            CardDecorator.addInnerView(this, inner);
            CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(Color.WHITE));
            inner.setPadding(Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));
            inner.setOnClickListener(v -> activity.clickNotFound());
            CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(Color.WHITE));

            SuperTextView tv = new SuperTextView(this.getContext());
            tv.setTextSizeColorTypeface(R.dimen.text75, Color.BLACK, R.raw.regular);
            tv.setText(App.string("BPROFILE_BASIC_NOT_FOUND"));
            tv.setGravity(RTLUtils.start());
            inner.addView(tv, -2, -2);

            SuperTextView tv2 = new SuperTextView(this.getContext());
            tv2.setTextSizeColorTypeface(R.dimen.text60, Color.BLACK, R.raw.regular);
            tv2.setText(App.string("BPROFILE_BASIC_NOT_FOUND_SUB_TITLE"));
            // Lets the subtitle wrap over as many lines as it needs.
            tv2.setMaxLines(Integer.MAX_VALUE);
            tv2.setGravity(RTLUtils.start());
            inner.addView(tv2, -2, -2);
        }

        @Override
        protected boolean isBusinessSide() {
            return false;
        }
    }

    public BActChooseTypeView(BActivityChooseType activity) {
        super(activity);
        this.activity = activity;
        this.setBackgroundColor(Color.WHITE);
        this.addHeader();
        // The activity is passed as the CategoryListCard listener, so card events go back to it.
        this.createCards(activity);
        this.createNotFound();
    }

    /**
     * Opens only cards whose category equals the argument; a category no card holds closes them
     * all. The scroll is queued first but runs 100 ms later, after these open states are set.
     */
    public void closeAllBesides(BusinessCategory category) {
        this.scrollToSoon(category);

        for (CategoryListCard c : this.cards) {
            c.setOpen(c.getCategory().equals(category));
        }
    }

    /**
     * Stops at the first open card; with no cards it returns false.
     */
    public boolean hasOpen() {
        for (CategoryListCard c : this.cards) {
            if (c.isOpen()) {
                return true;
            }

        }
        return false;
    }

    public void scrollTo(final BusinessCategory category) {
        // Same as scrollToSoon, but waits 500 ms instead of 100.
        this.scroll.postDelayed(() -> scrollImmediatelyTo(category), 500);
    }

    public void scrollToSoon(final BusinessCategory category) {
        this.scroll.postDelayed(() -> scrollImmediatelyTo(category), 100);
    }

    private void addHeader() {
        Space topMargin = new Space(this.getContext());
        topMargin.setMinimumHeight(Density.cdp(8));
        this.inner.addView(topMargin, -1, -2);
    }

    /**
     * Cards follow the order of the configured categories; the entrance animation starts 200 ms
     * after the cards are added.
     */
    private void createCards(CategoryListCard.CategoryListCardListener listener) {
        for (BusinessCategory bc : App.config.getDataHolder().getCategories()) {
            CategoryListCard card = new CategoryListCard(this.getContext(), listener);
            card.bind(bc);
            this.cards.add(card);
            this.inner.addView(card);
        }
        new LinearLayoutCardAnimator(inner).withDelay(200).animate();
    }

    private void createNotFound() {
        // Added after createCards, so this card always comes last.
        this.inner.addView(new NotFoundCard(this.getContext()));
    }

    /**
     * getY is read when this runs, so it reflects layout changes made during the delay. If several
     * cards match, each one issues a scroll and the last match's position is requested last.
     */
    private void scrollImmediatelyTo(final BusinessCategory category) {
        for (CategoryListCard c : this.cards) {
            if (c.getCategory().equals(category)) {
                this.scroll.smoothScrollTo(0, (int) c.getY());
            }
        }
    }
}
