/*
 * An image button showing the plus drawable inside a touch-feedback background, at least 56dp
 * square; it sets no click handling of its own, so callers attach listeners.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class PlusButton extends SuperImageView {
    // region Construction methods
    public PlusButton(Context context) {
        super(context);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(
            CompatUtils.getDrawable(R.drawable.img_plus_button))
        );
        setMinimumHeight(Density.cdp(56));
        setMinimumWidth(Density.cdp(56));
    }
    // endregion
}
