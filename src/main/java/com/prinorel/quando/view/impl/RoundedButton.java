/*
 * A centred white-text button on the round black background with the regular typeface and the
 * text50 size; setIconRes adds a small icon beside the text.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperButton;

public class RoundedButton extends SuperButton {
    // region Construction methods
    public RoundedButton(Context context) {
        super(context);
        setBackgroundResource(R.drawable.n_roundblack);
        setTextSizeRes(R.dimen.text50);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTypefaceRes(R.raw.regular);
    }
    // endregion

    // region Getters/Setters
    public void setIconRes(int iconRes) {
        Drawable icon = CompatUtils.getDrawable(iconRes);
        icon.setBounds(0, 0, Density.cdp(15), Density.cdp(15));
        // The drawable is given 15dp square bounds first, then passed as the third argument, the
        // end slot through RTLUtils, with the other three slots null, so each call replaces any
        // earlier icon.
        RTLUtils.setCompoundDrawables(this, null, null, icon, null);
    }
    // endregion
}
