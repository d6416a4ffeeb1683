/*
 * Shows one business in a card: a cover image with a darker side panel holding counters, the name
 * and a distance line, plus a strip under the panel with the next free slot. The constructor
 * builds every view once, and its call order sets the panel's top-to-bottom stacking: counter
 * icons, then name, then a spacer and the address. bind fills those views from a Business and asks
 * the BusinessCardProvider given at construction for the next free time, area coverage and source
 * location. setInnerAction makes only the cover image clickable.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.presenter.BusinessDistancePresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import org.joda.time.DateTime;

/**
 * Business Card Base implementation with additional functionality for user side.
 */

public class BusinessCard extends Card {

    /* Constants ******************************************************************************************************/

    protected static final int SUB_PANEL_HEIGHT = Density.cdp(40);

    /* Members *********************************************************************************************************/

    protected final CardImageView image;
    protected final LinearLayout panel;
    protected final SuperTextView nameTxt;
    protected final SuperImageView typeIcon;
    protected SuperTextView addressTxt;
    protected HorizontalRTLTwoTextView nextFreeTxts;
    /**
     * Queried on each bind for the next free time, area coverage and source location.
     */
    private final BusinessCardProvider provider;
    protected BusinessPanelIcons panelIcons;

    /* Constructor *****************************************************************************************************/

    public BusinessCard(Context context, BusinessCardProvider provider) {
        super(context);
        this.provider = provider;
        setShowAction(false);
        setShowTitle(false);
        image = CardDecorator.addBusinessImageMainView(this);
        panel = CardDecorator.addSidePanel(this, AppColors.darkerPanelAlpha);
        // The strip is placed by addViewUnderPanel relative to panel, so panel must exist first;
        // the icons and name are then added to panel in call order.
        createSubPanel();
        createPanelTopIcons();
        typeIcon = CardDecorator.addTypeIcon(this);
        nameTxt = CardDecorator.addBusinessName(this, panel);
        createAddress();
    }

    /* Methods *********************************************************************************************************/

    public void bind(Business business) {

        image.setImageUrl(business.getFirstCoverImageUrlOrDefault());
        // Looks up the business type by id in the shared data holder to show that type's base
        // icon.
        typeIcon.setImageUrl(App.config.getDataHolder().findBusinessType(business.getTypeId()).getBaseIconUrl());

        nameTxt.setText(business.getName());
        setNextFreeText(business);

        // bringToFront moves a view above its siblings, so calling it for panel last leaves the
        // panel topmost of the three.
        typeIcon.bringToFront();
        nextFreeTxts.bringToFront();
        panel.bringToFront();

        // Favorite state is only known for a signed-in user; otherwise the card shows the business
        // as not favorite.
        boolean isFav = false;
        if(App.config.getUserManager().isSignedIn()) {
            isFav = App.config.getUserManager().getUser().isFavorite(business.getId());
        }

        panelIcons.bind(business.getTotalLikes(), business.getTotalFavorites(), business.getTotalComments(), isFav);

        // The distance presenter builds the line from whether the provider says the current area
        // covers this business and from the provider's source location.
        addressTxt.setText(new BusinessDistancePresenter(business).getCardString(provider.currentAreaIsCovered(business), provider.getSourceLocation()));
    }

    public void setInnerAction(View.OnClickListener click) {
        image.setFeedbackEnabled();
        image.setOnClickListener(click);
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    /* Card Details ****************************************************************************************************/

    private void createAddress() {

        Space space = new Space(getContext());
        panel.addView(space, -1, Density.cdp(4));

        addressTxt = new SuperTextView(getContext());
        addressTxt.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey8, R.raw.regular);
        // Up to three lines, cut with an ellipsis at the end when longer.
        addressTxt.setMaxLines(3);
        addressTxt.setEllipsize(TextUtils.TruncateAt.END);
        addressTxt.setGravity(RTLUtils.start());
        panel.addView(addressTxt, -1, -2);
    }

    private void createPanelTopIcons() {
        panelIcons = new BusinessPanelIcons(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The negative top margin pulls the icon row up by Density.cdp(4), overlapping whatever
        // sits above it.
        params.topMargin = -Density.cdp(4);
        params.bottomMargin = Density.cdp(4);
        panel.addView(panelIcons, params);
    }

    /**
     * Creates the sub panel showing the next available time.
     */
    private void createSubPanel() {

        nextFreeTxts = new HorizontalRTLTwoTextView(getContext());

        nextFreeTxts.setBackgroundColor(AppColors.panelAlpha);

        RTLUtils.setPadding(nextFreeTxts, Density.cdp(8), 0, 0, Density.cdp(4));
        // Bottom gravity with start alignment keeps the two texts at the lower start corner of the
        // strip.
        nextFreeTxts.setGravity(RTLUtils.start() | Gravity.BOTTOM);

        CardDecorator.addViewUnderPanel(this, panel, nextFreeTxts, SUB_PANEL_HEIGHT);
    }

    private void setNextFreeText(Business business) {

        DateTime nextFree = provider.getNextFree(business);

        // TimeUtils.ZERO marks that no free slot exists: then the time side is cleared and the day
        // side shows the no-free-slot text. Otherwise the short day words go left and the time
        // goes right as 24-hour HH:mm, such as 14:05.
        if(!TimeUtils.ZERO.equals(nextFree)) {
            nextFreeTxts.getLeftTxt().setText(new DatePresenter().formatDayInShortWords(nextFree.toLocalDate()));
            nextFreeTxts.getRightTxt().setText(nextFree.toString("HH:mm"));
        }
        else {
            nextFreeTxts.getRightTxt().setText("");
            nextFreeTxts.getLeftTxt().setText(App.string("CSEARCHRESULTS_NOFREESLOT"));
        }
    }

    /**
     * Implemented by the host screen; BusinessCard calls all three methods during each bind.
     */
    public interface BusinessCardProvider {

        DateTime getNextFree(Business business);

        boolean currentAreaIsCovered(Business business);

        Location getSourceLocation();
    }
}
