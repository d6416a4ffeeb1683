/*
 * Builds one tappable row of the promotion history: a column with money total and appointment
 * count, a weighted center column with date, time and services, a thin divider, and a discount
 * column with a bold number above a label. The constructor adds these four parts in that order and
 * keeps references to the text views. bind then fills them from one Promotion using new presenter
 * instances. The row has a touch-feedback line background and is at least 56dp tall.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.presenter.IntervalPresenter;
import com.prinorel.quando.presenter.PromotionPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class PromotionHistoryItemView extends HorizontalRTLLinearLayout {

    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LinearLayout center;
    private SuperTextView time;
    private SuperTextView date;
    private SuperTextView services;
    private SuperTextView discount;
    private LinearLayout discountLL;
    private SuperTextView apts;
    private CurrencyView amount;

    public PromotionHistoryItemView(Context context) {
        super(context);

        CompatUtils.setBackground(this,
            TouchFeedbackDrawable.create(new LineBackgroundDrawable())
        );

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Density.cdp(56));

        createAmountApts();
        createCenter();
        createLine();
        createDiscount();
    }

    /**
     * The divider is 1 raw pixel wide, not 1dp, and spans the full row height.
     */
    private void createLine() {
        View line = new View(getContext());
        line.setBackgroundColor(AppColors.grey6);

        addView(line, 1, MP);
    }

    public void bind(Promotion promotion) {

        amount.setAmount(promotion.getTotalMoney());
        apts.setText(String.valueOf(promotion.getTotalAppointments()));

        // A right-to-left mark (U+200F) under RTL, or a left-to-right mark (U+200E) otherwise,
        // starts the text in the layout's direction so the day words and the trailing ' | '
        // separator are ordered consistently.
        date.setText((RTLUtils.isRTL() ? "\u200f" : "\u200e") + new DatePresenter().formatDayInWords(promotion.getInterval().getStart().toLocalDate()) + " | ");
        time.setText(new IntervalPresenter().presentTimes(promotion.getInterval()));
        services.setText(new PromotionPresenter().presentServices(promotion));

        // Only the number is set; the '%' sign and the label are fixed views from createPercent
        // and createDiscountTxt.
        discount.setText(String.valueOf(promotion.getDiscountPercentage()));
    }

    private void createDiscount() {

        discountLL = new LinearLayout(getContext());
        discountLL.setOrientation(LinearLayout.VERTICAL);
        RTLUtils.setPadding(discountLL, Density.cdp(6), 0, Density.cdp(12), Density.cdp(8));

        discountLL.setGravity(RTLUtils.end() | Gravity.TOP);
        // A 62dp minimum width stops the column from narrowing for short values such as a
        // single-digit discount.
        discountLL.setMinimumWidth(Density.cdp(62));
        addView(discountLL, WC, WC);

        createPercent();
        createDiscountTxt();

    }

    private void createDiscountTxt() {

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        tv.setText(App.string("BHAPPY_DISCOUNT"));
        tv.setPadding(0, Density.cdp(4), 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WC, WC);
        // The -16dp margin pulls the label up under the bold number, whose row itself sits 4dp
        // higher through createPercent's margin.
        params.topMargin = Density.cdp(-16);

        discountLL.addView(tv, params);

    }

    private void createPercent() {
        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WC, WC);
        params.topMargin = Density.cdp(-4);
        discountLL.addView(ll, params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.BOTTOM);
        ll.setBaselineAligned(true);

        discount = new SuperTextView(getContext());
        discount.setTextSizeColorTypeface(R.dimen.text140, AppColors.grey1, R.raw.bold);
        ll.addView(discount, WC, WC);

        SuperTextView percent = new SuperTextView(getContext());
        percent.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
        percent.setText("%");
        ll.addView(percent, WC, WC);

    }

    /**
     * Money total above appointment count, both aligned to the end edge in either direction.
     */
    private void createAmountApts() {
        LinearLayout amountApts = new LinearLayout(getContext());
        amountApts.setPadding(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));
        amountApts.setOrientation(LinearLayout.VERTICAL);
        addView(amountApts, WC, WC);
        amountApts.setGravity(RTLUtils.end());

        amount = new CurrencyView(getContext());
        amount.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        amount.setTextColor(AppColors.grey4);
        amount.setTypefaceRes(R.raw.light, R.raw.bold);
        amount.setShowFreeAsText(false);

        amountApts.addView(amount, WC, WC);

        apts = new SuperTextView(getContext());
        apts.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.bold);
        apts.setCompoundDrawablePadding(Density.cdp(4));
        apts.setPadding(0, Density.cdp(4), 0, 0);

        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_calendar);
        // Bounds are set by hand so the calendar icon is drawn 8dp square next to the count, 4dp
        // away.
        icon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));

        RTLUtils.setCompoundDrawables(apts, null, null, icon, null);

        amountApts.addView(apts);
    }

    private void createCenter() {
        center = new LinearLayout(getContext());
        center.setOrientation(LinearLayout.VERTICAL);
        center.setPadding(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));

        // Zero width with weight 1 gives the center column whatever width is left after the
        // wrap-content columns and the divider, so it is the part that narrows.
        addView(center, new LinearLayout.LayoutParams(0, WC, 1f));

        createDateTime();
        createServices();
    }

    private void createServices() {

        services = new SuperTextView(getContext());
        services.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        // Long service lists are cut with an ellipsis instead of wrapping, keeping the row at its
        // usual height.
        services.setSingleLine();
        services.setEllipsize(TextUtils.TruncateAt.END);
        services.setGravity(RTLUtils.start());
        services.setPadding(0, Density.cdp(4), 0, 0);

        center.addView(services, MP, WC);

    }

    private void createDateTime() {

        // Time and date share one start-aligned horizontal row, with time added first.
        LinearLayout dateTime = new HorizontalRTLLinearLayout(getContext());
        dateTime.setGravity(RTLUtils.start());

        time = new SuperTextView(getContext());
        time.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        dateTime.addView(time, WC, WC);

        date = new SuperTextView(getContext());
        date.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.bold);
        dateTime.addView(date, WC, WC);

        center.addView(dateTime, MP, WC);
    }

}
