/*
 * Shows the details of one payment. start stores the PresentablePayment through the app's DTO
 * manager and puts only the returned string key in the Intent. onCreateValid loads the payment
 * back with that key and binds it to the details view. The action bar shows a payments title with
 * a transaction-details subtitle.
 */
package com.prinorel.quando.controller.activity.business.payments;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.payments.BActPaymentDetailsView;

public class BActivityPaymentDetails extends BBaseActivityMainMenuActionBar {

    private BActPaymentDetailsView view;

    /**
     * The class name is used as a prefix so this extra key cannot clash with extras used by other
     * screens.
     */
    private static final String EXTRA_PAYMENT = BActivityPaymentDetails.class.getName()+".EXTRA_PAYMENT";

    public static void start(SuperActivity act, PresentablePayment payment){
        Intent i = new Intent(act, BActivityPaymentDetails.class);
        i.putExtra(EXTRA_PAYMENT, App.instance.getDtoManager().save(payment));
        act.startActivity(i);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActPaymentDetailsView(this);
        setContentView(view);
        // If the load fails, DTOException leaves onCreateValid and bind is never reached, so the
        // view stays empty.
        PresentablePayment payment = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_PAYMENT));
        view.bind(payment);
    }

    @Override
    protected View setupActionBar() {
        SubtitleActionBar bar = new SubtitleActionBar(this);
        bar.setTitleKey("BSIDE_PAYMENTS");
        bar.setSubtitleKey("BPAYMENT_TRANSACTION_DETAILS");
        return bar;
    }
}
