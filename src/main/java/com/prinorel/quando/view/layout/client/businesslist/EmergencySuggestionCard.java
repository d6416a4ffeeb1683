/*
 * Builds a results-list card with no title or action, holding one tappable row: an
 * emergency-search illustration beside two lines of text. A tap anywhere on the row calls the
 * activity's clickEmergencySuggestion. The row is built in createInner, which calls createTexts
 * after the image is added, so the texts follow the image in the row's order.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class EmergencySuggestionCard extends Card {

    private LinearLayout inner;
    private final UActivityBusinessList activity;

    public EmergencySuggestionCard(UActivityBusinessList context) {
        super(context);
        activity=context;
        // Both flags are turned off before the inner row is added, so the card shows only that
        // row.
        setShowAction(false);
        setShowTitle(false);
        createInner();
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    private void createInner(){
        inner=new HorizontalRTLLinearLayout(getContext());
        SuperImageView image=new SuperImageView(getContext());
        // The image resource is passed through RTLUtils.flipIfNeeded before being set as the
        // background.
        CompatUtils.setBackground(image, RTLUtils.flipIfNeeded(R.drawable.img_emergency_search));
        // The image is 132 by 56dp, the same height as the text column, so the row is 56dp tall.
        inner.addView(image, Density.cdp(132), Density.cdp(56));

        createTexts();
        // Because the feedback background is set on the whole row, a press highlights both the
        // image and the text.
        CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(0xffffffff));
        inner.setOnClickListener(v->activity.clickEmergencySuggestion());
        CardDecorator.addInnerView(this, inner);
    }

    private void createTexts(){
        LinearLayout texts=new LinearLayout(getContext());
        texts.setGravity(Gravity.CENTER_VERTICAL| RTLUtils.start());
        texts.setPadding(Density.cdp(8),0,Density.cdp(8),0);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the text column fill whatever width the 132dp image leaves.
        inner.addView(texts, new LinearLayout.LayoutParams(0,Density.cdp(56),1));

        SuperTextView text1 = new SuperTextView(getContext());
        text1.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        text1.setText(App.string("CSEARCHRESULTS_EMERGENCY_DO_YOU_HAVE"));
        texts.addView(text1, -2, -2);

        SuperTextView text2 = new SuperTextView(getContext());
        // The second line is set larger and bold, unlike the first.
        text2.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
        text2.setText(App.string("CSEARCHRESULTS_EMERGENCY"));
        texts.addView(text2, -2, -2);
    }
}
