/*
 * A text-and-icon row with a SlidingSwitch added at its end. Its Checkable methods all delegate to
 * that switch, so the row's checked state is the switch's state and the listener hears only the
 * switch's own clicks.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.impl.SlidingSwitch.SlidingSwitchListener;

public class SlideTextIconLayout extends TextIconLinearLayout implements Checkable {
    private SlidingSwitch slider;
    private final SlidingSwitchListener listener;

    public SlideTextIconLayout(Context context, String textKey, int iconRes, SlidingSwitchListener listener) {
        super(context, textKey, iconRes);
        // The listener is stored before initThis runs, because initThis hands it to the new
        // switch.
        this.listener = listener;
        initThis();
    }

    @Override
    public boolean isChecked() {
        return slider.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        slider.setChecked(checked);
    }

    @Override
    public void toggle() {
        slider.toggle();
    }

    private void initThis() {
        slider = new SlidingSwitch(getContext(), listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The switch keeps a 20dp margin from the end edge, on either side depending on layout
        // direction.
        RTLUtils.endMargin(params, Density.cdp(20));
        addViewToEnd(slider, params);
    }
}
