/*
 * Builds the dialog shown after a successful payment, showing the amount paid. The amount must be
 * passed in through show(int). Every dismissal also tells the pay activity that this dialog has
 * closed.
 */
package com.prinorel.quando.view.layout.client.appointment.pay;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityPay;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.Splash;

public class PaySuccessSplash extends Splash {
    private final CurrencyView amountView;
    private final UActivityPay act;

    public PaySuccessSplash(UActivityPay act) {
        super(act, R.drawable.img_splash_v);
        this.act = act;
        createLargeText("CAPP_SPLASH_SUCCESS_TITLE");

        createDivider();

        amountView = createLabelCurrency("CAPP_SPLASH_SUCCESS_TOTAL");


        createDivider();

        createClose();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The activity is notified only after the dialog has closed.
        act.onCloseSuccessSplash();
    }

    @Override
    public void show()
    {
        throw new UnsupportedOperationException("Payment success opened without amount");
    }

    public void show(int amount)
    {
        amountView.setAmount(amount);
        super.show();
    }
}
