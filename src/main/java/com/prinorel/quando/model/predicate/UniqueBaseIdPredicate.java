package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.subservice.BusinessSubservice;

/**
 * A predicate that will return true the first time it sees each subservice id.
 */
public class UniqueBaseIdPredicate extends UniquePredicate<BusinessSubservice> {
    /**
     * Stateful: two business subservices with the same subservice id count once, and the first one
     * seen passes.
     */
    public UniqueBaseIdPredicate() {
        super((o1, o2) -> Long.compare(o1.getSubserviceId(), o2.getSubserviceId()));
    }
}
