/*
 * Runs the business payments screen. onCreateValid builds the view, creates a payments interactor
 * and hands loadData to App.dispatch, binding the view to that interactor in the result callback.
 * The same interactor later supplies the ready payments for clickDetails. The action bar adds an
 * info icon that opens a payment info dialog. clickDetails and clickHistoryItem both open
 * BActivityPaymentDetails with one PresentablePayment, and each logs its own analytics event.
 */
package com.prinorel.quando.controller.activity.business.payments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessPaymentsInteractor;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.business.payments.BActPaymentsView;
import com.prinorel.quando.view.layout.business.payments.PaymentInfoSplash;

public class BActivityPayments extends BBaseActivityMainMenuActionBar {

    private BActPaymentsView view;
    private BusinessPaymentsInteractor interactor;

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActPaymentsView(this);
        setContentView(view);

        interactor = new BusinessPaymentsInteractor();
        // loadData runs in the first lambda. Its true return value is only a token, because the
        // callback ignores res and binds the whole interactor.
        App.dispatch(()->{
            interactor.loadData();
            return true;
        }, res->{
            view.bind(interactor);
        });

        App.analytics(new AnalyticsEvent("BN_Payments_Open"));
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("BSIDE_PAYMENTS");

        ImageView imageI = new ImageView(this);
        CompatUtils.setBackground(imageI, TouchFeedbackDrawable.create(
                CompatUtils.getDrawable(R.drawable.ic_black_circle_i)));
        // The icon is 30 by 30 in density-scaled units, placed at the end edge through RTLUtils
        // and centred vertically in the bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Density.cdp(30), Density.cdp(30));
        params.addRule(RTLUtils.rlAlignParentEnd());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(imageI, params);
        imageI.setOnClickListener(v->{
            clickInfo();
        });

        return bar;
    }

    private void clickInfo() {
        showDialog(new PaymentInfoSplash(this));
    }

    /**
     * Passes the interactor's ready payments rather than a single history entry.
     */
    public void clickDetails() {
        App.analytics(new AnalyticsEvent("BN_Payments_ClickDetails"));
        BActivityPaymentDetails.start(this, interactor.getReadyPayments());
    }

    public void clickHistoryItem(PresentablePayment object) {
        App.analytics(new AnalyticsEvent("BN_Payments_ClickHistory"));
        BActivityPaymentDetails.start(this, object);
    }
}
