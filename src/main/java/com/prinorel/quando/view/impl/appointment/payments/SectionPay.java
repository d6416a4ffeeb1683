/*
 * Builds a vertical payment section that stacks a PayHeader, cash and subscription option rows, an
 * explanatory text and, when showCoupon is set, a coupon line, in that order. It starts collapsed
 * with only the header visible. open() binds the header and shows the text plus each option the
 * given methods list contains, marking the one matching the current method as selected; close()
 * hides them again. Taps on the option rows and the coupon line go to the PaySectionListener,
 * while header taps go to the separate listener passed in.
 */
package com.prinorel.quando.view.impl.appointment.payments;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentPay;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

public class SectionPay extends LinearLayout {
    /**
     * When false, createCoupon never runs and couponLine stays null, which is why each use of
     * couponLine is guarded by this flag.
     */
    private final boolean showCoupon;
    private LinearLayout couponLine;
    /**
     * The explanatory text under the options, visible only between open() and close().
     */
    private SuperTextView tv;
    //this is the option for showing the cc you have chosen
    private SuperTextView optionCCText;
    private PayOptionView cash;
    private PayOptionView subscription;
    private PayHeader header;
    private final PaySectionListener listener;

    /**
     * The coupon line appears once a payment method is chosen and hides while none is, e.g.
     * bind(null, ...) hides it.
     */
    public void bind(@Nullable PaymentMethod method, String last4, @Nullable IntRange price) {
        header.bind(method, last4, price);
        if (showCoupon) {
            couponLine.setVisibility(method == null ? GONE : VISIBLE);
        }
    }

    public void bind(UserBookAppointmentInteractor interactor)
    {
        // Without a pay interactor, the header is bound with a null method and empty digits, which
        // shows the choose-payment prompt; the price is computed either way.
        if (interactor.getPayInteractor() != null)
        {
            bind(interactor.getPayInteractor().getPaymentMethod(),
                    interactor.getPayInteractor().getLast4CCDigits(),
                    interactor.getWhatInteractor().getPriceCalculator(true).suggestedTotalPrice());
        }
        else
        {
            bind(null, "", interactor.getWhatInteractor().getPriceCalculator(true).suggestedTotalPrice());
        }
    }


    public void bindNum(int num) {
        header.bindNum(num);
    }

    public void close(UserBookAppointmentPay interactor) {
        tv.setVisibility(GONE);
        cash.setVisibility(GONE);
        subscription.setVisibility(GONE);
        // After closing, the coupon line shows only if a pay interactor exists and has a method
        // chosen.
        if (showCoupon) couponLine.setVisibility(interactor == null || interactor.getPaymentMethod() == null ? GONE : VISIBLE);
    }



    public SectionPay(Context context, PaySectionListener listener, OnClickListener headerClick, boolean showCoupon) {
        super(context);
        this.listener = listener;
        this.showCoupon = showCoupon;

        setOrientation(LinearLayout.VERTICAL);

        createHeader(headerClick);
        createCash();

        createSubscription();
        createText();
        if (showCoupon) createCoupon();
    }

    public SuperTextView getTitleTV() {
        return header.getTitleTV();
    }

    public void open(@Nullable PaymentMethod method, String last4, @Nullable IntRange price, boolean CC, List<PaymentMethod> methods) {
        // bind runs first so the header shows the given method and price; any coupon line it
        // reveals is hidden again at the end while the options are open.
        bind(method, last4, price);
        if(CC && optionCCText != null)
        {
            optionCCText.setText("\u200e••••" + " " + "••••" + " " + "••••" + " " + last4);
        }

        tv.setVisibility(View.VISIBLE);

        // Selection is set on both rows on every open, which also attaches their click listeners
        // inside PayOptionView.setSelected.
        cash.setSelected(method == PaymentMethod.Cash);

        subscription.setSelected(method == PaymentMethod.Membership);
        // Options only become visible here; a method missing from the list leaves its row at its
        // prior visibility, which is GONE after construction or close().
        if (methods.contains(PaymentMethod.Cash))
        {
            cash.setVisibility(VISIBLE);
        }
        if (methods.contains(PaymentMethod.Membership))
        {
            subscription.setVisibility(VISIBLE);
        }
        if (showCoupon) couponLine.setVisibility(GONE);
    }

    public void open(UserBookAppointmentInteractor interactor)
    {
        // Unlike bind(interactor), this reads getPayInteractor() without a null check, so a pay
        // interactor must already exist.
        open(interactor.getPayInteractor().getPaymentMethod(),
                interactor.getPayInteractor().getLast4CCDigits(),
                interactor.getWhatInteractor().getPriceCalculator(true).suggestedTotalPrice(),
                interactor.getPayInteractor().hasCC(),
                interactor.getBusiness().getPaymentMethods());

    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only the header is recolored; disabling also hides the coupon line, while enabling
        // leaves its visibility to the next bind or close.
        header.setEnabled(enabled);

        if (!enabled && showCoupon) couponLine.setVisibility(GONE);
    }


    private void createCash() {
        // The lambda reads the listener field at click time, so taps are reported to the
        // PaySectionListener given in the constructor.
        cash = new PayOptionView(getContext(), R.drawable.ic_pay_option_cash, "CBOOK_CASH", false, v -> listener.clickCash());
        cash.setVisibility(GONE);

        addView(cash, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

    private void createCoupon() {
        couponLine = new HorizontalRTLLinearLayout(getContext());
        CompatUtils.setBackground(couponLine, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        RTLUtils.setPadding(couponLine, 0, 0, Density.cdp(12), 0);
        couponLine.setGravity(Gravity.CENTER_VERTICAL);

        SuperImageView arrow = new SuperImageView(getContext());
        ArrowVDrawable d = new ArrowVDrawable(RTLUtils.isRTL());
        d.setColor(AppColors.cyan);
        CompatUtils.setBackground(arrow, d);
        couponLine.addView(arrow, Density.cdp(6), Density.cdp(12));

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        tv.setText(App.string("CBOOK_HAVE_COUPON"));
        tv.setGravity(RTLUtils.start());
        tv.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        couponLine.addView(tv, new LayoutParams(0, WRAP_CONTENT, 1));

        FrameLayout imageFrame = new FrameLayout(getContext());
        couponLine.addView(imageFrame, Density.cdp(50), ViewGroup.LayoutParams.MATCH_PARENT);

        SuperImageView plus = new SuperImageView(getContext());
        CompatUtils.setBackground(plus, CompatUtils.getDrawable(R.drawable.ic_blue_small_coupon));
        imageFrame.addView(plus, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.CENTER));

        addView(couponLine, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
        // The coupon line starts hidden; bind and close reveal it once a method is chosen.
        couponLine.setVisibility(GONE);
        couponLine.setOnClickListener(v -> listener.clickCoupon());
    }

    private void createHeader(OnClickListener headerClick) {
        header = new PayHeader(getContext());
        header.setOnClickListener(headerClick);
        addView(header, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

    private void createSubscription() {
        subscription = new PayOptionView(getContext(), R.drawable.ic_pay_option_subscription, "CBOOK_SUBSCRIPTION", false, v -> listener.clickSubscription());
        subscription.setVisibility(GONE);

        addView(subscription, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

    private void createText() {
        tv = new SuperTextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setMinimumHeight(Density.cdp(56));
        tv.setPadding(Density.cdp(30), Density.cdp(8), Density.cdp(30), Density.cdp(8));
        tv.setText(App.string("CBOOK_PAY_TEXT"));
        tv.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey5, R.raw.regular);
        tv.setVisibility(GONE);
        addView(tv, LayoutParams.MATCH_PARENT, WRAP_CONTENT);
    }

    /**
     * Callbacks for taps inside the section: the shown code calls clickCash, clickCoupon and
     * clickSubscription from the cash row, the coupon line and the subscription row.
     */
    public interface PaySectionListener {
        void clickCash();
        void clickCoupon();
        void clickSubscription();
        void clickCC();
        void clickAddChangeCC();
    }
}
