/*
 * Appointment variant of WhatSummary that lists the booked services and the price lines for the
 * current user's booking. The constructor hides the browsing controls, and bind rebuilds the
 * service rows. bind also highlights rows added by the business and shows the discount, coupon and
 * remote-cost lines only when they apply.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.content.Context;

import com.prinorel.quando.App;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.view.impl.appointment.WhatSummary;

class WhatAptSummary extends WhatSummary {
    public WhatAptSummary(Context context) {
        super(context);

        more.setVisibility(GONE);
        moreTop.setVisibility(GONE);
        moreBottom.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        // Starts hidden; bind reveals it only when the promotion discount is non-zero.
        happyPriceLayout.setVisibility(GONE);
    }

    public void bind(Appointment apt, PriceCalculator calc) {
        // Clearing first keeps a repeated bind from adding the same service rows twice.
        subsLayout.removeAllViews();
        boolean shouldHighlight = false;
        for(AppointmentService sub : apt.getAppointmentServices()) {
            addSub(sub, sub.isCreatedByBusiness());
            // The highlight turns on if any service was created by the business. Example: three
            // services with one business-added one gives true.
            shouldHighlight |= sub.isCreatedByBusiness();
        }
        showHighlight(shouldHighlight);
        totalPrice.setAmount(calc.bookingTotalPrice(apt.getBookingForCurrentUser()));
        happyPriceLayout.setVisibility(calc.promotionDiscount().isZero()?GONE:VISIBLE);
        if(!calc.promotionDiscount().isZero())
            happyPrice.setAmount(calc.promotionDiscount());

        // The payment-method text and green paid total are set only for Completed bookings; in
        // other states the view leaves them untouched.
        if(apt.getBookingForCurrentUser().getState() == AppointmentState.Completed) {
            payMethod.setText(apt.getBookingForCurrentUser().getPaymentMethod().equals(PaymentMethod.CreditCard) ? App.string("CAPP_PAYCC") : App.string("CAPP_PAYCASH"));
            setTotalPaidGreen();
        }
        couponLayout.setVisibility(calc.couponPrice().isZero()?GONE:VISIBLE);
        // The coupon amount is set even when its row stays hidden, and the remote price is handled
        // the same way.
        couponPrice.setAmount(calc.couponPrice());
        remoteLayout.setVisibility(calc.remoteAppointmentCost() != 0 ? VISIBLE : GONE);
        remotePrice.setAmount(calc.remoteAppointmentCost());
    }
}
