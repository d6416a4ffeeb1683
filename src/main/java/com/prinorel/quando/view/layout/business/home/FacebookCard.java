/*
 * Shows a title-less, action-less card whose whole body is a blue tappable row that calls
 * activity.clickFacebookCard(). The row holds an icon at its start and a column of two text lines
 * that fills the remaining width. A thin translucent strip is laid over the bottom edge of the
 * card. inner must be created and attached before createF and createTexts run, because both add
 * their views to it.
 */
package com.prinorel.quando.view.layout.business.home;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class FacebookCard extends Card {
    private final LinearLayout inner;

    private SuperTextView text1;
    private SuperTextView text2;

    public FacebookCard(BActivityHome activity) {
        super(activity);

        setShowAction(false);
        setShowTitle(false);

        inner = new LinearLayout(getContext());

        inner.setOrientation(LinearLayout.HORIZONTAL);

        // The touch feedback drawable uses the Facebook blue as its base, so the row itself is the
        // coloured surface and shows press feedback.
        CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(AppColors.fbBlue));

        // Attaches the row to the card at full width, with its height wrapping its contents.
        CardDecorator.addInnerView(this, inner, new RelativeLayout.LayoutParams(-1, -2));

        createF();

        createTexts();

        createShadow();

        inner.setOnClickListener(v -> activity.clickFacebookCard());
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    private void createF() {
        final SuperImageView f = new SuperImageView(getContext());
        CompatUtils.setBackground(f, R.drawable.img_fb_f);

        // The icon is 66dp wide and 56dp tall; the text column below is given the same 56dp height
        // so the two line up.
        inner.addView(f, Density.cdp(66), Density.cdp(56));
    }

    private void createShadow() {
        final View v = new View(getContext());
        // Black with alpha 0.1 produces a faint dark band instead of a solid line.
        v.setBackgroundColor(ColorFactory.setAlpha(Color.BLACK, .1f));

        // The strip is added to the card itself rather than to the row, 4dp tall and pinned to the
        // bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, Density.cdp(4), Gravity.BOTTOM);
        addView(v, params);
    }

    private void createTexts() {
        final LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        texts.setGravity(Gravity.CENTER_VERTICAL);

        // Width 0 with weight 1 makes the text column take all the width left after the 66dp icon.
        inner.addView(texts, new LinearLayout.LayoutParams(0, Density.cdp(56), 1));

        text1 = new SuperTextView(getContext());
        text1.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        // RTLUtils.start() aligns the text to the start of the line in both left-to-right and
        // right-to-left layouts.
        text1.setGravity(RTLUtils.start());

        texts.addView(text1, -1, -2);

        text2 = new SuperTextView(getContext());
        text2.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        text2.setGravity(RTLUtils.start());

        texts.addView(text2, -1, -2);

        text1.setText(App.string("BHOME_FB_CARD_1"));
        text2.setText(App.string("BHOME_FB_CARD_2"));
    }
}
