/*
 * Lists business slots with managers ahead of everyone else, and each group in case-insensitive
 * name order.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.business.BusinessSlot;

import java.util.Comparator;

public class ManagerFirstComparator implements Comparator<BusinessSlot> {

	@Override
	public int compare(BusinessSlot o1, BusinessSlot o2) {
		// Arguments are swapped so that true sorts before false, putting managers first.
		int byIsManager = Boolean.compare(o2.isManager(), o1.isManager());
		if (byIsManager == 0) {
			// Case-insensitive, so "anna" and "Anna" compare equal.
			byIsManager = o1.getName().compareToIgnoreCase(o2.getName());
		}
		return byIsManager;
	}
}
