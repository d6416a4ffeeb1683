/*
 * Turns WhatSummary into a detailed price breakdown for the business side. The constructor hides
 * the expand controls and the promotion row and shows the divider. Each bind rebuilds the service
 * rows and sets the total, promotion, coupon and remote-cost amounts from the presenter's
 * PriceCalculator. Optional rows are shown only when they apply. For completed bookings it also
 * fills in the payment method label.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.view.impl.appointment.WhatSummary;

@SuppressLint("ViewConstructor")
class WhatDetails extends WhatSummary implements AppointmentScreenComponent {

    public WhatDetails(BActivityAppointment activity) {
        super(activity);

        more.setVisibility(GONE);
        moreTop.setVisibility(GONE);
        moreBottom.setVisibility(GONE);

        divider.setVisibility(VISIBLE);
        happyPriceLayout.setVisibility(GONE);

    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        PriceCalculator c = presenter.getPriceCalculator();
        // Clearing first stops a repeated bind from adding a second copy of every service row.
        subsLayout.removeAllViews();
        for (AppointmentService sub : presenter.getAppointment().getAppointmentServices()) {
            // Each service row is told whether the business created that service.
            addSub(sub, sub.isCreatedByBusiness());
        }

        totalPrice.setAmount(c.bookingTotalPrice(presenter.getBooking()));
        // The promotion row is visible only when the discount is not zero. Its amount is still set
        // on the next line either way.
        happyPriceLayout.setVisibility(c.promotionDiscount().isZero() ? GONE : VISIBLE);
        happyPrice.setAmount(c.promotionDiscount());

        if (presenter.getBooking().getState() == AppointmentState.Completed) {
            // CreditCard maps to CAPP_PAYCC. Any other method maps to CAPP_PAYCASH.
            payMethod.setText(presenter.getBooking().getPaymentMethod().equals(PaymentMethod.CreditCard) ? App.string("CAPP_PAYCC") : App.string("CAPP_PAYCASH"));
            setTotalPaidGreen();
        }

        // The coupon row appears only when the presenter has a coupon, but the coupon amount is
        // set whether or not the row is visible.
        couponLayout.setVisibility(presenter.getCoupon() != null ? VISIBLE : GONE);
        couponPrice.setAmount(c.couponPrice());
        // A remote cost of exactly 0 hides the row. Any other value, including a negative one,
        // shows it.
        remoteLayout.setVisibility(presenter.getAppointment().getRemoteCost() != 0 ? VISIBLE : GONE);
        remotePrice.setAmount(presenter.getAppointment().getRemoteCost());
    }
}
