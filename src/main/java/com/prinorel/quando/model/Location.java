package com.prinorel.quando.model;

/**
 * A point on the earth in decimal degrees. The app's own value, not android.location.Location.
 * 0,0 stands for "no location" throughout the app (see ZERO and isZero).
 */
public class Location {

    public static final Location ZERO = new Location(0d, 0d);

    /**
     * Mean earth radius, so distances come out in kilometres.
     */
    private static final double EARTH_RADIUS_KM = 6371d;

    public final double latitude;
    public final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Great-circle (haversine) distance in kilometres; road distance is not considered.
     */
    public double getAerialDistanceFrom(Location other) {
        double dLat = Math.toRadians(other.latitude - latitude);
        double dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1d, Math.sqrt(a)));
    }

    public boolean isZero() {
        return latitude == 0d && longitude == 0d;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Location))
            return false;
        Location other = (Location) obj;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    /**
     * Uses the same two fields as equals.
     */
    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        return 31 * (31 + (int) (lat ^ (lat >>> 32))) + (int) (lng ^ (lng >>> 32));
    }

    /**
     * "latitude,longitude", e.g. "32.08,34.78".
     */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
