package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.Predicate;

/**
 * A predicate that evaluates to true if the id of the object given is equal to a given id.
 */
public class IdPredicate<T extends Id> implements Predicate<T> {
    private final long id;

    /**
     * Keeps the input order and any duplicate ids.
     */
    public static <T extends Id> List<Long> idsOf(List<T> ids) {
        List<Long> result = new SafeList<>();

        for (T id : ids) {
            result.add(id.getId());
        }

        return result;
    }

    public IdPredicate(long id) {
        this.id = id;
    }

    @Override
    public boolean evaluate(T object) {
        // Compares primitive longs, so equal ids match without boxing concerns.
        return object.getId() == id;
    }
}
