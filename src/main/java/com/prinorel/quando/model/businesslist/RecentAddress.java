/*
 * Stores an address with the time it was used, so that a list of recent addresses sorts newest
 * first.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.datetime.TimeUtils;

import org.joda.time.DateTime;

public class RecentAddress extends Address implements Comparable<RecentAddress> {

    public final DateTime timestamp;

    public RecentAddress(Address address, DateTime timestamp) {
        this(address.location, address.address, timestamp);
    }

    public RecentAddress(Location location, String address, DateTime timestamp) {
        super(location, address);
        // A null timestamp is replaced by TimeUtils.ZERO so that compareTo can always read its
        // millis.
        this.timestamp = timestamp == null ? TimeUtils.ZERO : timestamp;
    }

    @Override
    public int compareTo(RecentAddress o) {
        // The arguments are swapped for descending time: timestamps 1000 and 2000 give
        // Long.compare(2000, 1000) = 1, so the older address sorts later.
        return Long.compare(o.timestamp.getMillis(), timestamp.getMillis());
    }
}
