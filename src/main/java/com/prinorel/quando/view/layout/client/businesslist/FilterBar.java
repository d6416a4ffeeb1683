/*
 * Builds a two-row header for a business list: a top row of three equal-width tappable sections
 * (extra filter, subservice, sort) split by thin dividers, and an address row below it. The
 * constructor creates every child view once, in a fixed order. bind() then refreshes their text,
 * colours and gear icon from an interactor's current params and top presenter. Taps on the
 * sections and the address row are forwarded to the activity given by setActivity, so that must be
 * called before the user can tap. After the children draw, a shadow band is painted at the top of
 * the bar and at the top of the address row.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class FilterBar extends LinearLayout {
    /**
     * HEIGHT is the sum of the two fixed row heights: each section is given FILTERS_HEIGHT and the
     * address row ADDRESS_HEIGHT, while filtersLL only wraps its content.
     */
    private static final int ADDRESS_HEIGHT = Density.cdp(36);
    private static final int FILTERS_HEIGHT = Density.cdp(60);
    static final int HEIGHT = FILTERS_HEIGHT + ADDRESS_HEIGHT;
    private UActivityBusinessList activity;
    private SuperTextView addressTV;
    private SuperImageView filterIcon;
    private LinearLayout filterLayout;
    private SuperTextView locationHeader;
    private LinearLayout serviceLayout;
    private SuperTextView servicesText;
    private Paint shadowPaint;
    private LinearLayout sortLayout;
    private SuperTextView sortText;
    private final LinearLayout filtersLL;

    public FilterBar(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // Created and attached before any create* call, because createSection and createDivider
        // add into it, and being added first keeps it as the top row of this vertical layout.
        filtersLL = new HorizontalRTLLinearLayout(getContext());
        addView(filtersLL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        // The call order sets the row order: filter, divider, service, divider, sort, laid out
        // through HorizontalRTLLinearLayout. createAddressLine runs last so the address becomes
        // the second vertical row.
        createFilter();
        createDivider();
        createService();
        createDivider();
        createSort();
        createAddressLine();
    }

    /**
     * Reads the subservice list from the current params. An empty list shows a grey prompt;
     * otherwise the names are joined and shown in cyan, e.g. ["A", "B"] becomes "A, B".
     */
    public void bind(BusinessListInteractor interactor) {
        if (interactor.getCurrentParams().getFilterSubservices().isEmpty()) {
            servicesText.setText(App.string("CSEARCHRESULTS_FILTER_CHOOSE_SUBSERVICE"));
        } else {
            servicesText.setText(StrJoiner.on(", ").join(interactor.getCurrentParams().getFilterSubservices()));
        }
        servicesText.setTextColor(interactor.getCurrentParams().getFilterSubservices().isEmpty() ? AppColors.grey6 : AppColors.cyan);
        sortText.setText(interactor.getTopPresenter().getSortString());
        // The gear icon is blue while isFilterActive() is true and grey otherwise, so the bar
        // shows that extra filters are applied.
        CompatUtils.setBackground(filterIcon, interactor.getCurrentParams().isFilterActive()
                ? R.drawable.ic_gear_blue : R.drawable.ic_gear_grey);
        addressTV.setText(interactor.getTopPresenter().getAddressText());
    }

    public LinearLayout getFilterLayout() {
        return filterLayout;
    }

    public SuperTextView getLocationHeader() {
        return locationHeader;
    }

    public LinearLayout getServiceLayout() {
        return serviceLayout;
    }

    public LinearLayout getSortLayout() {
        return sortLayout;
    }

    public void setActivity(UActivityBusinessList activity) {
        this.activity = activity;
    }

    /**
     * The shadow is drawn after super.dispatchDraw so it lies over the children instead of under
     * them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void createAddressLine() {
        // The address row draws its own shadow after its children. Android translates the canvas
        // to a child's origin while drawing it, so the band lands at the top of this row, marking
        // it off from the filter row above.
        LinearLayout addressLine = new HorizontalRTLLinearLayout(getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                FilterBar.this.drawShadow(canvas);
            }
        };
        addressLine.setPadding(Density.cdp(8), Density.cdp(4), Density.cdp(8), Density.cdp(4));
        CompatUtils.setBackground(addressLine, TouchFeedbackDrawable.create(AppColors.grey3));
        addressLine.setOnClickListener(v-> activity.clickAddressBar());
        addressLine.setGravity(Gravity.CENTER_VERTICAL);
        addView(addressLine, LayoutParams.MATCH_PARENT, ADDRESS_HEIGHT);

        addressTV = new SuperTextView(getContext());
        addressTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        addressTV.setGravity(RTLUtils.start());
        // Zero width with weight 1 lets the address text take all the width left over after the
        // wrap-content location header.
        addressLine.addView(addressTV, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        locationHeader = new SuperTextView(getContext());
        locationHeader.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey7, R.raw.regular);
        locationHeader.setGravity(RTLUtils.start());
        // The " | " suffix separates the location label from the address text.
        locationHeader.setText(App.string("CSEARCHRESULTS_FILTER_FILTER_LOCATION") + " | ");
        locationHeader.setCompoundDrawablePadding(Density.cdp(4));
        addressLine.addView(locationHeader, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable icon = RTLUtils.flipIfNeeded(R.drawable.ic_biz_list_location);
        // Sized to a fixed 10dp square before being attached as the header's leading compound
        // drawable.
        icon.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
        RTLUtils.setCompoundDrawables(locationHeader, icon, null, null, null);
    }

    private void createDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey1);
        // Width 1 is raw pixels, not dp, giving a hairline divider that stretches to the full
        // height of the filter row.
        filtersLL.addView(v, 1, LayoutParams.MATCH_PARENT);
    }

    private void createFilter() {
        filterLayout = createSection("CSEARCHRESULTS_FILTER_EXTRA_FILTER");
        filterIcon = new SuperImageView(getContext());
        filterLayout.addView(filterIcon, Density.cdp(12), Density.cdp(12));
        filterLayout.setOnClickListener(v-> activity.openFilterDrawer());
    }

    /**
     * Each section is a centred vertical column, FILTERS_HEIGHT tall with weight 1, so the three
     * sections split the row width evenly apart from the dividers. The title comes from the string
     * key. The section is already attached when returned, and callers add their value view under
     * the title and set the click listener.
     */
    private LinearLayout createSection(String key) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        CompatUtils.setBackground(ll, TouchFeedbackDrawable.create(AppColors.grey3));
        ll.setGravity(Gravity.CENTER);
        filtersLL.addView(ll, new LinearLayout.LayoutParams(0, FILTERS_HEIGHT, 1));

        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey6, R.raw.regular);
        title.setText(App.string(key));
        title.setPadding(0, 0, 0, Density.cdp(2));
        ll.addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return ll;
    }

    private void createService() {
        serviceLayout = createSection("CSEARCHRESULTS_FILTER_FILTER_SUBSERVICE");
        servicesText = new SuperTextView(getContext());
        servicesText.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        // One line with end ellipsis, so a long joined subservice list is cut short rather than
        // growing past the fixed section height.
        servicesText.setLines(1);
        servicesText.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        servicesText.setGravity(Gravity.CENTER);
        servicesText.setEllipsize(TextUtils.TruncateAt.END);
        serviceLayout.addView(servicesText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        serviceLayout.setOnClickListener(v-> activity.openServices());
    }

    private void createSort() {
        sortLayout = createSection("CSEARCHRESULTS_FILTER_SORTBY");
        sortText = new SuperTextView(getContext());
        sortText.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        sortText.setLines(1);
        sortText.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        sortText.setGravity(Gravity.CENTER);
        sortLayout.addView(sortText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sortLayout.setOnClickListener(v-> activity.openSort());
    }

    /**
     * The paint is created on the first draw and then reused. Both the bar and its address row
     * call this on the same FilterBar, so they share it. The band is 5dp tall and runs from x = 0
     * to the canvas width.
     */
    private void drawShadow(Canvas canvas) {
        if (shadowPaint == null) {
            shadowPaint = new ShadowPaint(Color.BLACK, 0);
        }
        canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(5), shadowPaint);
    }
}
