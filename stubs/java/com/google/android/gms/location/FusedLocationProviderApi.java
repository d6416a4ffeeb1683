// Stand-in for Google Play services location's FusedLocationProviderApi (a device, not rebuilt): see LocationServices.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
