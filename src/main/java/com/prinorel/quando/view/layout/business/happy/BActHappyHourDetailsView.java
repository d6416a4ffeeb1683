/*
 * Shows the details of a single promotion inside a scrolling layout. From top to bottom it shows a
 * stats pager with income and appointment totals, the time interval, a large discount with a
 * caption, the services list and a finish button. The constructor adds the sections to inner in
 * that order, with gaps around the discount block. bind fills every text and switches the look by
 * promotion state. Active promotions get magenta discount text, white stats and a visible finish
 * button. Inactive ones get grey discount text, cyan stats and no button. A finish tap is
 * forwarded to the activity's clickStop.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHourDetails;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.presenter.IntervalPresenter;
import com.prinorel.quando.presenter.PromotionPresenter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.statspager.StatsPager;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BActHappyHourDetailsView extends InnerScrollLayout {
    /**
     * Kept only so the finish button can call back into the activity.
     */
    private final BActivityHappyHourDetails activity;
    private SuperTextView time;
    private SuperTextView services;
    private SuperTextView discount;
    private SuperTextView discountTV;
    private SuperTextView percent;
    /**
     * Vertical container for the number row and caption. It must exist before createPercent and
     * createDiscountTxt add to it.
     */
    private LinearLayout discountLL;
    private StatsPager statsPage;
    private AnimatingActionButton stop;

    public BActHappyHourDetailsView(BActivityHappyHourDetails activity) {
        super(activity);
        this.activity = activity;

        // Call order is layout order, since each create method appends to inner.
        createStatsPage();
        createTime();
        createGap();
        createPercentLayout();
        createGap();
        creatServices();
        createStop();
    }

    public void bind(Promotion promotion) {
        // Values go in the same order as the two stats built in createStatsPage: income first,
        // then appointments.
        statsPage.bind(String.valueOf(promotion.getTotalMoney()), String.valueOf(promotion.getTotalAppointments()));
        // A right-to-left or left-to-right mark is put in front so the line follows the layout
        // direction even when the interval text begins with digits.
        time.setText((RTLUtils.isRTL() ? "\u200f" : "\u200e") +
            new IntervalPresenter().present(promotion.getInterval(), ", ")
        );
        // Only the number is set here. The visible "%" is a separate view, so no sign is added.
        discount.setText(String.valueOf(promotion.getDiscountPercentage()));
        services.setText(new PromotionPresenter().presentServices(promotion));

        // This flag alone drives the colours below and the finish button's visibility.
        boolean active = promotion.isActive();

        discount.setTextColor(active ? AppColors.magenta : AppColors.grey1);
        discountTV.setTextColor(active ? AppColors.magenta : AppColors.grey1);
        percent.setTextColor(active ? AppColors.magenta : AppColors.grey1);
        statsPage.setTextColor(active ? Color.WHITE : AppColors.cyan);

        // An inactive promotion can't be finished again, so the button is removed from layout with
        // GONE.
        stop.setVisibility(active ? VISIBLE : GONE);
    }

    private void createDiscountTxt() {
        discountTV = new SuperTextView(getContext());
        discountTV.setTextSizeColorTypeface(R.dimen.text100, AppColors.magenta, R.raw.regular);
        discountTV.setText(App.string("BHAPPY_DISCOUNT"));
        discountTV.setPadding(0, Density.cdp(4), 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // A negative top margin of cdp(24) pulls the caption up under the large number, so the two
        // overlap vertically.
        params.topMargin = Density.cdp(-24);
        discountLL.addView(discountTV, params);
    }

    private void createPercent() {
        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // A negative margin of cdp(12) tucks the number row closer to the line background above.
        params.topMargin = Density.cdp(-12);
        discountLL.addView(ll, params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.BOTTOM);
        // Baseline alignment keeps the small "%" on the same text baseline as the much larger
        // number.
        ll.setBaselineAligned(true);

        // Invisible "%" keeps the number centred against the visible "%" on the other side
        SuperTextView percentDummy = new SuperTextView(getContext());
        percentDummy.setTextSizeColorTypeface(R.dimen.text125, AppColors.grey1, R.raw.regular);
        percentDummy.setText("%");
        // INVISIBLE rather than GONE, so it still takes up width.
        percentDummy.setVisibility(INVISIBLE);
        ll.addView(percentDummy, WRAP_CONTENT, WRAP_CONTENT);

        discount = new SuperTextView(getContext());
        // Bold text280 makes the discount the largest text on the screen.
        discount.setTextSizeColorTypeface(R.dimen.text280, AppColors.magenta, R.raw.bold);
        ll.addView(discount, WRAP_CONTENT, WRAP_CONTENT);

        percent = new SuperTextView(getContext());
        percent.setTextSizeColorTypeface(R.dimen.text125, AppColors.magenta, R.raw.regular);
        percent.setText("%");
        ll.addView(percent, WRAP_CONTENT, WRAP_CONTENT);
    }

    private void createPercentLayout() {
        discountLL = new LinearLayout(getContext());
        discountLL.setOrientation(LinearLayout.VERTICAL);
        discountLL.setGravity (Gravity.CENTER);
        discountLL.setPadding(0,0,0,Density.cdp(12));
        inner.addView(discountLL, FILL_PARENT, WRAP_CONTENT);
        CompatUtils.setBackground(discountLL, new LineBackgroundDrawable());
        // The number row is added before the caption, so the caption sits below it.
        createPercent();
        createDiscountTxt();
    }

    private void createStatsPage() {
        // A single page holds two stats. Income carries the currency symbol of the locale for the
        // current side; appointments have no unit.
        statsPage = new StatsPager(getContext(), SafeList.asList(new StatsPager.Page[]{
            new StatsPager.Page(
                new StatsPager.Stat(App.string("BHAPPY_TOTAL_INCOME"), App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, false),
                new StatsPager.Stat(App.string("BHAPPY_TOTAL_APTS"))
            )
        }));
        inner.addView(statsPage, FILL_PARENT, Density.cdp(160));
    }

    private void createStop() {
        // The subclass only overrides the background colour to grey6.
        stop = new AnimatingActionButton(getContext(), GONE) {
            @Override
            protected int getBackgroundColor() {
                return AppColors.grey6;
            }
        };
        stop.setOnClickListener(v -> activity.clickStop());

        stop.setText(App.string("BHAPPY_FINISH"));
        addActionButton(stop);
    }

    private void createTime() {
        time = new SuperTextView(getContext());
        time.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        time.setGravity(Gravity.CENTER);
        // A minimum height of cdp(56) keeps the time row a steady size even for a single short
        // line.
        time.setMinHeight(Density.cdp(56));

        CompatUtils.setBackground(time, new LineBackgroundDrawable());
        inner.addView(time);
    }

    private void creatServices() {
        LinearLayout serviceLayout = new HorizontalRTLLinearLayout(getContext());
        inner.addView(serviceLayout, FILL_PARENT, WRAP_CONTENT);
        CompatUtils.setBackground(serviceLayout, new LineBackgroundDrawable());
        serviceLayout.setGravity(Gravity.TOP);
        serviceLayout.setPadding(Density.cdp(12),Density.cdp(12),Density.cdp(12),Density.cdp(8));

        services = new SuperTextView(getContext());
        services.setGravity(RTLUtils.start());
        // Services here may wrap to any number of lines, unlike the two-line limit on the card.
        services.setMaxLines(Integer.MAX_VALUE);
        services.setTextSizeColorTypeface(R.dimen.text50,AppColors.grey4, R.raw.regular);
        // Zero width with weight 1 makes the services text take all width left after the label, so
        // long lists wrap instead of pushing the label out.
        serviceLayout.addView(services, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50,AppColors.grey4, R.raw.bold);
        tv.setText(App.string("BHAPPY_SERVICES")+" | ");
        serviceLayout.addView(tv, WRAP_CONTENT, WRAP_CONTENT);
    }
    
}
