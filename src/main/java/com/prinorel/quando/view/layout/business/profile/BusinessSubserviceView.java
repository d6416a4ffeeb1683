/*
 * Shows one subservice of the services wizard as a row with a delete X, a price and a name, built
 * once and refilled by bind. The row click and the X click both read the subservice field when
 * tapped, so one view can be rebound to another item without new listeners. The name takes
 * whatever width the price and X leave. Direction-aware helpers place the margins and the X frame,
 * so the row follows right-to-left layouts.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardServices;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

class BusinessSubserviceView extends HorizontalRTLLinearLayout {

    private final BActivityWizardServices activity;
    private SuperTextView nameTV;
    private CurrencyView priceCV;
    /**
     * Null until bind; the row and X listeners pass whatever value it holds at tap time.
     */
    private BusinessSubservice subservice;

    public BusinessSubserviceView(BActivityWizardServices activity) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER);
        setPadding(Density.cdp(20), 0, Density.cdp(20), 0);
        setOrientation(HORIZONTAL);
        setMinimumHeight(Density.cdp(56));
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setOnClickListener(v -> activity.clickSubservice(subservice));

        // The children are added in this order, so the X frame and price exist before the weighted
        // name is laid out beside them.
        createX();
        createPrice();
        createName();
    }

    public void bind(BusinessSubservice subservice) {
        this.subservice = subservice;
        nameTV.setText(subservice.getSubservice().getName());
        priceCV.setAmount(subservice.getPriceRange());
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        nameTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        nameTV.setGravity(RTLUtils.start());
        // Zero width with weight 1 lets the name absorb the remaining row width instead of pushing
        // the price out.
        addView(nameTV, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
    }

    private void createPrice() {
        priceCV = new CurrencyView(getContext());
        priceCV.setTextColor(AppColors.grey1);
        priceCV.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        priceCV.setTypefaceRes(R.raw.regular);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The 13dp gap goes on the end side, so it flips with the layout direction.
        RTLUtils.endMargin(params, Density.cdp(13));
        addView(priceCV, params);
    }

    private void createX() {
        FrameLayout frame = new FrameLayout(getContext());
        // The tap target is this full-height frame, not the small X view inside it.
        addViewToEnd(frame, new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
        View arrowView = new View(getContext());
        VariableDrawable xDrawable = new VariableDrawable(RTLUtils.isRTL());
        xDrawable.setColor(AppColors.grey6);
        xDrawable.setType(VariableDrawable.Type.X);
        CompatUtils.setBackground(arrowView, xDrawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Density.cdp(10), MATCH_PARENT);
        // MATCH_PARENT height minus 18dp top and bottom margins means that at the 56dp minimum row
        // height the X is 56 - 36 = 20dp tall and 10dp wide.
        params.topMargin = params.bottomMargin = Density.cdp(18);
        frame.addView(arrowView, params);
        // Passes the currently bound subservice; before bind this is null.
        frame.setOnClickListener(v -> activity.clickDeleteSubservice(subservice));
    }

}
