/*
 * Business-side card for a marketing item: a main image, a side panel with a title, a white
 * divider and text of up to three lines, plus a cyan action strip placed under the panel. bind
 * fills the views from a MarketingCard, resolving its translation keys with App.string, and
 * tapping either the image or the action reports that card to the callback; null data hides the
 * card. In the constructor the panel must exist before createTitle, createDiv and createText run,
 * because each adds to it in that order.
 */
package com.prinorel.quando.view.layout.business.marketing;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class MarketingCardView extends Card {
    /**
     * Receives the bound card whenever the image or the action strip is tapped.
     */
    private final OnComplete<MarketingCard> callback;
    private final CardImageView image;
    private final LinearLayout panel;

    private SuperTextView title, text;
    private SuperImageView actionIcon;
    private SuperTextView actionText;
    private LinearLayout action;

    public MarketingCardView(Context context, OnComplete<MarketingCard> callback) {
        super(context);
        this.callback = callback;
        // The base card's own title and action are turned off because this view builds its own.
        setShowTitle(false);
        setShowAction(false);
        image = CardDecorator.addBusinessImageMainView(this);
        panel = CardDecorator.addSidePanel(this);
        createTitle();
        createDiv();
        createText();
        createAction();
    }

    public void bind(MarketingCard data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // Needed because an earlier null bind leaves the card GONE.
        setVisibility(VISIBLE);
        image.setImageUrl(data.bgImage);
        title.setText(App.string(data.titleTransVal));
        text.setText(App.string(data.subtitleTransVal));
        actionIcon.setImageUrl(data.buttonIcon);
        actionText.setText(App.string(data.buttonTransVal));
        // Listeners are replaced on each bind and capture the current data, so a tap always
        // reports the latest bound card.
        action.setOnClickListener(v -> callback.completed(data));
        image.setOnClickListener(v -> callback.completed(data));
    }

    /**
     * Each call adds another divider to the panel.
     */
    public void createDiv() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        params.topMargin = params.bottomMargin = Density.cdp(6);
        panel.addView(v, params);
    }

    public void createText() {
        text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);

        text.setMaxLines(3);
        text.setGravity(RTLUtils.start());
        panel.addView(text, -2, -2);
    }

    public void createTitle() {
        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);

        title.setSingleLine();
        title.setGravity(RTLUtils.start());
        panel.addView(title, -2, -2);
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    private void createAction() {
        action = new HorizontalRTLLinearLayout(getContext());
        action.setGravity(Gravity.CENTER);

        actionIcon = new SuperImageView(getContext());
        // Icon fixed at 12 by 12 dp.
        action.addView(actionIcon, Density.cdp(12), Density.cdp(12));

        actionText = new SuperTextView(getContext());
        // White text on the cyan action background.
        actionText.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);

        actionText.setGravity(RTLUtils.start());
        RTLUtils.setPadding(action, Density.cdp(6), 0, Density.cdp(10), 0);
        // Weight 1 lets the label fill the width left beside the icon.
        action.addView(actionText, new LinearLayout.LayoutParams(0, -2, 1));

        CompatUtils.setBackground(action, TouchFeedbackDrawable.create(AppColors.cyan));
        // The strip is placed through CardDecorator rather than inside the panel, so it sits under
        // it.
        CardDecorator.addViewUnderPanel(this, panel, action);
    }
}
