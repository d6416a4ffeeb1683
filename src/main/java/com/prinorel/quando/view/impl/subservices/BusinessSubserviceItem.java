/*
 * Row item for a business subservice. One column shows the normal price and, when a promotion
 * exists, the discounted price; the other shows the name, the duration and the promotion's date
 * interval. The views are built once in the constructor. createLeft runs before createRight, so
 * the price column is the first child of this HorizontalRTLLinearLayout. bind can be called again
 * with new data; it stores that data so getBusinessSubservicePromotion returns whatever was bound
 * last.
 */
package com.prinorel.quando.view.impl.subservices;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.presenter.IntervalPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class BusinessSubserviceItem extends HorizontalRTLLinearLayout {

    private SuperTextView nameTxt;
    private SuperTextView promDateTxt;
    private CurrencyView priceNormal;
    private CurrencyView priceHappy;
    private SuperTextView durationTxt;

    /**
     * Last bound data; null until bind is first called.
     */
    private BusinessSubservicePromotion sub;


    public BusinessSubserviceItem(Context context) {
        super(context);

        // Rows are at least 56 dp tall; taller content makes the row grow.
        setMinimumHeight(Density.cdp(56));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Density.cdp(12), Density.cdp(6), Density.cdp(12), Density.cdp(6));

        createLeft();
        createRight();

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }


    /**
     * The promotion views are switched both on and off on each call, so rebinding a row that
     * showed a promotion to data without one hides the discounted price and date again.
     */
    public void bind(BusinessSubservicePromotion c) {
        sub = c;
        nameTxt.setText(c.businessSubservice.getSubservice().getName());
        durationTxt.setText(new DurationPresenter().present(c.businessSubservice.getDuration()));
        priceNormal.setAmount(c.businessSubservice.getPriceRange());

        boolean hasPromotion = c.promotion != null;

        priceHappy.setVisibility(hasPromotion ? View.VISIBLE : View.GONE);
        promDateTxt.setVisibility(hasPromotion ? View.VISIBLE : View.GONE);

        if (hasPromotion) {
            // The discounted amount comes from the normal price range through subMultiply with the
            // promotion's discount percentage; the old amount simply stays set while the view is
            // hidden.
            priceHappy.setAmount(c.businessSubservice.getPriceRange().subMultiply(c.promotion.getDiscountPercentage()));
            promDateTxt.setText(new IntervalPresenter().present(c.promotion.getInterval(), ", "));
        }
    }

    public BusinessSubservicePromotion getBusinessSubservicePromotion() {
        return sub;
    }

    /**
     * The price column is only as wide as its content and fills the row height. The weighted Space
     * between the two prices takes all spare height, pushing the discounted price to the bottom
     * and leaving the normal price at the top.
     */
    private void createLeft() {

        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(LinearLayout.VERTICAL);
        left.setGravity(RTLUtils.end());



        priceNormal = new CurrencyView(getContext());
        priceNormal.setTextColor(AppColors.grey4);
        priceNormal.setTypefaceRes(R.raw.regular, R.raw.bold);
        priceNormal.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        left.addView(priceNormal, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        left.addView(new Space(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        priceHappy = new CurrencyView(getContext());
        priceHappy.setTextColor(AppColors.magenta);
        priceHappy.setTypefaceRes(R.raw.regular, R.raw.bold);
        priceHappy.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Density.cdp(4);
        left.addView(priceHappy, params);

        addView(left, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    }


    /**
     * The text column has zero width and weight 1, so it takes all remaining width and long names
     * wrap instead of squeezing the price column. Integer.MAX_VALUE on the name and promotion date
     * removes any line limit so they wrap in full.
     */
    private void createRight() {
        LinearLayout right = new LinearLayout(getContext());
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(RTLUtils.start());

        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey3, R.raw.regular);
        nameTxt.setMaxLines(Integer.MAX_VALUE);
        RTLUtils.setPadding(nameTxt, 0, 0, Density.cdp(4), 0);
        right.addView(nameTxt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        durationTxt = new SuperTextView(getContext());
        durationTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Density.cdp(4);
        right.addView(durationTxt, params);

        promDateTxt = new SuperTextView(getContext());
        promDateTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.magenta, R.raw.regular);
        promDateTxt.setMaxLines(Integer.MAX_VALUE);
        right.addView(promDateTxt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }


}
