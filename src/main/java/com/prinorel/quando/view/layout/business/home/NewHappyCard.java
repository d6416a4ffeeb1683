/*
 * Builds a business-side home card that promotes creating a new "happy" offer: a fixed background
 * image plus a side panel holding a title, a thin divider, a body text and an action button. The
 * card's default title and action areas are turned off, and both the image and the button call the
 * activity's new-promotion handler. The panel is created before the three create methods run,
 * because each of them adds its view to it. The title, divider and text are added in that order,
 * and the button is created after them.
 */
package com.prinorel.quando.view.layout.business.home;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardActionButton;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class NewHappyCard extends Card {

    private final LinearLayout panel;

    public NewHappyCard(BActivityHome activity) {
        super(activity);
        setShowTitle(false);
        setShowAction(false);

        // The main image shows a fixed drawable rather than any business data.
        CardImageView image = CardDecorator.addBusinessImageMainView(this);
        CompatUtils.setBackground(image, R.drawable.img_new_happy_bg);

        panel = CardDecorator.addSidePanel(this);

        createTitle();
        createDiv();
        createText();
        CardActionButton action = CardDecorator.addCardActionButton(this, panel, R.drawable.ic_home_happy, "BHOME_NEW_HAPPY_ACTION");
        // The action button gets a magenta touch-feedback background.
        CompatUtils.setBackground(action, TouchFeedbackDrawable.create(AppColors.magenta));
        action.setOnClickListener(v -> activity.clickNewPromotion());
        image.setOnClickListener(v -> activity.clickNewPromotion());
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    /**
     * A one-pixel white line across the panel's full width, with equal margins above and below.
     */
    public void createDiv() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        params.topMargin = params.bottomMargin = Density.cdp(6);
        panel.addView(v, params);
    }

    public void createText() {
        SuperTextView text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        // Integer.MAX_VALUE lifts the line limit, so the body text can wrap to any length.
        text.setMaxLines(Integer.MAX_VALUE);
        text.setGravity(RTLUtils.start());
        text.setText(App.string("BHOME_NEW_HAPPY_TEXT"));
        panel.addView(text, -2, -2);
    }

    public void createTitle() {
        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        // The title is kept to a single line.
        title.setSingleLine();
        title.setGravity(RTLUtils.start());
        title.setText(App.string("BHOME_NEW_HAPPY_TITLE"));
        panel.addView(title, -2, -2);
    }
}
