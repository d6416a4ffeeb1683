/*
 * Builds a scrolling column of business profile sections: a top view, an 8dp gap and ten cards in
 * a fixed order, all INVISIBLE until bind. bind makes the sections visible and gives each its part
 * of the interactor's profile data. It then hides the sections that don't apply, so these later
 * GONE calls override the earlier VISIBLE ones. Layout transitions are turned off on the view, its
 * inner column and its scroll frame. A LinearLayoutCardAnimator on the inner column runs at the
 * end of bind instead. bindFav passes only the favourite state to the top view.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.widget.Space;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.interactor.user.BusinessDetailsInteractor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.anim.LinearLayoutCardAnimator;
import com.prinorel.quando.view.cards.business.AlwaysOpenCard;
import com.prinorel.quando.view.cards.business.BusinessImageCard;
import com.prinorel.quando.view.cards.business.CommentsCard;
import com.prinorel.quando.view.cards.business.CoverageAreasCard;
import com.prinorel.quando.view.cards.business.PromotionsCard;
import com.prinorel.quando.view.cards.business.WorkhoursCard;
import com.prinorel.quando.view.impl.InnerScrollLayout;

/**
 * Business profile made of a top view and a column of cards, hidden until bound.
 */
public class UActBusinessProfileView extends InnerScrollLayout {
    private final BusinessProfileTopView topView;
    private final WorkhoursCard whCard;
    private final AlwaysOpenCard alwaysOpenCard;
    private final BusinessSubservicesCard subsCard;
    private final BusinessImageCard imagesCard;
    private final PromotionsCard promsCard;
    private final CommentsCard commentsCard;
    private final CoverageAreasCard coverageCard;
    private final ExternalLinksCard externalLinksCard;
    private final FriendsInfoCard friendsCard;
    private final CancellationPolicyCard cancellationPolicyCard;

    public UActBusinessProfileView(UActivityBusinessProfile activity) {
        super(activity);

        topView = new BusinessProfileTopView(activity);
        // Children go into the inner column from InnerScrollLayout, so the order of addView calls
        // here is the order on screen.
        inner.addView(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        inner.addView(new Space(getContext()), LayoutParams.MATCH_PARENT, Density.cdp(8));

        friendsCard = new FriendsInfoCard(activity);
        inner.addView(friendsCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        promsCard = new PromotionsCard(activity);
        inner.addView(promsCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        subsCard = new BusinessSubservicesCard(activity);
        inner.addView(subsCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        commentsCard = new CommentsCard(activity);
        inner.addView(commentsCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        imagesCard = new BusinessImageCard(activity);
        inner.addView(imagesCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        externalLinksCard = new ExternalLinksCard(activity);
        inner.addView(externalLinksCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        whCard = new WorkhoursCard(activity);
        inner.addView(whCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        alwaysOpenCard = new AlwaysOpenCard(activity);
        inner.addView(alwaysOpenCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        coverageCard = new CoverageAreasCard(activity);
        inner.addView(coverageCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        cancellationPolicyCard = new CancellationPolicyCard(activity);
        inner.addView(cancellationPolicyCard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // INVISIBLE rather than GONE keeps each section's space in the layout while it has no
        // data.
        topView.setVisibility(INVISIBLE);
        promsCard.setVisibility(INVISIBLE);
        subsCard.setVisibility(INVISIBLE);
        commentsCard.setVisibility(INVISIBLE);
        imagesCard.setVisibility(INVISIBLE);
        whCard.setVisibility(INVISIBLE);
        alwaysOpenCard.setVisibility(INVISIBLE);
        coverageCard.setVisibility(INVISIBLE);
        externalLinksCard.setVisibility(INVISIBLE);
        cancellationPolicyCard.setVisibility(INVISIBLE);
        friendsCard.setVisibility(INVISIBLE);

        // Clearing the transitions makes bind's visibility changes take effect at once, leaving
        // motion to the card animator.
        this.setLayoutTransition(null);
        inner.setLayoutTransition(null);
        scrollFrame.setLayoutTransition(null);
    }

    public void bind(BusinessDetailsInteractor interactor, boolean isCovered, Location location) {
        // alwaysOpenCard is left out here; its visibility is set below from the work hours.
        topView.setVisibility(VISIBLE);
        promsCard.setVisibility(VISIBLE);
        subsCard.setVisibility(VISIBLE);
        commentsCard.setVisibility(VISIBLE);
        imagesCard.setVisibility(VISIBLE);
        whCard.setVisibility(VISIBLE);
        coverageCard.setVisibility(VISIBLE);
        externalLinksCard.setVisibility(VISIBLE);
        cancellationPolicyCard.setVisibility(VISIBLE);
        friendsCard.setVisibility(VISIBLE);

        // The friends card receives the whole interactor, not just the data snapshot read on the
        // next line.
        friendsCard.bind(interactor);

        BusinessDetailsInteractor.BusinessProfileData data = interactor.getData();
        topView.bind(data, isCovered, location);

        whCard.bind(data.business.getWorkhours());
        // Only one of the two hours cards is shown: an always-open business gets alwaysOpenCard,
        // any other gets whCard. whCard is bound in both cases.
        whCard.setVisibility(data.business.getWorkhours().isAlwaysOpen() ? GONE : VISIBLE);
        alwaysOpenCard.setVisibility(data.business.getWorkhours().isAlwaysOpen() ? VISIBLE : GONE);

        subsCard.bind(data.topSubs);

        // The first cover image is already shown in the top view
        if (data.business.getCoverImageUrlsOrDefault().size() > 1)
            imagesCard.bind(data.business.getCoverImageUrlsOrDefault().get(1));
        else
            imagesCard.setVisibility(GONE);

        promsCard.bind(data.topPromotions);
        commentsCard.bind(data.topComments);
        coverageCard.bind(data.topCoverageAreas);
        // The card is bound whatever the portability is, and hidden only for StaticLocation
        // businesses.
        coverageCard.setVisibility(data.business.getPortability().equals(Business.BusinessPortability.StaticLocation) ? GONE : VISIBLE);
        cancellationPolicyCard.bind((int) data.business.getCancellationPolicy().getStandardHours());
        externalLinksCard.bind(data.business);

        // Runs last, once every section's data and final visibility are set.
        new LinearLayoutCardAnimator(inner).animate();
    }

    /**
     * Only the top view shows the favourite state; the cards are left unchanged.
     */
    public void bindFav(boolean is) {
        topView.bindFav(is);
    }

}
