/*
 * Shows the promotions overview screen. It has a two-page stats pager for current and all
 * promotions, the active promotion card, the history card and a floating plus button. The
 * constructor builds them into inner in that order. The plus button goes into scrollFrame instead.
 * bind reads everything from a PromotionsInteractor. Clicks on the active card, its share icon and
 * the plus button are forwarded to the activity.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.interactor.business.PromotionsInteractor;
import com.prinorel.quando.model.PromotionStats;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.statspager.StatsPager;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BActHappyHoursView extends InnerScrollLayout {
    /**
     * The activity is both the click target and the PromotionCardListener for the active card's
     * share icon.
     */
    private final BActivityHappyHours activity;
    private StatsPager statsPager;
    private PromotionHistoryCard historyCard;
    private ActivePromtionCard activeCard;

    public BActHappyHoursView(BActivityHappyHours activity) {
        super(activity);

        this.activity=activity;

        createStatsPager();
        createValidCard();
        createHistory();
        createPlus();
    }

    public void bind(PromotionsInteractor interactor) {
        PromotionStats ps= interactor.getPromotionStats();
        // The four values fill the pages in order. The first two are active-promotion income and
        // appointments for page one, the last two are overall totals for page two.
        statsPager.bind(
                String.valueOf(ps.totalActiveIncome),
                String.valueOf(ps.totalActiveAppointments),
                String.valueOf(ps.totalIncome),
                String.valueOf(ps.totalAppointments)
        );

        // A null active promotion hides the card, because ActivePromtionCard.bind sets it to GONE.
        activeCard.bind(interactor.getActivePromotion());

        historyCard.bind(interactor.getPreviousPromotions());
    }


    /**
     * Each call appends another spacer and another button, so it should run only once; the
     * constructor already calls it.
     */
    public void createPlus() {
        // Bottom spacer so the floating plus button doesn't cover the last card
        inner.addView(new Space(getContext()),FILL_PARENT, Density.cdp(72));

        SuperImageView plus = new SuperImageView(getContext());
        // A cdp(56) square anchored to the bottom edge and the layout-direction end side.
        FrameLayout.LayoutParams plusParams = new FrameLayout.LayoutParams(Density.cdp(56), Density.cdp(56), RTLUtils.end() | Gravity.BOTTOM);
        plusParams.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));

        // Wraps the plus image in a drawable that adds touch feedback.
        CompatUtils.setBackground(plus, TouchFeedbackDrawable.create(CompatUtils.getDrawable(R.drawable.img_magennta_plus)));
        plus.setOnClickListener((v)-> activity.clickPlus());

        // Added to scrollFrame rather than inner, so the button stays in place while the content
        // scrolls.
        scrollFrame.addView(plus, plusParams);
    }

    private void createHistory() {
        historyCard = new PromotionHistoryCard(activity);
        inner.addView(historyCard, FILL_PARENT, WRAP_CONTENT);
    }

    private void createStatsPager() {
        // Both pages use the same stat labels. The income stat carries the currency symbol of the
        // current side's locale.
        StatsPager.Page page1 = new StatsPager.Page(
            App.string("BHAPPY_CURRENT_PROMOTIONS"),
            new StatsPager.Stat(App.string("BHAPPY_TOTAL_INCOME"), App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, false),
            new StatsPager.Stat(App.string("BHAPPY_TOTAL_APTS"))
        );

        StatsPager.Page page2 = new StatsPager.Page(
            App.string("BHAPPY_ALL_PROMOTIONS"),
            new StatsPager.Stat(App.string("BHAPPY_TOTAL_INCOME"), App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, false),
            new StatsPager.Stat(App.string("BHAPPY_TOTAL_APTS"))
        );

        statsPager = new StatsPager(getContext(), SafeList.asList(new StatsPager.Page[]{page1, page2}));
        inner.addView(statsPager, FILL_PARENT, Density.cdp(160));
    }

    private void createValidCard() {
        // An cdp(8) spacer separates the stats pager from the active card.
        inner.addView(new Space(getContext()),FILL_PARENT, Density.cdp(8));
        activeCard = new ActivePromtionCard(getContext(),activity);
        // A tap on the card body opens the active promotion. setInnerClickListener, which covers
        // only the image, is not used here.
        activeCard.setOnClickListener(v -> activity.clickActivePromotion());
        inner.addView(activeCard, FILL_PARENT, WRAP_CONTENT);
    }
}
