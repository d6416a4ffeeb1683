package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;

import java.util.List;

import org.apache.commons.collections4.Predicate;

/**
 * A predicate that evaluates to true if the subservice given is associated to at least one business of the list provided.
 */
public class SubserviceInBusinessesPredicate implements Predicate<Subservice> {
    private final List<Business> businesses;

    public SubserviceInBusinessesPredicate(List<Business> businesses) {
        this.businesses = businesses;
    }

    @Override
    public boolean evaluate(Subservice object) {
        // Returns on the first business offering this subservice. An empty business list gives
        // false.
        for (Business business : businesses) {
            for (BusinessSubservice bs : business.getBusinessSubservices()) {
                // Compares the business subservice's subservice id with the subservice's own id.
                if (bs.getSubserviceId() == object.getId()) {
                    return true;
                }
            }
        }

        return false;
    }
}
