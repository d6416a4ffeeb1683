/*
 * Fetches active promotions, either all of them or those for one business ID, and returns them
 * sorted by PromotionComparator.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.comparator.PromotionComparator;
import com.prinorel.quando.request.promotion.GetActivePromotions;
import com.prinorel.quando.request.promotion.GetActivePromotionsForBusiness;

import java.util.Collections;
import java.util.List;

public class UserPromotionsInteractor extends Interactor{




    public List<Promotion> getActivePromotions() {
        List<Promotion> promotions = request(new GetActivePromotions());
        // The sort runs in place on the list the request returns, so that list must be mutable; no
        // copy is made.
        Collections.sort(promotions, PromotionComparator.INSTANCE);
        return promotions;
    }






    public List<Promotion> getActivePromotionsForBusiness(long businessID) {
        List<Promotion> promotions = request(new GetActivePromotionsForBusiness(businessID));
        Collections.sort(promotions, PromotionComparator.INSTANCE);
        return promotions;
    }






}// End of class
