/*
 * Fills the shared What summary from the booking's What interactor. It rebuilds one row per
 * selected subservice and shows the "more" controls only when several subservices may be chosen.
 * It also sets the total, promotion and coupon price lines from a price calculator. Tapping "more"
 * asks the activity to open the subservice list.
 */
package com.prinorel.quando.view.layout.client.bookapt.what;

import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhat;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.view.impl.appointment.WhatSummary;

class WhatBookingSummary extends WhatSummary {

    public WhatBookingSummary(UActivityBookAppointment activity) {
        super(activity);
        more.setOnClickListener(v -> activity.onClickMoreSubs());
    }

    public void bind(UserBookAppointmentWhat whatInteractor) {

        // Old rows are cleared first, so repeated binds don't stack duplicate subservices.
        subsLayout.removeAllViews();
        for(BusinessSubservice sub : whatInteractor.getSelectedSubs()) {
            addSub(sub);
        }

        more.setVisibility(whatInteractor.isMultiSelectable() ? VISIBLE : GONE);
        moreTop.setVisibility(whatInteractor.isMultiSelectable() ? VISIBLE : GONE);
        moreBottom.setVisibility(whatInteractor.isMultiSelectable() ? VISIBLE : GONE);
        // The divider is the inverse of the "more" block: shown exactly when that block is hidden.
        divider.setVisibility(whatInteractor.isMultiSelectable() ? GONE : VISIBLE);

        PriceCalculator c = whatInteractor.getPriceCalculator(false);

        totalPrice.setAmount(c.suggestedTotalPrice());
        totalPrice.setShowFreeAsText(false);

        // The promotion row hides when the discount is zero. The coupon row below depends on
        // whether a coupon is set, not on its amount.
        happyPriceLayout.setVisibility(c.promotionDiscount().isZero() ? GONE : VISIBLE);
        happyPrice.setAmount(c.promotionDiscount());
        happyPrice.setShowFreeAsText(false);

        couponLayout.setVisibility(whatInteractor.getCoupon() == null ? GONE : VISIBLE);
        couponPrice.setAmount(c.couponPrice());

    }


}
