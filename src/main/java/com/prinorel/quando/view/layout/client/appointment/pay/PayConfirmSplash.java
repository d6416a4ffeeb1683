/*
 * Builds a confirmation dialog that asks the user to approve a card payment before it is charged.
 * The constructor lays out a title, a text area, a confirm button and a cancel button. The text
 * area stays empty until show(int) fills it with the price, so only that overload may open the
 * dialog. Confirming hands control to the pay activity and then closes the dialog.
 */
package com.prinorel.quando.view.layout.client.appointment.pay;

import android.text.style.AbsoluteSizeSpan;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.user.UActivityPay;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.CustomTypefaceSpan;

public class PayConfirmSplash extends Splash {
    private final SuperTextView text;

    public PayConfirmSplash(UActivityPay act) {
        super(act, R.drawable.img_splash_cc);
        createLargeText("CPAY_CONF_SPLASH_TITLE");

        createDivider();

        text = createSmallText();

        createDivider();

        createSpace(4);

        createActionButton("CPAY_CONF_SPLASH_CONF", v -> {
            act.clickPayConfirm();
            dismiss();
        });


        createSpace(8);

        createClose("CPAY_CONF_SPLASH_CANCEL");
    }

    @Override
    public void show()
    {
        // Opening without a price would leave the text area empty, so the no-argument show fails
        // on purpose.
        throw new RuntimeException("Called show on PayConfirmSplash without amount");
    }

    public void show(int userPriceWithTip) {
        // The left-to-right marks keep the currency symbol and the number in order inside
        // right-to-left text; for 120 the result is mark, symbol, mark, "120", then the direction
        // mark.
        String price = "\u200e" + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + "\u200e" + userPriceWithTip + App.config.getDataHolder().getStrings().getDirectionMark();

        text.setText(App.stringReplace("CPAY_CONF_SPLASH_TEXT", price, "\n"));

        // The currency symbol is enlarged to the text40 dimension, converted to whole pixels.
        UIUtils.setSpanAroundSubstring(text, App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, new AbsoluteSizeSpan((int)getContext().getResources().getDimension(R.dimen.text40)));

        UIUtils.setSpanAroundSubstring(text, "" + userPriceWithTip, new CustomTypefaceSpan(R.raw.bold));

        // The spans are set before super.show, so the text appears already styled.
        super.show();
    }
}
