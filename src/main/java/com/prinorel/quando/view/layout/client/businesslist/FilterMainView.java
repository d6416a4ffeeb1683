/*
 * Builds the main page of the business-list filter drawer and keeps it in step with a
 * BusinessListParams. The constructor stacks rows into inner in display order: category line, two
 * location checks, price block with range slider, availability line, a divider, then the friends
 * check. bindFilter copies the params into those views with listening switched off, and user input
 * flows back out through controller calls such as chooseFilter, setStaticIncluded,
 * setPortableIncluded, filterPrice and setFriendsOnly. The controller also supplies the total
 * price range that the slider is scaled to.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.RangeSeekBar;

import java.util.ArrayList;

class FilterMainView extends FilterView {

    /**
     * Pairs a row's value text with the thin divider that sits between it and the row label, so
     * the bind methods can set the text and hide the divider when there is no value.
     */
    private class Line {
        SuperTextView txt;
        View divider;

        public Line(SuperTextView txt, View divider) {
            this.txt = txt;
            this.divider = divider;
        }
    }

    /**
     * Scaled to the controller's total price range in bindPrice; its change listener reports the
     * selected range to controller.filterPrice.
     */
    private RangeSeekBar slider;
    private ItemCheckView staticCheck;
    private ItemCheckView portableCheck;
    /**
     * Holds both the price top line and the slider, so hiding it in bindPrice hides the whole
     * price block.
     */
    private LinearLayout priceLineLayout;
    /**
     * Its txt is the numeric value next to the currency symbol, not the price label held in
     * priceTxt.
     */
    private Line priceLine;
    private SuperTextView priceTxt;
    private final Line categoryLine;
    private final Line availableLine;
    private ItemCheckView friendsCheck;
    private SuperTextView currencySymbolView;
    // Suppresses listener callbacks while the views are bound from params.
    private boolean listening = true;

    public FilterMainView(FilterDrawerViewController controller) {
        super(controller, "CSEARCHRESULTS_FILTER_HEADER", true);

        // The order of these calls fixes the vertical order of the rows, because each helper
        // appends to inner.
        categoryLine = createLine("CSEARCHRESULTS_FILTER_FILTER_CATEGORY", FilterDrawerViewController.FilterType.CATEGORY);
        createLocationChecks();
        createPriceLine();
        availableLine = createLine("CSEARCHRESULTS_FILTER_FILTER_AVILABLITY", FilterDrawerViewController.FilterType.AVAILABLE);
        createDivider(inner);
        createFriendsCheck();
    }

    @Override
    public void bindFilter(BusinessListParams params) {
        listening = false;
        bindTypes(params);
        bindPrice(params);
        bindLocation(params);
        bindAvailability(params);
        friendsCheck.setChecked(params.isFilterFriends());
        listening = true;
    }

    private void bindAvailability(BusinessListParams params) {
        // The divider is shown whenever either availability mode is on, even though the text comes
        // from only one of them.
        availableLine.divider.setVisibility(params.isFilterByAvailabilityNow() || params.isFilterByAvailabilitySpecific() ? View.VISIBLE : View.GONE);
        if (params.isFilterByAvailabilityNow()) {
            availableLine.txt.setText(App.string("CSEARCHRESULTS_FILTER_AVILABLITY_NOW"));
        } else {
            if (params.isFilterByAvailabilitySpecific()) {
                // Builds text such as "<day>, 09:00 - 17:30": the day comes from DatePresenter and
                // the times are the interval's start and end formatted with the pattern HH:mm.
                CharSequence day = new DatePresenter().getShortStringForDate(params.getFilterByAvailabilitySpecificInterval().getStart().toLocalDate());
                String start = params.getFilterByAvailabilitySpecificInterval().getStart().toString("HH:mm");
                String end = params.getFilterByAvailabilitySpecificInterval().getEnd().toString("HH:mm");
                availableLine.txt.setText(day + ", " + start + " - " + end);
            } else {
                availableLine.txt.setText("");
            }
        }
    }

    private void bindLocation(BusinessListParams params) {
        staticCheck.setChecked(params.isFilterIncludeLocationStatic());
        portableCheck.setChecked(params.isFilterIncludeLocationPortable());
    }

    private void bindPrice(BusinessListParams params) {
        // The price block is shown only when filtering by subservice; otherwise no slider bounds
        // are touched.
        if (!params.isFilterBySubservice()) {
            priceLineLayout.setVisibility(View.GONE);
        } else {
            priceLineLayout.setVisibility(View.VISIBLE);
            slider.setAbsoluteMaxValue(controller.getTotalPriceRange().getMax());
            slider.setAbsoluteMinValue(controller.getTotalPriceRange().getMin());
            IntRange selected = params.getFilterPrices();
            // With no chosen prices the whole range is selected: for a total range of 10..200 the
            // thumbs go to 10 and 200 and the line shows that range's toString.
            if (selected == null) {
                selected = controller.getTotalPriceRange();
            }
            slider.setSelectedMinValue(selected.getMin());
            slider.setSelectedMaxValue(selected.getMax());
            priceTxt.setTextColor(AppColors.grey8);
            priceLine.txt.setText(selected.toString());
        }
    }

    private void bindTypes(BusinessListParams params) {
        // Joins the type names with ", ", so types named A and B give "A, B"; an empty list gives
        // empty text and a hidden divider.
        ArrayList<String> types = new SafeList<>();
        for (BusinessType type : params.getFilterTypes()) {
            types.add(type.getName());
        }
        categoryLine.txt.setText(StrJoiner.on(", ").join(types));
        categoryLine.divider.setVisibility(types.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void createFriendsCheck() {
        friendsCheck = new ItemCheckView(getContext(), App.string("CSEARCHRESULTS_FILTER_FRIENDS"), true);
        inner.addView(friendsCheck, -1, FilterDrawerViewController.ITEM_HEIGHT);

        // The friends check carries its own background and drops its border, unlike the location
        // checks.
        CompatUtils.setBackground(friendsCheck, TouchFeedbackDrawable.create(AppColors.grey2));

        friendsCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listening) {
                controller.setFriendsOnly(isChecked);
            }
        });
        friendsCheck.setDrawBorder(false);
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
        tv.setText(App.string("CSEARCHRESULTS_FILTER_FRIENDS_REV"));
        tv.setGravity(RTLUtils.start());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Offsets the caption 54 cdp (18 + 14 + 22) from the start edge, and the negative top
        // margin below pulls it 16 cdp up into the friends row above.
        RTLUtils.startMargin(params, Density.cdp(18) + Density.cdp(14) + Density.cdp(22));
        params.topMargin = Density.cdp(-16);
        inner.addView(tv, params);
    }

    /**
     * Builds one tappable row: a value text that takes all spare width and ellipsizes to a single
     * line, a one-pixel white divider, then the label at the end. Tapping anywhere on the row asks
     * the controller to open that filter type.
     */
    private Line createLine(String textKey, FilterDrawerViewController.FilterType filter) {
        LinearLayout line;
        line = new HorizontalRTLLinearLayout(getContext());

        line.setPadding(Density.cdp(22), 0, Density.cdp(22), 0);
        line.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        // Width 0 with weight 1 lets the value shrink first, so long values are cut with an
        // ellipsis and the label stays whole.
        line.addView(tv, new LinearLayout.LayoutParams(0, -2, 1f));

        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, FilterDrawerViewController.INNER_DIVIDER_HEIGHT);
        p.leftMargin = p.rightMargin = Density.cdp(8);
        line.addView(v, p);

        SuperTextView text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        text.setText(App.string(textKey));
        line.addView(text, -2, -2);

        CompatUtils.setBackground(line, TouchFeedbackDrawable.create(AppColors.grey2));
        line.setOnClickListener(view -> controller.chooseFilter(filter));

        inner.addView(line, -1, FilterDrawerViewController.ITEM_HEIGHT);

        return new Line(tv, v);
    }

    private void createLocationChecks() {
        staticCheck = new ItemCheckView(getContext(), App.string("CSEARCHRESULTS_FILTER_LOCATION_FIXED"), true);
        inner.addView(staticCheck, -1, FilterDrawerViewController.ITEM_HEIGHT);
        CompatUtils.setBackground(staticCheck, TouchFeedbackDrawable.create(AppColors.grey2));
        // Setting a check while binding also fires this listener, so the listening test keeps
        // bindFilter from echoing values back to the controller.
        staticCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listening) {
                controller.setStaticIncluded(isChecked);
            }
        });

        portableCheck = new ItemCheckView(getContext(), App.string("CSEARCHRESULTS_FILTER_LOCATION_REACHME"), true);
        inner.addView(portableCheck, -1, FilterDrawerViewController.ITEM_HEIGHT);
        CompatUtils.setBackground(portableCheck, TouchFeedbackDrawable.create(AppColors.grey2));
        portableCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listening) {
                controller.setPortableIncluded(isChecked);
            }
        });
    }

    /**
     * The price block is vertical: the top line with currency, value and label, then the slider
     * beneath it.
     */
    private void createPriceLine() {
        priceLineLayout = new BorderedLinearLayout(getContext());
        priceLineLayout.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
        priceLineLayout.setOrientation(LinearLayout.VERTICAL);
        priceLine = createTopLine(priceLineLayout);

        createSlider(priceLineLayout);

        inner.addView(priceLineLayout, -1, -2);
    }

    private void createSlider(LinearLayout line) {
        // The 20..80 bounds set here only hold until bindPrice replaces them with the controller's
        // total range.
        slider = new RangeSeekBar(0, 100, getContext());
        // Reports the bar's current selected values and is not gated by listening.
        slider.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> controller.filterPrice(new IntRange(bar.getSelectedMinValue(), bar.getSelectedMaxValue())));
        slider.setAbsoluteMinValue(20);
        slider.setAbsoluteMaxValue(80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Density.cdp(40));
        params.bottomMargin = Density.cdp(8);
        line.addView(slider, params);
    }

    /**
     * Lays out currency symbol and value in a baseline-aligned group so the smaller symbol text
     * lines up with the larger digits, followed by a divider and the price label.
     */
    private Line createTopLine(LinearLayout outer) {
        LinearLayout line = new HorizontalRTLLinearLayout(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());

        LinearLayout price = new HorizontalRTLLinearLayout(getContext());
        price.setBaselineAligned(true);
        line.addView(price, -2, -2);

        currencySymbolView = new SuperTextView(getContext());
        currencySymbolView.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.light);
        price.addView(currencySymbolView, -2, -2);
        // The currency symbol is read once, from the locale for the current user side at
        // construction, and is not refreshed by bindFilter.
        currencySymbolView.setText(App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        RTLUtils.setPadding(currencySymbolView, Density.cdp(4), 0, 0, 0);

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
        price.addView(tv, -2, -2);

        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, FilterDrawerViewController.INNER_DIVIDER_HEIGHT);
        p.leftMargin = p.rightMargin = Density.cdp(8);
        line.addView(v, p);

        priceTxt = new SuperTextView(getContext());
        priceTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        priceTxt.setText(App.string("CSEARCHRESULTS_FILTER_SORT_PRICE"));
        line.addView(priceTxt, -2, -2);

        outer.addView(line, -1, FilterDrawerViewController.ITEM_HEIGHT);

        // Returns the value view tv, not priceTxt, so bindPrice writes the range into the number
        // beside the currency symbol.
        return new Line(tv, v);
    }
}
