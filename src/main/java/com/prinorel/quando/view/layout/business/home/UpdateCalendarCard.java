/*
 * Builds a business home card that prompts the user to update their calendar. It has a titled
 * header whose action links out, and a centered body with an image and an explanatory text. The
 * header action and a tap anywhere on the body both call the activity's clickUpdateCalendar.
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class UpdateCalendarCard extends Card {

    private final BActivityHome activity;

    public UpdateCalendarCard(BActivityHome activity) {
        super(activity);
        this.activity = activity;
        setTitleTextKey("BHOME_UPDATE_BUSY_TITLE");
        setActionTextKey("BHOME_UPDATE_BUSY_ACTION");
        setActionTextColor(AppColors.cyan);
        setActionDrawable(RTLUtils.isRTL() ?
                R.drawable.ic_blue_arrow_left : R.drawable.ic_blue_arrow_right );
        setAction(v -> activity.clickUpdateCalendar());
        createInner();
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    /**
     * Runs from the constructor after activity is set, because the body's click listener reads
     * that field.
     */
    private void createInner() {
        LinearLayout ll = new LinearLayout(getContext());
        // A 120dp minimum height with CENTER gravity keeps the image and text centered vertically
        // even when the text is short.
        ll.setMinimumHeight(cdp(120));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        {
            SuperImageView img = new SuperImageView(getContext());
            CompatUtils.setBackground(img, R.drawable.img_bizhome_update);
            ll.addView(img, cdp(32), cdp(32));
        }
        {
            SuperTextView tv = new SuperTextView(getContext());
            tv.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
            tv.setPadding(cdp(24), 0, cdp(24), 0);
            // Removes any line cap so the message wraps to as many lines as it needs.
            tv.setMaxLines(Integer.MAX_VALUE);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(cdp(24), cdp(8), cdp(24), 0);
            tv.setText(App.string("BHOME_UPDATE_BUSY_TEXT"));
            ll.addView(tv, -1, -2);
        }
        // The touch feedback background and the click listener make the whole body act as a second
        // button for the same action as the header.
        CompatUtils.setBackground(ll, TouchFeedbackDrawable.create(
                new LineBackgroundDrawable() ));
        ll.setOnClickListener(v -> activity.clickUpdateCalendar());

        // Attaches the body through CardDecorator with RelativeLayout params, filling the width
        // and wrapping the height.
        CardDecorator.addInnerView(this, ll,
                new RelativeLayout.LayoutParams(-1, -2));
    }
}
