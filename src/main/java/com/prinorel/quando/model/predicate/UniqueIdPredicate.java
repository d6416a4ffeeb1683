package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.comparator.IdComparator;

/**
 * A predicate that will return true once by ID.
 */
public class UniqueIdPredicate<T extends Id> extends UniquePredicate<T> {
    /**
     * Stateful, so a fresh instance is needed for each pass over a collection.
     */
    public UniqueIdPredicate() {
        super(new IdComparator<>());
    }
}
