/*
 * Sorts names alphabetically, ignoring case.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.Name;

import java.util.Comparator;

public class NameComparator implements Comparator<Name> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final NameComparator INSTANCE=new NameComparator();
	private NameComparator() {
	}

	@Override
	public int compare(Name o1, Name o2) {
		// Names that differ only in case give 0, so a sorted set keeps only one of them.
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
}
