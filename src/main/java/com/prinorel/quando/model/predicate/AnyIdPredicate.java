package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.Id;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * A predicate that evaluates to true if the id of the object given is the id of any item of a given list.
 */
public class AnyIdPredicate implements Predicate<Id> {
    /**
     * Kept by reference, so later changes to the list affect evaluate. An empty list always gives
     * false.
     */
    private final List<? extends Id> idItems;

    public AnyIdPredicate(List<? extends Id> idItems) {
        this.idItems = idItems;
    }

    @Override
    public boolean evaluate(Id object) {
        return CollectionUtils.exists(idItems, new IdPredicate(object.getId()));
    }
}
