/*
 * Integer dialog asking for a final total, with the initial price or range and the locale's
 * currency symbol as its message.
 */
package com.prinorel.quando.controller.dialog;

import android.content.Context;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.view.base.RTLUtils;

public class FinalPriceDialogBuilder extends IntegerInputDialogBuilder {

    public FinalPriceDialogBuilder(Context context, IntRange initial, OnComplete<Integer> callback) {
        super(context, callback);
        setTitle(App.string("BAPP_DIALOG_TOTAL"));

        // A right-to-left or left-to-right mark fixes the text direction, and the symbol follows
        // the amount in right-to-left layouts but precedes it otherwise.
        if(RTLUtils.isRTL()) setMessage("\u200F" + initial.toString() + " " +
                App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        else setMessage("\u200E" + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + " " + initial.toString());

        setHint(App.string("BAPP_DIALOG_FINAL"));
        // Only a single value is prefilled; for a range the field starts empty.
        if(!initial.isRange()) input.setText(String.valueOf(initial.getMax()));
    }

}
