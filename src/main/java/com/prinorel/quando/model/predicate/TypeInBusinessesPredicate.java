package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessType;

import java.util.List;

import org.apache.commons.collections4.Predicate;

/**
 * A predicate that evaluates to true if the business type given has businesses associated to it.
 */
public class TypeInBusinessesPredicate implements Predicate<BusinessType> {
    private final List<Business> businesses;

    public TypeInBusinessesPredicate(List<Business> businesses) {
        this.businesses = businesses;
    }

    @Override
    public boolean evaluate(BusinessType object) {
        // Matches the business's type id against the type's id. An empty list gives false.
        for (Business business : businesses) {
            if (business.getTypeId() == object.getId()) {
                return true;
            }
        }

        return false;
    }
}
