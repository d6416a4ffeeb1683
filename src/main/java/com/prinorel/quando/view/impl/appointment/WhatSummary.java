/*
 * Builds a white vertical card that summarizes the booked subservices. It has a heading with a
 * title and a number, one price row per subservice, a tappable "more" row, and a totals block. The
 * constructor adds the children in a fixed order, so the cyan highlight line and the shadow strip
 * are the very first and last children. Subclasses fill the card through addSub, bindNum and the
 * protected fields, and change its look with showHighlight and setTotalPaidGreen. The highlight
 * views and the coupon and remote rows start as GONE; the happy-price row does not.
 */
package com.prinorel.quando.view.impl.appointment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

/**
 * Abstract, so a subclass decides which rows to fill and show, and sets the amounts on the
 * protected price views.
 */
public abstract class WhatSummary extends LinearLayout {

    /**
     * Vertical container inside the heading column. Each addSub call appends one row here, so rows
     * appear in call order, and nothing in this class removes them.
     */
    protected LinearLayout subsLayout;
    protected SuperTextView numTV, titleTV;

    protected SuperTextView payMethod;
    protected CurrencyView totalPrice;
    protected LinearLayout more;
    protected CurrencyView happyPrice;
    protected LinearLayout happyPriceLayout;
    protected HorizontalRTLLinearLayout couponLayout;
    protected CurrencyView couponPrice;
    private SuperTextView totalTV;
    protected LinearLayout remoteLayout;
    /**
     * These three are only shown or hidden together, through showHighlight.
     */
    private View topHighlight, bottomHighlightLine, bottomHighlight;
    protected CurrencyView remotePrice;
    /**
     * Kept as fields so that subclasses can hide the separator lines and the more row.
     */
    protected View divider, moreTop, moreBottom;

    public WhatSummary(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        // The call order decides the vertical stacking. The highlight views must come first and
        // last, and the divider must follow the heading so that it separates the heading from the
        // more row.
        createTopHighlight();
        createTop();
        createDivider();
        createMore();
        createTotal();
        createBottomHighlight();
    }

    public void bindNum(int num) {
        // Concatenating with an empty string turns the int into text, so bindNum(3) shows "3".
        numTV.setText("" + num);
    }

    protected void addSub(BusinessSubservice sub) {
        // Uses the plain style: grey4 colour and a regular-weight name.
        addSub(sub, false);
    }

    /**
     * Builds one row with the price view followed by the name. When highlight is true, both views
     * turn cyan and the name switches to the bold typeface.
     */
    protected void addSub(BusinessSubservice sub, boolean highlight) {
        LinearLayout layout = new HorizontalRTLLinearLayout(getContext());
        // Padding goes through RTLUtils so that it follows the layout direction.
        RTLUtils.setPadding(layout, 0, 0, Density.cdp(18), Density.cdp(4));
        layout.setBaselineAligned(true);
        layout.setGravity(Gravity.BOTTOM);

        CurrencyView price = new CurrencyView(getContext());
        price.setTextColor(highlight ? AppColors.cyan : AppColors.grey4);
        price.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        price.setTypefaceRes(R.raw.regular, R.raw.bold);
        price.setAmount(sub.getPriceRange());
        layout.addView(price, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        SuperTextView name = new SuperTextView(getContext());
        name.setTextSizeColorTypeface(R.dimen.text50, highlight ? AppColors.cyan : AppColors.grey4, highlight ? R.raw.bold : R.raw.regular);
        name.setText(sub.getSubservice().getName());
        // Removes any line limit, so long subservice names wrap instead of being cut off.
        name.setMaxLines(Integer.MAX_VALUE);
        name.setGravity(RTLUtils.start());
        // Zero width with weight 1 lets the name take all the width the price view leaves.
        layout.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        subsLayout.addView(layout);
    }

    /**
     * Recolours all three views of the normal total row. No method in this class sets them back to
     * grey.
     */
    protected void setTotalPaidGreen() {
        totalPrice.setTextColor(AppColors.green);
        payMethod.setTextColor(AppColors.green);
        totalTV.setTextColor(AppColors.green);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden lines and the shadow strip take no space in the
     * card.
     */
    protected void showHighlight(boolean show) {
        topHighlight.setVisibility(show ? VISIBLE : GONE);
        bottomHighlightLine.setVisibility(show ? VISIBLE : GONE);
        bottomHighlight.setVisibility(show ? VISIBLE : GONE);
    }

    private void createBottomHighlight() {
        bottomHighlightLine = new View(getContext());
        bottomHighlightLine.setBackgroundColor(AppColors.cyan);
        addView(bottomHighlightLine, LayoutParams.MATCH_PARENT, Density.cdp(1));
        bottomHighlightLine.setVisibility(GONE);

        // Draws a cyan shadow over the whole 8 dp strip after its children. The paint is created
        // on the first draw and reused afterwards, and its height is set again on every draw.
        bottomHighlight = new View(getContext()) {

            private ShadowPaint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);

                if (shadowPaint == null)
                    shadowPaint = new ShadowPaint(AppColors.cyan, 0);

                shadowPaint.setHeight(Density.cdp(8));
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(8), shadowPaint);
            }
        };
        addView(bottomHighlight, LayoutParams.MATCH_PARENT, Density.cdp(8));
        // The line background sits under the shadow that dispatchDraw paints on top of it.
        CompatUtils.setBackground(bottomHighlight, new LineBackgroundDrawable(AppColors.grey8, LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
        bottomHighlight.setVisibility(GONE);
    }

    /**
     * Coupon row in green4. The amount carries a "-" extra string, and a spacer pushes the coupon
     * label to the far side. The row stays hidden until a subclass shows it.
     */
    private void createCoupon(LinearLayout totalLayout) {
        couponLayout = new HorizontalRTLLinearLayout(getContext());
        couponLayout.setGravity(Gravity.BOTTOM);
        totalLayout.addView(couponLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        couponPrice = new CurrencyView(getContext());
        couponPrice.setTextColor(AppColors.green4);
        couponPrice.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        couponPrice.setTypefaceRes(R.raw.regular, R.raw.bold);
        couponPrice.setExtraString("-");
        couponLayout.addView(couponPrice, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The weighted Space takes the leftover width, which puts the amount and the label at
        // opposite ends of the row.
        couponLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        SuperTextView total = new SuperTextView(getContext());
        total.setTextSizeColorTypeface(R.dimen.text50, AppColors.green4, R.raw.regular);
        total.setText(App.string("CAPP_COUPON"));
        couponLayout.addView(total, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        couponLayout.setVisibility(GONE);
    }

    /**
     * A separator inset by 50 dp at the start and 18 dp at the end, the same values passed to the
     * totals block padding.
     */
    private void createDivider() {
        divider = new View(getContext());
        divider.setBackgroundColor(AppColors.grey6);
        // The height of 1 is in raw pixels, not cdp, so the line stays hairline-thin on any
        // density.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        RTLUtils.endMargin(layoutParams, Density.cdp(18));
        RTLUtils.startMargin(layoutParams, Density.cdp(50));
        addView(divider, layoutParams);
    }

    /**
     * Happy-price row in magenta, laid out like the coupon row. Unlike that row, it is left
     * visible here.
     */
    private void createHappyPrice(LinearLayout totalLayout) {
        happyPriceLayout = new HorizontalRTLLinearLayout(getContext());
        happyPriceLayout.setGravity(Gravity.BOTTOM);
        totalLayout.addView(happyPriceLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        happyPrice = new CurrencyView(getContext());
        happyPrice.setTextColor(AppColors.magenta);
        happyPrice.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        happyPrice.setTypefaceRes(R.raw.regular, R.raw.bold);
        happyPriceLayout.addView(happyPrice, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        happyPriceLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        SuperTextView total = new SuperTextView(getContext());
        total.setTextSizeColorTypeface(R.dimen.text50, AppColors.magenta, R.raw.regular);
        total.setText(App.string("CBOOK_HAPPY"));
        happyPriceLayout.addView(total, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The label fills the width, and a 12 dp plus icon is centred in a 50 dp frame. One-pixel grey
     * lines are added directly before and after the row so that it sits between separators.
     */
    private void createMore() {
        more = new HorizontalRTLLinearLayout(getContext());
        // Touch feedback on a white base gives visual feedback when the row is pressed.
        CompatUtils.setBackground(more, TouchFeedbackDrawable.create(Color.WHITE));
        SuperTextView moreTV = new SuperTextView(getContext());
        moreTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        moreTV.setText(App.string("CBOOK_ANYTHING"));
        moreTV.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        more.addView(moreTV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        FrameLayout imageFrame = new FrameLayout(getContext());
        more.addView(imageFrame, Density.cdp(50), LayoutParams.MATCH_PARENT);
        SuperImageView plus = new SuperImageView(getContext());
        CompatUtils.setBackground(plus, CompatUtils.getDrawable(R.drawable.ic_blue_small_plus));
        imageFrame.addView(plus, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.CENTER));

        moreTop = new View(getContext());
        moreTop.setBackgroundColor(AppColors.grey6);
        moreBottom = new View(getContext());
        moreBottom.setBackgroundColor(AppColors.grey6);

        addView(moreTop, LayoutParams.MATCH_PARENT, 1);
        addView(more, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(moreBottom, LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Normal total row, in this order: amount, spacer, payment-method text, and then the total
     * label. setTotalPaidGreen recolours these views.
     */
    private void createNormalPrice(LinearLayout totalLayout) {
        LinearLayout normalPricelayout = new HorizontalRTLLinearLayout(getContext());
        normalPricelayout.setGravity(Gravity.BOTTOM);
        totalLayout.addView(normalPricelayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        totalPrice = new CurrencyView(getContext());
        totalPrice.setTextColor(AppColors.grey2);
        totalPrice.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        totalPrice.setTypefaceRes(R.raw.regular, R.raw.bold);
        normalPricelayout.addView(totalPrice, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        normalPricelayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        payMethod = new SuperTextView(getContext());
        payMethod.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey2, R.raw.regular);
        // Starts empty; a subclass is expected to fill in the payment method.
        payMethod.setText("");
        payMethod.setPadding(Density.cdp(4), 0, Density.cdp(4), 0);
        normalPricelayout.addView(payMethod, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        totalTV = new SuperTextView(getContext());
        totalTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        totalTV.setText(App.string("CBOOK_TOTAL"));
        normalPricelayout.addView(totalTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Remote-cost row. It is laid out like a subservice row, with the amount followed by a label
     * that fills the rest of the width, and it is added hidden.
     */
    private void createRemoteCost(LinearLayout totalLayout) {
        remoteLayout = new HorizontalRTLLinearLayout(getContext());
        remoteLayout.setBaselineAligned(true);
        remoteLayout.setGravity(Gravity.BOTTOM);

        remotePrice = new CurrencyView(getContext());
        remotePrice.setTextColor(AppColors.grey4);
        remotePrice.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        remotePrice.setTypefaceRes(R.raw.regular, R.raw.bold);
        remoteLayout.addView(remotePrice, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        SuperTextView text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        text.setGravity(RTLUtils.start());
        text.setText(App.string("CAPP_REMOTE"));
        remoteLayout.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        remoteLayout.setVisibility(GONE);

        totalLayout.addView(remoteLayout);
    }

    /**
     * The heading column holds the title and then subsLayout, so subservice rows stack under the
     * title. The number sits beside it in a 50 dp wide column that matches the row height.
     */
    private void createTop() {
        LinearLayout topLayout = new HorizontalRTLLinearLayout(getContext());
        LinearLayout topLeftView = new LinearLayout(getContext());
        topLeftView.setOrientation(LinearLayout.VERTICAL);
        topLeftView.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setText(App.string("CBOOK_WHAT"));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This 13 dp margin spaces the title from the cyan line, or from the card edge when that
        // line is hidden.
        layoutParams.topMargin = Density.cdp(13);
        topLeftView.addView(titleTV, layoutParams);

        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.addView(topLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topLayout.addView(numTV, Density.cdp(50), LayoutParams.MATCH_PARENT);

        subsLayout = new LinearLayout(getContext());
        subsLayout.setOrientation(LinearLayout.VERTICAL);
        // Added after the title, so every row from addSub appears below it.
        topLeftView.addView(subsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(topLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A 1 dp cyan line at the very top of the card, hidden until showHighlight(true).
     */
    private void createTopHighlight() {
        topHighlight = new View(getContext());
        topHighlight.setBackgroundColor(AppColors.cyan);
        addView(topHighlight, LayoutParams.MATCH_PARENT, Density.cdp(1));
        topHighlight.setVisibility(GONE);
    }

    /**
     * The order of the create calls sets the stacking inside the block: remote cost, happy price,
     * coupon, and the normal total last.
     */
    private void createTotal() {
        LinearLayout totalLayout = new LinearLayout(getContext());
        RTLUtils.setPadding(totalLayout, Density.cdp(50), Density.cdp(4), Density.cdp(18), Density.cdp(12));
        totalLayout.setBaselineAligned(true);
        totalLayout.setGravity(Gravity.CENTER);
        totalLayout.setOrientation(VERTICAL);

        createRemoteCost(totalLayout);
        createHappyPrice(totalLayout);
        createCoupon(totalLayout);
        createNormalPrice(totalLayout);

        addView(totalLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
