/*
 * The common row base: a horizontal layout with a minimum height of 56 density-scaled units,
 * children centred vertically and a LineBackgroundDrawable background.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.Gravity;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

public class BaseLine extends HorizontalRTLLinearLayout {
    public BaseLine(Context context) {
        super(context);
        setMinimumHeight(Density.cdp(56));
        setGravity(Gravity.CENTER_VERTICAL);
        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }
}
