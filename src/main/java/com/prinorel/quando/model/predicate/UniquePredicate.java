package com.prinorel.quando.model.predicate;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.Predicate;

/**
 * A predicate that will return true once for each different object that this predicate is being applied to.
 */
public class UniquePredicate<T> implements Predicate<T> {
    /**
     * Sameness is decided by the comparator returning zero, not by equals.
     */
    private final Set<T> seenObjects;

    public static <T> UniquePredicate<T> create() {
        // A null comparator means natural ordering, so T must be Comparable, and a null object
        // throws on add.
        return create(null);
    }

    public static <T> UniquePredicate<T> create(Comparator<T> comparator) {
        return new UniquePredicate<>(comparator);
    }

    public UniquePredicate(Comparator<T> comparator) {
        this.seenObjects = new TreeSet<>(comparator);
    }

    @Override
    public boolean evaluate(T object) {
        // True only the first time an equivalent object is seen, so the order of evaluation
        // decides which duplicate passes.
        return seenObjects.add(object);
    }
}
