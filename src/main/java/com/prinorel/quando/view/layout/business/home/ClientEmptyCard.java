/*
 * Shows a card that prompts a business with no customers to go to its clients screen. The title
 * and action are set from string keys, and the action arrow points left or right according to
 * layout direction. The card body is a centred icon over wrapping text. Both the action and a tap
 * on the body call activity.clickClients().
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.Gravity;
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
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class ClientEmptyCard extends Card {
    private final BActivityHome activity;

    public ClientEmptyCard(BActivityHome activity) {
        super(activity);
        this.activity = activity;

        setTitleTextKey("BHOME_EMPTY_CLIENTS_TITLE");
        setActionTextKey("BHOME_EMPTY_CLIENTS_ACTION");
        setActionTextColor(AppColors.cyan);
        // In right-to-left layouts the arrow points left, so it always points toward the end of
        // the line.
        setActionDrawable(RTLUtils.isRTL() ? R.drawable.ic_blue_arrow_left : R.drawable.ic_blue_arrow_right);
        setAction(v -> activity.clickClients());

        createInner();
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    private void createInner() {
        final LinearLayout ll = new LinearLayout(getContext());
        // Keeps the body at least 120dp tall even when the text is short.
        ll.setMinimumHeight(Density.cdp(120));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        final SuperImageView img = new SuperImageView(getContext());
        CompatUtils.setBackground(img, R.drawable.img_bizhome_empty_client);
        ll.addView(img, Density.cdp(32), Density.cdp(32));

        final SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
        tv.setPadding(Density.cdp(24), 0, Density.cdp(24), 0);
        // Removes the line limit so the message wraps fully instead of being cut off.
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.setGravity(Gravity.CENTER);
        // Adds 8dp above the text to separate it from the icon; this call replaces the padding set
        // just above.
        tv.setPadding(Density.cdp(24), Density.cdp(8), Density.cdp(24), 0);

        tv.setText(App.string("BHOME_EMPTY_CLIENTS_TEXT"));
        ll.addView(tv, -1, -2);

        // Gives the body a touch feedback background, since the whole area is clickable.
        CompatUtils.setBackground(ll, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        ll.setOnClickListener(v -> activity.clickClients());

        CardDecorator.addInnerView(this, ll);
    }
}
