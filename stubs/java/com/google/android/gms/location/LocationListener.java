// Stand-in for Google Play services location's LocationListener (a device, not rebuilt): told of a position.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
