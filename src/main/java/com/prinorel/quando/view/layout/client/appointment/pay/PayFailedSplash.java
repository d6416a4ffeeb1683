/*
 * Builds the dialog shown when a card payment fails, showing the amount due and three ways to
 * continue. Each action calls the pay activity (change card, retry, pay in cash) and then
 * dismisses the dialog. The amount is filled in only by show(int), so the plain show is blocked.
 */
package com.prinorel.quando.view.layout.client.appointment.pay;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityPay;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.Splash;

public class PayFailedSplash extends Splash {
    private final CurrencyView amountView;

    public PayFailedSplash(UActivityPay act) {
        super(act, R.drawable.img_splash_red_exclamation);
        createLargeText("CAPP_SPLASH_FAIL_TITLE");

        createDivider();

        amountView = createLabelCurrency("CAPP_SPLASH_FAIL_TOTAL");

        createSpace(8);

        createSmallText("CAPP_SPLASH_FAIL_TEXT")
                .setTextSizeRes(R.dimen.text50);

        createDivider();

        createSpace(8);

        createActionButton("CAPP_SPLASH_FAIL_CHANGE", v -> {
            act.clickChangeCC();
            dismiss();
        });

        createSpace(8);

        // The listener set here replaces the close control's click handling, so it calls dismiss
        // itself after asking the activity to retry.
        createClose("CAPP_SPLASH_FAIL_TRY")
                .setOnClickListener((v) -> {
                    act.clickTryAgain();
                    dismiss();
                });

        createSpace(8);

        createClose("CAPP_SPLASH_FAIL_CASH").setOnClickListener(v -> {
            act.clickPayCash();
            dismiss();
        });

    }

    @Override
    public void show()
    {
        // Without an amount the total label would be blank, so the plain show throws.
        throw new UnsupportedOperationException("Payment success opened without amount");
    }

    public void show(int amount) {
        // The amount is set before the dialog becomes visible.
        amountView.setAmount(amount);
        super.show();
    }
}
