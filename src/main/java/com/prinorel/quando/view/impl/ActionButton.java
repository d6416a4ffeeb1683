/*
 * Save button with white text, a minimum height of AB_HEIGHT, 90% opacity and touch feedback over
 * the color from getBackgroundColor.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperButton;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class ActionButton extends SuperButton {
    public static final int AB_HEIGHT = Density.cdp(48);

    public ActionButton(Context context) {
        super(context);

        setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(getBackgroundColor()));
        setMinimumHeight(AB_HEIGHT);

        setAlpha(.9f);
        setGravity(Gravity.CENTER);
        setText(App.string("GENERAL_SAVE"));
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own fields
     * are set and should return a constant.
     */
    protected int getBackgroundColor() {
        return AppColors.cyan;
    }
}
