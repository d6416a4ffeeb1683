/*
 * Lays out two text views in a HorizontalRTLLinearLayout, aligned to the start side and the bottom
 * edge. The first is a small regular label filled with the CPROMO_DISCOUNT string. The second is a
 * larger light-typeface text that is left empty here. Both are final, created once in the
 * constructor, and handed out through the getters so callers can set their text.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class HorizontalRTLTwoTextView extends HorizontalRTLLinearLayout
{
    private final SuperTextView leftTxt;

    private final SuperTextView rightTxt;

    public HorizontalRTLTwoTextView(Context context)
    {
        super(context);

        // Bottom gravity lines the two texts up along their lower edges even though their sizes
        // differ (text50 against text125).
        setGravity(RTLUtils.start() | Gravity.BOTTOM);

        leftTxt = new SuperTextView(getContext());
        leftTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        leftTxt.setText(App.string("CPROMO_DISCOUNT"));

        LinearLayout.LayoutParams paramsLeftTxt = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RTLUtils.startMargin applies a Density.cdp(4) start margin to the label only; the second
        // text gets no margin.
        RTLUtils.startMargin(paramsLeftTxt, Density.cdp(4));

        addView(leftTxt, paramsLeftTxt);

        rightTxt = new SuperTextView(getContext());
        rightTxt.setTextSizeColorTypeface(R.dimen.text125, AppColors.grey8, R.raw.light);

        LinearLayout.LayoutParams paramsRightTxt = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(rightTxt, paramsRightTxt);
    }

    public SuperTextView getLeftTxt()
    {
        return leftTxt;
    }

    public SuperTextView getRightTxt()
    {
        return rightTxt;
    }
}
