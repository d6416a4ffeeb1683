/*
 * Shows a splash overlay where a business picks a period in which it is busy. It stacks a small
 * and a large heading, a divider, a column of five radio-style rows, another divider and a close
 * control. Each row maps to one BusinessHomeInteractor.ManualTime value, from all day to other.
 * Tapping a row passes that value to activity.clickBusyTime and then dismisses the splash. The
 * activity field is assigned only at the end of the constructor. This works because the row
 * listeners read it at tap time, after construction has finished.
 */
package com.prinorel.quando.view.layout.business.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class HomeBusySplash extends Splash {

    private final LinearLayout radioLayout;

    private final BActivityHome activity;

    public HomeBusySplash(BActivityHome activity) {
        super(activity, R.drawable.img_splash_q);

        createSmallText("BHOME_BUSY_BEFORE");

        createLargeText("BHOME_BUSY_WHEN");

        createDivider();

        radioLayout = new LinearLayout(getContext());
        radioLayout.setOrientation(LinearLayout.VERTICAL);
        // A 184dp minimum width keeps the rows from shrinking to the width of the shortest label.
        radioLayout.setMinimumWidth(Density.cdp(184));

        inner.addView(radioLayout, -2, -2);

        // The all-day row has no time range, so its label has no " | " separator and its subtext
        // is empty. The other rows show "label | " followed by a time string.
        createRadio(App.string("BHOME_BUSY_ALL_DAY"), "", BusinessHomeInteractor.ManualTime.AllDay);
        createRadio(App.string("BHOME_BUSY_MORNING") + " | ", App.string("BHOME_BUSY_MORNING_TIME"), BusinessHomeInteractor.ManualTime.Morning);
        createRadio(App.string("BHOME_BUSY_AFTERNOON") + " | ", App.string("BHOME_BUSY_AFTERNOON_TIME"), BusinessHomeInteractor.ManualTime.Noon);
        createRadio(App.string("BHOME_BUSY_EVENING") + " | ", App.string("BHOME_BUSY_EVENING_TIME"), BusinessHomeInteractor.ManualTime.Evening);
        createRadio(App.string("BHOME_BUSY_OTHER") + " | ", App.string("BHOME_BUSY_OTHER_TIME"), BusinessHomeInteractor.ManualTime.Other);

        createDivider();

        createClose();

        this.activity = activity;
    }


    private void createRadio(String text, String subText, BusinessHomeInteractor.ManualTime type) {
        final LinearLayout line = new HorizontalRTLLinearLayout(getContext());
        // Rows align to the reading start and are centred vertically within their 42dp height.
        line.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        // A transparent base gives the row press feedback without a visible background at rest.
        CompatUtils.setBackground(line, TouchFeedbackDrawable.create(Color.TRANSPARENT));

        SuperTextView subtext = new SuperTextView(getContext());
        subtext.setText(subText);
        // The dark shadow (radius 10, offset 3 down) keeps the white text readable over the splash
        // image.
        subtext.setShadowLayer(10, 0, 3, Color.BLACK);
        subtext.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        // The subtext is added to the row before the main label.
        line.addView(subtext, -2, -2);

        SuperTextView mainText = new SuperTextView(getContext());
        mainText.setText(text);
        mainText.setShadowLayer(10, 0, 3, Color.BLACK);
        mainText.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        mainText.setCompoundDrawablePadding(Density.cdp(8));

        // The radio icon is built from the off and on images.
        Drawable ic = new SimpleStateDrawable(CompatUtils.getDrawable(R.drawable.ic_blue_radio_off), CompatUtils.getDrawable(R.drawable.ic_blue_radio_on), null);
        // It is given a 14dp square size before being placed at the start side of the main label.
        ic.setBounds(0, 0, Density.cdp(14), Density.cdp(14));
        RTLUtils.setCompoundDrawables(mainText, ic, null, null, null);

        line.addView(mainText, -2, -2);

        // Aligns the 50- and 60-sized texts on a shared baseline so they read as one line.
        line.setBaselineAligned(true);
        line.setOnClickListener(v -> {
            // Reads the activity field at tap time, then closes the splash so only one time can be
            // chosen per showing.
            activity.clickBusyTime(type);
            dismiss();
        });

        // Each row spans the full column width and is 42dp tall.
        radioLayout.addView(line, -1, Density.cdp(42));
    }
}
