/*
 * Shows one employee slot as a clickable row for the employees wizard. The constructor sets the
 * click handlers once, and bind swaps in the slot they report. Tapping the row calls clickSlot,
 * and tapping the trailing drawable calls clickDeleteSlot.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardEmployees;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class BusinessSlotView extends DrawableTextIconLayout {

    /**
     * Stays null until bind runs; both listeners read this field when tapped, so a tap before bind
     * reports null.
     */
    private BusinessSlot slot;

    public BusinessSlotView(BActivityWizardEmployees activity) {
        super(activity, "", "", Density.cdp(26));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setMinimumHeight(Density.cdp(56));
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));

        setOnClickListener(v -> activity.clickSlot(slot));
        setDrawableClickListener(v -> activity.clickDeleteSlot(slot));
    }

    public void bind(BusinessSlot slot) {
        this.slot = slot;
        setText(slot.getName());
        // Managers get a crown instead of the X, but the drawable listener set in the constructor
        // still calls clickDeleteSlot for them.
        setDrawableType(slot.isManager() ? VariableDrawable.Type.CROWN : VariableDrawable.Type.X);
        setIcon(slot.getImageUrlOrDefault());
    }

}
