/*
 * A tappable full-width row made of a direction arrow, a label taken from a string key, and a
 * small icon, with a thin divider under it. The shorter constructors chain to the three-argument
 * one, which defaults to no text and a plus icon. setText can replace the label later, and callers
 * attach their click listener to the whole view.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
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

class ChooseLine extends LinearLayout {

    /**
     * Kept as a field so setText can change the label after construction.
     */
    private final SuperTextView moreTV;

    public ChooseLine(Context context) {
        // Builds a row with a blank label until setText is called.
        this(context, null);
    }

    public ChooseLine(Context context, @Nullable String textKey) {
        this(context, textKey, R.drawable.ic_blue_small_plus);
    }

    public ChooseLine(Context context, @Nullable String textKey, @DrawableRes int imgRes) {
        super(context);

        setOrientation(VERTICAL);

        HorizontalRTLLinearLayout more = new HorizontalRTLLinearLayout(getContext());
        // Touch feedback is drawn on the inner row only, not on the divider.
        CompatUtils.setBackground(more, TouchFeedbackDrawable.create(Color.WHITE));
        RTLUtils.setPadding(more, 0, 0, Density.cdp(12), 0);
        more.setGravity(Gravity.CENTER_VERTICAL);
            SuperImageView arrow = new SuperImageView(getContext());
            // The arrow direction is fixed by the layout direction at construction and won't
            // follow a later change.
            ArrowVDrawable d = new ArrowVDrawable(RTLUtils.isRTL());
            d.setColor(AppColors.cyan);
            CompatUtils.setBackground(arrow, d);
            more.addView(arrow, Density.cdp(6), Density.cdp(12));
            moreTV = new SuperTextView(getContext());
            moreTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
            // A null key skips the string lookup and leaves the label empty.
            if (textKey != null)
                moreTV.setText(App.string(textKey));

            moreTV.setGravity(RTLUtils.start());
            moreTV.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
            // Weight 1 with zero width lets the label fill the space between the arrow and the
            // 50dp icon frame.
            more.addView(moreTV, new LinearLayout.LayoutParams(0, -2, 1));

            FrameLayout imageFrame = new FrameLayout(getContext());
            more.addView(imageFrame, Density.cdp(50), -1);
                SuperImageView plus = new SuperImageView(getContext());
                CompatUtils.setBackground(plus, CompatUtils.getDrawable(imgRes));
                imageFrame.addView(plus, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.CENTER));

                // The divider is created here but added to this vertical view below the row, not
                // to the icon frame.
                View moreBottom = new View(getContext());
                moreBottom.setBackgroundColor(AppColors.grey6);

        addView(more, -1, -2);
        // A height of 1 is one pixel rather than density-scaled, so the divider stays hairline on
        // every screen.
        addView(moreBottom, -1, 1);
    }

    public void setText(String text) {
        moreTV.setText(text);
    }

}
