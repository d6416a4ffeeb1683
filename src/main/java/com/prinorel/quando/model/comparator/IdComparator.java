package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.Id;

import java.util.Comparator;

/**
 * Orders by id alone, so a TreeSet keyed by it holds one element per id.
 */
public class IdComparator<T extends Id> implements Comparator<T> {

	@Override
	public int compare(T o1, T o2) {
		return Long.compare(o1.getId(), o2.getId());
	}
}
