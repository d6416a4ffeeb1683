/*
 * Sorts promotions chronologically by their interval, by start and then by end.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.Promotion;

import java.util.Comparator;

public class PromotionComparator implements Comparator<Promotion> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final PromotionComparator INSTANCE = new PromotionComparator();
	private PromotionComparator() {
	}

	@Override
	public int compare(Promotion o1, Promotion o2) {
		// Delegates to IntervalComparator for start-then-end ordering.
		return IntervalComparator.INSTANCE.compare(o1.getInterval(), o2.getInterval());
	}
}
