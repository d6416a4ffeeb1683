/*
 * Shows a business offered for an emergency visit, with the same image, side panel, counters and
 * name layout as BusinessCard. It adds a price range with a day or night visit label, the next
 * free slot at the bottom of the panel, and call and book buttons in a strip under the panel. The
 * constructor builds all views once; bind stores the EmergencyBusinessItem in data, which both
 * button listeners read on each tap, so bind must run before a button is pressed. A call is
 * reported through App.dispatch before the hosting activity places it.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.interactor.user.StatusReportInteractor;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperButton;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import org.joda.time.DateTime;

public class BusinessEmergencyCard extends Card {

    /* Constants ******************************************************************************************************/

    private static final int SUB_PANEL_HEIGHT = Density.cdp(28);

    /* Members *********************************************************************************************************/

    private final CardImageView image;
    private final LinearLayout panel;
    private final SuperTextView nameTxt;
    private final SuperImageView typeIcon;
    private SuperTextView addressTxt;
    private SuperTextView subTxt;
    private HorizontalRTLTwoTextView nextFreeTxts;
    private BusinessPanelIcons panelIcons;
    private CurrencyView priceTag;
    private LinearLayout btns;
    /**
     * Last bound item; the button listeners read it when tapped, not when they are created.
     */
    private EmergencyBusinessItem data;
    /**
     * Host screen that performs calling and ordering for the two buttons.
     */
    private final UActivityEmergency activity;

    /* Constructor *****************************************************************************************************/

    public BusinessEmergencyCard(Context context, UActivityEmergency activity) {
        super(context);
        this.activity = activity;
        setShowAction(false);
        setShowTitle(false);
        image = CardDecorator.addBusinessImageMainView(this);
        panel = CardDecorator.addSidePanel(this, AppColors.darkerPanelAlpha);
        // Must precede createPriceSubTag, which positions the price block above btns using the id
        // assigned here; with btns still null that call would fail.
        createSubPanel();
        createPanelTopIcons();
        typeIcon = CardDecorator.addTypeIcon(this);
        nameTxt = CardDecorator.addBusinessName(this, panel);
        createAddress();
        createFreeTexts();
        createPriceSubTag();
    }

    /* Methods *********************************************************************************************************/

    public void bind(EmergencyBusinessItem data, boolean fromHome) {
        this.data = data;

        image.setImageUrl(data.business.getFirstCoverImageUrlOrDefault());
        typeIcon.setImageUrl(App.config.getDataHolder().findBusinessType(data.business.getTypeId()).getBaseIconUrl());

        nameTxt.setText(data.business.getName());

        // Passes the item's availability time, which may be the TimeUtils.ZERO marker for no slot.
        setNextFreeText(data.availability);

        typeIcon.bringToFront();
        nextFreeTxts.bringToFront();
        panel.bringToFront();

        boolean isFav = false;
        if(App.config.getUserManager().isSignedIn()) {
            isFav = App.config.getUserManager().getUser().isFavorite(data.business.getId());
        }

        panelIcons.bind(data.business.getTotalLikes(), data.business.getTotalFavorites(), data.business.getTotalComments(), isFav);

        priceTag.setAmount(data.subservice.getPriceRange());
        // dayService picks between the day visit and night visit labels.
        subTxt.setText(App.string(data.dayService ? "CEMERGENCY_DAYVISIT" : "CEMERGENCY_NIGHTVISIT"));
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
        addressTxt.setLines(1);
        addressTxt.setEllipsize(TextUtils.TruncateAt.END);
        // Fixed single-line text set once here; bind never replaces it, unlike the distance line
        // in BusinessCard.
        addressTxt.setText(App.string("CSEARCHRESULTS_GETOVERHERE"));
        panel.addView(addressTxt, -2, -2);
    }

    private void createFreeTexts() {
        // A Space with height 0 and weight 1 absorbs the panel's spare height, pushing the
        // next-free texts to the bottom of the panel.
        panel.addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, 0, 1));
        nextFreeTxts = new HorizontalRTLTwoTextView(getContext());
        nextFreeTxts.setPadding(0, 0, 0, 0);
        nextFreeTxts.setGravity(RTLUtils.start() | Gravity.BOTTOM);
        panel.addView(nextFreeTxts, -1, -2);
    }

    private void createPanelTopIcons() {
        panelIcons = new BusinessPanelIcons(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = -Density.cdp(4);
        // 8 units below here, against 4 in BusinessCard, leaves more room before the name.
        params.bottomMargin = Density.cdp(8);
        panel.addView(panelIcons, params);
    }

    private void createPriceSubTag() {
        LinearLayout priceSub = new LinearLayout(getContext());
        priceSub.setOrientation(LinearLayout.VERTICAL);
        priceSub.setGravity(RTLUtils.start());
        priceSub.setPadding(Density.cdp(8), Density.cdp(2), Density.cdp(8), Density.cdp(4));
        subTxt = new SuperTextView(getContext());
        subTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        priceSub.addView(subTxt, -2, -2);
        priceTag = new CurrencyView(getContext());
        priceSub.setBackgroundColor(AppColors.panelAlpha);
        priceTag.setTextSizesRes(R.dimen.text40, R.dimen.text75);
        priceTag.setTypefaceRes(R.raw.regular);
        priceSub.addView(priceTag, -2, -2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Anchored to the card's right edge and directly above the button strip, so the price
        // block sits on the right just above the buttons.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ABOVE, btns.getId());
        addView(priceSub, params);
    }

    /**
     * Creates the call and book buttons under the panel.
     */
    private void createSubPanel() {

        btns = new LinearLayout(getContext());
        // A generated id is required for the RelativeLayout ABOVE rule in createPriceSubTag to
        // reference this strip.
        btns.setId(CompatUtils.generateViewId());

        SuperButton call = new SuperButton(getContext());
        call.setText(App.string("CHOME_CARDS_CALL"));
        call.setOnClickListener(view -> {
            // App.dispatch receives the report as a task that returns true; activity.call runs as
            // soon as the dispatch call returns.
            App.dispatch(() -> {
                new StatusReportInteractor(data.business.getId()).reportCallBusiness();
                return true;
            });
            activity.call(data.business);
        });
        call.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        call.setPadding(0, 0, 0, 0);
        call.setGravity(Gravity.CENTER);
        // Width 0 and weight 1 on both buttons splits the strip evenly on either side of the
        // divider.
        btns.addView(call, new LinearLayout.LayoutParams(0, -1, 1));
        CompatUtils.setBackground(call, TouchFeedbackDrawable.create(AppColors.cyan));

        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        // A white view 1 pixel wide and as tall as the strip separates the two buttons.
        btns.addView(v, 1, -1);

        SuperButton order = new SuperButton(getContext());
        order.setText(App.string("CEMERGENCY_BOOK"));
        order.setPadding(0,0,0,0);
        order.setGravity(Gravity.CENTER);
        order.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        CompatUtils.setBackground(order, TouchFeedbackDrawable.create(AppColors.cyan));
        order.setOnClickListener(view -> {
            activity.order(data);
        });
        btns.addView(order, new LinearLayout.LayoutParams(0, -1, 1));

        // Height is SUB_PANEL_HEIGHT, 28 Density units here against 40 in BusinessCard.
        CardDecorator.addViewUnderPanel(this, panel, btns, SUB_PANEL_HEIGHT);
    }

    private void setNextFreeText(DateTime nextFree) {

        // Same ZERO check as in BusinessCard: no slot clears the time and shows the no-free-slot
        // text.
        if(!TimeUtils.ZERO.equals(nextFree)) {
            nextFreeTxts.getLeftTxt().setText(new DatePresenter().formatDayInShortWords(nextFree.toLocalDate()));
            // Unlike BusinessCard, the HH:mm time is formatted with the locale of the app's
            // current string language.
            nextFreeTxts.getRightTxt().setText(nextFree.toString("HH:mm", App.config.getDataHolder().getStrings().getLanguage().getLocale()));
        }
        else {
            nextFreeTxts.getRightTxt().setText("");
            nextFreeTxts.getLeftTxt().setText(App.string("CSEARCHRESULTS_NOFREESLOT"));
        }
    }
}
