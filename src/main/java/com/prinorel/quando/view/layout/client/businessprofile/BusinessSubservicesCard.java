/*
 * Shows a client-side price list card on a business profile by turning each
 * BusinessSubservicePromotion into a bound BusinessSubserviceItem row. The header action opens the
 * full price list through the activity. Tapping a row passes that promotion's businessSubservice
 * to the activity.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.view.View;

import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.view.cards.LinearLayoutCard;
import com.prinorel.quando.view.impl.subservices.BusinessSubserviceItem;

class BusinessSubservicesCard extends LinearLayoutCard<BusinessSubservicePromotion> {
    public BusinessSubservicesCard(UActivityBusinessProfile activity) {
        super(activity);
        setTitleTextKey("CBIZPROFILE_PRICELIST");
        setActionTextKey("CBIZPROFILE_FULLPRICELIST");
        setAction(v -> activity.clickAllSubs());
        setOnClickItem(result -> activity.clickSub(result.businessSubservice));
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    @Override
    public View getView(BusinessSubservicePromotion object) {
        // A new item view is created for every object, so no row view is reused by this method.
        BusinessSubserviceItem view = new BusinessSubserviceItem(getContext());
        view.bind(object);
        return view;
    }
}
