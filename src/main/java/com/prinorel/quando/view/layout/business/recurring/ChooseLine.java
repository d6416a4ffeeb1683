/*
 * Builds a tappable row made of an arrow, a label and a small plus icon, with a divider one pixel
 * tall stacked beneath it. The label can be filled from a string key when the row is built, or
 * replaced later through setText. The arrow, the icon and the divider are set up once in the
 * constructor, and nothing outside it changes them.
 */
package com.prinorel.quando.view.layout.business.recurring;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
         * Kept as a field so that setText can change the label after construction.
         */
        private final SuperTextView moreTV;

        public ChooseLine(Context context) {
            // Passes a null key, so no text is set on the label until setText is called.
            this(context, null);
        }

        public ChooseLine(Context context, @Nullable String textKey) {
            super(context);
            setOrientation(VERTICAL);

            HorizontalRTLLinearLayout more = new HorizontalRTLLinearLayout(getContext());
            CompatUtils.setBackground(more, TouchFeedbackDrawable.create(Color.WHITE));
            RTLUtils.setPadding(more, 0, 0, Density.cdp(12), 0);
            more.setGravity(Gravity.CENTER_VERTICAL);

            SuperImageView arrow = new SuperImageView(getContext());
            // The drawable is told whether the layout runs right-to-left, so the arrow's direction
            // can follow it.
            ArrowVDrawable arrowDrawable = new ArrowVDrawable(RTLUtils.isRTL());
            arrowDrawable.setColor(AppColors.cyan);
            CompatUtils.setBackground(arrow, arrowDrawable);
            // The arrow has a fixed box of 6 by 12 dp.
            more.addView(arrow, Density.cdp(6), Density.cdp(12));

            moreTV = new SuperTextView(getContext());
            moreTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
            // App.string resolves the key to display text; with a null key the label stays unset.
            if (textKey != null) moreTV.setText(App.string(textKey));
            moreTV.setGravity(RTLUtils.start());
            moreTV.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
            // A width of 0 with weight 1 gives the label all the space left after the arrow and
            // the 50 dp icon frame, which pushes the plus icon to the far end of the row.
            more.addView(moreTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            FrameLayout imageFrame = new FrameLayout(getContext());
            // The frame is 50 dp wide and as tall as the row, and it centres the 12 dp plus icon
            // inside that area.
            more.addView(imageFrame, Density.cdp(50), LinearLayout.LayoutParams.MATCH_PARENT);

            SuperImageView plus = new SuperImageView(getContext());
            CompatUtils.setBackground(plus, CompatUtils.getDrawable(R.drawable.ic_blue_small_plus));
            imageFrame.addView(plus, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.CENTER));

            View moreBottom = new View(getContext());
            moreBottom.setBackgroundColor(AppColors.grey6);

            addView(more, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The divider is 1 px tall and painted grey6 under the tappable row.
            addView(moreBottom, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }

        public void setText(String text) {
            moreTV.setText(text);
        }
    }
