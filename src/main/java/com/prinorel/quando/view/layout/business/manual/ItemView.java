/*
 * Base list row used by the manual booking views: a right-to-left-aware horizontal layout holding
 * a weighted single-line label followed by a 24dp round, cyan-bordered image. Subclasses fill the
 * protected text and image fields. The overridden setSelected swaps the whole background to show
 * selection.
 */
package com.prinorel.quando.view.layout.business.manual;

import android.content.Context;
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
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class ItemView extends HorizontalRTLLinearLayout {
    protected SuperTextView text;
    protected SuperImageView image;

    public ItemView(Context context) {
        super(context);

        // The text is added before the image, so the image always sits at the end side of the row.
        createText();
        createUserImage();

        // Start padding is 20dp and end padding is 12dp, mirrored by RTLUtils for right-to-left
        // layouts.
        RTLUtils.setPadding(this, Density.cdp(20), 0, Density.cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Density.cdp(56));

        // This initial background has no selection styling; setSelected replaces it with one that
        // has a bottom line.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected state gets a grey8 fill and the unselected state gets -1; both keep a grey6
        // bottom line and touch feedback.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(selected ? AppColors.grey8 : -1, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));
        requestLayout();
    }


    //region prim
    private void createText() {
        text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        text.setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        text.setGravity(RTLUtils.start());

        // Width 0 with weight 1 lets the label take all the width left after the image.
        addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        text.setSingleLine();
    }

    private void createUserImage() {
        image = new SuperImageView(getContext());
        image.setRoundBackground(true);

        image.setBorderColor(AppColors.cyan);
        image.setBorderWidth(1);
        // A radius of 24dp on a 24dp square rounds the image fully.
        image.setCornerRadius(Density.cdp(24));
        addView(image, Density.cdp(24), Density.cdp(24));
    }
    //endregion
}
