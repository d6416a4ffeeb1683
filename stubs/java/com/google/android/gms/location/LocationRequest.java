// Stand-in for Google Play services location's LocationRequest (a device, not rebuilt): a plain request with no settings.
package com.google.android.gms.location;

public final class LocationRequest {
    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
