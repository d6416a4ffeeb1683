/*
 * One promotion row: a discount block on one side and a stacked day, time and services description
 * on the other. The constructor builds both blocks through helper methods that assign the fields,
 * and sets a tiled background, so bind can be called at any time after construction.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import java.util.List;

public class PromotionItem extends HorizontalRTLLinearLayout {

    /**
     * These fields are not final because the create helpers assign them, not the constructor
     * itself.
     */
    private SuperTextView dayTxt;
    private SuperTextView timeTxt;
    private SuperTextView servicesTxt;
    private CurrencyView discount;

    public PromotionItem(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        int padding = Density.cdp(12);
        setPadding(padding,padding,padding,padding);

        // The amount block is added first and sized to its content; the description block is added
        // second and takes the remaining width.
        createAmountLayout();
        createDescriptionLayout();

        // The pattern bitmap repeats on both axes and is wrapped in a bottom grey separator line.
        // That is then wrapped in touch feedback so the row reacts when pressed.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.img_happy_bg));
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(bitmapDrawable, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));
    }

    public void bind(Promotion promotion) {
        // The percentage goes into the large text slot, and the small slot permanently holds "%",
        // so a value of 20 reads as 20%.
        discount.getNisText().setText("" + promotion.getDiscountPercentage());
        dayTxt.setText(new DatePresenter().formatDayInWords(promotion.getInterval().getStart().toLocalDate()));
        // Shows only the clock times of the interval's start and end, joined by a dash, for
        // example 09:00-12:30. The day comes from the start date alone.
        timeTxt.setText(promotion.getInterval().getStart().toString("HH:mm")+"-"+promotion.getInterval().getEnd().toString("HH:mm"));

        List<String> subsList = new SafeList<>();
        // Names are always collected, even when the all-services flag makes the list unused.
        for (BusinessSubservice sub : promotion.getSubservices()) {
            subsList.add(sub.getSubservice().getName());
        }
        if (promotion.isAllSubs()) {
            servicesTxt.setText(App.string("CPROMO_ONSERVICES"));
        }
        else {
            // Names are joined with a comma and space, such as "Cut, Color". If there are no
            // subservices, an empty join result is shown.
            servicesTxt.setText(StrJoiner.on(", ").join(subsList));
        }
    }

    private void createAmountLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        layout.setGravity(RTLUtils.end());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layout, layoutParams);

        createDiscount(layout);
        createDiscountSubtitle(layout);
    }

    private void createDay(LinearLayout layout) {
        dayTxt = new SuperTextView(getContext());
        dayTxt.setTextSizeColorTypeface(R.dimen.text125, AppColors.grey1, R.raw.regular);
        layout.addView(dayTxt);
    }

    private void createDescriptionLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        layout.setGravity(RTLUtils.start());
        // Width 0 with weight 1 makes this column fill whatever the amount block leaves.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(layout, params);

        // Call order sets the vertical order: day, then time, then services.
        createDay(layout);
        createTime(layout);
        createServices(layout);
    }

    private void createDiscount(LinearLayout layout) {
        discount = new CurrencyView(getContext());
        discount.getNisText().setTextSizeColorTypeface(R.dimen.text200, AppColors.magenta, R.raw.regular);
        discount.getAmountText().setTextSizeColorTypeface(R.dimen.text125, AppColors.magenta, R.raw.regular);
        discount.getAmountText().setText("%");
        discount.getNisText().setGravity(Gravity.CENTER);
        // Height 0 with weight 1 lets the discount take any leftover height above the subtitle.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
        layout.addView(discount, layoutParams);
    }

    private void createDiscountSubtitle(LinearLayout layout) {
        SuperTextView t = new SuperTextView(getContext());
        t.setTextSizeColorTypeface(R.dimen.text50,AppColors.magenta,R.raw.regular);
        t.setText(App.string("CPROMO_DISCOUNT"));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(t, layoutParams);
    }

    private void createServices(LinearLayout layout) {
        servicesTxt = new SuperTextView(getContext());
        servicesTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey3, R.raw.regular);
        // Services are kept to one line and truncated with an ellipsis at the end, so long lists
        // do not make the row taller.
        servicesTxt.setLines(1);
        servicesTxt.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(servicesTxt, layoutParams);
    }

    private void createTime(LinearLayout layout) {
        timeTxt = new SuperTextView(getContext());
        timeTxt.setTextSizeColorTypeface(R.dimen.text90, AppColors.grey1, R.raw.regular);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(timeTxt, layoutParams);
    }
}
