/*
 * A text field styled like RoundedButton that can tell whether a touch landed on its icon, so one
 * touch listener can split taps between the icon and the rest of the field. setIconRes places the
 * icon, isInIcon measures the touch x against the icon's width plus 40dp, and setIconOtherListener
 * runs one of two tasks on ACTION_UP.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;

public class RoundedEditText extends SuperEditText {
    // region Construction methods
    public RoundedEditText(Context context) {
        super(context);
        setBackgroundResource(R.drawable.n_roundblack);
        setTextSizeRes(R.dimen.text50);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTypefaceRes(R.raw.regular);
    }
    // endregion

    // region Getters/Setters
    public boolean isInIcon(MotionEvent event) {
        // Slots 0 and 2 of getCompoundDrawables are left and right; with neither set there is no
        // icon zone. The zone is 40dp plus the drawable's width, taking the left drawable first.
        // With cdp(40) = 120 and an icon 45 wide, the zone is 165; in a 900-wide view a
        // left-to-right touch counts from x = 735 upward.
        if (getCompoundDrawables()[0] != null || getCompoundDrawables()[2] != null) {
            float x = event.getX();
            int paddingAndDrawable;
            if (getCompoundDrawables()[0] != null) {
                paddingAndDrawable = Density.cdp(40) + getCompoundDrawables()[0].getBounds().width();
            } else {
                paddingAndDrawable = Density.cdp(40) + getCompoundDrawables()[2].getBounds().width();
            }

            // In right-to-left layouts the zone is measured from the left edge instead of the
            // right.
            if (RTLUtils.isRTL()) {
                return x <= paddingAndDrawable;
            } else {
                return x >= (getWidth() - paddingAndDrawable);
            }
        }
        return false;
    }
    public void setIconOtherListener(Runnable iconRunnable, Runnable otherRunnable) {
        // Passing both tasks as null removes the listener entirely.
        if (iconRunnable == null && otherRunnable == null) {
            setOnTouchListener(null);
        } else {
            setOnTouchListener((view, event) -> {
                // Only the finger lifting triggers a task. Returning false leaves the event
                // unconsumed, so the field's own touch handling, such as focus and cursor
                // placement, still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch on the icon with no icon task falls through to otherRunnable.
                    if (isInIcon(event) && iconRunnable != null) {
                        iconRunnable.run();
                    } else
                    if (otherRunnable != null) {
                        otherRunnable.run();
                    }
                }
                return false;
            });
        }
    }

    public void setIconRes(int iconRes) {
        Drawable icon = CompatUtils.getDrawable(iconRes);
        icon.setBounds(0, 0, Density.cdp(15), Density.cdp(15));
        RTLUtils.setCompoundDrawables(this, null, null, icon, null);
    }
    // endregion
}
