/*
 * Builds a grey action bar holding one title text, centred vertically and aligned to the start
 * side with 12dp padding. The title is set from a string key, and getTextView hands out the text
 * view so callers can change it further.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class CustomActionBar extends RelativeLayout {
    private final SuperTextView tv;

    public CustomActionBar(final Context context) {
        super(context);
        tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        // Both the text gravity and the parent rule go through RTLUtils, so the title stays on the
        // reading start side.
        tv.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RTLUtils.rlAlignParentStart());
        addView(tv, params);
        setBackgroundColor(AppColors.grey2);
        // Gravity.FILL with match-parent sizes lets the bar fill the whole action bar slot.
        ActionBar.LayoutParams barParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
        setLayoutParams(barParams);
    }

    public SuperTextView getTextView() {
        return tv;
    }

    public void setTitleKey(final String titleKey) {
        tv.setText(App.string(titleKey));
    }
}
