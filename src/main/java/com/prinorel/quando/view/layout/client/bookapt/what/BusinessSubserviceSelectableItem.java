/*
 * Turns a subservice row into a toggle. Each tap flips the selected flag, shows or hides a check
 * image and swaps the row background. It then reports the row's subservice and its new state to
 * the booking activity. The check sits in a fixed-width frame added after the base item's own
 * children. The list adapter also calls setSubSelected to set a row's state whenever it binds a
 * position.
 */
package com.prinorel.quando.view.layout.client.bookapt.what;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.subservices.BusinessSubserviceItem;

class BusinessSubserviceSelectableItem extends BusinessSubserviceItem {

    private SuperImageView checkImg;

    private boolean selected;

    public BusinessSubserviceSelectableItem(UActivityBookAppointment activity) {
        super(activity);
        RTLUtils.setPadding(this, 0, Density.cdp(6), Density.cdp(12), Density.cdp(6));

        createCheck();

        setOnClickListener((View v) -> {
            // The flag is flipped before the activity call, so the activity gets the new state:
            // tapping an unselected row reports true.
            setSubSelected(!selected);
            activity.selectSubservice(getBusinessSubservicePromotion().businessSubservice, selected);
        });
    }

    public boolean isSubSelected() {
        return selected;
    }

    public void setSubSelected(boolean selected) {
        this.selected = selected;
        checkImg.setVisibility(selected ? VISIBLE : INVISIBLE);
        // The background is rebuilt on every call: grey8 fill when selected, white otherwise, both
        // with a grey6 bottom line and wrapped in touch feedback.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(
            selected ? AppColors.grey8 : android.graphics.Color.WHITE,
            LineDrawable.LineType.BottomHorizontal,
            AppColors.grey6
        )));
        requestLayout();
    }


    private void createCheck() {
        FrameLayout checkFrame = new FrameLayout(getContext());
        // A 50dp-wide column spanning the row's height, in which the 24dp check image is centred.
        addView(checkFrame, Density.cdp(50), LayoutParams.MATCH_PARENT);

        checkImg = new SuperImageView(getContext());
        CompatUtils.setBackground(checkImg, R.drawable.ic_blue_big_v);
        checkFrame.addView(checkImg, new FrameLayout.LayoutParams(Density.cdp(24), Density.cdp(24), Gravity.CENTER));
    }


}
