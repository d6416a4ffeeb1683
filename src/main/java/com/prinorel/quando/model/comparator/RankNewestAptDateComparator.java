/*
 * Sorts business ranks by appointment date, newest first.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.BusinessRank;

import java.util.Comparator;

public class RankNewestAptDateComparator implements Comparator<BusinessRank> {

	/**
	 * Shared stateless instance, since the constructor is private.
	 */
	public static final RankNewestAptDateComparator INSTANCE = new RankNewestAptDateComparator();

	private RankNewestAptDateComparator() {
	}

	@Override
	public int compare(BusinessRank o1, BusinessRank o2) {
		// Operands are reversed (o2 before o1), so later dates come first.
		return o2.getAppointmentDate().compareTo(o1.getAppointmentDate());
	}
}
