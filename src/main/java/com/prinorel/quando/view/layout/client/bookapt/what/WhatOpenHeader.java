/*
 * Builds the white header row for the service step of booking, with three parts: a
 * price-and-duration column, a weighted column holding the fixed title and subtitle, and a 50dp
 * number cell. The constructor creates every view once and keeps references to the text views.
 * Afterwards, bind fills in the price and duration and bindNum fills in the number, so both can be
 * called again at any time to refresh the same views.
 */
package com.prinorel.quando.view.layout.client.bookapt.what;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import org.joda.time.Duration;

public class WhatOpenHeader extends HorizontalRTLLinearLayout {
    /**
     * Assigned inside createPriceDuration rather than in the constructor body, so these cannot be
     * final; they are non-null once the constructor returns.
     */
    private CurrencyView priceTxts;
    private SuperTextView durationTV, durationSignTV;
    private final SuperTextView titleTV, subtitleTV;
    private final SuperTextView numTV;

    private final LinearLayout texts;

    public WhatOpenHeader(UActivityBookAppointment activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        // Runs first so the price and duration column becomes the first child of the row, ahead of
        // the text column and number cell added below.
        createPriceDuration();
        RTLUtils.setPadding(this, 0, 0, Density.cdp(12), 0);

        texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(RTLUtils.start()| Gravity.CENTER_HORIZONTAL);
            titleTV = new SuperTextView(getContext());
            titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
            titleTV.setText(App.string("CBOOK_WHAT"));
            texts.addView(titleTV,-2,-2);

            subtitleTV = new SuperTextView(getContext());
            subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
            subtitleTV.setText(App.string("CBOOK_SELECTSERVICE"));
            texts.addView(subtitleTV,-2,-2);

        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title column take all the width left after the price
        // column and the fixed 50dp number cell.
        addView(texts,new LinearLayout.LayoutParams(0, -2, 1));
        addView(numTV,Density.cdp(50),-2);

        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    public void bind(IntRange price, Duration duration) {
        priceTxts.setAmount(price);

        // Element 0 of the presented array goes to the large bold view and element 1 to the
        // smaller sign view, replacing the CBOOK_MIN text set at creation.
        durationTV.setText(new DurationPresenter().presentToArray(duration)[0]);
        durationSignTV.setText(new DurationPresenter().presentToArray(duration)[1]);
    }

    public void bindNum(int num) {
        // Concatenating with an empty string gives the decimal text of the int, e.g. 7 becomes
        // "7".
        numTV.setText(""+num);
    }

    private void createPriceDuration() {
        // This local column shadows the texts field, which is still unassigned when this runs from
        // the constructor.
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(RTLUtils.end()|Gravity.CENTER_VERTICAL);
            priceTxts = new CurrencyView(getContext());
            priceTxts.setTextColor(AppColors.grey2);
            priceTxts.setTypefaceRes(R.raw.regular, R.raw.bold);
            priceTxts.setTextSizesRes(R.dimen.text40, R.dimen.text60);
            // An 18dp minimum width on the currency text matches the minimum width given to the
            // duration sign below, so both end texts keep at least the same size.
            priceTxts.getNisText().setMinimumWidth(Density.cdp(18));
            texts.addView(priceTxts,-2,-2);

            HorizontalRTLTwoTextView durationTxts = new HorizontalRTLTwoTextView(getContext());
            durationTV = durationTxts.getRightTxt();
            durationTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.bold);

            durationSignTV = durationTxts.getLeftTxt();
            durationSignTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey2, R.raw.regular);
            durationSignTV.setText(App.string("CBOOK_MIN"));
            durationSignTV.setGravity(RTLUtils.start());
            durationSignTV.setMinimumWidth(Density.cdp(18));
            texts.addView(durationTxts,-2,-2);

        addView(texts,new LinearLayout.LayoutParams(-2, -2));
    }
}
