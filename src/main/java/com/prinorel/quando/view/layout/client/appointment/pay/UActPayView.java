/*
 * Builds the client payment screen as one scrolling column and fills it from an appointment
 * interactor. The constructor creates every child view, so bind must only run after construction.
 * bind writes the business header, payment method, price, tip and pay button label. Edits to the
 * price field flow back to the activity through a text watcher gated by the listening flag. A card
 * details panel sits beside the scroll area, and showCCDetails and hideCCDetails swap which of the
 * two is visible while keeping the pay button in step.
 */
package com.prinorel.quando.view.layout.client.appointment.pay;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.user.UActivityPay;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.PercentView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionLine;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.layout.client.BusinessTopView;
import com.prinorel.quando.view.layout.client.settings.SavableCCDetailsView;

public class UActPayView extends InnerScrollLayout {
    private final UActivityPay activity;
    /**
     * False until the first bind finishes, so the suggested price is prefilled only on that first
     * bind; a later bind with no user price leaves the field empty under the hint.
     */
    private boolean bound;

    private BusinessTopView top;
    private SuperEditText edtPrice;
    private ActionLine ccLine;
    private PercentView tip;

    private AnimatingActionButton save;

    private SavableCCDetailsView ccDetails;

    private LinearLayout instruction;

    /**
     * Views added to inner stack in the order of these calls, so reordering them reorders the
     * screen; the details panel goes to scrollFrame instead, and the pay button is added last as
     * the action button.
     */
    public UActPayView(UActivityPay activity) {
        super(activity);
        this.activity = activity;

        createTop();
        createTitle();
        createAmount();
        createCC();
        createGap();
        createTip();
        createFiller();
        createInstruction();
        createCCDetails();
        createSave();
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext(), View.GONE);
        // The button starts GONE, and bind shows it only when the interactor holds a non-zero user
        // price.
        save.setOnClickListener(v -> activity.pay());

        addActionButton(save);
    }

    private void createInstruction() {
        instruction = new LinearLayout(getContext());
        instruction.setOrientation(LinearLayout.VERTICAL);
        instruction.setGravity(Gravity.CENTER);
        instruction.setPadding(0, Density.cdp(8), 0, 0);

        inner.addView(instruction, -1, -2);

        SuperImageView img = new SuperImageView(getContext());
        CompatUtils.setBackground(img, R.drawable.ic_marketing_i);
        instruction.addView(img, Density.cdp(10), Density.cdp(10));

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        tv.setPadding(Density.cdp(20), Density.cdp(4), Density.cdp(20), 0);
        // Unbounded lines let the instruction text wrap as far as it needs inside the 20dp side
        // padding.
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.setGravity(Gravity.CENTER);
        tv.setText(App.string("CPAY_NEED_AMOUNT"));
        instruction.addView(tv, -2, -2);
    }

    private void createCCDetails() {
        // The callback ignores its result argument and reads card number, CVV, expiry and email
        // back from the panel when the user saves.
        ccDetails = new SavableCCDetailsView(getContext(), result -> activity.clickSaveCCDetails(ccDetails.getNum(), ccDetails.getCVV(), ccDetails.getExp(), ccDetails.getEmail()));

        ccDetails.setVisibility(View.GONE);
        // Added at full size to scrollFrame rather than inner, so it can take the place of the
        // scroll area that showCCDetails hides.
        this.scrollFrame.addView(ccDetails, -1, -1);
    }
    /**
     * bind clears this before writing to the price field, so its own setText and append calls do
     * not reach activity.onPriceChanged, and sets it again at the end.
     */
    private boolean listening;

    public void bind(UserAppointmentDetailsInteractor interactor) {
        listening = false;

        top.bind(interactor.getAppointment().getBusiness());

        // Any method other than CreditCard shows the cash label; a card shows a masked number
        // ending in the stored last four digits.
        if (interactor.getBooking().getPaymentMethod() == PaymentMethod.CreditCard) {
            ccLine.setText("•••• •••• •••• " + App.config.getUserManager().getUser().getCCLast4Digits());
        } else {
            ccLine.setText(App.string("CBOOK_CASH"));
        }

        edtPrice.setText("");
        // The hint always shows the suggested total, even when it is a range, which is never
        // prefilled below.
        edtPrice.setHint("" + interactor.getPriceCalculator().suggestedTotalPrice());

        // Example: with no user price, a first bind and a suggested total of 120 that is not a
        // range, the field reads 120 and the interactor gets "120"; on a later bind the field
        // stays empty with 120 as hint.
        if (interactor.getUserPrice() != 0) {
            edtPrice.append("" + interactor.getUserPrice());
        } else if (!bound && !interactor.getPriceCalculator().suggestedTotalPrice().isRange()) {
            edtPrice.append("" + interactor.getPriceCalculator().suggestedTotalPrice());
            // The watcher is off here, so the prefilled price is handed to the interactor directly.
            interactor.setUserPrice(edtPrice.getText().toString());
        }

        tip.setAmount(interactor.getTipPercent());
        // The left-to-right mark keeps the currency symbol and amount in that order inside
        // right-to-left text; the symbol then gets an absolute size span from text40.
        String text = App.string("CAPP_SPLASH_PAY_PAY") + " \u200E" + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + interactor.getUserPriceWithTip();
        CharSequence spannedText = UIUtils.setSpanAroundSubstring(text,
                App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, new AbsoluteSizeSpan(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.text40)));
        save.setText(spannedText);
        // The pay button and the instruction are opposites: without a user price the instruction
        // asks for an amount, and with one the pay button shows.
        save.setVisibility(interactor.getUserPrice() == 0 ? View.GONE : View.VISIBLE);
        instruction.setVisibility(interactor.getUserPrice() == 0 ? View.VISIBLE : View.GONE);

        listening = true;
        bound = true;
    }

    public void hideCCDetails() {
        this.ccDetails.setVisibility(View.GONE);
        this.scroll.setVisibility(View.VISIBLE);

        // The pay button is restored from the instruction's state rather than the interactor, so
        // it stays the opposite of the instruction as bind left it.
        this.save.setVisibility(instruction.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE, false);
    }

    public boolean isCcOpen() {
        return this.ccDetails.getVisibility() == View.VISIBLE;
    }

    public void showCCDetails() {
        this.ccDetails.setVisibility(View.VISIBLE);
        this.scroll.setVisibility(View.GONE);

        this.save.setVisibility(View.GONE, false);
    }

    private void createAmount() {
        LinearLayout priceLL = new LinearLayout(getContext());
        priceLL.setOrientation(LinearLayout.HORIZONTAL);
        inner.addView(priceLL, -1, -2);

        // Baseline alignment keeps the currency symbol level with the larger bold price digits.
        priceLL.setBaselineAligned(true);
        priceLL.setGravity(RTLUtils.start());

        SuperTextView curr = new SuperTextView(getContext());
        curr.setTextSizeColorTypeface(R.dimen.text100, Color.BLACK, R.raw.regular);
        curr.setText(App.config.getLocaleManager().getLocale(true).country.currencySymbol);
        // The symbol sits against the right edge of a fixed 50dp cell, next to the digits.
        curr.setGravity(Gravity.RIGHT);

        curr.setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        CompatUtils.setBackground(priceLL, new LineBackgroundDrawable());

        priceLL.addView(curr, Density.cdp(50), -2);

        edtPrice = new SuperEditText(getContext());
        edtPrice.setPadding(0, 0, Density.cdp(50), 0);
        // Price edits reach the activity only while listening is true; the callback formatter is
        // wrapped with a five-character length formatter and a numeric formatter.
        edtPrice.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                if (listening)
                    UActPayView.this.activity.onPriceChanged(s.toString());
            }
        }, new FormatLength(5), new FormatNumeric()));
        edtPrice.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
        edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtPrice.setHintTextColor(AppColors.grey6);
        edtPrice.setTextSizeColorTypeface(R.dimen.text140, Color.BLACK, R.raw.bold);
        // Without the field's own background, the row's line background is the only underline.
        CompatUtils.setBackground(edtPrice, null);
        priceLL.addView(edtPrice, new LinearLayout.LayoutParams(-2, Density.cdp(78)));
    }

    private void createCC() {
        ccLine = new ActionLine(getContext(), null, R.drawable.ic_pay_option_cc) {
            @Override
            public int imageFrameSize() {
                return Density.cdp(42);
            }
        };
        ccLine.setArrowColor(AppColors.grey6);
        ccLine.setTextColor(AppColors.grey5);
        ccLine.setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        CompatUtils.setBackground(ccLine, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        inner.addView(ccLine, -1, -2);
        ccLine.setOnClickListener(v -> activity.clickCC());
    }

    private void createTip() {
        LinearLayout tipLayout = new HorizontalRTLLinearLayout(getContext());

        inner.addView(tipLayout, -1, Density.cdp(56));
        tipLayout.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        {
            tip = new PercentView(getContext());
            tip.setEditable(false);
            tip.setTextColor(AppColors.grey2);
            tip.setTypefaceRes(R.raw.regular);
            tip.setTextSizesRes(R.dimen.text60);

            // The listener is on the row rather than the percent view, which is not editable, so a
            // tap anywhere on the tip line goes to activity.clickTip.
            tipLayout.setOnClickListener(v -> activity.clickTip());

            tipLayout.addView(tip, new LinearLayout.LayoutParams(-2, -2));
        }
        {
            SuperTextView tv = new SuperTextView(getContext());
            tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
            tv.setText(App.string("CPAY_TIPPER") + " | ");
            tv.setGravity(RTLUtils.start());
            tv.setCompoundDrawablePadding(Density.cdp(16));

            Drawable icon = CompatUtils.getDrawable(R.drawable.ic_pay_option_cash);
            // Explicit bounds give the icon its 10dp size before it is attached as a compound
            // drawable.
            icon.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
            RTLUtils.setCompoundDrawables(tv, icon, null, null, null);

            int right_padding = Density.cdp(24);
            RTLUtils.setPadding(tv, right_padding, 0, 0, 0);
            tipLayout.addView(tv, new LinearLayout.LayoutParams(-2, -2));
        }
        CompatUtils.setBackground(tipLayout, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    private void createTitle() {
        TextIconLinearLayout title = new TextIconLinearLayout(getContext(), "CPAY_FINAL_AMOUNT", R.drawable.ic_blue_dollar, Density.cdp(10));
        title.getTextView().setTypefaceRes(R.raw.bold);

        inner.addView(title, -1, -2);
    }

    private void createTop() {
        top = new BusinessTopView(getContext());
        inner.addView(top, -1, -2);
    }
}
