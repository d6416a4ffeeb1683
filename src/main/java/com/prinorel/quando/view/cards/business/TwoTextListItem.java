/*
 * Row of two single-line texts with a separator background, used for label-and-value lists.
 * setTexts fills both texts.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

public class TwoTextListItem extends HorizontalRTLLinearLayout {

    private final SuperTextView secondTxt;
    private final SuperTextView firstTxt;

    public TwoTextListItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Rows are at least 52 cdp high, even when the text is short.
        setMinimumHeight(Density.cdp(52));

        setPadding(Density.cdp(14), 0, Density.cdp(14), 0);

        // The second text is added first. With width 0 and weight 1 it takes all the space the
        // first text does not, and it aligns to the end.
        secondTxt = new SuperTextView(getContext());
        secondTxt.setLines(1);
        secondTxt.setEllipsize(TextUtils.TruncateAt.END);
        secondTxt.setGravity(RTLUtils.end());
        secondTxt.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.light);
        // The first padding argument adds 8 cdp of spacing on that side of the value.
        RTLUtils.setPadding(secondTxt, Density.cdp(8), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        addView(secondTxt, layoutParams);

        firstTxt = new SuperTextView(getContext());
        firstTxt.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.regular);
        firstTxt.setLines(1);
        firstTxt.setEllipsize(TextUtils.TruncateAt.END);
        // The label is sized to its content, so a long value is what gets truncated first.
        addView(firstTxt, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    public void setTexts(String firstText, String secondText) {
        firstTxt.setText(firstText);
        secondTxt.setText(secondText);
    }
}
