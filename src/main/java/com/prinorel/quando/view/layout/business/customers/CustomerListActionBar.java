/*
 * Action bar for the customer list screen. It sets the localized title and adds a sliding switch
 * and a "favorites" text label. Both are placed with RelativeLayout rules: the switch aligns to
 * the parent's end and the label sits on the switch's start side. The label's rule refers to the
 * switch's id, so the switch must be created first. getFavsSwitch lets callers reach the switch.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.SlidingSwitch;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;

public class CustomerListActionBar extends CounterActionBar {
    private SlidingSwitch slider;

    public CustomerListActionBar(BActivityCustomers activity) {
        super(activity);

        setTitleKey("BCUSTOMERS_LIST_TITLE");

        // Order matters: createFavs reads slider.getId(), which is only assigned inside
        // createSwitch.
        createSwitch(activity);
        createFavs();
    }

    /**
     * The switch is exposed only as a plain View.
     */
    public View getFavsSwitch() {
        return slider;
    }

    private void createFavs() {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        tv.setText(App.string("BCUSTOMERS_FAVORITES"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // The label's position depends on the switch's generated id, placing it directly on the
        // switch's start side.
        params.addRule(RTLUtils.rlStartOf(), slider.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        RTLUtils.endMargin(params, Density.cdp(6));
        // The 4dp top margin moves the label slightly down from the vertical centre.
        params.topMargin = Density.cdp(4);

        addView(tv, params);
    }

    private void createSwitch(BActivityCustomers activity) {
        slider =
                new SlidingSwitch(getContext(), activity, R.drawable.ic_clients_reg_off, R.drawable.ic_clients_reg_on);
        // A generated id is needed so the label's layout rule has an anchor to refer to.
        slider.setId(CompatUtils.generateViewId());
        slider.setTrackColors(AppColors.grey8, AppColors.grey5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RTLUtils.rlAlignParentEnd());
        RTLUtils.endMargin(params, Density.cdp(12));

        addView(slider, params);
    }
}
