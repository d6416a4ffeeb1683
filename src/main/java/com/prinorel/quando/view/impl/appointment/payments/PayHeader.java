/*
 * Builds a payment header: a column whose top line holds the price and a title and whose bottom
 * line holds the payment type and a masked card number, beside a fixed-width number label. The
 * constructor creates every child view, so bind, bindNum and setEnabled work any time after it.
 * bind fills the price and method text, bindNum the number, and setEnabled swaps the background
 * and recolors each text.
 */
package com.prinorel.quando.view.impl.appointment.payments;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;

import org.apache.commons.lang3.StringUtils;

public class PayHeader extends HorizontalRTLLinearLayout {
    private CurrencyView amountView;
    private SuperTextView titleTV;
    private SuperTextView typeTV;
    private SuperTextView ccTV;
    private final SuperTextView numTV;

    public PayHeader(Context context) {
        super(context);

        // The column is added with width 0 and weight 1, so it takes all the width left after
        // numTV's fixed Density.cdp(50).
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setGravity(RTLUtils.start() | Gravity.CENTER_HORIZONTAL);
        // The top line goes in before the bottom line, which fixes their vertical order; both
        // helpers also assign the views that bind and setEnabled use.
        createTopLine(lines);
        createBottomLine(lines);

        setMinimumHeight(Density.cdp(56));

        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

        setGravity(Gravity.CENTER_VERTICAL);
        addView(lines, new LayoutParams(0, WRAP_CONTENT, 1f));
        addView(numTV, Density.cdp(50), WRAP_CONTENT);
    }

    /**
     * A null price hides the amount. ccTV is cleared first, so only a credit card with digits
     * leaves text there. Example: CreditCard with "4242" shows the CBOOK_CREDIT_CARD string plus "
     * | " and the masked groups ending in 4242; blank digits show the label alone.
     */
    public void bind(@Nullable PaymentMethod method, String last4Digits, @Nullable IntRange price) {
        amountView.setVisibility(price == null ? GONE : VISIBLE);
        if (price != null) amountView.setAmount(price);
        ccTV.setText("");
        if (method == PaymentMethod.CreditCard) {
            if (StringUtils.isBlank(last4Digits))
            {
                typeTV.setText(App.string("CBOOK_CREDIT_CARD"));
                ccTV.setText("");
            }
            else
            {
                typeTV.setText(App.string("CBOOK_CREDIT_CARD") + " | ");
                // The leading U+200E left-to-right mark keeps the dot groups and the digits in
                // left-to-right order even inside a right-to-left layout.
                ccTV.setText("\u200e••••" + " " + "••••" + " " + "••••" + " " + last4Digits);
            }
        } else if (method == PaymentMethod.Cash) {
            typeTV.setText(App.string("CBOOK_CASH"));
        } else if (method == PaymentMethod.Membership) {
            typeTV.setText(App.string("CBOOK_SUBSCRIPTION"));
        }
        else {
            typeTV.setText(App.string("CBOOK_CHOOSE_PAY"));
        }
    }
    public void bindNum(int num) {
        // num + "" turns the int into its decimal text, e.g. 3 becomes "3".
        numTV.setText(num + "");
    }



    public SuperTextView getTitleTV() {
        return titleTV;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A new background is built on each call: white when enabled, grey9 when disabled, with a
        // grey6 bottom line either way.
        CompatUtils.setBackground(this, new LineBackgroundDrawable(
                enabled ? Color.WHITE : AppColors.grey9,
                LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
        // Title, number and price drop from grey2 to grey4 when disabled; the type and card texts
        // drop from grey4 to grey6.
        titleTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        numTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        ccTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
        typeTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
        amountView.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
    }

    private void createBottomLine(LinearLayout lines) {
        HorizontalRTLLinearLayout bottomLine = new HorizontalRTLLinearLayout(getContext());
        bottomLine.setGravity(RTLUtils.start());
        RTLUtils.setPadding(bottomLine, 0, 0, Density.cdp(16), 0);
        typeTV = new SuperTextView(getContext());
        typeTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.bold);
        ccTV = new SuperTextView(getContext());
        ccTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        ccTV.setMaxLines(Integer.MAX_VALUE);
        ccTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(ccTV,0 ,0, Density.cdp(8), 0);
        // ccTV takes the remaining width through weight 1, while typeTV keeps its natural width.
        bottomLine.addView(ccTV, new LayoutParams(0, WRAP_CONTENT, 1f));
        bottomLine.addView(typeTV, WRAP_CONTENT, WRAP_CONTENT);
        lines.addView(bottomLine, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

    private void createTopLine(LinearLayout lines) {
        HorizontalRTLLinearLayout topLine = new HorizontalRTLLinearLayout(getContext());
        topLine.setGravity(RTLUtils.start());
        // Baseline alignment lines the children up by their text baseline rather than by their top
        // edge.
        topLine.setBaselineAligned(true);
        RTLUtils.setPadding(topLine, 0, 0, Density.cdp(16), 0);

        amountView = new CurrencyView(getContext());
        topLine.addView(amountView, WRAP_CONTENT, WRAP_CONTENT);
        amountView.setTypefaceRes(R.raw.regular, R.raw.bold);
        amountView.setTextSizesRes(R.dimen.text50, R.dimen.text60);
        amountView.setTextColor(AppColors.grey2);
        amountView.setShowFreeAsText(false);

        // The weighted Space absorbs spare width, pushing the title to the far end of the line
        // from the price.
        topLine.addView(new Space(getContext()), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setText(App.string("CBOOK_PAY_HEADER"));
        titleTV.setMaxLines(1);
        titleTV.setGravity(RTLUtils.start());
        topLine.addView(titleTV, new LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        lines.addView(topLine, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

}
