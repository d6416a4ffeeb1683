/*
 * Tappable row with a small direction arrow, a label that takes all spare width, and an icon
 * centered in a fixed square frame. The arrow drawable is built for the current layout direction
 * and tinted cyan. The setters later change the arrow's color, hide it, or replace the label's
 * text and color.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class ActionLine extends HorizontalRTLLinearLayout {
    private final ArrowVDrawable arrowDrawable;
    private final SuperTextView tv;
    private final SuperImageView arrow;

    public ActionLine(Context context, String textKey, @DrawableRes int icRes) {
        super(context);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(Color.WHITE));
        // Start and end padding go through RTLUtils so they follow the layout direction.
        RTLUtils.setPadding(this, Density.cdp(8), 0, Density.cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);

        arrow = new SuperImageView(getContext());
        arrowDrawable = new ArrowVDrawable(RTLUtils.isRTL());
        arrowDrawable.setColor(AppColors.cyan);
        CompatUtils.setBackground(arrow, arrowDrawable);
        addView(arrow, Density.cdp(6), Density.cdp(12));

        tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        // A null key leaves the label empty, so the caller can fill it later with setText.
        if (textKey != null)
            tv.setText(App.string(textKey));
        tv.setGravity(RTLUtils.start());
        tv.setPadding(0, Density.cdp(8), 0, Density.cdp(8));

        // Zero width with weight 1 makes the label take whatever width the arrow and icon frame
        // leave.
        addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));


        final FrameLayout imageFrame = new FrameLayout(getContext());
        // imageFrameSize is public and read during construction, so an override changes the frame
        // width. The icon keeps its size and stays centered.
        addView(imageFrame, imageFrameSize(), LinearLayout.LayoutParams.MATCH_PARENT);

        final int size = Density.cdp(10);
        final SuperImageView icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, CompatUtils.getDrawable(icRes));
        imageFrame.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public int imageFrameSize() {
        return Density.cdp(50);
    }

    public void setArrowColor(@ColorInt int color) {
        arrowDrawable.setColor(color);
    }

    public void setDrawArrow(boolean draw){
        // GONE rather than INVISIBLE, so the arrow's width is freed for the label.
        arrow.setVisibility(draw ? VISIBLE : GONE);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
    }
}
