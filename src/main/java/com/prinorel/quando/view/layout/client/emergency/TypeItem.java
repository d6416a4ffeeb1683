/*
 * One row of the category list: a type name that takes the free width, followed by a small icon.
 * bind runs again each time a row is reused, so it resets everything that differs between selected
 * and unselected rows: the icon source, the icon background, the row background and the click
 * handler. A click sends the type and the opposite of its current selection back to the activity.
 */
package com.prinorel.quando.view.layout.client.emergency;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class TypeItem extends HorizontalRTLLinearLayout {
    private final UActivityEmergency activity;
    private SuperTextView text;
    private SuperImageView image;

    public TypeItem(UActivityEmergency activity) {
        super(activity);

        this.activity = activity;

        setGravity(Gravity.CENTER_VERTICAL);
        // A minimum height of 48 units keeps short names at a consistent touch height.
        setMinimumHeight(Density.cdp(48));
        createText();
        createImage();
    }

    public void bind(BusinessType type, boolean selected) {
        text.setText(type.getName());
        // Each branch undoes the other branch's state. An unselected row clears the check
        // background and loads the type's icon URL. A selected row replaces the URL and shows the
        // fixed check drawable. This matters because a reused row may come in with either state.
        if (!selected) {
            CompatUtils.setBackground(image, null);
            image.setImageUrl(type.getBaseIconUrl());
        } else {
            image.setImageUrl("");
            CompatUtils.setBackground(image, R.drawable.ic_blue_big_v);
        }
        // Selected rows get a grey7 touch-feedback background and unselected rows a white one.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(selected ? AppColors.grey7 : Color.WHITE));

        // The listener is replaced on every bind. It sends !selected, so tapping a selected row
        // asks for false (deselect) and tapping an unselected row asks for true.
        setOnClickListener(v -> activity.clickType(type, !selected));
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        // The icon is 18 by 18, with 50 units of margin on its start side and 10 on its end side,
        // applied through RTL-aware helpers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(18), Density.cdp(18));
        RTLUtils.endMargin(params, Density.cdp(10));
        RTLUtils.startMargin(params, Density.cdp(50));
        addView(image, params);
    }

    private void createText() {
        text = new SuperTextView(getContext());
        text.setGravity(RTLUtils.start());
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        // Zero width with weight 1 lets the name take all the width not used by the icon and its
        // margins.
        addView(text, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
    }
}
