/*
 * Orders addresses by straight-line distance from a fixed origin, nearest first, for sorting
 * address lists.
 */
package com.prinorel.quando.model.comparator;

import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;

import java.util.Comparator;

public class AddressByDistanceComparator implements Comparator<Address> {
	/**
	 * Distances are measured from this point on every comparison.
	 */
	private final Location origin;

	public AddressByDistanceComparator(Location origin) {
		this.origin = origin;
	}

	@Override
	public int compare(Address o1, Address o2) {
		// Distances are recomputed on each call, so sorting n addresses does about n log n
		// distance calculations.
		double o1Dist = origin.getAerialDistanceFrom(o1.location);
		double o2Dist = origin.getAerialDistanceFrom(o2.location);

		// Ascending, so nearer addresses come first; Double.compare ranks NaN after every number.
		return Double.compare(o1Dist, o2Dist);
	}
}
