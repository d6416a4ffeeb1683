/*
 * Pairs a business subservice with the promotion that covers it, if there is one.
 */
package com.prinorel.quando.model.subservice;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.predicate.IdPredicate;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class BusinessSubservicePromotion implements Id {

    public BusinessSubservice businessSubservice;
    public Promotion          promotion;

    /**
     * Picks the first promotion whose subservices include one matched by an IdPredicate built from
     * bss's id. The promotion field is null when none matches.
     */
    public static BusinessSubservicePromotion create(BusinessSubservice bss, List<Promotion> promotions) {
        Promotion promotion =
            CollectionUtils.find(promotions, p -> CollectionUtils.exists(p.getSubservices(), new IdPredicate(bss
                    .getId())));
        return new BusinessSubservicePromotion(bss, promotion);
    }

    public BusinessSubservicePromotion(BusinessSubservice businessSubservice, Promotion promotion) {
        this.businessSubservice = businessSubservice;
        this.promotion = promotion;
    }

    @Override
    public long getId() {
        // Reports the subservice's id as its own, so lookups by id treat the pair like the
        // subservice it wraps.
        return businessSubservice.getId();
    }
}
